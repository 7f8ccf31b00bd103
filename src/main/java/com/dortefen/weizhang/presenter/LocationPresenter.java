/*
 * Runs startup work for a main screen. start logs a connect event, then either shows progress when
 * Exec.getApkState is false or runs requestLocation. requestLocation asks the startup model
 * whether the app has been used, and on the IO thread does shortcut, push and migration work
 * according to the answer and version. Then, on the main thread, it locates the city, loads local
 * data and checks whether the guide was used. Each Rx chain keeps its Subscription in a field and
 * cancels the previous one before resubscribing, and release cancels all four and drops the view.
 */
package com.dortefen.weizhang.presenter;

import com.dortefen.android.lib.commons.AppInfo;
import com.dortefen.android.lib.network.HttpRequestExecutor;
import com.dortefen.wbche.mode.GrayBugBean;
import com.dortefen.weizhang.Application;
import com.dortefen.weizhang.common.Exec;
import com.dortefen.weizhang.common.ShortcutHelper;
import com.dortefen.weizhang.common.VersionUtils;
import com.dortefen.weizhang.common.location.LocationData;
import com.dortefen.weizhang.common.location.LocationUtil;
import com.dortefen.weizhang.contract.IllegalContract;
import com.dortefen.weizhang.startup.AppStartup;
import com.dortefen.weizhang.startup.AppStartupImpl;
import com.dortefen.weizhang.utils.RxUtils;
import com.dortefen.weizhang.utils.StatisticsUtils;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class LocationPresenter implements IllegalContract.IllegalListView {

    private AppStartup model;
    private Subscription loadSubscription;
    private IllegalContract.IllegalInfoView view;
    private Subscription statusSubscription;
    private Subscription cityStatusSubscription;
    private Subscription grayBugSubscription;

    public LocationPresenter(IllegalContract.IllegalInfoView view) {
        this(view, new AppStartupImpl());
    }

    /**
     * Accepts an AppStartupImpl but stores it as AppStartup. The one-argument constructor supplies
     * a new instance.
     */
    public LocationPresenter(final IllegalContract.IllegalInfoView view, final AppStartupImpl model) {
        this.view = view;
        this.model = model;
    }

    /**
     * 渠道 496 和 301 不处理快捷方式
     */
    private void locateIfNeeded(boolean needUpdate) {
        // Channels 496 and 301 skip both shortcut checks. Any other channel, including an unset
        // one, runs them.
        if (!isSpecialChannel() && !isChannel301()) {
            applyPermission(needUpdate);
        }
    }

    private boolean isVersionAllowed(String prerunningVersion) {
        return VersionUtils.isNewVersion(prerunningVersion, AppInfo.versionName);
    }

    private void logLocateStatus(String status) {
        StatisticsUtils.reportEventWithExtra("main", "locate", status);
    }

    private void applyPermission(final boolean needUpdate) {
        ShortcutHelper.checkAndAddLauncherShortcut(needUpdate);
        ShortcutHelper.checkAndAddWidgetShortcut(needUpdate);
    }


    private void requestLocation() {
        RxUtils.unsubscribeQuietly(loadSubscription);
        // doOnSuccess sits before observeOn, and subscribeOn covers the whole chain, so the
        // shortcut, push and migration work runs on the IO thread. Only the final subscriber runs
        // on the main thread.
        loadSubscription = model.hasUsedApp()
                .doOnSuccess(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean needLogin) {
                        // When needLogin is false, shortcuts are checked without update and push
                        // is registered. When it is true, work happens only if isVersionAllowed
                        // passes. The subscriber below runs in both cases.
                        if (!needLogin) {
                            locateIfNeeded(false);
                            model.registerPushAndInit();
                        } else if (isVersionAllowed(model.getPrerunningVersion())) {
                            checkUpdateVersion();
                            locateIfNeeded(true);
                            model.migrateFromVersion(model.getPrerunningVersion());
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(final Boolean aBoolean) {
                        // Runs after doOnSuccess whatever the answer, so locating, local data
                        // loading and the guide check follow every successful startup query.
                        locateCity();
                        model.loadLocalDataAsync();
                        checkLoginState();
                    }
                });
    }


    private void onLocateDenied() {
        logGuideIn();
        view.hideProgress();
    }

    private boolean isSpecialChannel() {
        return "496".equals(AppInfo.channel);
    }

    private boolean isChannel301() {
        return "301".equals(AppInfo.channel);
    }

    private void checkUpdateVersion() {
        // Removes the launcher shortcut only when the stored version passes isNewVersion against
        // "4.9.0". The caller then runs locateIfNeeded(true), which checks and may add shortcuts
        // again on other channels.
        if (VersionUtils.isNewVersion(model.getPrerunningVersion(), "4.9.0")) {
            ShortcutHelper.removeLauncherShortcut();
        }
    }

    private void locateCity() {
        // Status 0 is logged on every attempt. Exactly one more status follows it: 3 with an early
        // return when there is no network, 1 or 4 on success depending on isSupportCity, or 2 on
        // failure.
        logLocateStatus("0");
        if (!HttpRequestExecutor.isNetworkAvailable()) {
            logLocateStatus("3");
            return;
        }
        LocationUtil.locate(Application.getAppContext(), true, new LocationUtil.LocationCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(LocationData locationData) {
                logLocateStatus(locationData.isSupportCity() ? "1" : "4");
                StatisticsUtils.reportEventWithLabel(locationData.getLat(), locationData.getLon(), locationData.getCityId());
                model.savePushToken(locationData.getCityId());
            }

            @Override
            public void onFailure() {
                logLocateStatus("2");
                // An empty city id is saved on failure, so savePushToken runs on both outcomes.
                model.savePushToken("");
            }
        });
    }

    private void logGuideIn() {
        StatisticsUtils.reportEvent("main", "guidein");
    }

    private void logConnect() {
        StatisticsUtils.reportEvent("main", "connect");

    }

    private void logGuideOut() {
        StatisticsUtils.reportEvent("main", "guideout");
    }

    @Override
    public void onRefresh() {
        // Logs guide-out and marks the guide used in the model before switching the view to its
        // empty state.
        logGuideOut();
        model.markGuideUsed();
        view.showEmpty();
    }

    @Override
    public void onSubmit() {
        view.showEmpty();
    }

    @Override
    public void onCancel() {
        // Cancels any earlier gray-bug subscription, so repeated calls keep one live request. A
        // value shows its channel string, and an error prints its stack and shows a fixed string.
        RxUtils.unsubscribeQuietly(grayBugSubscription);
        grayBugSubscription = model.observeGrayBug()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<GrayBugBean>() {
                    @Override
                    public void call(GrayBugBean grayBugBean) {
                        view.showMessage(grayBugBean.getChannel());
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        view.showMessage("58585858");
                    }
                });

    }

    @Override
    public void start() {
        logConnect();
        // When getApkState is false, only the progress view is shown and none of the startup chain
        // runs.
        if (!isApkInstalled()) {
            view.showProgress();
        } else {
            requestLocation();
        }
    }

    @Override
    public void release() {
        RxUtils.unsubscribeQuietly(grayBugSubscription);
        RxUtils.unsubscribeQuietly(loadSubscription);
        RxUtils.unsubscribeQuietly(cityStatusSubscription);
        RxUtils.unsubscribeQuietly(statusSubscription);
        // The subscriptions are cancelled before view is cleared, because their main-thread
        // actions call view.
        view = null;
        loadSubscription = null;
        cityStatusSubscription = null;
        statusSubscription = null;
    }

    public boolean isApkInstalled() {
        return Exec.getApkState();
    }

    public void checkLoginState() {
        RxUtils.unsubscribeQuietly(statusSubscription);
        statusSubscription = model.hasUsedGuide()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean used) {
                        // true shows the view's error state. false logs guide-in and hides
                        // progress through onLocateDenied.
                        if (used) {
                            view.showError();
                        } else {
                            onLocateDenied();
                        }
                    }
                });
    }
}
