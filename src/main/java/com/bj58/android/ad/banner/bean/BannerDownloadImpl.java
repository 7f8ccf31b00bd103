/*
 * Serves banner lists per slot type from JSON cache files and refreshes those files from the
 * network. loadData first emits the cached list, then requests all banners; saveToFile rewrites
 * each slot whose code differs from its stored version, and loadData emits again only if the
 * requested slot was among them. Reads go through rxGetBannerList on an io thread, and results
 * reach the listener on the main thread. AdVersionStore holds the last saved code of each slot, so
 * cache files and versions change together.
 */
package com.bj58.android.ad.banner.bean;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.bj58.android.ad.banner.AdVersionStore;
import com.bj58.android.ad.guide.AdRequests;
import com.bj58.android.common.AutoUnsubscriber;
import com.bj58.android.common.utils.UtilsFile;
import com.bj58.android.http.volley.NetworkModelContract;
import com.bj58.android.http.volley.VolleyUtil;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * abstract the local & net logical to this class
 */

public class BannerDownloadImpl implements BannerDownloadModel {

    private Context mContext;

    public BannerDownloadImpl(Context context) {
        mContext = context;
    }

    /**
     * Maps a slot type to its cache file: 1 home top, 2 practice, 3 tools, 4 driving school, 5
     * question, 6 home top right, 8 new car, 9 apply, 10 welfare, 11 found. Type 7 and any other
     * value match no case and give null. Type 2's file is read here, but saveToFile writes no file
     * for it.
     */
    @Override
    public List<BannerData> getBannerList(int type) {
        BannerDataList result = null;
        switch (type) {
            case 1:
                result = UtilsFile.readBeanFromFile(mContext, "banner_home_top_ad_json_txt", BannerDataList.class);
                break;
            case 2:
                result = UtilsFile.readBeanFromFile(mContext, "banner_practice_top_ad_json_txt", BannerDataList.class);
                break;
            case 3:
                result = UtilsFile.readBeanFromFile(mContext, "banner_tools_top_ad_json_txt", BannerDataList.class);
                break;
            case 4:
                result = UtilsFile.readBeanFromFile(mContext, "banner_jx_ad_json_txt", BannerDataList.class);
                break;
            case 5:
                result = UtilsFile.readBeanFromFile(mContext, "question_quameto_ad_json_txt", BannerDataList.class);
                break;
            case 6:
                result = UtilsFile.readBeanFromFile(mContext, "banner_home_naben_top_ad_json_txt", BannerDataList.class);
                break;
            case 8:
                result = UtilsFile.readBeanFromFile(mContext, "banner_newcar_top_ad_json_txt", BannerDataList.class);
                break;
            case 9:
                result = UtilsFile.readBeanFromFile(mContext, "banner_apply_ad_json_txt", BannerDataList.class);
                break;
            case 10:
                result = UtilsFile.readBeanFromFile(mContext, "banner_welfare_ad_json_txt", BannerDataList.class);
                break;
            case 11:
                result = UtilsFile.readBeanFromFile(mContext, "banner_found_ad_json_txt", BannerDataList.class);
                break;
        }
        // A null read result gives null rather than an empty list.
        return result==null?null:result.data;
    }

