/*
 * Turns a raw JSON response string into a HomeIconBean. Top-level code and msg are copied when
 * present. Then one operate-index block under result is read, and its data array becomes a list of
 * entries, each with an action part and a client-log part. Only the String overload of parse
 * builds a bean; the JSONObject and JSONArray methods return null. Missing optional keys leave
 * fields unset, while a missing required key such as imageid, order or action throws JSONException
 * to the caller.
 */
package com.dortefen.weizhang.dao.http.parsers;

import com.dortefen.android.lib.network.parse.JsonParser;
import com.dortefen.weizhang.beans.HomeIconBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeIconParse implements JsonParser<HomeIconBean> , Serializable {
	private static final long serialVersionUID = 1977145590658748948L;

	@Override
	public HomeIconBean parse(String json) throws JSONException {
		
			JSONObject jsonObject = new JSONObject(json);
			HomeIconBean bean = new HomeIconBean();
			if (jsonObject.has("code")) {
				bean.setCode(jsonObject.getInt("code"));
			}

			if (jsonObject.has("msg")) {
				bean.setMsg(jsonObject.getString("msg"));
			}

			if (jsonObject.has("result")) {
				JSONObject jsonObjectResult = null;

				// The raw input is kept on the bean only when a result key exists, so a response
				// with just code and msg stores no JSON.
				bean.setJson(json);
				jsonObjectResult = jsonObject.getJSONObject("result");

				JSONObject peccancyHeaderOperateIndex = null;
				// The Top block wins when both keys are present; Bottom is read only when Top is
				// absent.
				if (jsonObjectResult.has("peccancyHeaderOperateIndexTop")) {
					peccancyHeaderOperateIndex = jsonObjectResult
							.getJSONObject("peccancyHeaderOperateIndexTop");
				} else if (jsonObjectResult.has("peccancyHeaderOperateIndexBottom")) {
					peccancyHeaderOperateIndex = jsonObjectResult.getJSONObject("peccancyHeaderOperateIndexBottom");
				} else {
					// Returning null here discards the code and msg already read, so a result with
					// neither block looks to the caller like no result at all.
					return null;
				}
				
				HomeIconBean.PeccancyHeaderOperateIndexBean peccancyHeaderOperateIndexBean = new HomeIconBean.PeccancyHeaderOperateIndexBean();

				if (peccancyHeaderOperateIndex.has("code")) {
					// The inner code is read as a string, unlike the top-level code, which is read
					// with getInt.
					peccancyHeaderOperateIndexBean
							.setCode(peccancyHeaderOperateIndex.getString("code"));
				}
				
				if (peccancyHeaderOperateIndex.has("data")) {
					

					JSONArray dataArrayJsonObject = peccancyHeaderOperateIndex.getJSONArray("data");
					int leng = dataArrayJsonObject.length();
					List<HomeIconBean.PeccancyHeaderOperateIndexBean.DataBean> dataBeans = new ArrayList();
					for(int i = 0; i<leng;i++){
						JSONObject data = dataArrayJsonObject.getJSONObject(i);
						
						HomeIconBean.PeccancyHeaderOperateIndexBean.DataBean dataBean = new HomeIconBean.PeccancyHeaderOperateIndexBean.DataBean();
						HomeIconBean.PeccancyHeaderOperateIndexBean.DataBean.ActionBean action = new HomeIconBean.PeccancyHeaderOperateIndexBean.DataBean.ActionBean();
						HomeIconBean.PeccancyHeaderOperateIndexBean.DataBean.ClientLogBean clientlog = new HomeIconBean.PeccancyHeaderOperateIndexBean.DataBean.ClientLogBean();
						
						// getInt throws on a missing or non-numeric imageid or order and aborts
						// the whole parse, while optString turns a missing text field into an
						// empty string.
						dataBean.setImageid(data.getInt("imageid"));
						dataBean.setImageurl(data.optString("imageurl"));
						dataBean.setOrder(data.getInt("order"));
						dataBean.setRequestid(data.optString("requestid"));
						dataBean.setTitle(data.optString("title"));
						dataBean.setContent(data.optString("content"));
													
						//解析action
						JSONObject jsonArray = data.getJSONObject("action");
						if(jsonArray!=null){
							
							
							action.setActiontype(jsonArray.optString("actiontype"));
							action.setPagetype(jsonArray.optString("pagetype"));
							action.setDeeplink(jsonArray.optString("deeplink"));
							action.setUrl(jsonArray.optString("url"));

							// The action's title is itself JSON inside a string, e.g.
							// "{\"name\":\"a\",\"title\":\"b\"}"; if it is absent or not valid
							// JSON, the parse failure is swallowed and name and title stay unset.
							String title = jsonArray.optString("title");
							//title是字符串，转为json	
							JSONObject jsonObject2 = null;
							try {
								jsonObject2 = new JSONObject(title);
							} catch (JSONException e) {
								jsonObject2 = null;
							}
							if(jsonObject2!=null){
								action.setName(jsonObject2.optString("name"));
								action.setTitle(jsonObject2.optString("title"));
							}

						}
						
						
						// clientlog is optional; without it, an empty ClientLogBean is still
						// attached.
						JSONObject  jsonObject1 = data.optJSONObject("clientlog");
						if(jsonObject1!=null){

							clientlog.setActiontype(jsonObject1.optString("actiontype"));
							clientlog.setPagetype(jsonObject1.optString("pagetype"));
						}
					
						// Action and log beans are set on every entry, even when empty.
						dataBean.setAction(action);
						dataBean.setLogBean(clientlog);
						dataBeans.add(dataBean);
					}
					peccancyHeaderOperateIndexBean.setData(dataBeans);
					
				}
				
				bean.setBean(peccancyHeaderOperateIndexBean);
			}

			return bean;
			
				}

	/**
	 * Returns null for any input; only parse(String) builds a bean.
	 */
	public HomeIconBean parse(JSONObject json) {

		return null;
	}

	/**
	 * Also returns null whatever arrays are passed.
	 */
	public HomeIconBean parseArray(JSONArray jsonArray, JSONArray errInfo) {
		return null;
	}
}
