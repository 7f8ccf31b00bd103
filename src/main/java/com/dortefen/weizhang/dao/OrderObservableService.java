package com.dortefen.weizhang.dao;

import com.dortefen.wbche.mode.WBChePay;
import com.dortefen.weizhang.beans.IllegalOrderPaySuccessBean;
import com.dortefen.weizhang.beans.OrderIllegalOrderBean;
import com.dortefen.weizhang.beans.OrderPersonalInfo;
import com.dortefen.weizhang.beans.PayAccountInfo;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

import rx.Observable;

/**
 * 定单业务服务层.
 */
public interface OrderObservableService {
    /**
     * 获取设置页的文本
     */
    public Observable<String> fetchSettings();

    /**
     * 获取订单历史记录.
     */
    public Observable<String> fetchRecordsPage(final long cid,
            final long orderId, final int page);

    /**
     * 获取电子订单数据，根据订单号
     */
    public Observable<OrderPersonalInfo> fetchPersonalOrderInfo(long cid,
            String orderId);

    /**
     * 获取支付成功的电子订单
     */
    public Observable<IllegalOrderPaySuccessBean> fetchPaySuccessInfo(
            String orderJson);

    /**
     * 得到账户充值界面的数据
     */
    public Observable<PayAccountInfo> fetchPayAccountInfo(String plateNumber,
            String engineNo);

    /**
     * 提交违章订单，并返回结果
     */
    public Observable<OrderIllegalOrderBean> submitIllegalOrder(
            List<BasicNameValuePair> mParams);

    /**
     * 获取插入的文本
     */
    public Observable<String> fetchNoticeText();

    /**
     * 获取违章订单的详情数据，并返回结果
     */
    public Observable<OrderIllegalOrderBean> fetchIllegalOrderDetail(
            String string);

    /**
     * 提交订单
     */
    public Observable<WBChePay> submitPayment(List<BasicNameValuePair> params);

    /**
     * 获取走马灯
     */
    public Observable<String> fetchStatusText();

    /**
     * 反馈功能.
     */
    public Observable<String> submitFeedback(List<BasicNameValuePair> params);


}
