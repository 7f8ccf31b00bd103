/*
 * Exposes order, payment and check-in endpoints as RxJava Observables rather than as values
 * returned directly. Each method builds a URL from AppDefaults.primaryName and a fixed path,
 * collects name-value pairs, and builds a GET or POST through the shared RxHttpApi. It returns
 * requestString for a raw text body, or requestBean with a parser for a typed result. No state is
 * kept between calls beyond the client. Three methods take a ready-made parameter list, so the
 * caller decides which keys and values are sent.
 */
package com.dortefen.weizhang.dao.http;

import com.dortefen.wbche.mode.WBChePay;
import com.dortefen.weizhang.beans.IllegalOrderPaySuccessBean;
import com.dortefen.weizhang.beans.OrderIllegalOrderBean;
import com.dortefen.weizhang.beans.OrderPersonalInfo;
import com.dortefen.weizhang.beans.PayAccountInfo;
import com.dortefen.weizhang.common.AppDefaults;
import com.dortefen.weizhang.dao.OrderObservableService;
import com.dortefen.weizhang.dao.http.parsers.GenericResultParser;
import com.dortefen.weizhang.dao.http.parsers.GsonResultParser;
import com.dortefen.weizhang.dao.http.request.RxHttpApi;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

import rx.Observable;

public class RxIllegalOrderDAOHttp implements OrderObservableService {

    /**
     * Shared by every method for building requests and wrapping them as Observables.
     */
    private RxHttpApi client;

    public RxIllegalOrderDAOHttp(RxHttpApi client) {
        super();
        this.client = client;
    }

    @Override
    public Observable<String> fetchSettings() {
        // Sent as a GET with an empty list, and the body comes back unparsed as a String.
        String url = AppDefaults.primaryName + "/coupon/checkin/calendar";
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        HttpGet request = client.buildGet(url, params);
        return client.requestString(request);
    }

    @Override
    public Observable<String> fetchRecordsPage(long cardId, long illegalId, int type) {
        String url = AppDefaults.primaryName + "/illegalerror/add";
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("carid", String.valueOf(cardId)));
        params.add(new BasicNameValuePair("errortype", String.valueOf(type)));
        // An illegalId of 0 means none, so the "illegalid" pair is left out. For example, (5, 0,
        // 2) sends only carid=5 and errortype=2.
        if (illegalId != 0) params.add(new BasicNameValuePair("illegalid", String.valueOf(illegalId)));
        HttpPost request = client.buildPost(url, params);
        return client.requestString(request);
    }

    @Override
    public Observable<OrderPersonalInfo> fetchPersonalOrderInfo(long carid, String illids) {
        String url = AppDefaults.primaryName + "/daiban/v500/loadpersonalinfo";
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        // carid becomes text by concatenation, so 42 is sent as "42"; illids is sent as given.
        params.add(new BasicNameValuePair("carid", "" + carid));
        params.add(new BasicNameValuePair("illids", illids));
        HttpPost request = client.buildPost(url, params);
        // The {} makes an anonymous subclass, which keeps OrderPersonalInfo in its generic
        // signature for reflection.
        Observable<OrderPersonalInfo> observable = client.requestBean(request, new GenericResultParser<OrderPersonalInfo>() {
        });
        return observable;

    }

    @Override
    public Observable<IllegalOrderPaySuccessBean> fetchPaySuccessInfo(String orderid) {
        String url = AppDefaults.primaryName + "/daiban/v500/notifypaysuccess";
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("orderid", orderid));
        HttpPost request = client.buildPost(url, params);
        // Unlike its neighbours, this method parses with GsonResultParser, again as an anonymous
        // subclass so the bean type stays readable at runtime.
        Observable<IllegalOrderPaySuccessBean> observable = client.requestBean(request, new GsonResultParser<IllegalOrderPaySuccessBean>() {
        });
        return observable;
    }

    @Override
    public Observable<PayAccountInfo> fetchPayAccountInfo(String orderid, String ordermoney) {
        String url = AppDefaults.primaryName + "/daiban/v500/getaccount";
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        // Keys are lower case here ("orderid", "ordermoney").
        params.add(new BasicNameValuePair("orderid", orderid));
        params.add(new BasicNameValuePair("ordermoney", ordermoney));
        HttpPost request = client.buildPost(url, params);
        Observable<PayAccountInfo> observable = client.requestBean(request, new GenericResultParser<PayAccountInfo>() {
        });
        return observable;
    }

    @Override
    public Observable<OrderIllegalOrderBean> submitIllegalOrder(List<BasicNameValuePair> params) {
        // The caller's list goes to buildPost unchanged; this method adds no keys of its own.
        String url = AppDefaults.primaryName + "/daiban/v500/submitorder";
        HttpPost request = client.buildPost(url, params);
        Observable<OrderIllegalOrderBean> observable = client.requestBean(request, new GenericResultParser<OrderIllegalOrderBean>() {
        });
        return observable;
    }

    @Override
    public Observable<String> fetchNoticeText() {
        // A GET with no parameters that returns the raw text body, like fetchSettings and
        // fetchStatusText.
        String url = AppDefaults.primaryName + "/coupon/checkin/winners";
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        HttpGet request = client.buildGet(url, params);
        return client.requestString(request);
    }

    @Override
    public Observable<OrderIllegalOrderBean> fetchIllegalOrderDetail(String orderId) {
        String url = AppDefaults.primaryName + "/daiban/v500/getorder";
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("orderid", orderId));
        HttpPost request = client.buildPost(url, params);
        Observable<OrderIllegalOrderBean> observable = client.requestBean(request, new GenericResultParser<OrderIllegalOrderBean>() {
        });
        return observable;
    }

    @Override
    public Observable<WBChePay> submitPayment(List<BasicNameValuePair> params) {
        // Unlike submitIllegalOrder, which posts, this hands the caller's list to buildGet and
        // parses the reply into WBChePay.
        String url = AppDefaults.primaryName + "/daiban/v600/startpay";
        HttpGet request = client.buildGet(url, params);
        Observable<WBChePay> observable = client.requestBean(request, new GenericResultParser<WBChePay>() {
        });
        return observable;
    }

    @Override
    public Observable<String> fetchStatusText() {
        String url = AppDefaults.primaryName + "/config/dialog";
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        HttpGet request = client.buildGet(url, params);
        return client.requestString(request);
    }

    @Override
    public Observable<String> submitFeedback(List<BasicNameValuePair> params) {
        // Calls the /daiban/v600/checkpay path with the caller's parameters via GET and returns
        // the raw response text.
        String url = AppDefaults.primaryName + "/daiban/v600/checkpay";
        HttpGet request = client.buildGet(url, params);
        return client.requestString(request);
    }

}
