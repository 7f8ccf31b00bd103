/*
 * Copies one coupon from the "result" object into a CouponDetailBean. Plain fields are copied when
 * present, the usage rules in "usedetail" become a list of RuleInfo, and the "share" object is
 * handed to ShareParser, whose result is stored. The type comes from "commontip" when that object
 * exists, and from the top-level "type" otherwise.
 */
package com.dortefen.weizhang.dao.http.parsers;

import com.dortefen.weizhang.beans.CouponDetailBean;
import com.dortefen.weizhang.business.webview.ShareParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponDetailParser extends ResultParser<CouponDetailBean> {

    @Override
    public void fillBean(JSONObject json, CouponDetailBean bean) throws JSONException {
        if (json.has("result")) {
            // "result" must be an object here; an array or string throws JSONException.
            JSONObject couponObject = json.getJSONObject("result");
            if (couponObject.has("id")) {
                bean.setId(couponObject.getString("id"));
            }

            if (couponObject.has("name")) {
                bean.setName(couponObject.getString("name"));
            }

            if (couponObject.has("contact")) {
                bean.setContact(couponObject.getString("contact"));
            }

            if (couponObject.has("code")) {
                bean.setCode(couponObject.getString("code"));
            }

            if (couponObject.has("description")) {
                bean.setPrizeDesc(couponObject.getString("description"));
            }

            if (couponObject.has("pic")) {
                bean.setIconUrl(couponObject.getString("pic"));
            }

            // When "commontip" exists, a top-level "type" is ignored even if "commontip" has no
            // "type" of its own. The toast text is read only from this object.
            if (couponObject.has("commontip")) {
                JSONObject typeInfoObj = couponObject
                        .getJSONObject("commontip");
                if(typeInfoObj.has("type")){
                    bean.setType(typeInfoObj.getString("type"));
                }
                if(typeInfoObj.has("info")){
                    bean.setToastInfo(typeInfoObj.getString("info"));
                }
                
            } else {
            if (couponObject.has("type")) {
                bean.setType(couponObject.getString("type"));
            }
            }

            if (couponObject.has("targeturl")) {
                bean.setTargetUrl(couponObject.getString("targeturl"));
            }

            if (couponObject.has("targettitle")) {
                bean.setTargetTitle(couponObject.getString("targettitle"));
            }

            if (couponObject.has("nativeaction")) {
                bean.setNativeAction(couponObject.getString("nativeaction"));
            }

            if (couponObject.has("price")) {
                bean.setPrice(couponObject.getString("price"));
            }

            if (couponObject.has("effecttime")) {
                // effecttime and expiretime are read as longs, and a value that is not numeric
                // throws JSONException.
                bean.setEffectTime(couponObject.getLong("effecttime"));
            }

            if (couponObject.has("expiretime")) {
                bean.setExpireTime(couponObject.getLong("expiretime"));
            }

            if (couponObject.has("state")) {
                // state must be an integer or a numeric string.
                bean.setState(couponObject.getInt("state"));
            }

            if (couponObject.has("usedetail")) {
                // The rule list is set only when "usedetail" exists. An empty array still sets an
                // empty list.
                List<CouponDetailBean.RuleInfo> rulesList = new ArrayList<CouponDetailBean.RuleInfo>();
                CouponDetailBean.RuleInfo ruleInfo = null;
                
                JSONArray usedetail = couponObject.getJSONArray("usedetail");
                    final int length = usedetail.length();
                    for(int i = 0;i<length;i++){
                        ruleInfo = new CouponDetailBean.RuleInfo();
                        JSONObject infoObject = usedetail.getJSONObject(i);
                        if(infoObject.has("imgurl")){
                            ruleInfo.setImgUrl(infoObject.getString("imgurl"));
                        }
                        if(infoObject.has("desc")){
                            ruleInfo.setDesc(infoObject.getString("desc"));
                        }
                        // Rules keep the array order, and a rule object with neither key is still
                        // added with both fields unset.
                        rulesList.add(ruleInfo);
                    }
                    bean.setRuleInfos(rulesList);
            }
            
            if (couponObject.has("share")) {
                // A new ShareParser is made for each coupon, and its parseShare output is stored
                // as it is.
                ShareParser shareParser = new ShareParser();
                JSONObject json_share = couponObject
                        .getJSONObject("share");
                bean.setShareInfoBean(shareParser.parseShare(json_share));
            }
            
            
        }
    }

}
