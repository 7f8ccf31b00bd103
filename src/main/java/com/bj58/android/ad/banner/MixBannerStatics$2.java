package com.bj58.android.ad.banner;

import java.util.HashMap;

final class MixBannerStatics$2 extends HashMap<String, String> {
	private static final long serialVersionUID = 3346917679512029557L;

	{
    	// Each value is (first number - 1) * 3 + second number + 1. For example, "4_1" gives 9 + 1
    	// + 1 = 11.
    	put("1_0", "1");
        put("1_1", "2");
        put("1_2", "3");
        put("2_0", "4");
        put("2_1", "5");
        put("2_2", "6");
        put("3_0", "7");
        put("3_1", "8");
        put("3_2", "9");
        put("4_0", "10");
        put("4_1", "11");
        put("4_2", "12");
        put("5_0", "13");
        put("5_1", "14");
        put("5_2", "15");
    }
}
