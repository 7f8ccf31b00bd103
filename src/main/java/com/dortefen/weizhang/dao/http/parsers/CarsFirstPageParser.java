/*
 * Flattens a nested brand catalogue into one list of CarsFirstPageSortBean.CarsBean. Each entry of
 * a "carlibbrands" array becomes a type 0 bean, each of its "companies" a type 1 bean, and each of
 * those companies' "carlibseries" a type 2 bean. parentid on each bean points at the id of the
 * bean one level up. The list is in depth-first order, so each type 1 bean comes right after its
 * parent and is immediately followed by its own type 2 beans. fillBean only stores the list that
 * the static parseCarsBeans builds.
 */
package com.dortefen.weizhang.dao.http.parsers;

import android.text.TextUtils;

import com.dortefen.weizhang.beans.CarsFirstPageSortBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarsFirstPageParser extends ResultParser<CarsFirstPageSortBean> {

    /**
     * Public and static, so a list can be built without a parser instance. Returns null when
     * "result" is missing or an empty string, and an empty list when no result object has
     * "carlibbrands".
     */
    public static List<CarsFirstPageSortBean.CarsBean> parseCarsBeans(JSONObject json) throws JSONException{
        
        JSONArray resultArray = null;
        JSONObject resultObject = null;
        JSONArray companiesArray = null;
        JSONObject companiesObject = null;
        JSONArray carlibseriesArray = null;
        JSONObject carlibseriesObject = null;
        JSONArray seriesArray = null;
        JSONObject seriesObject = null;
        if(json.has("result")){
            String resultStr = json.getString("result");
            if(TextUtils.isEmpty(resultStr)){
                return null;
            }
            // The string is re-parsed, so "result" may be a JSON array or a string holding array
            // text.
            resultArray = new JSONArray(resultStr);
            List<CarsFirstPageSortBean.CarsBean> carlibbrands = new ArrayList<CarsFirstPageSortBean.CarsBean>();
            for (int i = 0; i < resultArray.length(); i++) {
                resultObject = resultArray.getJSONObject(i);
                if(resultObject.has("carlibbrands")){
                    companiesArray = resultObject.getJSONArray("carlibbrands");
                    // Brands from every result object are appended to the same list.
                    for(int j = 0;j < companiesArray.length();j++){
                        companiesObject = companiesArray.getJSONObject(j);
                        CarsFirstPageSortBean.CarsBean bean  =  new CarsFirstPageSortBean.CarsBean();
                        if(companiesObject.has("id")){
                            bean.setId(companiesObject.getInt("id"));
                        }
                        if(companiesObject.has("initials")){
                            bean.setInitials(companiesObject.getString("initials"));
                        }
                        if(companiesObject.has("name")){
                            bean.setName(companiesObject.getString("name"));
                        }
                        if(companiesObject.has("pic")){
                            bean.setPic(companiesObject.getString("pic"));
                        }
                        
                        bean.setType(0);
                        bean.setParentid(0);
                        carlibbrands.add(bean);
                        CarsFirstPageSortBean.CarsBean carSeriesBean ;
                        if(companiesObject.has("companies")){
                            carlibseriesArray =  companiesObject.getJSONArray("companies");
                            for(int k = 0;k < carlibseriesArray.length();k++){
                                carSeriesBean = new CarsFirstPageSortBean.CarsBean();
                                carlibseriesObject = carlibseriesArray.getJSONObject(k);
                                if(carlibseriesObject.has("id")){
                                    carSeriesBean.setId(carlibseriesObject.getInt("id"));
                                }
                                if(carlibseriesObject.has("name")){
                                    carSeriesBean.setName(carlibseriesObject.getString("name"));
                                }
                                // Example: brand 5 with company 12 holding series 40 and 41 yields
                                // (5, type 0, parent 0), (12, type 1, parent 5), (40, type 2,
                                // parent 12) and (41, type 2, parent 12). The id is read from the
                                // already filled parent, so the children of a parent with no "id"
                                // key get the id that bean was created with.
                                carSeriesBean.setParentid(bean.getId());
                                carSeriesBean.setType(1);
                                carlibbrands.add(carSeriesBean);
                                
                                if(carlibseriesObject.has("carlibseries")){
                                    seriesArray = carlibseriesObject.getJSONArray("carlibseries");
                                    CarsFirstPageSortBean.CarsBean companyBean;
                                    for(int z = 0;z<seriesArray.length();z++){
                                        companyBean = new CarsFirstPageSortBean.CarsBean();
                                        seriesObject = seriesArray.getJSONObject(z);
                                        if(seriesObject.has("id")){
                                            companyBean.setId(seriesObject.getInt("id"));
                                        }
                                        if(seriesObject.has("name")){
                                            companyBean.setName(seriesObject.getString("name"));
                                        }
                                        if(seriesObject.has("pic")) {
                                            companyBean.setPic(seriesObject.getString("pic"));
                                        }
                                        // companyBean is the third level here, and it takes the id
                                        // of the type 1 bean added just before.
                                        companyBean.setParentid(carSeriesBean.getId());
                                        companyBean.setType(2);
                                        carlibbrands.add(companyBean);
                                    }
                                }
                            }
                        }
                        
                        // The hot flag is set after the brand and its children are in the list.
                        // The list holds this same object, so the flag still shows there. Only the
                        // value 1 counts as hot.
                        if(companiesObject.has("hot")){
                            bean.setIsHot(companiesObject.getInt("hot") ==  1);
                        }
                        
                    }
                }
                
            }
           return carlibbrands;
        }
        return null;
    }
    
    @Override
    public void fillBean(JSONObject json,CarsFirstPageSortBean carsFirstPageSortBean) throws JSONException {
        // A null from parseCarsBeans is passed on to the bean unchanged.
        carsFirstPageSortBean.setCarsBean(parseCarsBeans(json));
    }
}
