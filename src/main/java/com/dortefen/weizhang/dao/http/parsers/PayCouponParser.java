/*
 * Builds the list of DaibanCouponBean entries from the couponlist array inside result, filling
 * each coupon through DaibanCouponParser.fillCoupon.
 */
package com.dortefen.weizhang.dao.http.parsers;

import com.dortefen.weizhang.beans.DaibanCouponBean;
import com.dortefen.weizhang.beans.PayCouponDataBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayCouponParser extends ResultParser<PayCouponDataBean> {

    @Override
    public void fillBean(JSONObject jsonObject, PayCouponDataBean result)
            throws JSONException {
        if (jsonObject.has("result")) {
            JSONObject object = jsonObject.getJSONObject("result");

            if (object.has("couponlist")) {
                ArrayList<DaibanCouponBean> couponBeans = new ArrayList<DaibanCouponBean>();
                JSONArray jsonArray = object.getJSONArray("couponlist");
                for (int i = 0; i < jsonArray.length(); i++) {
                    DaibanCouponBean couponBean = new DaibanCouponBean();
                    JSONObject json = jsonArray.getJSONObject(i);
                    // Field mapping for one coupon is handed to the static fillCoupon; this loop
                    // only creates the beans and keeps array order.
                    DaibanCouponParser.fillCoupon(couponBean, json);

                    couponBeans.add(couponBean);
                }

                // The list is set only when couponlist exists; without that key the coupon list on
                // the result is not touched.
                result.setCouponBeans(couponBeans);
            }

        }
    }

}
