/*
 * Base for parsers whose responses carry a status. parse hands the text to parseResult, which
 * creates the bean type the subclass names, copies status, statusmsg and dataversion, and then
 * calls the subclass's fillBean for the rest.
 */
package com.dortefen.weizhang.dao.http.parsers;

import android.text.TextUtils;

import com.dortefen.android.lib.commons.Logger2;
import com.dortefen.android.lib.network.parse.BaseJsonParser;
import com.dortefen.weizhang.beans.BaseRequestResultBean;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ResultParser<T extends BaseRequestResultBean> extends BaseJsonParser<T>{

    /**
     * Called only after status is set; implementations read the rest of the same top-level object.
     */
    public abstract void fillBean(JSONObject jsonObject, T bean) throws JSONException;

    @SuppressWarnings("unchecked")
    public T parseResult(String s) {
        if (TextUtils.isEmpty(s)) {
            // Null or empty input gives null without logging.
            return null;
        }
        T bean = null;
        try {
            JSONObject jsonObject = new JSONObject(s);
            // A response without status yields null with a warning, and fillBean is not called.
            if (jsonObject.has("status")) {
                // The bean class needs a no-argument constructor that reflection can call.
                bean = getBeanClass().newInstance();
                bean.setStatus(jsonObject.getString("status"));
                if (jsonObject.has("statusmsg")) {
                    bean.setStatusmsg(jsonObject.getString("statusmsg"));
                }
                if (jsonObject.has("dataversion")) {
                    bean.setDataversion(jsonObject.getString("dataversion"));
                }
                fillBean(jsonObject, bean);
            } else {
                Logger2.warn("AbstractBaseParser 没有状态码。。。");
            }
        } catch (Exception e) {
            Logger2.error("AbstractBaseParser parser error", e);
        }
        return bean;
    }
    
    /**
     * Reads the type argument from the direct superclass, so OrderInfoParser extends
     * ResultParser<OrderInfoBean> gives OrderInfoBean.class. A subclass that does not name a
     * concrete class there gets Object.class, whose instance cannot be used as the bean, so
     * parseResult logs an error and returns null.
     */
    public Class<T> getBeanClass(){
        Type type = getClass().getGenericSuperclass();
        if(!(type instanceof ParameterizedType)){
            return (Class<T>) (Class) Object.class;
        }
        Type[] types = ((ParameterizedType) type).getActualTypeArguments();
        if(!(types[0] instanceof Class)){
            return (Class<T>) (Class) Object.class;
        }
        return (Class<T>)types[0];
    }

    @Override
    public T parse(String s) {
        return parseResult(s);
    }
}
