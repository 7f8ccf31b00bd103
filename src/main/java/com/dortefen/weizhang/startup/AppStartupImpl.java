/*
 * Runs launch-time work: first-run setup, upgrade migration, push-token reporting, and a
 * background refresh of the city list, car list and tag cache. State lives in PreferenceUtils
 * flags and in the local tables reached through DataAccess. The bundled citys.txt and car.txt
 * files seed those tables, and the network refreshers update them only when the server answers
 * with status "0". Several methods only schedule work on the RxJava io scheduler and return at
 * once, so their writes can land after the call has returned.
 */
package com.dortefen.weizhang.startup;

import android.text.TextUtils;

import com.dortefen.android.lib.commons.AppInfo;
import com.dortefen.android.lib.commons.CommonUtils;
import com.dortefen.android.lib.commons.Logger2;
import com.dortefen.wbche.mode.GrayBugBean;
import com.dortefen.wbpush.Push;
import com.dortefen.weizhang.Application;
import com.dortefen.weizhang.beans.CarsFirstPageSortBean;
import com.dortefen.weizhang.beans.CityFirstPageBean;
import com.dortefen.weizhang.beans.ZixunTagDataBean;
import com.dortefen.weizhang.common.PreferenceUtils;
import com.dortefen.weizhang.common.VersionUtils;
import com.dortefen.weizhang.dao.DataAccess;
import com.dortefen.weizhang.dao.http.parsers.CarsFirstPageParser;
import com.dortefen.weizhang.dao.http.parsers.CityFirstPageParser2;
import com.dortefen.weizhang.utils.CacheUtils;
import com.dortefen.weizhang.utils.DataFileUtils;

import org.json.JSONObject;

