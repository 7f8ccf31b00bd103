/*
 * Hands out one shared instance of each data-access interface, built lazily on first request. The
 * network-backed ones are built from Application.getHttpManager(), and the rest from no-argument
 * constructors. Every getter is static synchronized, so they all share the DataAccess class lock
 * and two concurrent first calls cannot create two instances. Once a field is set it is never
 * replaced or cleared, so each getter returns the same object for the life of the class.
 */
package com.dortefen.weizhang.dao;

import android.content.Context;

import com.dortefen.weizhang.Application;
import com.dortefen.weizhang.dao.database.CarLocalDao;
import com.dortefen.weizhang.dao.database.MessageCenterDao;
import com.dortefen.weizhang.dao.database.NoticeCacheDao;
import com.dortefen.weizhang.dao.http.HttpDataApi;
import com.dortefen.weizhang.dao.http.IllegalOrderDAOHttp;
import com.dortefen.weizhang.dao.http.MapCoordinateDAOHttp;
import com.dortefen.weizhang.dao.http.RxIllegalOrderDAOHttp;
import com.dortefen.weizhang.dao.http.SystemDAOHttp;
import com.dortefen.weizhang.dao.http.WeizhangHttpApi;

public class DataAccess {

	private static WeizhangApi weizhangApi;

	private static WeizhangNetworkApi orderApi;

	private static HomeTipsAndUpdateService userApi;

	private static LocalDataDao localDataDao;

	private static MapApi mapApi;

	private static MessageDao messageDao;

	private static CarNoticeDao carNoticeDao;

	private static ServiceApi serviceApi;

	private static OrderObservableService carRulesApi;

	public static synchronized WeizhangApi getWeizhangApi() {
		if (weizhangApi == null)
			weizhangApi = new WeizhangHttpApi(Application.getHttpManager());
		return weizhangApi;
	}

	public static synchronized HomeTipsAndUpdateService getUserApi(Context context) {
		if (userApi == null) {
			userApi = new SystemDAOHttp(Application.getHttpManager());
		}
		return userApi;
	}

	/**
	 * Delegates to the no-argument overload, so both forms return the same WeizhangHttpApi.
	 */
	public static synchronized WeizhangApi getWeizhangApi(Context applicationContext) {
		return getWeizhangApi();
	}

	public static synchronized LocalDataDao getLocalDataDao() {
		if (localDataDao == null)
			localDataDao = new CarLocalDao();
		return localDataDao;
	}

	public static synchronized WeizhangNetworkApi getOrderApi(Context context) {
		if (orderApi == null) {
			orderApi = new IllegalOrderDAOHttp(Application.getHttpManager());
		}
		return orderApi;
	}

	/**
	 * A separate object from the IllegalOrderDAOHttp returned by getOrderApi, even though both are
	 * built from the same HTTP manager.
	 */
	public static synchronized OrderObservableService getCarRulesApi() {
		if (carRulesApi == null) {
			carRulesApi = new RxIllegalOrderDAOHttp(Application.getHttpManager());
		}
		return carRulesApi;
	}

	/**
	 * Delegates to the no-argument overload, so both forms share one CarLocalDao.
	 */
	public static synchronized LocalDataDao getLocalDataDao(Context applicationContext) {
		return getLocalDataDao();
	}

	public static synchronized MapApi getMapApi(Context context) {
		if (mapApi == null)
			mapApi = new MapCoordinateDAOHttp();
		return mapApi;
	}

	public static synchronized MessageDao getMessageDao(Context context) {
		if (messageDao == null)
			messageDao = new MessageCenterDao();
		return messageDao;
	}

	public static synchronized CarNoticeDao getCarNoticeDao(Context context) {
		if (carNoticeDao == null)
			carNoticeDao = new NoticeCacheDao();
		return carNoticeDao;
	}

	public static synchronized ServiceApi getServiceApi(Context context) {
		if (serviceApi == null)
			serviceApi = new HttpDataApi();
		return serviceApi;
	}
}
