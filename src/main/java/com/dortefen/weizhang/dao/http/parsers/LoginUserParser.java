/*
 * Copies the login fields of the result object onto a LoginUserBean: nickname, newuser, luc, user
 * id, and coupon count and value.
 */
package com.dortefen.weizhang.dao.http.parsers;

import com.dortefen.weizhang.beans.LoginUserBean;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginUserParser extends ResultParser<LoginUserBean> {

    @Override
    public void fillBean(JSONObject jsonObject, LoginUserBean result)
            throws JSONException {
        // result must be an object when present, or getJSONObject throws; each inner key is
        // optional and leaves its field untouched when absent. Only couponcount is read as an int,
        // so a non-numeric value there throws JSONException.
        if (jsonObject.has("result")) {
            JSONObject object = jsonObject.getJSONObject("result");

            if (object.has("nickname")) {
                result.setNickname(object.getString("nickname"));
            }

            if(object.has("newuser")){
                result.setNewuser(object.getString("newuser"));
            }
            if (object.has("luc")) {
                result.setLuc(object.getString("luc"));
            }

            if (object.has("userid")) {
                result.setUserid(object.getString("userid"));
            }

            if (object.has("couponcount")) {
                result.setCouponCount(object.getInt("couponcount"));
            }
            if (object.has("couponvalue")) {
                result.setCouponValue(object.getString("couponvalue"));
            }
        }
    }

}
