/*
 * Copies the result of a sign-in exchange from the "result" object into HomeSignExchangeBean,
 * setting only the fields whose keys are present.
 */
package com.dortefen.weizhang.dao.http.parsers;

import com.dortefen.weizhang.beans.HomeSignExchangeBean;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeSignExchangeParser extends ResultParser<HomeSignExchangeBean>{

    @Override
    public void fillBean(JSONObject json, HomeSignExchangeBean bean)
            throws JSONException {
        //result是object, 减去的费用为minusvalue

        if(json.has("result")){
            JSONObject resultObject = json.getJSONObject("result");
            
            if(resultObject.has("exchanged")){
                // exchanged is read as an int, and a value that is not numeric throws
                // JSONException.
                bean.setExchanged(resultObject.getInt("exchanged"));
            }
            if(resultObject.has("exchangemessage")){
                bean.setExchangemessage(resultObject.getString("exchangemessage"));
            }
            if(resultObject.has("type")){
                bean.setType(resultObject.getString("type"));
            }
            if(resultObject.has("targeturl")){
                bean.setTargeturl(resultObject.getString("targeturl"));
            }
            if(resultObject.has("targettitle")){
                bean.setTargettitle(resultObject.getString("targettitle"));
            }
            if(resultObject.has("nativeaction")){
                bean.setNativeAction(resultObject.getString("nativeaction"));
            }
            if(resultObject.has("minusvalue")){
                // minusvalue is read as text and parsed with Float.valueOf, so "2.5" gives 2.5f.
                // Text that is not a number throws NumberFormatException, which is not a
                // JSONException and leaves fillBean unchecked.
                bean.setMinus(Float.valueOf(resultObject.getString("minusvalue")));
            }
        }
    }

}
