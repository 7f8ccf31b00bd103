/*
 * Parses the record list of issued goods. "result" must be an object; its optional "title" becomes
 * the tips text, and its "goodsrecordvolist" array becomes GoodsRecordBean entries in array order.
 */
package com.dortefen.weizhang.dao.http.parsers;

import com.dortefen.weizhang.beans.GoodsRecordBean;
import com.dortefen.weizhang.beans.GoodsRecordDataBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsRecordParser extends ResultParser<GoodsRecordDataBean>{

    //获取商品发放记录
    @Override
    public void fillBean(JSONObject json, GoodsRecordDataBean bean) throws JSONException {
        if(json.has("result")){
            JSONObject resultObject = json.getJSONObject("result");
            List<GoodsRecordBean> goodsRecordBeans = new ArrayList<GoodsRecordBean>();
            // The list is attached before it is filled, so a "result" without "goodsrecordvolist"
            // still gives an empty list rather than none.
            bean.setGoodsRecordBeans(goodsRecordBeans);
            if(resultObject.has("title")){
                bean.setTips(resultObject.getString("title"));
            }
            if(resultObject.has("goodsrecordvolist")){
                JSONArray goodsRecordList = resultObject.getJSONArray("goodsrecordvolist");
                int len = goodsRecordList.length();
                JSONObject goodsRecordsObject ;
                GoodsRecordBean goodsRecordBean;
                for(int i = 0;i < len;i++){
                    goodsRecordBean = new GoodsRecordBean();
                    // Each record is added before its fields are set, so a JSONException part way
                    // leaves a partly filled record in the list.
                    goodsRecordBeans.add(goodsRecordBean);
                    goodsRecordsObject = goodsRecordList.getJSONObject(i);
                    if (goodsRecordsObject.has("id")) {
                        // The id is read as a long and turned into a decimal string: 1234567890123
                        // becomes "1234567890123". A numeric string such as "42" also passes,
                        // while other text throws JSONException.
                        goodsRecordBean.setId("" + goodsRecordsObject.getLong("id"));
                    }
                    if (goodsRecordsObject.has("name")) {
                        goodsRecordBean.setName(goodsRecordsObject.getString("name"));
                    }
                    if (goodsRecordsObject.has("pic")) {
                        goodsRecordBean.setPicUrl(goodsRecordsObject.getString("pic"));
                    }
                    if (goodsRecordsObject.has("username")) {
                        goodsRecordBean.setUserName(goodsRecordsObject.getString("username"));
                    }
                    if (goodsRecordsObject.has("phone")) {
                        goodsRecordBean.setPhoneNum(goodsRecordsObject.getString("phone"));
                    }
                    if (goodsRecordsObject.has("address")) {
                        goodsRecordBean.setAddress(goodsRecordsObject.getString("address"));
                    }
                    if (goodsRecordsObject.has("state")) {
                        // state must be numeric, and getInt cuts off any fractional part.
                        goodsRecordBean.setState(goodsRecordsObject.getInt("state"));
                    }
                }
                
            }
        }

    }

}
