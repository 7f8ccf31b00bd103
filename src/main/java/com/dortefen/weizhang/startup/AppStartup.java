package com.dortefen.weizhang.startup;

import android.content.Context;
import android.text.TextUtils;

import com.dortefen.wbche.mode.GrayBugBean;
import com.dortefen.weizhang.common.PreferenceUtils;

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

	/**
	 * Called once from Application.onCreate. While no city or car list has been stored yet (no
	 * "cityversion" or "carversion"), the bundled lists are copied into the local tables, so a
	 * screen opened before the first-run step of the launch screen still finds them.
	 */
	static void init(Context context) {
		AppStartupImpl startup = new AppStartupImpl();
		if (TextUtils.isEmpty(PreferenceUtils.getString(context, "cityversion"))) {
			startup.copyDefaultCityFile();
		}
		if (TextUtils.isEmpty(PreferenceUtils.getString(context, "carversion"))) {
			startup.copyDefaultCarFile();
		}
	}
}
