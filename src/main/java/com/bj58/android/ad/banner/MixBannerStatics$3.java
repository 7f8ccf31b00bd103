package com.bj58.android.ad.banner;

import java.util.HashMap;

final class MixBannerStatics$3 extends HashMap<String, String> {
	private static final long serialVersionUID = 3346917679512029557L;

	{
		// Each prefix takes the suffixes _0 to _2. Values restart across groups, so one value maps
		// back to several keys.
		put("headerBannerSignUpDriverSchool_0", "1");
        put("headerBannerSignUpDriverSchool_1", "2");
        put("headerBannerSignUpDriverSchool_2", "3");
        put("headerBannerSignUpCoach_0", "4");
        put("headerBannerSignUpCoach_1", "5");
        put("headerBannerSignUpCoach_2", "6");
        put("headerBannerSignUpSparring_0", "7");
        put("headerBannerSignUpSparring_1", "8");
        put("headerBannerSignUpSparring_2", "9");
        put("headerBannerCommunityIndex_0", "1");
        put("headerBannerCommunityIndex_1", "2");
        put("headerBannerCommunityIndex_2", "3");
        // Lookups must use this exact spelling, because any other key makes get return null.
        put("headeBrannerCommunityCarNews_0", "4");
        put("headeBrannerCommunityCarNews_1", "5");
        put("headeBrannerCommunityCarNews_2", "6");
        put("headerBannerBuycarNewCar_0", "4");
        put("headerBannerBuycarNewCar_1", "5");
        put("headerBannerBuycarNewCar_2", "6");
        put("headerBannerBuycarIndex_0", "1");
        put("headerBannerBuycarIndex_1", "2");
        put("headerBannerBuycarIndex_2", "3");
    }

}
