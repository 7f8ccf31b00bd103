package com.dortefen.weizhang.startup;

import com.dortefen.wbche.mode.GrayBugBean;

import rx.Observable;
import rx.Single;

/**
 * Startup steps: first-run flags, the guide flag, push registration, local data refresh and
 * version migration.
 */
public interface AppStartup {

	Single<Boolean> hasUsedApp();

	Single<Boolean> hasUsedGuide();

	void markGuideUsed();

	void savePushToken(String pushToken);

	void registerPushAndInit();

	void loadLocalDataAsync();

	Observable<GrayBugBean> observeGrayBug();

	void migrateFromVersion(String preVersion);

	String getPrerunningVersion();
}
