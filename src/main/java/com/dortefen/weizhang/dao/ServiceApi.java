/*
 * Request methods that return their result directly, as a parsed bean or a raw String, rather than
 * through a callback. Every method declares both CommHttpException and IOException, so each caller
 * has to handle both. DataAccess.getServiceApi hands out one shared HttpDataApi behind this
 * interface, and AppStartupImpl calls getZixunTags and getGrayBug from its startup work.
 */
package com.dortefen.weizhang.dao;

import android.app.Activity;

import com.dortefen.android.lib.network.CommHttpException;
import com.dortefen.wbche.mode.GrayBugBean;
import com.dortefen.weizhang.beans.AdBannerBean;
import com.dortefen.weizhang.beans.AddOilCard;
import com.dortefen.weizhang.beans.BJCardBean;
import com.dortefen.weizhang.beans.BJCardOrderListBean;
import com.dortefen.weizhang.beans.BJCardOrderSubmitBean;
import com.dortefen.weizhang.beans.BaseRequestResultBean;
import com.dortefen.weizhang.beans.CarBeautyBean;
import com.dortefen.weizhang.beans.CarOwnerDataBean;
import com.dortefen.weizhang.beans.CarRelativeBtnDataBean;
import com.dortefen.weizhang.beans.ComfortRankDataBean;
import com.dortefen.weizhang.beans.CouponBean;
import com.dortefen.weizhang.beans.CouponDetailBean;
import com.dortefen.weizhang.beans.DaibanCouponBean;
import com.dortefen.weizhang.beans.GoodsRecordDataBean;
import com.dortefen.weizhang.beans.JgjListBean;
import com.dortefen.weizhang.beans.LoginUserBean;
import com.dortefen.weizhang.beans.MailAddressDataBean;
import com.dortefen.weizhang.beans.MailAddressListBean;
import com.dortefen.weizhang.beans.OilBabyBoucherDetails;
import com.dortefen.weizhang.beans.OilBabyCardListBean;
import com.dortefen.weizhang.beans.OilBabyHomeBean;
import com.dortefen.weizhang.beans.OilBabyOrderDetailBean;
import com.dortefen.weizhang.beans.OilBabyOrderListBean;
import com.dortefen.weizhang.beans.OilBabyRefundBean;
import com.dortefen.weizhang.beans.OilBabySubmitOrderBean;
import com.dortefen.weizhang.beans.QuestionBean;
import com.dortefen.weizhang.beans.SecKillGoodsBean;
import com.dortefen.weizhang.beans.SecRobResultBean;
import com.dortefen.weizhang.beans.SeckillGoodsListSimVo;
import com.dortefen.weizhang.beans.SeckillRankDataBean;
import com.dortefen.weizhang.beans.SecrobGoodsBean;
import com.dortefen.weizhang.beans.SignVo;
import com.dortefen.weizhang.beans.WelfareBean;
import com.dortefen.weizhang.beans.WelfareNotificationDataBean;
import com.dortefen.weizhang.beans.WelfareRankDataBean;
import com.dortefen.weizhang.beans.WelfareTicketDataBean;
import com.dortefen.weizhang.beans.ZixunHomeDataBean;
import com.dortefen.weizhang.beans.ZixunTagDataBean;

import java.io.IOException;
import java.util.ArrayList;

public interface ServiceApi {

	LoginUserBean login(String loginType, String param) throws CommHttpException, IOException;

	/**
	 * Takes the same four String parameters as the four-argument submitRequest, so only the method
	 * name tells the two apart.
	 */
	BaseRequestResultBean submitForm(String action, String data, String user, String sign) throws CommHttpException,
			IOException;

	/**
	 * submitRequest is overloaded with four, two and one String parameters, so Java picks the
	 * overload by argument count alone. A new all-String overload with one of those counts would
	 * clash with an existing one.
	 */
	BaseRequestResultBean submitRequest(String action, String data, String user, String sign) throws CommHttpException,
			IOException;

	BaseRequestResultBean updateBjCardMailInfo(String id, String receiver, String receiverAddress, String mobile) throws CommHttpException,
			IOException;

	BJCardOrderListBean getBjCardOrders() throws CommHttpException, IOException;

	CouponBean getCoupons() throws CommHttpException, IOException;

	BJCardBean getBjCard() throws CommHttpException, IOException;

	/**
	 * Fetches several goods from an array of ids in one call, whereas getSeckillGoods takes one id
	 * and optionally a version.
	 */
	SeckillGoodsListSimVo getSeckillGoodsList(String[] ids) throws CommHttpException, IOException;

	SecKillGoodsBean getSeckillGoods(String id) throws CommHttpException, IOException;

	SecKillGoodsBean getSeckillGoods(String id, String version) throws CommHttpException, IOException;

	SeckillRankDataBean getSeckillRank(int paywayid) throws CommHttpException, IOException;

	SecRobResultBean getSecrobResult(String id) throws CommHttpException, IOException;

	/**
	 * The only method here that needs an Activity, so it cannot be called from code that holds
	 * only the application context.
	 */
	AdBannerBean getAdBanner(Activity activity) throws CommHttpException, IOException;

