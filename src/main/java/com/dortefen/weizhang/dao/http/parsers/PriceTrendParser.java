/*
 * Reads a price-trend chart from the result object: a title, a stopped flag, a car name and tips,
 * then the hedgeratio block. In that block, series_x gives the x-axis labels, series_x_desc gives
 * the x unit, and each seriesdate entry gives one named line. Each line's points are built from a
 * string array of y values, with the array index as x.
 */
package com.dortefen.weizhang.dao.http.parsers;

import com.dortefen.weizhang.beans.PriceTrendBean;
import com.dortefen.weizhang.beans.PriceTrendDataBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PriceTrendParser extends ResultParser<PriceTrendDataBean> {

	@Override
	public void fillBean(JSONObject jsonObject, PriceTrendDataBean bean)
			throws JSONException {
		if (jsonObject.has("result")) {
			// The whole response, not just result, is kept as JSON text.
			bean.setJsonData(jsonObject.toString());
			JSONObject result = jsonObject.getJSONObject("result");
			if (result.has("title")) {
				bean.setTitle(result.getString("title"));
			}
			if (result.has("stoped")) {
				bean.setStop(result.getBoolean("stoped"));
			}
			if (result.has("cartitle")) {
				bean.setCarName(result.getString("cartitle"));
			}
			if (result.has("tips")) {
				bean.setTips(result.getString("tips"));
			}
			if (result.has("hedgeratio")) {
				JSONObject hedgeratio = result.getJSONObject("hedgeratio");
				// xlist
				if (hedgeratio.has("series_x")) {
					List<String> xList = new ArrayList<String>();
					// Lists are attached to the bean before they are filled, so if a later element
					// throws, the bean keeps the entries read so far.
					bean.setxList(xList);
					JSONArray dateArray = hedgeratio.getJSONArray("series_x");
					int len = dateArray.length();
					for (int count = 0; count < len; count++) {
						xList.add(dateArray.getString(count));
					}
				}
				// xunit
				if (hedgeratio.has("series_x_desc")) {
					bean.setxUnit(hedgeratio.getString("series_x_desc"));
				}
				// trendbeans
				if (hedgeratio.has("seriesdate")) {
					JSONArray seriesdateArray = hedgeratio.getJSONArray("seriesdate");
					List<PriceTrendBean> priceTrendBeans = new ArrayList<PriceTrendBean>();
					bean.setPriceTrendBeans(priceTrendBeans);
					int len = seriesdateArray.length();
					for (int count = 0; count < len; count++) {
						JSONObject priceObject = seriesdateArray.getJSONObject(count);
						PriceTrendBean priceTrendBean = new PriceTrendBean();
						priceTrendBeans.add(priceTrendBean);
						if (priceObject.has("name")) {
							priceTrendBean.setLineName(priceObject.getString("name"));
						}
						if (priceObject.has("data")) {
							JSONArray priceArray = priceObject.getJSONArray("data");
							List<PriceTrendBean.ChartPoint> chartPoints = new ArrayList<PriceTrendBean.ChartPoint>();
							priceTrendBean.setCharPoints(chartPoints);
							int jLen = priceArray.length();
							for (int jcount = 0; jcount < jLen; jcount++) {
								// Each point takes its array index and its text parsed as a float,
								// so data ["1.5","2"] builds points from 0 and 1.5, then 1 and
								// 2.0; a non-numeric entry throws NumberFormatException.
								chartPoints.add(new PriceTrendBean.ChartPoint(jcount,
										Float.parseFloat(priceArray
												.getString(jcount))));
							}
						}
					}

				}

			}
		}

	}

}
