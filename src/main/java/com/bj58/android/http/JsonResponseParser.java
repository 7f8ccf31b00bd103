/*
 * Parses a JSON reply into a BaseBean subclass with Gson. It takes the body from result when that
 * is not an array, and copies the top-level code and msg onto the bean. It also stores three reply
 * headers through SpHelper.
 */
package com.bj58.android.http;

import com.bj58.android.common.SpHelper;
import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonResponseParser<T extends BaseBean> extends BaseResponseParser<T> {
    private Class<T> responseClass;

    public JsonResponseParser(Class<T> responseClass) {
        this.responseClass = responseClass;
    }


    /**
     * Fallback used when no class was passed: reads the type argument a subclass gives to its
     * superclass, otherwise Object.class.
     */
    private Class<T> resolveType() {
        Type superClass = getClass().getGenericSuperclass();
        if (!(superClass instanceof ParameterizedType))
            return (Class<T>) (Class) Object.class;
        Type type = ((ParameterizedType) superClass).getActualTypeArguments()[0];
        if (!(type instanceof Class))
            return (Class<T>) (Class) Object.class;
        else
            return (Class<T>) type;
    }

    private T parseJson(String jsonString) {
        Class tClass = responseClass != null ? responseClass : resolveType();
        T response = (T) new Gson().fromJson(jsonString, tClass);
        return response;
    }

    @Override
    public T parse(String responseString) throws JSONException {
        return parseResponse(responseString);
    }

    public T parseResponse(String response) throws JSONException {
        JSONObject jsonObject = new JSONObject(response);
        int code = -1;
        // 非数组的result作为数据体解析，否则解析整个响应
        if (jsonObject.has("result")) {
            String result = jsonObject.getString("result");
            if (!result.startsWith("[")) {
                response = result;
            }
        }
        T data = parseJson(response);
        // Gson returns null for empty input, such as an empty result string. Parsing an empty
        // object instead gives a default bean that can still carry code and msg.
        if (data == null) {
            data = parseJson("{}");
        }
        if (jsonObject.has("code")) {
            code = jsonObject.getInt("code");
            data.setCode(code);
        }
        if (jsonObject.has("msg")) {
            data.setMsg(jsonObject.getString("msg"));
        }
        return data;
    }


    @Override
    public void applyParams(T data, Map<String, String> headers) {
        if (headers != null && !headers.isEmpty()) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                // Header names must match these lowercase keys exactly.
                if ("jxphone".equals(entry.getKey())) {
                    SpHelper.saveVerifyPhone(entry.getValue());
                }
                if ("jxverifycode".equals(entry.getKey())) {
                    SpHelper.saveVerifyCode(entry.getValue());
                }
                if ("jxsessionid".equals(entry.getKey())) {
                    SpHelper.saveJxSessionid(entry.getValue());
                }
            }

        }
    }

}
