/*
 * Parses a list of related-button entries. The raw response is stored, and each object in the
 * "result" array becomes a CarRelativeBtnBean with its optional fields copied.
 */
package com.dortefen.weizhang.dao.http.parsers;

import com.dortefen.weizhang.beans.CarRelativeBtnBean;
import com.dortefen.weizhang.beans.CarRelativeBtnDataBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarRelativeBtnParser extends ResultParser<CarRelativeBtnDataBean>{

    @Override
    public void fillBean(final JSONObject json,final CarRelativeBtnDataBean carRelativeBtnDataBean) throws JSONException {
        if(json.has("result")){
            carRelativeBtnDataBean.setJsonData(json.toString());
            // Reading "result" as a string and then re-parsing it accepts either a JSON array or a
            // string that holds array text, because getString renders an array value as its JSON
            // text.
            JSONArray array = new JSONArray(json.getString("result"));
            List<CarRelativeBtnBean> carRelativeBtnBeans = new ArrayList<CarRelativeBtnBean>();
            carRelativeBtnDataBean.setCarRelativeBtnBeans(carRelativeBtnBeans);
            int size = array.length();
            for(int i = 0;i<size;i++){
                JSONObject object = array.getJSONObject(i);
                CarRelativeBtnBean carRelativeBtnBean = new CarRelativeBtnBean();
                // Each bean is added before it is filled, so the list keeps the array order. An
                // exception part way through an object leaves a partly filled bean in the list.
                carRelativeBtnBeans.add(carRelativeBtnBean);
                if(object.has("id")){
                    carRelativeBtnBean.setId(object.getString("id"));
                }
                if(object.has("category")){
                    // category must be a number or a numeric string, or getInt throws
                    // JSONException.
                    carRelativeBtnBean.setCategory(object.getInt("category"));
                }
                if(object.has("name")){
                    carRelativeBtnBean.setName(object.getString("name"));
                }
                if(object.has("listname")){
                    carRelativeBtnBean.setListName(object.getString("listname"));
                }
                if(object.has("type")){
                    carRelativeBtnBean.setType(object.getString("type"));
                }
                if(object.has("targeturl")){
                    carRelativeBtnBean.setTargetUrl(object.getString("targeturl"));
                }
                if(object.has("targettitle")){
                    carRelativeBtnBean.setTargetTitle(object.getString("targettitle"));
                }
            }
        }
        
        
    }
}
