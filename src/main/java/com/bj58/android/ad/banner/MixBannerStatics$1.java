package com.bj58.android.ad.banner;

import java.util.HashMap;

final class MixBannerStatics$1 extends HashMap<String, String> {
	private static final long serialVersionUID = 3346917679512029557L;

	{
		// Values run from 16 to 18, so none collides with the 1 to 15 used in MixBannerStatics$2.
		put("1_0", "16");
        put("1_1", "17");
        put("1_2", "18");
	}
}