import rx.Observable;
import rx.Single;
import rx.SingleSubscriber;
import rx.Subscriber;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class AppStartupImpl implements AppStartup {

	/**
	 * Cached copy of "version_prerunning", read on the first getPrerunningVersion call. Later
	 * writes to that preference by this instance do not refresh it.
	 */
	private String prerunningVersion = null;

	private void updateZixunTags() {
		try {
			ZixunTagDataBean bean = DataAccess.getServiceApi(Application.getAppContext()).getZixunTags();
			// A null or empty tag list leaves the earlier "zixun_new_list_tag" cache in place, and
			// a failure is only logged.
			if (bean != null && bean.getTags() != null && bean.getTags().size() > 0)
				CacheUtils.writeObject("zixun_new_list_tag", bean);
		} catch (Exception e) {
			Logger2.warn("Fail to update zixun");
		}
	}

	private boolean updateCityList() {
		try {
			String cityVersion = PreferenceUtils.getString("cityversion");
			CityFirstPageBean bean = DataAccess.getWeizhangApi(Application.getAppContext()).getCityList(cityVersion,
					false);
			// A null bean throws inside the try and lands in the catch, so the method returns
			// false. A null status fails the "0" check without throwing.
			if ("0".equals(bean.getStatus())) {
				DataAccess.getLocalDataDao(Application.getAppContext()).saveCityList(bean);
				Logger2.info("城市列表更新");
				return true;
			}
		} catch (Exception e) {
			Logger2.warn(e.toString());
		}
		return false;
	}

	private boolean updateCarList() {
		try {
			String carVersion = PreferenceUtils.getString("carversion");
			CarsFirstPageSortBean bean = DataAccess.getWeizhangApi(Application.getAppContext()).getCarsFirstPageSort(
					carVersion);
			// Follows the same rule as updateCityList: only a status "0" result is saved, and only
			// then does the method return true.
			if ("0".equals(bean.getStatus())) {
				DataAccess.getLocalDataDao(Application.getAppContext()).saveCarsSort(bean);
				Logger2.info("车辆列表更新");
				return true;
			}
		} catch (Exception e) {
			Logger2.warn(e.toString());
		}
		return false;
	}

	@Override
	public Observable<GrayBugBean> observeGrayBug() {
		// Cold Observable: each subscription makes its own getGrayBug call on the subscribing
		// thread, since no scheduler is set here. It then emits one value, possibly null, and
		// completes, or it passes on the caught exception.
		return Observable.create(new Observable.OnSubscribe<GrayBugBean>() {
			@Override
			public void call(Subscriber<? super GrayBugBean> subscriber) {
				try {
					GrayBugBean ret = DataAccess.getServiceApi(Application.getAppContext()).getGrayBug();
					subscriber.onNext(ret);
					subscriber.onCompleted();
				} catch (Exception e) {
					subscriber.onError(e);
				}
			}
		});
	}

	@Override
	public void migrateFromVersion(String preVersion) {
		PreferenceUtils.putBoolean("has_used_guide", false);
		PreferenceUtils.putBoolean("second_mark", false);
		PreferenceUtils.putBoolean("third_mark", false);
		PreferenceUtils.putString("version_prerunning", AppInfo.versionName);
		// Each block is checked on its own against a fixed version string, in ascending order, so
		// a single call from an old enough preVersion can run several of them.
		if (VersionUtils.isNewVersion(preVersion, "4.1.0")) {
			copyDefaultCityFile();
		}
		if (VersionUtils.isNewVersion(preVersion, "4.5.0")) {
			PreferenceUtils.remove("zixun_home_data");
			PreferenceUtils.remove("zixun_list_data");
			PreferenceUtils.remove("carversion");
			DataAccess.getLocalDataDao(Application.getAppContext()).clearAll();
		}
		if (VersionUtils.isNewVersion(preVersion, "4.6.0")) {
			CacheUtils.deleteCache("zixun_home_data");
		}
		if (VersionUtils.isNewVersion(preVersion, "4.7.0")) {
			DataAccess.getLocalDataDao(Application.getAppContext()).isEmpty();
		}
		if (VersionUtils.isNewVersion(preVersion, "4.8.0")) {
			DataAccess.getLocalDataDao(Application.getAppContext()).deleteAllQueryList();
		}

	}

	@Override
	public Single<Boolean> hasUsedApp() {
		return Single.create(new Single.OnSubscribe<Boolean>() {
			@Override
			public void call(SingleSubscriber<? super Boolean> subscriber) {
				// The flag is read at subscription time, not when hasUsedApp is called, so
				// subscriptions made after registerPushAndInit see true.
				subscriber.onSuccess(PreferenceUtils.getBoolean("has_used_app"));
			}
		});
	}

	@Override
	public void savePushToken(String pushToken) {
		// The whole report runs on the io scheduler, so savePushToken returns before the setting
		// is sent or the token is stored.
		Single.just(pushToken).doOnSuccess(new Action1<String>() {
			@Override
			public void call(String pushToken) {
				Logger2.info(pushToken);
				// 检查设置里的push
				boolean hasPushSetting = PreferenceUtils.contains(Application.getAppContext(),
						"setting_has_push");
				// 上报push设置
				try {
					// A failed report is only logged, so the token check below still runs.
					DataAccess.getUserApi(Application.getAppContext()).setHomeTipsEnabled(hasPushSetting);
				} catch (Exception e) {
					Logger2.info(e.toString());
				}
				// hasPushSetting is the stored value (contains reads it). The token is stored only
				// when it is non-empty, differs from the saved one, and push is on, as after
				// registerPushAndInit.
				if (!TextUtils.isEmpty(pushToken)
						&& !pushToken.equals(PreferenceUtils.getString(Application.getAppContext(),
								"launch_init_push")) && hasPushSetting)
					PreferenceUtils.putString(Application.getAppContext(), "launch_init_push", pushToken);
			}
		}).subscribeOn(Schedulers.io()).subscribe();
	}

	@Override
	public Single<Boolean> hasUsedGuide() {
		return Single.create(new Single.OnSubscribe<Boolean>() {
			@Override
			public void call(SingleSubscriber<? super Boolean> subscriber) {
				subscriber.onSuccess(PreferenceUtils.getBoolean("has_used_guide"));
			}
		});
	}

	@Override
	public void registerPushAndInit() {
		// Runs synchronously on the caller's thread, including the two bundled-file copies at the
		// end, which save the shipped city and car data through LocalDataDao.
		PreferenceUtils.putBoolean("has_used_app", true);
		PreferenceUtils.putBoolean("setting_has_push", true);

		Push.getInstance().registerPush(Application.getAppContext(), "YOUR_PUSH_APP_ID", "YOUR_PUSH_APP_KEY",
				AppInfo.channel);
		// 绑定用户 id
		Push.getInstance().binderUserID(CommonUtils.getUserId(Application.getAppContext()));
		PreferenceUtils.putString("version_prerunning", AppInfo.versionName);
		copyDefaultCityFile();
		copyDefaultCarFile();
	}

	@Override
	public String getPrerunningVersion() {
		// A null preference result is not cached, so each call re-reads the preference until a
		// value exists.
		if (prerunningVersion == null)
			prerunningVersion = PreferenceUtils.getString("version_prerunning");
		return prerunningVersion;
	}

	@Override
	public void loadLocalDataAsync() {
		Single.create(new Single.OnSubscribe<Object>() {
			@Override
			public void call(SingleSubscriber<? super Object> subscriber) {
				// Runs car list, city list and tags in that order on one io thread. Each step
				// catches its own exceptions, so one failing step does not stop the next.
				updateCarList();
				updateCityList();
				updateZixunTags();
			}
		}).subscribeOn(Schedulers.io()).subscribe();
	}

	@Override
	public void markGuideUsed() {
		Single.create(new Single.OnSubscribe<Object>() {
			@Override
			public void call(SingleSubscriber<? super Object> subscriber) {
				// The write happens on the io scheduler after markGuideUsed returns, so a
				// hasUsedGuide subscription made right away may still read false.
				PreferenceUtils.putBoolean("has_used_guide", true);
			}
		}).subscribeOn(Schedulers.io()).subscribe();
	}

	/**
	 * Public so that AppStartup.init can seed the city table before first-run setup. A failure to
	 * read or parse the file is logged, and the save is then skipped.
	 */
	public void copyDefaultCityFile() {
		try {
			String cityJson = DataFileUtils.readAppDataFile("citys.txt");
			JSONObject json = new JSONObject(cityJson);
			CityFirstPageBean bean = new CityFirstPageParser2(json).parse();
			DataAccess.getLocalDataDao(Application.getAppContext()).saveCityList(bean);
		} catch (Exception e) {
			Logger2.info("copyDefaultCityFile error");
		}

	}

	public void copyDefaultCarFile() {
		try {
			String carJson = DataFileUtils.readAppDataFile("car.txt");
			JSONObject json = new JSONObject(carJson);
			CarsFirstPageSortBean bean = new CarsFirstPageSortBean();
			// dataversion is copied only when the file has that key; otherwise the bean keeps its
			// default value.
			if (json.has("dataversion"))
				bean.setDataversion(json.getString("dataversion"));
			bean.setCarsBean(CarsFirstPageParser.parseCarsBeans(json));
			DataAccess.getLocalDataDao(Application.getAppContext()).saveCarsSort(bean);
		} catch (Exception e) {
			Logger2.info("copyDefaultCarFile error");
		}

	}
}
