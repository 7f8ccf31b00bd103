/*
 * Implements the service interface as one-shot HTTP calls against the app's primary host. The
 * calls cover login and profile, mail addresses, coupons and welfare lists, seckill and secrob
 * goods, a Beijing card order flow, the jiayoubao oil card flow, news lists and page or web
 * logging. Most methods follow one path: build a form parameter list, have the shared requester
 * turn a path under AppDefaults.primaryName plus those parameters into a POST or GET, then give
 * that request and a response parser back to the requester, which returns the parsed bean. The
 * only state is the requester, so calls need no set order. Each call returns its result directly
 * and lets CommHttpException and IOException propagate to the caller.
 */
package com.dortefen.weizhang.dao.http;

import android.app.Activity;
import android.text.TextUtils;

import com.dortefen.android.lib.commons.CommonUtils;
import com.dortefen.android.lib.network.CommHttpException;
import com.dortefen.wbche.mode.GrayBugBean;
import com.dortefen.weizhang.Application;
import com.dortefen.weizhang.beans.AdBannerBean;
import com.dortefen.weizhang.beans.AddOilCard;
import com.dortefen.weizhang.beans.BJCardBean;
import com.dortefen.weizhang.beans.BJCardOrderListBean;
import com.dortefen.weizhang.beans.BJCardOrderSubmitBean;
import com.dortefen.weizhang.beans.BaseRequestResultBean;
import com.dortefen.weizhang.beans.CarBeautyBean;
import com.dortefen.weizhang.beans.CarBeautyDataBean;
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
import com.dortefen.weizhang.common.AppDefaults;
import com.dortefen.weizhang.dao.ServiceApi;
import com.dortefen.weizhang.dao.http.parsers.BJCardOrderListParser;
import com.dortefen.weizhang.dao.http.parsers.BJCardOrderSubmitParser;
import com.dortefen.weizhang.dao.http.parsers.BJCardParser;
import com.dortefen.weizhang.dao.http.parsers.BaseRequestResultParser;
import com.dortefen.weizhang.dao.http.parsers.BooleanParser;
import com.dortefen.weizhang.dao.http.parsers.CarBeautyDataParser;
import com.dortefen.weizhang.dao.http.parsers.CarOwnerDataParser;
import com.dortefen.weizhang.dao.http.parsers.CarRelativeBtnParser;
import com.dortefen.weizhang.dao.http.parsers.ComfortRankParser;
import com.dortefen.weizhang.dao.http.parsers.CouponDetailParser;
import com.dortefen.weizhang.dao.http.parsers.CouponParser;
import com.dortefen.weizhang.dao.http.parsers.DaibanCouponParser;
import com.dortefen.weizhang.dao.http.parsers.GenericResultParser;
import com.dortefen.weizhang.dao.http.parsers.GoodsRecordParser;
import com.dortefen.weizhang.dao.http.parsers.JgjListParser;
import com.dortefen.weizhang.dao.http.parsers.LoginUserParser;
import com.dortefen.weizhang.dao.http.parsers.MailAddressListParser;
import com.dortefen.weizhang.dao.http.parsers.MailAddressParser;
import com.dortefen.weizhang.dao.http.parsers.SecKillGoodsParser;
import com.dortefen.weizhang.dao.http.parsers.SecRobResultParser;
import com.dortefen.weizhang.dao.http.parsers.SecKillGoodsResultParser;
import com.dortefen.weizhang.dao.http.parsers.SecrobGoodsParser;
import com.dortefen.weizhang.dao.http.parsers.SeckillGoodsListParser;
import com.dortefen.weizhang.dao.http.parsers.SeckillRankParser;
import com.dortefen.weizhang.dao.http.parsers.SignParser;
import com.dortefen.weizhang.dao.http.parsers.WelfareNotificationParser;
import com.dortefen.weizhang.dao.http.parsers.WelfareParser;
import com.dortefen.weizhang.dao.http.parsers.WelfareRankParser;
import com.dortefen.weizhang.dao.http.parsers.WelfareSecrobListParser;
import com.dortefen.weizhang.dao.http.parsers.WelfareTicketParser;
import com.dortefen.weizhang.dao.http.request.AuthHttpApi;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

/**
 * Stateless apart from the requester. Each method builds a fresh parameter list and request, so
 * concurrent calls share nothing in this class beyond that one object.
 */
public class HttpDataApi implements ServiceApi {

    /**
     * Fetched once, when the instance is constructed, from the application's HTTP manager. Every
     * request below is built and executed through it.
     */
    private AuthHttpApi requester = Application.getHttpManager();

