/*
 * Maps a banner slot name plus a frame number to a statistics value through the FRAME_VALUES table
 * and reports it through AnalyticsUtils. Each table is a HashMap subclass filled by an instance
 * initializer, so creating an instance fills it.
 */
package com.bj58.android.ad.banner;

import com.bj58.android.commonanalytics.AnalyticsUtils;

import java.util.HashMap;

/**
 * 混合广告位点击统计：广告位类型加轮播帧号（如 "headerBannerBuycarIndex_1"）查出统计值后上报。
 * 查不到的帧（超出三帧）不上报。
 */
public class MixBannerStatics {
    /**
     * Built once when the class loads; nothing here writes to it afterwards.
     */
    private static final HashMap<String, String> FRAME_VALUES = new FrameValues();

    public static void reportBannerEvent(String bannerType, int frame, String pageName, String actionName) {
        // For example ("headerBannerBuycarIndex", 1) builds "headerBannerBuycarIndex_1" and finds
        // "2"; frame 3 or an unknown slot finds null and nothing is sent.
        String value = FRAME_VALUES.get(bannerType + "_" + frame);
        if (value != null) {
            // The value is sent as a one-element array.
            AnalyticsUtils.reportEventWithValue(pageName, actionName, new String[]{value});
        }
    }

    /**
     * Uses the same keys 1_0 to 1_2 as GroupFrameValues but maps them to different values.
     */
    static final class ExtraGroupFrameValues extends HashMap<String, String> {
    	/**
    	 * HashMap is Serializable, so each subclass declares serialVersionUID; all three use the
    	 * same number.
    	 */
    	private static final long serialVersionUID = 3346917679512029557L;

    	{
    		// Values run from 16 to 18, so none collides with the 1 to 15 used in GroupFrameValues.
    		put("1_0", "16");
            put("1_1", "17");
            put("1_2", "18");
    	}
    }

    /**
     * Keys run from 1_0 to 5_2: five groups of three frames.
     */
    static final class GroupFrameValues extends HashMap<String, String> {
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

    /**
     * The table reportBannerEvent reads; each key joins a full slot name and a frame index.
     */
    static final class FrameValues extends HashMap<String, String> {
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
            // For instance, headerBannerCommunityIndex_0 and headerBannerSignUpDriverSchool_0 both
            // report "1".
            put("headerBannerCommunityIndex_0", "1");
            put("headerBannerCommunityIndex_1", "2");
            put("headerBannerCommunityIndex_2", "3");
            // Lookups must use this exact spelling, because any other key makes get return null.
            put("headeBrannerCommunityCarNews_0", "4");
            put("headeBrannerCommunityCarNews_1", "5");
            put("headeBrannerCommunityCarNews_2", "6");
            // These values equal the headeBrannerCommunityCarNews ones, so the value alone cannot
            // tell the two slots apart.
            put("headerBannerBuycarNewCar_0", "4");
            put("headerBannerBuycarNewCar_1", "5");
            put("headerBannerBuycarNewCar_2", "6");
            put("headerBannerBuycarIndex_0", "1");
            put("headerBannerBuycarIndex_1", "2");
            put("headerBannerBuycarIndex_2", "3");
        }

    }
}