	/**
	 * getZixunHome also has an overload taking only sort; this form adds an ids string.
	 */
	ZixunHomeDataBean getZixunHome(int sort, String ids) throws CommHttpException, IOException;

	/**
	 * Both getCarBeauties overloads return ArrayList<CarBeautyBean>, which
	 * CarNoticeDao.saveBeauties accepts directly as its List parameter.
	 */
	ArrayList<CarBeautyBean> getCarBeauties(String updateTime, String lastid, String lasttime) throws CommHttpException,
			IOException;

	ArrayList<CarBeautyBean> getCarBeauties(String version) throws CommHttpException, IOException;

	BJCardOrderSubmitBean submitBjCardOrder(String fileUrl, String filePath, String filePath2, String prodHCUID,
			String couponID, String price, String name, String phone, String paywayID) throws CommHttpException,
			IOException;

	SecrobGoodsBean getSecrobGoods(String version) throws CommHttpException, IOException;

	ComfortRankDataBean getComfortRank(int id) throws CommHttpException, IOException;

	CarOwnerDataBean getCarOwnerData(String lasttime, String lastid, String delids) throws CommHttpException,
			IOException;

	CarRelativeBtnDataBean getCarRelativeButtons() throws CommHttpException, IOException;

	WelfareNotificationDataBean getWelfareNotifications(boolean full, long lastTime) throws CommHttpException,
			IOException;

	WelfareRankDataBean getWelfareRank(int sumCount) throws CommHttpException, IOException;

	WelfareTicketDataBean getWelfareTickets(int index, int count) throws CommHttpException, IOException;

	BaseRequestResultBean submitRequest(String prodHCUID) throws CommHttpException, IOException;

	BaseRequestResultBean deleteMailAddress(String addressid) throws CommHttpException, IOException;

	/**
	 * This could not share the name submitRequest, because a one-String submitRequest overload
	 * already exists.
	 */
	BaseRequestResultBean submitRequest3(String version) throws CommHttpException, IOException;

	GoodsRecordDataBean getGoodsRecords(String hcuid) throws CommHttpException, IOException;

	BaseRequestResultBean submitRequest(String ortherBankId, String cardNo) throws CommHttpException, IOException;

	BaseRequestResultBean bindOilCard(String orderId, String oilCard) throws CommHttpException,
			IOException;

	LoginUserBean getLoggedInUser() throws CommHttpException, IOException;

	CouponDetailBean getCouponDetail(String couponID) throws CommHttpException, IOException;

	/**
	 * getWelfare comes in a no-argument form and in a form taking a long id.
	 */
	WelfareBean getWelfare() throws CommHttpException, IOException;

	WelfareBean getWelfare(long id) throws CommHttpException, IOException;

	MailAddressListBean getMailAddresses() throws CommHttpException, IOException;

	SignVo getSignInfo() throws CommHttpException, IOException;

	ZixunHomeDataBean getZixunHome(int sort) throws CommHttpException, IOException;

	MailAddressDataBean getMailAddress(String mailId) throws CommHttpException, IOException;

	QuestionBean getQuestions() throws CommHttpException, IOException;

	JgjListBean getJgjList(String cityName) throws CommHttpException, IOException;

	/**
	 * AppStartupImpl.updateZixunTags caches this result only when its tag list is non-null and
	 * non-empty.
	 */
	ZixunTagDataBean getZixunTags() throws CommHttpException, IOException;

	OilBabyHomeBean getOilBabyHome() throws CommHttpException, IOException;

	/**
	 * Returns a boxed Boolean, so the result may be null, and unboxing a null into a boolean
	 * throws NullPointerException.
	 */
	Boolean isEligible(String externalNetNo) throws CommHttpException, IOException;

	OilBabyBoucherDetails getOilBabyVoucher(String id) throws CommHttpException, IOException;

	OilBabyCardListBean getOilBabyCards() throws CommHttpException, IOException;

	OilBabyOrderListBean getOilBabyOrders() throws CommHttpException, IOException;

	OilBabySubmitOrderBean submitOilBabyOrder(String submitInfo) throws CommHttpException, IOException;

	/**
	 * AppStartupImpl.observeGrayBug wraps this call and emits its result once, even when that
	 * result is null.
	 */
	GrayBugBean getGrayBug() throws CommHttpException, IOException;

	AddOilCard addOilCard(String network) throws CommHttpException, IOException;

	OilBabyOrderDetailBean getOilBabyOrderDetail(String orderNo) throws CommHttpException, IOException;

	OilBabyRefundBean getOilBabyRefund(String id) throws CommHttpException, IOException;

	OilBabyRefundBean submitOilBabyRefund(String id) throws CommHttpException, IOException;

	DaibanCouponBean getDaibanCoupons() throws CommHttpException, IOException;

	/**
	 * fetchText and sendWebLog hand back the response as a raw String instead of a parsed bean.
	 */
	String fetchText(String token) throws CommHttpException, IOException;

	String sendWebLog(String traceUrl) throws CommHttpException, IOException;
}
