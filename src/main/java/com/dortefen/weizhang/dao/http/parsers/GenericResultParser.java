/*
 * Parses a response envelope into any subclass of BaseRequestResultBean, using Gson for the body.
 * parseResult chooses the text to deserialize, and toBean turns it into the type found by
 * getBeanClass. The envelope's status, statusmsg and dataversion are then copied onto the bean.
 */
package com.dortefen.weizhang.dao.http.parsers;

import com.google.gson.Gson;
import com.dortefen.android.lib.network.parse.BaseJsonParser;
import com.dortefen.weizhang.beans.BaseRequestResultBean;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class GenericResultParser<T extends BaseRequestResultBean> extends
		BaseJsonParser<T> {
	public T parseResult(String json) throws JSONException {
		JSONObject data = new JSONObject(json);
		//拿到result字段
		if (data.has("result")) {
			String result = data.getString("result");
			// For example, a result of {"a":1} makes Gson read {"a":1}, while a result of [1,2]
			// makes it read the whole envelope.
			if (!result.startsWith("[")) {
				//result不是数组时，改用result的内容解析，否则仍用整个json
				json = result;
			}
		}
		T bean = toBean(json);
		// 请求结果有正常值才开始拼数据
		if (data.has("status")) {
			bean.setStatus(data.getString("status"));
			if (data.has("statusmsg")) {
				bean.setStatusmsg(data.getString("statusmsg"));
			}
			if (data.has("dataversion")) {
				bean.setDataversion(data.getString("dataversion"));
			}
		}
		if (data.has("result")) {
			//把result的值转交bean对象
			bean.setResult(json);
		}
		return bean;
	}

	@SuppressWarnings("unchecked")
	public Class<T> getBeanClass() {
		// T is found only when a subclass fixes it, as in extends GenericResultParser<FooBean>. A
		// direct instance's superclass argument is the type variable T, so Object.class is
		// returned.
		Type genType = getClass().getGenericSuperclass();
		if (!(genType instanceof ParameterizedType)) {
			return (Class<T>) (Class) Object.class;
		}
		Type[] params = ((ParameterizedType) genType).getActualTypeArguments();
		if (!(params[0] instanceof Class)) {
			return (Class<T>) (Class) Object.class;
		}
		return (Class<T>) params[0];
	}

	public T toBean(String json) {
		T request;
		Gson gson = new Gson();
		request = gson.fromJson(json, getBeanClass());
		return request;
	}

	@Override
	public T parse(String json) throws JSONException {
		return parseResult(json);
	}
}
