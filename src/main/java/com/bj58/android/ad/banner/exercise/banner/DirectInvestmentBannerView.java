/*
 * Practice-page banner that picks the JSON key for its ad slot from the banner sign set on the
 * base view and the vehicle type reported by AdServiceHolder.service. Its listener is an empty
 * BannerListener implementation.
 */
package com.bj58.android.ad.banner.exercise.banner;

import com.bj58.android.ad.banner.AdServiceHolder;
import com.bj58.android.ad.banner.bean.AllBannerResult;
import com.bj58.android.ad.banner.exercise.base.BannerListener;
import com.bj58.android.ad.banner.exercise.base.NewPracticePageBanner;

public class DirectInvestmentBannerView extends NewPracticePageBanner {


    @Override
    protected BannerListener<AllBannerResult> getListener() {
        // Returns a new anonymous listener on every call, so separate calls never return equal
        // objects unless equals is overridden.
        return new BannerListener<AllBannerResult>() {

        };
    }


    /**
     * A sign of 1 selects the headerBannerSimulationExam family and any other sign selects
     * practopbanad. For example, sign 1 with type 1 gives headerBannerSimulationExam_truck, sign 0
     * with type 2 gives practopbanad_bus, and sign 1 with type 7 gives headerBannerSimulationExam.
     */
    public String getBannerType() {
        String jsonKey;
        // 1: truck, 2: bus, otherwise car
        int type = AdServiceHolder.service.getVehicleType();
        if (getBannerSign() == 1) {
            switch (type) {
                case 1:
                    jsonKey = "headerBannerSimulationExam_truck";
                    break;
                case 2:
                    jsonKey = "headerBannerSimulationExam_bus";
                    break;
                default:
                    jsonKey = "headerBannerSimulationExam";
                    break;
            }
        } else {
            switch (type) {
                case 1:
                    jsonKey = "practopbanad_truck";
                    break;
                case 2:
                    jsonKey = "practopbanad_bus";
                    break;
                default:
                    jsonKey = "practopbanad";
                    break;
            }
        }
        return jsonKey;
    }

}
