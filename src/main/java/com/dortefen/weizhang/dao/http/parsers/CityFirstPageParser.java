/*
 * Parses the city list into CityFirstPageBean. Each object of the "result" array becomes a
 * CitysBean, and an optional "containcitys" array under it becomes a list of Containcitys. Both
 * levels copy mostly the same optional fields and default cartype and appendtype to "-1" when
 * those keys are absent. The finished list is set on the bean in a single call at the end, so
 * nothing is stored if "result" is absent or empty, or if parsing throws part way.
 */
package com.dortefen.weizhang.dao.http.parsers;

import android.text.TextUtils;

import com.dortefen.android.lib.commons.Logger2;
import com.dortefen.weizhang.beans.CityFirstPageBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityFirstPageParser extends ResultParser<CityFirstPageBean>{

    @Override
    public void fillBean(JSONObject json,CityFirstPageBean cityFirstPageBean) throws JSONException{
        
        // The full response goes to the debug log before parsing, even when it has no "result".
        Logger2.debug("json = " + json);
               
               if(json.has("result")){
                   String resultStr = json.getString("result");
                   // An empty "result" string returns early and leaves the bean's city list as it
                   // was.
                   if(TextUtils.isEmpty(resultStr)){
                       return ;
                   }
                   // The text is re-parsed, so "result" may be a JSON array or a string holding
                   // array text. Anything else throws JSONException.
                   JSONArray resultArray = new JSONArray(resultStr);
                   JSONObject resultObject;
                   JSONObject containcityObject;
                   JSONArray containcityArray;
                   List<CityFirstPageBean.CitysBean> citysBeans = new ArrayList<CityFirstPageBean.CitysBean>();
                   for(int i = 0;i < resultArray.length();i++){
                       CityFirstPageBean.CitysBean bean = new CityFirstPageBean.CitysBean();
                       resultObject = resultArray.getJSONObject(i);
                       // cityid must be a number or a numeric string, or getInt throws
                       // JSONException.
                       if(resultObject.has("cityid")){
                           bean.setCityid(resultObject.getInt("cityid"));
                       }
                       
                       if(resultObject.has("cityname")){
                           bean.setCityname(resultObject.getString("cityname"));
                       }
                       
                       if(resultObject.has("abbreviation")){
                           bean.setAbbreviation(resultObject.getString("abbreviation"));
                       }
                       
                       if(resultObject.has("type")){
                           bean.setType(resultObject.getString("type"));
                       }
                       
                       if(resultObject.has("cartype")){
                           bean.setCartype(resultObject.getString("cartype"));
                       } else {
                           // A missing cartype is stored as the string "-1" rather than left
                           // unset, so readers of the bean find a value. appendtype below gets the
                           // same default.
                           bean.setCartype("-1");
                       }
                       
                       if(resultObject.has("appendtype")){
                           bean.setAppendtype(resultObject.getString("appendtype"));
                       } else {
                           bean.setAppendtype("-1");
                       }
                       
                       if(resultObject.has("isopen")){
                           // isopen, like the other flags here, is kept as a string and not turned
                           // into a number or boolean.
                           bean.setIsopen(resultObject.getString("isopen"));
                       }
                       if(resultObject.has("belongcity")){
                           bean.setBelongcity(resultObject.getString("belongcity"));
                       }
                       if(resultObject.has("shortname")){
                           bean.setShortname(resultObject.getString("shortname"));
                       }
                       
                       // Without "containcitys" the nested list is never set. This differs from an
                       // empty array, which sets an empty list.
                       if(resultObject.has("containcitys")){
                           containcityArray = resultObject.getJSONArray("containcitys");
                           List<CityFirstPageBean.Containcitys> containcitysList = new ArrayList<CityFirstPageBean.Containcitys>();
                           CityFirstPageBean.Containcitys containcitys;
                           for(int j = 0;j < containcityArray.length();j++){
                               containcityObject = containcityArray.getJSONObject(j);
                               // Containcitys is an inner class, so each instance is created
                               // through the target bean and is bound to it.
                               containcitys = cityFirstPageBean.new Containcitys();
                               
                               if(containcityObject.has("cityid")){
                                   containcitys.setCityid(containcityObject.getInt("cityid"));
                               }
                               
                               if(containcityObject.has("cityname")){
                                   containcitys.setCityname(containcityObject.getString("cityname"));
                               }
                               
                               if(containcityObject.has("abbreviation")){
                                   containcitys.setAbbreviation(containcityObject.getString("abbreviation"));
                               }
                               
                               if(containcityObject.has("isopen")){
                                   containcitys.setIsopen(containcityObject.getString("isopen"));
                               }
                               
                               if(containcityObject.has("type")){
                                   containcitys.setType(containcityObject.getString("type"));
                               }
                               
                               if(containcityObject.has("cartype")){
                                   containcitys.setCartype(containcityObject.getString("cartype"));
                               } else {
                                   containcitys.setCartype("-1");
                               }
                               
                               if(containcityObject.has("appendtype")){
                                   containcitys.setAppendtype(containcityObject.getString("appendtype"));
                               } else {
                                   containcitys.setAppendtype("-1");
                               }
                               
                               if(containcityObject.has("belongcity")){
                                   containcitys.setBelongcity(containcityObject.getString("belongcity"));
                               }
                               
                               if(containcityObject.has("shortname")){
                                   containcitys.setShortname(containcityObject.getString("shortname"));
                               }
                               
                               // carprefix is read only for nested cities, and top-level beans
                               // never get it.
                               if(containcityObject.has("carprefix")){
                                   containcitys.setCarprefix(containcityObject.getString("carprefix"));
                               }
                               
                               containcitysList.add(containcitys);
                           }
                           bean.setContainCitys(containcitysList);
                       }
                       // Each city is added in array order, after its nested list is complete.
                       citysBeans.add(bean);
                   }
                   // This replaces any earlier city list on the bean.
                   cityFirstPageBean.setCitysBean(citysBeans);
               }
               
               
              
    }
    
}
