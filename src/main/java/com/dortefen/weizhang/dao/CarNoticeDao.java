/*
 * Local cache contract for owner notices, welfare notices and car beauty items.
 * DataAccess.getCarNoticeDao returns one shared NoticeCacheDao behind it. clearOldBeauty takes a
 * long bound named end.
 */
package com.dortefen.weizhang.dao;

import com.dortefen.weizhang.beans.CarBeautyBean;
import com.dortefen.weizhang.beans.CarOwnerNoticeBean;
import com.dortefen.weizhang.beans.WelfareNotificationBean;

import java.util.List;

public interface CarNoticeDao {

	List<CarOwnerNoticeBean> getOwnerNotices();

	String getSyncToken();

	void saveOwnerNotices(List<CarOwnerNoticeBean> beans);

	String getCacheTimestamp();

	void saveWelfareNotices(List<WelfareNotificationBean> beans);

	List<CarBeautyBean> getBeautyCache();

	void clearOldBeauty(long end);

	void saveBeauties(List<CarBeautyBean> carBeautyLists);
}