    @Override
    public AdBannerBean getAdBanner(Activity activity) throws CommHttpException, IOException {
        // Screen metrics are read from the passed activity. They travel as headers rather than
        // form fields, so the parameter list below stays empty.
        float density = CommonUtils.getDensity(activity);
        int dvw = CommonUtils.getScreenWidth(activity);
        int dvh = CommonUtils.getScreenHeight(activity);

        // Every URL here is the configured primary host joined with a path. A change to
        // AppDefaults.primaryName moves all endpoints in this class at once.
        String requestUrl = AppDefaults.primaryName + "/bannerad";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // The POST is built first and the headers are added to it afterwards, so the device data
        // never enters the form body.
        HttpPost request = requester.buildPost(requestUrl, params);
        // Numbers become header text by string concatenation. A density of 2.0f is sent as "2.0",
        // and a width of 1080 as "1080".
        request.addHeader("density", density + "");
        request.addHeader("dvw", dvw + "");
        request.addHeader("dvh", dvh + "");
        // The empty braces create an anonymous subclass of GenericResultParser. Its type argument
        // is therefore recorded in the subclass's generic superclass and can be read at runtime,
        // which a plain instantiation would not allow. The same idiom recurs below for every
        // GenericResultParser.
        return requester.requestWithBaseParser(request, new GenericResultParser<AdBannerBean>() {
        });
    }

    @Override
    public BJCardOrderSubmitBean submitBjCardOrder(String price, String carNum, String carDriverDocCode,
            String userExpectDate, String mailName, String mailAddress, String mailTel, String couponId,
            String couponValue) throws CommHttpException, IOException {
        // Sends every order field as its own form parameter. The server-side names differ from the
        // Java parameter names, for example carDriverDocCode goes out as drivercode and
        // userExpectDate as receivedate.
        String requestUrl = AppDefaults.primaryName + "/beijingcard/submitorder";

        // Parameters are added with no null or empty checks. What a null value turns into in the
        // request body depends on the requester and the HTTP library, not on this method.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("price", price));
        params.add(new BasicNameValuePair("carnum", carNum));
        params.add(new BasicNameValuePair("drivercode", carDriverDocCode));
        params.add(new BasicNameValuePair("receivedate", userExpectDate));
        params.add(new BasicNameValuePair("receiver", mailName));
        params.add(new BasicNameValuePair("receiveaddress", mailAddress));
        params.add(new BasicNameValuePair("phone", mailTel));
        params.add(new BasicNameValuePair("couponid", couponId));
        params.add(new BasicNameValuePair("couponvalue", couponValue));
        HttpPost request = requester.buildPost(requestUrl, params);

        // Uses requestWithParser with a dedicated parser, unlike the GenericResultParser calls,
        // which go through requestWithBaseParser.
        return requester.requestWithParser(request, new BJCardOrderSubmitParser());
    }

    @Override
    public BaseRequestResultBean submitForm(String addressID, String usernm, String mobile, String address)
            throws CommHttpException, IOException {
        // Serves both kinds of address save from one endpoint. The only difference between them is
        // whether an addressid parameter is present.
        String requestUrl = AppDefaults.primaryName + "/user/mailaddress/record";

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // TextUtils.isEmpty is true for both null and "". A missing id therefore omits the
        // addressid field entirely rather than sending it blank, while the three receiver fields
        // are always sent.
        if (!TextUtils.isEmpty(addressID))
            params.add(new BasicNameValuePair("addressid", addressID));
        params.add(new BasicNameValuePair("receiver", usernm));
        params.add(new BasicNameValuePair("receivermobile", mobile));
        params.add(new BasicNameValuePair("receiveraddress", address));

        HttpPost request = requester.buildPost(requestUrl, params);
        // The result bean only carries the outcome of the save. The saved address itself is read
        // back separately through getMailAddresses.
        return requester.requestWithParser(request, new BaseRequestResultParser());
    }

    @Override
    public ComfortRankDataBean getComfortRank(int page) throws CommHttpException, IOException {
        // This rank list and the seckill and secrob rank lists below differ only in the last path
        // segment and in the parser that reads the response.
        String requestUrl = AppDefaults.primaryName + "/coupon/ranklist/sign";

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // The page index is sent as decimal text, so page 3 becomes "3". It is not validated here,
        // so zero or negative pages reach the server as given.
        params.add(new BasicNameValuePair("page", page + ""));
        HttpPost request = requester.buildPost(requestUrl, params);

        return requester.requestWithParser(request, new ComfortRankParser());
    }

    @Override
    public CouponBean getCoupons() throws CommHttpException, IOException {
        // Sends an empty POST. The request carries no user fields in its form, so which account it
        // refers to depends on whatever the requester adds to every request.
        String requestUrl = AppDefaults.primaryName + "/user/getwelfarestate";

        List<NameValuePair> params = new ArrayList<NameValuePair>();

        HttpPost request = requester.buildPost(requestUrl, params);
        // Goes through requestWithBaseParser with a named parser. CouponParser is handed to the
        // requester the same way the anonymous GenericResultParser subclasses are.
        return requester.requestWithBaseParser(request, new CouponParser());
    }