    /**
     * Defers the file read to the io scheduler; the list arrives on whichever thread the
     * subscriber observes on.
     */
    @Override
    public Observable<List<BannerData>> rxGetBannerList(final int type) {
        return Observable.just(type)
                .map(new Func1<Integer, List<BannerData>>() {
                    @Override
                    public List<BannerData> call(Integer integer) {
                        //磁盘读大量数据，异步
                        return getBannerList(type);
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    /**
     * The listener may hear success twice: once from the cache at once, and again after the
     * network only if the requested slot's code changed. Example: type 4 with stored code "v1" and
     * response "v2" gives two callbacks; with equal codes, only the cached one.
     */
    @Override
    public void loadData(Integer integer, final NetworkModelContract.Listener<List<BannerData>> listener) {
        final int type = integer;
        notifyDataList(type, listener);
        AdRequests.requestHomeBanners(new VolleyUtil.ResultCallback<AllBannerData>() {
            @Override
            public void onSuccess(AllBannerData allBannerData) {
                if (allBannerData != null) {
                    // A null body or a null result triggers no callback at all, neither success
                    // nor failure.
                    if (saveToFile(allBannerData.result, type)) {
                        notifyDataList(type, listener);
                    }
                }
            }

            @Override
            public void onFail(VolleyError error) {
                listener.onFail(error);
            }
        });
    }

    /**
     * A null list from the read is dropped, so a missing cache produces no callback rather than an
     * empty success.
     */
    private void notifyDataList(int type, final NetworkModelContract.Listener listener) {
        if (listener != null) {
            rxGetBannerList(type).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new AutoUnsubscriber<List<BannerData>>() {
                        @Override
                        public void onNext(List<BannerData> bannerDataList) {
                            if (bannerDataList != null && listener != null) {
                                listener.onSuccess(bannerDataList);
                            }
                        }
                    });
        }
    }

    /**
     * For each slot, a non-empty code that differs from its stored version updates the version and
     * starts an asynchronous file write whose result is ignored. It returns true only when the
     * changed slot is the one matching needType. Slots whose code matches the stored version are
     * left untouched.
     */
    private boolean saveToFile(AllBannerResult result, int needType) {
        boolean isNeedCallBack = false;
        if (result != null) {
            //首页
            BannerDataList banner = result.hometopbanad;
            if (banner != null && !TextUtils.isEmpty(banner.code)) {
                String beforeVersion = AdVersionStore.getHomeAdVersion(mContext);
                String newVersion = banner.code;
                // Any difference in the code string counts as a new version, not only a greater
                // one.
                if (newVersion.compareTo(beforeVersion) != 0) {
                    AdVersionStore.setHomeAdVersion(mContext, banner.code);
                    UtilsFile.rxWriteBeanToFile(mContext, "banner_home_top_ad_json_txt", banner)
                            .subscribe(new AutoUnsubscriber<Boolean>() {
                                public void onNext(Boolean o) {

                                }
                            });
                    if (needType == 1) {
                        isNeedCallBack = true;
                    }
                }
            }
            //工具页
            BannerDataList toolBanner = result.toolstopbanad;
            if (toolBanner != null && !TextUtils.isEmpty(toolBanner.code)) {
                String beforeVersion = AdVersionStore.getToolsAdVersion(mContext);
                String newVersion = toolBanner.code;
                if (newVersion.compareTo(beforeVersion) != 0) {
                    AdVersionStore.setToolsAdVersion(mContext, toolBanner.code);
                    UtilsFile.rxWriteBeanToFile(mContext, "banner_tools_top_ad_json_txt", toolBanner)
                            .subscribe(new AutoUnsubscriber<Boolean>() {

                                @Override
                                public void onNext(Boolean o) {

                                }
                            });

                    if (needType == 3) {
                        isNeedCallBack = true;
                    }
                }
            }

            //驾校
            BannerDataList jxBanner = result.jxtopbanad;
            if (jxBanner != null && !TextUtils.isEmpty(jxBanner.code)) {
                String beforeVersion = AdVersionStore.getJxAdVersion(mContext);
                String newVersion = jxBanner.code;
                if (newVersion.compareTo(beforeVersion) != 0) {
                    AdVersionStore.setJxAdVersion(mContext, jxBanner.code);
                    UtilsFile.rxWriteBeanToFile(mContext, "banner_jx_ad_json_txt", jxBanner)
                            .subscribe(new AutoUnsubscriber<Boolean>() {

                                @Override
                                public void onNext(Boolean o) {

                                }
                            });
                    if (needType == 4) {
                        isNeedCallBack = true;
                    }
                }
            }

            //答题
            BannerDataList questionBanner = result.tiebareplybotbanad;
            if (questionBanner != null && !TextUtils.isEmpty(questionBanner.code)) {
                String beforeVersion = AdVersionStore.getQuestionAdVersion(mContext);
                String newVersion = questionBanner.code;
                if (newVersion.compareTo(beforeVersion) != 0) {
                    AdVersionStore.setQuestionAdVersion(mContext, questionBanner.code);
                    UtilsFile.rxWriteBeanToFile(mContext, "question_quameto_ad_json_txt", questionBanner)
                            .subscribe(new AutoUnsubscriber<Boolean>() {

                                @Override
                                public void onNext(Boolean o) {

                                }
                            });
                    if (needType == 5) {
                        isNeedCallBack = true;
                    }
                }
            }
            //首页右上
            BannerDataList hometopbannerright = result.hometoprightbanad;
            if (hometopbannerright != null && !TextUtils.isEmpty(hometopbannerright.code)) {
                // Home top-right data goes to the "naben" file that type 6 reads.
                String beforeVersion = AdVersionStore.getHomeNabenTopAdVersion(mContext);
                String newVersion = hometopbannerright.code;
                if (newVersion.compareTo(beforeVersion) != 0) {
                    AdVersionStore.setHomeNabenTopAdVersion(mContext, hometopbannerright.code);
                    UtilsFile.rxWriteBeanToFile(mContext, "banner_home_naben_top_ad_json_txt", hometopbannerright)
                            .subscribe(new AutoUnsubscriber<Boolean>() {
                                @Override
                                public void onNext(Boolean aBoolean) {

                                }
                            });
                    if (needType == 6) {
                        isNeedCallBack = true;
                    }
                }
            }

            //提交进度
            BannerDataList mysignuptopbanRight = result.signuptopbanad;
            if (mysignuptopbanRight != null && !TextUtils.isEmpty(mysignuptopbanRight.code)) {
                // Signup data goes to the apply file that type 9 reads.
                String beforeVersion = AdVersionStore.getApplyAdVersion(mContext);
                String newVersion = mysignuptopbanRight.code;
                if (newVersion.compareTo(beforeVersion) != 0) {
                    AdVersionStore.setApplyAdVersion(mContext, mysignuptopbanRight.code);
                    UtilsFile.rxWriteBeanToFile(mContext, "banner_apply_ad_json_txt", mysignuptopbanRight)
                            .subscribe(new AutoUnsubscriber<Boolean>() {
                                @Override
                                public void onNext(Boolean aBoolean) {

                                }
                            });
                    if (needType == 9) {
                        isNeedCallBack = true;
                    }
                }
            }

            //看车
            BannerDataList newcar = result.newcartopbanad;
            if (newcar != null && !TextUtils.isEmpty(newcar.code)) {
                String beforeVersion = AdVersionStore.getNewcarTopAdVersion(mContext);
                String newVersion = newcar.code;
                if (newVersion.compareTo(beforeVersion) != 0) {
                    AdVersionStore.setNewcarTopAdVersion(mContext, newcar.code);
                    UtilsFile.rxWriteBeanToFile(mContext, "banner_newcar_top_ad_json_txt", newcar)
                            .subscribe(new AutoUnsubscriber<Boolean>() {
                                @Override
                                public void onNext(Boolean aBoolean) {

                                }
                            });
                    if (needType == 8) {
                        isNeedCallBack = true;
                    }
                }
            }

            //微瓣
            BannerDataList welfarebanner = result.welfaremiddlebanad;
            if (welfarebanner != null && !TextUtils.isEmpty(welfarebanner.code)) {
                // The welfare and found versions are stored without a Context, unlike the other
                // slots.
                String beforeVersion = AdVersionStore.getWelfareAdVersion();
                String newVersion = welfarebanner.code;
                if (newVersion.compareTo(beforeVersion) != 0) {
                    AdVersionStore.setWelfareAdVersion(welfarebanner.code);
                    UtilsFile.rxWriteBeanToFile(mContext, "banner_welfare_ad_json_txt", welfarebanner)
                            .subscribe(new AutoUnsubscriber<Boolean>() {
                                @Override
                                public void onNext(Boolean aBoolean) {

                                }
                            });
                    if (needType == 10) {
                        isNeedCallBack = true;
                    }
                }
            }

            //发现
            BannerDataList found = result.discoverybanad;
            // Discovery data goes to the found file that type 11 reads.
            if (found != null && !TextUtils.isEmpty(found.code)) {
                String beforeVersion = AdVersionStore.getFoundAdVersion();
                String newVersion = found.code;
                if (newVersion.compareTo(beforeVersion) != 0) {
                    AdVersionStore.setFoundAdVersion(found.code);
                    UtilsFile.rxWriteBeanToFile(mContext, "banner_found_ad_json_txt", found)
                            .subscribe(new AutoUnsubscriber<Boolean>() {
                                @Override
                                public void onNext(Boolean aBoolean) {

                                }
                            });
                    if (needType == 11) {
                        isNeedCallBack = true;
                    }
                }
            }
        }
        // False when result is null or when no slot matching needType changed.
        return isNeedCallBack;
    }
}
