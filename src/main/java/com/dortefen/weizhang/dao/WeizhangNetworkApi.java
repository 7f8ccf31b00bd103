/*
 * Declares blocking calls that each return one result bean: account lookups, the illegal-order
 * list, order submission and lookup, and payment detail, statement, result and check. Every method
 * can fail with CommHttpException or IOException, so callers must run them off the main thread and
 * handle both.
 */
package com.dortefen.weizhang.dao;

import com.dortefen.android.lib.network.CommHttpException;
import com.dortefen.weizhang.beans.AccountInfoBean;
import com.dortefen.weizhang.beans.BaseRequestResultBean;
import com.dortefen.weizhang.beans.IllegalOrderListInfoBean;
import com.dortefen.weizhang.beans.OrderInfoBean;
import com.dortefen.weizhang.beans.OrderUserInfoBean;
import com.dortefen.weizhang.beans.PayResultBean;
import com.dortefen.weizhang.beans.PayStatementBean;

import java.io.IOException;

public interface WeizhangNetworkApi {
    public AccountInfoBean queryAccountInfo(String city, String plateNo)
            throws CommHttpException, IOException;

    /**
     * Unlike queryAccountInfo, this overload takes frame number, engine number and license
     * category instead of a city.
     */
    public AccountInfoBean queryAccountInfoWithParams(String plateNo,
            String frameNo, String engineNo, String licenseCategory)
            throws CommHttpException, IOException;

    public IllegalOrderListInfoBean getIllegalOrderList()
            throws CommHttpException, IOException;

    /**
     * The cid is passed as a String here, while getOrderInfo takes it as the second argument after
     * the order ID.
     */
    public OrderInfoBean submitOrder(String plateNo, String frameNo,
            String cid, String carType, String engineNo) throws CommHttpException, IOException;

    public OrderUserInfoBean getOrderUserInfo(String orderID)
            throws CommHttpException, IOException;

    public OrderInfoBean getOrderInfo(String orderID, String cid)
            throws CommHttpException, IOException;

    /**
     * These four payment methods all take the same serialized orderJSON string; three of them
     * return PayResultBean, and getPayStatement returns PayStatementBean.
     */
    public PayResultBean getPayDetail(String orderJSON) throws CommHttpException, IOException;

    public AccountInfoBean checkAccountInfo(String plateNo,
            String licenseCategory) throws CommHttpException, IOException;

    public PayStatementBean getPayStatement(String orderJSON) throws CommHttpException, IOException;

    public BaseRequestResultBean getBaseResult(String query) throws CommHttpException, IOException;

    public PayResultBean getPayResult(String orderJSON) throws CommHttpException, IOException;

    public PayResultBean getPayCheckResult(String orderJSON) throws CommHttpException, IOException;
}
