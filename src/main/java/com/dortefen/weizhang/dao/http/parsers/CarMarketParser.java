/*
 * Turns a car-market response into a CarMarketDataBean. The raw response text is kept, and each
 * inner array of the "result" array of arrays becomes one CarMarketTypeBean. The first object of
 * an inner array fills that type's title bean, and the others fill its list, each through the same
 * field-by-field copy. An optional "targetparam" object adds a TargetParamsBean, and a
 * TitleJumpBean is attached to it only when a button name is given. Nothing is set when "result"
 * is missing, and a JSONException from any getter leaves the beans built so far attached.
 */
package com.dortefen.weizhang.dao.http.parsers;

import android.graphics.Color;

import com.dortefen.weizhang.beans.CarMarketBean;
import com.dortefen.weizhang.beans.CarMarketDataBean;
import com.dortefen.weizhang.beans.CarMarketTypeBean;
import com.dortefen.weizhang.beans.TargetParamsBean;
import com.dortefen.weizhang.beans.TitleJumpBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarMarketParser extends ResultParser<CarMarketDataBean> {

    /**
     * Writes its output into the passed bean through setters rather than returning it.
     * getJSONArray and getJSONObject throw JSONException when "result" or an element has a
     * different JSON type.
     */
    @Override
    public void fillBean(final JSONObject json,final CarMarketDataBean carMarketDataBean)
            throws JSONException {
        if(json.has("result")){
            //分类
            JSONArray jsonArray = json.getJSONArray("result");
            // The whole response is stored as text next to the parsed beans, including any keys
            // other than "result".
            carMarketDataBean.setJson(json.toString());
            List<CarMarketTypeBean> carMarketTypeBeans = new ArrayList<CarMarketTypeBean>();
            // The list is attached before it is filled, so each bean added in the loop is already
            // reachable from the data bean.
            carMarketDataBean.setCarMarketTypeBeans(carMarketTypeBeans);
            for(int i = 0;i < jsonArray.length();i++){
                // Each element of "result" must itself be an array. An empty inner array gives a
                // type bean with no title bean and an empty list.
                JSONArray jsonArray2 = jsonArray.getJSONArray(i);
                CarMarketTypeBean carMarketTypeBean = new CarMarketTypeBean();
                carMarketTypeBeans.add(carMarketTypeBean);
                List<CarMarketBean> carMarketBeans = new ArrayList<CarMarketBean>();
                carMarketTypeBean.setCarMarketBeans(carMarketBeans);
                //每一分类下的车市详细信息
                for(int k = 0;k < jsonArray2.length();k++){
                    // 第一项作为分类标题, 其余为列表项
                    CarMarketBean carMarketBean = new CarMarketBean();
                    // Example: an inner array of three objects gives one title bean (k = 0) and a
                    // list of two beans (k = 1 and 2).
                    if(k == 0){
                        carMarketTypeBean.setTitleCarMarketBean(carMarketBean);
                    }else{
                        carMarketBeans.add(carMarketBean);
                    }
                    JSONObject carMarketObject = jsonArray2.getJSONObject(k);
                    // Every key is optional, and a missing key leaves that field at whatever the
                    // bean was created with.
                    if(carMarketObject.has("id")){
                        carMarketBean.setId(carMarketObject.getString("id"));
                    }
                    if(carMarketObject.has("category")){
                        // getInt accepts a number or a numeric string such as "3". Any other value
                        // throws JSONException and ends the whole parse.
                        carMarketBean.setCategory(carMarketObject.getInt("category"));
                    }
                    if(carMarketObject.has("notice")){
                        carMarketBean.setNotice(carMarketObject.getString("notice"));
                    }
                    if(carMarketObject.has("noticeid")){
                        carMarketBean.setNoticeId(carMarketObject.getString("noticeid"));
                    }
                    if(carMarketObject.has("faceurl")){
                        carMarketBean.setPicUrl(carMarketObject.getString("faceurl"));
                    }
                    if(carMarketObject.has("name")){
                        carMarketBean.setName(carMarketObject.getString("name"));
                    }
                    if(carMarketObject.has("type")){
                        carMarketBean.setType(carMarketObject.getString("type"));
                    }
                    if(carMarketObject.has("listname")){
                        carMarketBean.setListName(carMarketObject.getString("listname"));
                    }
                    if(carMarketObject.has("targettitle")){
                        carMarketBean.setTargetTitle(carMarketObject.getString("targettitle"));
                    }
                    if(carMarketObject.has("targeturl")){
                        carMarketBean.setTargetUrl(carMarketObject.getString("targeturl"));
                    }
                    if(carMarketObject.has("nativeaction")){
                        carMarketBean.setNativeAction(carMarketObject.getString("nativeaction"));
                    }
                    
                    //字段targetparam
                    if (carMarketObject.has("targetparam")) {
                        // The params bean is attached as soon as "targetparam" exists, even when
                        // it holds no "titlebtnjump" and so stays empty.
                        final TargetParamsBean params = new TargetParamsBean();
                        carMarketBean.setTargetParamsBean(params);
                        JSONObject titlebtnjumpObject = carMarketObject.getJSONObject("targetparam");
                        if(titlebtnjumpObject.has("titlebtnjump")){
                            JSONObject titleJumpObject = titlebtnjumpObject
                                    .getJSONObject("titlebtnjump");
                            final TitleJumpBean titleJumpBean = new TitleJumpBean();

                            // Without "buttonname" the TitleJumpBean is dropped, so the params
                            // bean carries no title jump at all.
                            if (titleJumpObject.has("buttonname")) {
                                params.setTitleJumpBean(titleJumpBean);
                                titleJumpBean.setJumpBtnText(titleJumpObject
                                        .getString("buttonname"));
                                if (titleJumpObject.has("targettitle")) {
                                    titleJumpBean.setTargetTitle(titleJumpObject
                                            .getString("targettitle"));
                                }
                                if (titleJumpObject.has("targeturl")) {
                                    titleJumpBean.setTargetUrl(titleJumpObject
                                            .getString("targeturl"));
                                }
                                if (titleJumpObject.has("type")) {
                                    titleJumpBean.setType(titleJumpObject.getString("type"));
                                }

                                if (titleJumpObject.has("nativeaction")) {
                                    titleJumpBean.setNativeAction(titleJumpObject
                                            .getString("nativeaction"));
                                }

                                if (titleJumpObject.has("fontcolor")) {
                                    try {
                                        // The value is read without a leading "#", which is
                                        // prepended here. For example, "ff0000" becomes "#ff0000",
                                        // which parseColor turns into opaque red, 0xFFFF0000.
                                        titleJumpBean.setFontcolor(Color
                                                .parseColor("#" + titleJumpObject
                                                        .getString("fontcolor")));
                                    } catch (Exception e) {
                                        // parseColor throws IllegalArgumentException for a
                                        // malformed colour. The catch keeps one bad colour from
                                        // failing the parse and only leaves fontcolor unset.
                                        e.printStackTrace();
                                    }
                                }

                                // legoparams is stored as a raw string and is not parsed here.
                                if (titleJumpObject.has("legoparams")) {
                                    titleJumpBean.setLegoparams(titleJumpObject
                                            .getString("legoparams"));
                                }
                            }
                        }
                        
                    }
                }
            }  
        }

    }

}