    @Override
    public LoginUserBean login(String mobile, String validateCode) throws CommHttpException, IOException {
        // Second step of a code login. submitRequest(mobile) asks the server to send the
        // validation code, and the same mobile number must be passed here together with that code.
        String requestUrl = AppDefaults.primaryName + "/user/login";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("mobile", mobile));
        params.add(new BasicNameValuePair("code", validateCode));

        HttpPost request = requester.buildPost(requestUrl, params);

        // Shares its parser with getLoggedInUser, so both calls produce the same LoginUserBean
        // shape.
        return requester.requestWithParser(request, new LoginUserParser());
    }

	@Override
	public SeckillGoodsListSimVo getSeckillGoodsList(String[] ids)
			throws CommHttpException, IOException {
		// The ids travel as one form field holding a bracketed, comma-separated list, not as
		// repeated parameters.
		String requestUrl = AppDefaults.primaryName + "/coupon/seckillgoodslist";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The builder starts with "[", and the closing "]" is appended after the loop. The
		// brackets are therefore present even when the loop never runs.
		StringBuilder strb = new StringBuilder();
		strb.append("[");
		// Each id is appended as is, with no quoting or escaping. For ids {"3","7"} the field
		// becomes [3,7]. An empty array produces [], and a null array throws NullPointerException
		// before any request is built.
		for (int i = 0; i < ids.length; i++) {
			strb.append(ids[i]);
			// Checking for the last index before appending the comma keeps a trailing separator
			// out of the list. With one id, "5", the loop appends it, hits the break and the
			// result is [5].
			if (i == ids.length -1) {
				break;
			}
			strb.append(",");
		}
		// The closing bracket completes the list text that is sent as the ids field.
		strb.append("]");
		params.add(new BasicNameValuePair("ids", strb.toString()));
		HttpPost post = requester.buildPost(requestUrl, params);
		return requester.requestWithParser(post, new SeckillGoodsListParser());
	}

    @Override
    public WelfareBean getWelfare(long nowSeverTime) throws CommHttpException, IOException {
        // The caller's server time goes out as decimal text under timestamp, for example
        // 1500000000000L becomes "1500000000000".
        String requestUrl = AppDefaults.primaryName + "/coupon/index";

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("timestamp", nowSeverTime + ""));
        HttpPost request = requester.buildPost(requestUrl, params);

        return requester.requestWithParser(request, new WelfareParser());
    }

    @Override
    public WelfareNotificationDataBean getWelfareNotifications(boolean isRefresh, long lastTimestamp) throws CommHttpException, IOException {
        // A refresh and a load-more call hit the same endpoint. The only difference is whether a
        // lasttimestamp field is present.
        String requestUrl = AppDefaults.primaryName + "/coupon/welfaremessage/list";

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // On refresh no timestamp is sent, so the server receives an empty form. On load-more the
        // caller's last timestamp is sent, so it must come from the previously loaded page.
        if (!isRefresh) {
            params.add(new BasicNameValuePair("lasttimestamp", lastTimestamp + ""));
        }
        HttpPost request = requester.buildPost(requestUrl, params);

        return requester.requestWithParser(request, new WelfareNotificationParser());
    }

    @Override
    public WelfareTicketDataBean getWelfareTickets(int currType, int currPage) throws CommHttpException, IOException {
        String requestUrl = AppDefaults.primaryName + "/coupon/couponlist";

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // The type index is shifted by one before sending, so a zero-based currType of 0 is sent
        // as "1" and 2 as "3". The page index goes out unshifted.
        params.add(new BasicNameValuePair("type", (currType + 1) + ""));
        params.add(new BasicNameValuePair("page", currPage + ""));
        HttpPost request = requester.buildPost(requestUrl, params);

        return requester.requestWithParser(request, new WelfareTicketParser());
    }

    @Override
    public ZixunHomeDataBean getZixunHome(int page, String tag) throws CommHttpException, IOException {
        // Tag-filtered list under the v460p path. The single-argument getZixunHome overload below
        // calls a different v542p home path instead.
        String requestUrl = AppDefaults.primaryName + "/zixun/v460p/list";

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("page", page + ""));
        params.add(new BasicNameValuePair("tag", tag));
        HttpPost request = requester.buildPost(requestUrl, params);

        // The parsed bean is returned directly, with no null check or unwrapping here.
        return requester.requestWithBaseParser(request, new GenericResultParser<ZixunHomeDataBean>() {
        });
    }

    @Override
    public ArrayList<CarBeautyBean> getCarBeauties(String noticeId) throws CommHttpException, IOException {
        // 读取接口
        String requestUrl = AppDefaults.primaryName + "/zixun/loadcarownernotice";

        List<NameValuePair> params = new ArrayList<NameValuePair>();

        // The source and boxid values are fixed literals in this overload. Only noticeid comes
        // from the caller.
        params.add(new BasicNameValuePair("source", "4"));
        params.add(new BasicNameValuePair("boxid", "2"));
        params.add(new BasicNameValuePair("noticeid", noticeId));

        HttpPost request = requester.buildPost(requestUrl, params);

        // Posts to the same path as getCarOwnerData but sends different fields and reads the
        // response with CarBeautyDataParser instead.
        CarBeautyDataBean dataBean = requester.requestWithParser(request, new CarBeautyDataParser());

        // A null parse result becomes a null list rather than an empty one. Callers must handle
        // null separately from an empty list.
        if (null != dataBean) {
            return dataBean.getList();
        } else {
            return null;
        }
    }

    @Override
    public ArrayList<CarBeautyBean> getCarBeauties(String operaType, String publishTime, String boxId)
            throws CommHttpException, IOException {
        // 读取接口
        String requestUrl = AppDefaults.primaryName + "/zixun/loadbeautifulcarmodels";

        List<NameValuePair> params = new ArrayList<NameValuePair>();

        // All three paging fields come from the caller and are sent unchanged. Unlike the other
        // overload, this one calls a different path and has no fixed source field.
        params.add(new BasicNameValuePair("operatype", operaType));
        params.add(new BasicNameValuePair("publishtime", publishTime));
        params.add(new BasicNameValuePair("boxid", boxId));

        HttpPost request = requester.buildPost(requestUrl, params);

        // Same unwrapping as the other overload: the bean's list is returned, or null when the
        // parser yields no bean.
        CarBeautyDataBean dataBean = requester.requestWithParser(request, new CarBeautyDataParser());

        if (null != dataBean) {
            return dataBean.getList();
        } else {
            return null;
        }
    }

    @Override
    public BaseRequestResultBean submitRequest(String mobile) throws CommHttpException, IOException {
        // 读取接口
        String requestUrl = AppDefaults.primaryName + "/user/login/getcode";

        // First step of login. It only asks the server to issue a code for the number, and the
        // code itself comes back to the user outside this call.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("mobile", mobile));
        HttpPost request = requester.buildPost(requestUrl, params);

        return requester.requestWithParser(request, new BaseRequestResultParser());
    }

    @Override
    public BaseRequestResultBean submitRequest(String orderId, String mUserName, String mGoodPhone, String mGoodAddress)
            throws CommHttpException, IOException {
        // The same overloaded name covers three unrelated endpoints. This four-argument variant
        // sends a shipping name, phone and address for a goods record identified by orderId.
        String requestUrl = AppDefaults.primaryName + "/coupon/updategoodsrecord";

        List<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new BasicNameValuePair("id", orderId));
        params.add(new BasicNameValuePair("username", mUserName));
        params.add(new BasicNameValuePair("phone", mGoodPhone));
        params.add(new BasicNameValuePair("address", mGoodAddress));

        HttpPost request = requester.buildPost(requestUrl, params);

        return requester.requestWithParser(request, new BaseRequestResultParser());
    }

    @Override
    public CarOwnerDataBean getCarOwnerData(String operaType, String publishTime, String boxId) throws CommHttpException,
            IOException {
        // The same path as the single-argument getCarBeauties, but it sends operatype, publishtime
        // and boxid and parses into CarOwnerDataBean.
        String requestUrl = AppDefaults.primaryName + "/zixun/loadcarownernotice";

        List<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new BasicNameValuePair("operatype", operaType));
        params.add(new BasicNameValuePair("publishtime", publishTime));
        params.add(new BasicNameValuePair("boxid", boxId));

        HttpPost request = requester.buildPost(requestUrl, params);

        return requester.requestWithParser(request, new CarOwnerDataParser());
    }

    @Override
    public MailAddressListBean getMailAddresses() throws CommHttpException, IOException {
        // The request body is an empty form, so the list that comes back is determined on the
        // server side.
        String requestUrl = AppDefaults.primaryName + "/user/mailaddress/get";

        List<NameValuePair> params = new ArrayList<NameValuePair>();

        HttpPost request = requester.buildPost(requestUrl, params);

        return requester.requestWithParser(request, new MailAddressListParser());
    }

	@Override
	public SecKillGoodsBean getSeckillGoods(String id, String sim)
			throws CommHttpException, IOException {
        // Unlike the one-argument getSeckillGoods below, this overload calls the seckillgoods path
        // and uses SecKillGoodsParser.
        String requestUrl = AppDefaults.primaryName + "/coupon/seckillgoods";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("id", id));
        // sim is optional. Null or empty leaves the field out, so the server sees only id.
        if (!TextUtils.isEmpty(sim)) {
            params.add(new BasicNameValuePair("sim", sim));
        }
        HttpPost post = requester.buildPost(requestUrl, params);
        return requester.requestWithParser(post, new SecKillGoodsParser());
	}

	@Override
	public SeckillRankDataBean getSeckillRank(int page) throws CommHttpException, IOException {
    	// Same shape as the comfort and welfare rank requests. Only the seckill path segment and
    	// the parser differ.
    	String requestUrl = AppDefaults.primaryName + "/coupon/ranklist/seckill";
    	List<NameValuePair> params = new ArrayList<NameValuePair>();
    	params.add(new BasicNameValuePair("page", page+""));
    	HttpPost post = requester.buildPost(requestUrl, params);
    	return requester.requestWithParser(post, new SeckillRankParser());
	}

	@Override
	public BaseRequestResultBean deleteMailAddress(String addressid) throws CommHttpException, IOException {
    	// The server takes the address id as its only field. The bean returned reports the outcome
    	// of the delete.
    	String requestUrl = AppDefaults.primaryName + "/user/mailaddress/delete";
    	List<NameValuePair> params = new ArrayList<NameValuePair>();
    	params.add(new BasicNameValuePair("addressid", addressid));
    	HttpPost post = requester.buildPost(requestUrl, params);
    	return requester.requestWithParser(post, new BaseRequestResultParser());
	}

	@Override
	public BaseRequestResultBean submitRequest(String id, String licenseCode) throws CommHttpException, IOException {
		// This two-argument submitRequest binds a car id to a jiayoubao order. The Java names
		// differ from the wire names: id goes out as orderid and licenseCode as carid.
		String requestUrl = AppDefaults.primaryName + "/jiayoubao/bindcarid";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("orderid", id));
		params.add(new BasicNameValuePair("carid", licenseCode));
		HttpPost post = requester.buildPost(requestUrl, params);
		// Unlike the other submitRequest overloads, this one goes through requestWithBaseParser
		// with a GenericResultParser rather than BaseRequestResultParser.
		return requester.requestWithBaseParser(post, new GenericResultParser<BaseRequestResultBean>() {});
	}
	
	@Override
	public LoginUserBean getLoggedInUser() throws CommHttpException, IOException {
		// Returns the same bean type as login. The request sends an empty form, so any user
		// identity comes from what the requester adds to each request.
		String requestUrl = AppDefaults.primaryName + "/user/getinfo";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		HttpPost post = requester.buildPost(requestUrl, params);
		return requester.requestWithParser(post, new LoginUserParser());
	}
	
	@Override
	public WelfareRankDataBean getWelfareRank(int page)
			throws CommHttpException, IOException {
		// Called the welfare rank, but it hits the secrob rank path and reads the response with
		// WelfareRankParser.
		String requestUrl = AppDefaults.primaryName + "/coupon/ranklist/secrob";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("page", page + ""));
		HttpPost post = requester.buildPost(requestUrl, params);
		return requester.requestWithParser(post, new WelfareRankParser());
	}
	
	@Override
	public BaseRequestResultBean updateBjCardMailInfo(String id, String receiver, String receiverAddress, String mobile) throws CommHttpException, IOException {
		// Changes only the mail fields of an existing Beijing card order. The order is identified
		// by the id sent as orderid.
		String requestUrl = AppDefaults.primaryName + "/beijingcard/modfiyorderinfo/mail";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("orderid", id));
		params.add(new BasicNameValuePair("receiver", receiver));
		params.add(new BasicNameValuePair("receiveraddress", receiverAddress));
		params.add(new BasicNameValuePair("phone", mobile));
		HttpPost post = requester.buildPost(requestUrl, params);
		return requester.requestWithParser(post, new BaseRequestResultParser());
	}
	
	@Override
	public BaseRequestResultBean submitRequest3(String nickname) throws CommHttpException, IOException {
    	// Sends the new nickname as the only field, with no length or empty check in this method.
    	String requestUrl = AppDefaults.primaryName + "/user/update/nickname";
    	List<NameValuePair> params = new ArrayList<NameValuePair>();
    	params.add(new BasicNameValuePair("nickname", nickname));
    	HttpPost post = requester.buildPost(requestUrl, params);
    	return requester.requestWithParser(post, new BaseRequestResultParser());
	}

	@Override
	public SignVo getSignInfo() throws CommHttpException, IOException {
    	// The request is a POST to sign/do with an empty form. The returned SignVo comes straight
    	// from SignParser.
    	String requestUrl = AppDefaults.primaryName + "/coupon/sign/do";
    	List<NameValuePair> params = new ArrayList<NameValuePair>();
    	HttpPost post = requester.buildPost(requestUrl, params);
    	return requester.requestWithParser(post, new SignParser());
	}

	@Override
	public ZixunHomeDataBean getZixunHome(int page) throws CommHttpException,
			IOException {
		// Page-only home feed under the v542p path. It returns the same bean type as the tagged
		// v460p list above, read through the same generic parser idiom.
		String requestUrl = AppDefaults.primaryName + "/zixun/v542p/home";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("page", page + ""));
		HttpPost post = requester.buildPost(requestUrl, params);
		return requester.requestWithBaseParser(post, new GenericResultParser<ZixunHomeDataBean>(){});
	}

	@Override
	public BaseRequestResultBean bindOilCard(String orderId, String oilCard) throws CommHttpException, IOException {
		// Pairs an oil card number with a jiayoubao order. Both values are sent exactly as the
		// caller gives them.
		String requestUrl = AppDefaults.primaryName + "/jiayoubao/bindoilcard";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("orderid", orderId));
		params.add(new BasicNameValuePair("oilcard", oilCard));
		HttpPost post = requester.buildPost(requestUrl, params);
		return requester.requestWithBaseParser(post, new GenericResultParser<BaseRequestResultBean>() {});
	}

	@Override
	public CouponDetailBean getCouponDetail(String id) throws CommHttpException, IOException {
    	// The coupon id is the only field, and the detail bean comes from CouponDetailParser.
    	String requestUrl = AppDefaults.primaryName + "/coupon/detail";
    	List<NameValuePair> params = new ArrayList<NameValuePair>();
    	params.add(new BasicNameValuePair("id", id));
    	HttpPost post = requester.buildPost(requestUrl, params);
    	return requester.requestWithParser(post, new CouponDetailParser());
	}

	@Override
	public WelfareBean getWelfare() throws CommHttpException, IOException {
    	// The no-argument overload calls the secrob goods list path with WelfareSecrobListParser.
    	// The timestamped overload calls coupon/index, yet both return WelfareBean.
    	String requestUrl = AppDefaults.primaryName + "/coupon/secrobgoodslist";
    	List<NameValuePair> params = new ArrayList<NameValuePair>();
    	HttpPost post = requester.buildPost(requestUrl, params);
    	return requester.requestWithParser(post, new WelfareSecrobListParser());
	}
	
	@Override
	public BJCardBean getBjCard() throws CommHttpException, IOException {
    	// Loads the quick-order data for a Beijing card. The POST carries an empty form.
    	String requestUrl = AppDefaults.primaryName + "/beijingcard/quickorder";
    	List<NameValuePair> params = new ArrayList<NameValuePair>();
    	HttpPost post = requester.buildPost(requestUrl, params);
    	return requester.requestWithParser(post, new BJCardParser());
	}
	
	@Override
	public SecrobGoodsBean getSecrobGoods(String id) throws CommHttpException, IOException {
    	// Reads one secrob item by id. getSecrobResult below sends the same id to the secrob path
    	// to get the grab outcome.
    	String requestUrl = AppDefaults.primaryName + "/coupon/secrobgoods";
    	List<NameValuePair> params = new ArrayList<NameValuePair>();
    	params.add(new BasicNameValuePair("id", id));
    	HttpPost post = requester.buildPost(requestUrl, params);
    	return requester.requestWithParser(post, new SecrobGoodsParser());
	}
	
	@Override
	public BJCardOrderListBean getBjCardOrders() throws CommHttpException, IOException {
		// The order list comes from an empty POST, so no paging field is sent.
		String requestUrl = AppDefaults.primaryName + "/beijingcard/myorderlist";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		HttpPost post = requester.buildPost(requestUrl, params);
		return requester.requestWithParser(post, new BJCardOrderListParser());
	}
	
	@Override
	public SecRobResultBean getSecrobResult(String id) throws CommHttpException, IOException {
    	// Same id field as getSecrobGoods, but a different path and a result-specific parser.
    	String requestUrl = AppDefaults.primaryName + "/coupon/secrob";
    	List<NameValuePair> params = new ArrayList<NameValuePair>();
    	params.add(new BasicNameValuePair("id", id));
    	HttpPost post = requester.buildPost(requestUrl, params);
    	return requester.requestWithParser(post, new SecRobResultParser());
	}
	
	@Override
	public DaibanCouponBean getDaibanCoupons() throws CommHttpException, IOException {
		// The path segment is spelled fristcoupon on the wire, and it must stay exactly as the
		// server expects.
		String requestUrl = AppDefaults.primaryName + "/beijingcard/fristcoupon";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		HttpPost post = requester.buildPost(requestUrl, params);
		return requester.requestWithParser(post, new DaibanCouponParser());
	}
	
	@Override
	public SecKillGoodsBean getSeckillGoods(String id) throws CommHttpException, IOException {
		// The one-argument overload calls the seckill path, not seckillgoods, and uses
		// SecKillGoodsResultParser. It still returns a SecKillGoodsBean.
		String requestUrl = AppDefaults.primaryName + "/coupon/seckill";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("id", id));
		HttpPost post = requester.buildPost(requestUrl, params);
		return requester.requestWithParser(post, new SecKillGoodsResultParser());
	}

	@Override
	public CarRelativeBtnDataBean getCarRelativeButtons() throws CommHttpException, IOException {
		// Fetches the bottom-link button data from an empty POST.
		String requestUrl = AppDefaults.primaryName + "/carmarket/getbottomlink";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		HttpPost post = requester.buildPost(requestUrl, params);
		return requester.requestWithParser(post, new CarRelativeBtnParser());
	}
	
	@Override
	public GoodsRecordDataBean getGoodsRecords(String page) throws CommHttpException, IOException {
    	String requestUrl = AppDefaults.primaryName + "/coupon/goodsrecordlist";
    	List<NameValuePair> params = new ArrayList<NameValuePair>();
    	// The page arrives already as text and is passed through unchanged, unlike the int pages
    	// elsewhere that are converted with + "".
    	params.add(new BasicNameValuePair("page", page));
    	HttpPost post = requester.buildPost(requestUrl, params);
    	return requester.requestWithParser(post, new GoodsRecordParser());
	}
	
	@Override
	public MailAddressDataBean getMailAddress(String id) throws CommHttpException, IOException {
    	// Under the coupon path rather than the user mailaddress paths. It reads the address
    	// attached to one goods record by its id.
    	String requestUrl = AppDefaults.primaryName + "/coupon/getgoodsrecordaddress";
    	List<NameValuePair> params = new ArrayList<NameValuePair>();
    	params.add(new BasicNameValuePair("id", id));
    	HttpPost post = requester.buildPost(requestUrl, params);
    	return requester.requestWithParser(post, new MailAddressParser());
	}

	@Override
	public QuestionBean getQuestions() throws CommHttpException, IOException {
		// The FAQ list comes from an empty POST and is read with a GenericResultParser typed to
		// QuestionBean.
		String requestUrl = AppDefaults.primaryName + "/faq/list";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		HttpPost post = requester.buildPost(requestUrl, params);
		return requester.requestWithBaseParser(post, new GenericResultParser<QuestionBean>(){});
	}

	@Override
	public JgjListBean getJgjList(String cityid) throws CommHttpException, IOException {
		// The city id is the only field, and the list comes from JgjListParser.
		String requestUrl = AppDefaults.primaryName + "/jgjurl";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("cityid", cityid));
		HttpPost post = requester.buildPost(requestUrl, params);
		return requester.requestWithParser(post, new JgjListParser());
	}

	@Override
	public ZixunTagDataBean getZixunTags() throws CommHttpException, IOException {
		// Tag list for the v460p news list. Its values are what a caller can pass as tag to the
		// two-argument getZixunHome.
		String requestUrl = AppDefaults.primaryName + "/zixun/v460p/tags";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		HttpPost post = requester.buildPost(requestUrl, params);
		return requester.requestWithBaseParser(post, new GenericResultParser<ZixunTagDataBean>() {});
	}

	@Override
	public OilBabyHomeBean getOilBabyHome() throws CommHttpException, IOException {
		// Jiayoubao home data, read with the generic parser idiom from an empty POST.
		String requestUrl = AppDefaults.primaryName + "/jiayoubao/index";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		HttpPost post = requester.buildPost(requestUrl, params);
		return requester.requestWithBaseParser(post, new GenericResultParser<OilBabyHomeBean>(){});
	}

	@Override
	public Boolean isEligible(String url) throws CommHttpException, IOException {
		// The list stays empty, so the GET carries no parameters from this method.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The only request built from the caller's full URL, without the AppDefaults.primaryName
		// prefix, and sent as a GET. The response is read as a Boolean.
		HttpGet get = requester.buildGet(url, params);
		return requester.requestWithParser(get, new BooleanParser());
	}

	@Override
	public OilBabyBoucherDetails getOilBabyVoucher(String goodsId) throws CommHttpException, IOException {
    	// One of two GET requests here. The goods id is supplied as a parameter to buildGet, and
    	// how it is placed on the URL is decided by the requester.
    	String requestUrl = AppDefaults.primaryName + "/jiayoubao/voucherdetails";
    	List<NameValuePair> params = new ArrayList<NameValuePair>();
    	params.add(new BasicNameValuePair("goodsid", goodsId));
    	// Built as a GET rather than the POST used by the other jiayoubao calls. The server must
    	// therefore accept this path over GET.
    	HttpGet get = requester.buildGet(requestUrl, params);
    	return requester.requestWithBaseParser(get, new GenericResultParser<OilBabyBoucherDetails>(){});
	}

	@Override
	public OilBabyCardListBean getOilBabyCards() throws CommHttpException, IOException {
		// The card list is read from an empty POST into OilBabyCardListBean.
		String requestUrl = AppDefaults.primaryName + "/jiayoubao/oilcardlist";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		HttpPost post = requester.buildPost(requestUrl, params);
		return requester.requestWithBaseParser(post, new GenericResultParser<OilBabyCardListBean>(){});
	}

	@Override
	public OilBabyOrderListBean getOilBabyOrders() throws CommHttpException, IOException {
		// The order list is read from an empty POST with no paging field.
		String requestUrl = AppDefaults.primaryName + "/jiayoubao/orderlist";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		HttpPost post = requester.buildPost(requestUrl, params);
		return requester.requestWithBaseParser(post, new GenericResultParser<OilBabyOrderListBean>(){});
	}

	@Override
	public OilBabySubmitOrderBean submitOilBabyOrder(String id)	throws CommHttpException, IOException {
    	// The Java parameter id is sent under the wire name goodsid.
    	String requestUrl = AppDefaults.primaryName + "/jiayoubao/submitorder";
    	List<NameValuePair> params = new ArrayList<NameValuePair>();
    	// The + "" concatenation leaves a non-null String unchanged. A null id, however, becomes
    	// the four-character text null instead of a missing value.
    	params.add(new BasicNameValuePair("goodsid", id+""));
    	HttpPost post = requester.buildPost(requestUrl, params);
    	return requester.requestWithBaseParser(post, new GenericResultParser<OilBabySubmitOrderBean>(){});
	}

	@Override
	public GrayBugBean getGrayBug() throws CommHttpException, IOException {
		// The path ends with a slash, unlike every other path here, and the request sends an empty
		// form.
		String requestUrl = AppDefaults.primaryName + "/productor/channel/";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		HttpPost post = requester.buildPost(requestUrl, params);
		return requester.requestWithBaseParser(post, new GenericResultParser<GrayBugBean>() {});
	}

	@Override
	public AddOilCard addOilCard(String oilCard)
			throws CommHttpException, IOException {
		// Adds a card by number alone, with no order id. bindOilCard, by contrast, ties a card to
		// an order.
		String requestUrl = AppDefaults.primaryName + "/jiayoubao/addoilcard";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("oilcard", oilCard));
		HttpPost post = requester.buildPost(requestUrl, params);
		return requester.requestWithBaseParser(post,new GenericResultParser<AddOilCard>() {});
	}

	@Override
	public OilBabyOrderDetailBean getOilBabyOrderDetail(String orderId) throws CommHttpException, IOException {
		// Order details are requested by order id under the orderid field.
		String requestUrl = AppDefaults.primaryName + "/jiayoubao/orderdetails";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("orderid", orderId));
		HttpPost post = requester.buildPost(requestUrl, params);
		return requester.requestWithBaseParser(post, new GenericResultParser<OilBabyOrderDetailBean>() {});
	}

	@Override
	public OilBabyRefundBean getOilBabyRefund(String orderId) throws CommHttpException, IOException {
		// Same orderid field and bean type as submitOilBabyRefund. This call hits
		// refundordermoney, while the submit call hits refundorder.
		String requestUrl = AppDefaults.primaryName + "/jiayoubao/refundordermoney";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("orderid", orderId));
		HttpPost post = requester.buildPost(requestUrl, params);
		return requester.requestWithBaseParser(post, new GenericResultParser<OilBabyRefundBean>(){});
	}

	@Override
	public OilBabyRefundBean submitOilBabyRefund(String orderId) throws CommHttpException, IOException {
		// Uses the refundorder path, as distinct from the refundordermoney query above. Both parse
		// into OilBabyRefundBean.
		String requestUrl = AppDefaults.primaryName + "/jiayoubao/refundorder";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("orderid", orderId));
		HttpPost post = requester.buildPost(requestUrl, params);
		return requester.requestWithBaseParser(post, new GenericResultParser<OilBabyRefundBean>(){});
	}

	@Override
	public String fetchText(String pageLog) throws CommHttpException, IOException {
		// The page log text goes out in a single pagelog field.
		String requestUrl = AppDefaults.primaryName + "/log/page";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("pagelog", pageLog));
		HttpPost post = requester.buildPost(requestUrl, params);
		// No parser is involved here. The raw response body is returned as a String, and whatever
		// the server sends back is left for the caller to interpret.
		return requester.requestBody(post);
	}

	@Override
	public String sendWebLog(String traceUrl) throws CommHttpException, IOException {
		// Reports a visited web URL under the url field, on a path next to the page log.
		String requestUrl = AppDefaults.primaryName + "/log/web";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("url", traceUrl));
		HttpPost post = requester.buildPost(requestUrl, params);
		// Like fetchText, this returns the unparsed response body instead of a bean.
		return requester.requestBody(post);
	}

}
