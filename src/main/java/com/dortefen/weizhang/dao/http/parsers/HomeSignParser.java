/*
 * Fills a HomeSignDataBean from the daily check-in response by implementing the fillBean hook of
 * ResultParser. Everything is read from the result object: first the scalar flags and messages,
 * then the plain notices strings, the targetnotices objects, and two goods arrays (goodslist and
 * cominggoods). Both goods arrays are mapped to HomeSignGoodsBean with the same field-by-field
 * rules. Each key is checked with has() before reading, so an absent key leaves the bean property
 * untouched, while a present value of the wrong type throws JSONException out of fillBean.
 */
package com.dortefen.weizhang.dao.http.parsers;

import com.dortefen.weizhang.beans.HomeSignDataBean;
import com.dortefen.weizhang.beans.HomeSignGoodsBean;
import com.dortefen.weizhang.utils.HtmlUtils;
import com.dortefen.weizhang.utils.NumberUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页的每日签到，天天领奖ResultParser<br>
 */
public class HomeSignParser extends ResultParser<HomeSignDataBean> {

    /**
     * Writes into the supplied data bean in place and returns nothing. If result is missing, the
     * bean is left exactly as it was passed in.
     */
    @Override
    public void fillBean(JSONObject json, HomeSignDataBean data) throws JSONException {
        if (json.has("result")) {
            // getJSONObject requires result to be a JSON object. A string or an array here throws
            // before any bean field is set.
            JSONObject result = json.getJSONObject("result");
            if (result.has("checked")) {
                // Only the integer 1 sets signed to true; 0 or any other number sets it to false.
                data.setSigned(result.getInt("checked") == 1 ? true : false);
            }
            if (result.has("update")) {
                // update and, further down, checkinnum are read as ints. A value that cannot be
                // read as a number throws JSONException.
                data.setForceUpdate(result.getInt("update"));
            }
            if (result.has("rules")) {
                // The rules text goes through HtmlUtils.newlineToBr before it is stored, so the
                // bean holds the converted text, not the raw server string.
                data.setRules(HtmlUtils.newlineToBr(result.getString("rules")));
            }
            if (result.has("minusmessage")) {
                data.setMinusMsg(result.getString("minusmessage"));
            }
            if (result.has("indexmessage")) {
                data.setLegendMsg(result.getString("indexmessage"));
            }
            if (result.has("checkinnum")) {
                data.setCheckInNum(result.getInt("checkinnum"));
            }
            if (result.has("notices")) {
                // notices is a flat array of strings, and each element is read with getString. A
                // present but empty array still sets an empty list.
                JSONArray arry = result.getJSONArray("notices");
                List<String> list = new ArrayList<String>();
                for (int i = 0, length = arry.length(); i < length; i++) {
                    list.add(arry.getString(i));
                }
                data.setNoticeMsgs(list);
            }
            if (result.has("targetnotices")) {// 新增首页消息
                // targetnotices holds objects rather than strings. Each element must be a JSON
                // object or getJSONObject throws, and each yields one NoticeBean whose id is kept
                // as a string.
                JSONArray arry = result.getJSONArray("targetnotices");
                List<HomeSignDataBean.NoticeBean> list = new ArrayList<HomeSignDataBean.NoticeBean>();
                for (int i = 0, length = arry.length(); i < length; i++) {
                    JSONObject obj = arry.getJSONObject(i);
                    HomeSignDataBean.NoticeBean bean = new HomeSignDataBean.NoticeBean();

                    if (obj.has("id")) {
                        bean.setNoticeId(obj.getString("id"));
                    }
                    if (obj.has("notice")) {
                        bean.setNoticeMsg(obj.getString("notice"));
                    }
                    if (obj.has("type")) {
                        bean.setType(obj.getString("type"));
                    }
                    if (obj.has("targeturl")) {
                        bean.setTargeturl(obj.getString("targeturl"));

                    }
                    if (obj.has("targettitle")) {
                        bean.setTargettitle(obj.getString("targettitle"));
                    }
                    if (obj.has("nativeaction")) {
                        bean.setNativeAction(obj.getString("nativeaction"));
                    }

                    // A NoticeBean is added even when none of its keys are present, so the list
                    // length matches the array length.
                    list.add(bean);
                }
                data.setNoticeBeanList(list);

            }
            if (result.has("goodslist")) {// 商品详情
                // For each goods entry, goodsid is read as a long. value, currentvalue and
                // changedvalue are read as strings and passed through
                // NumberUtils.trimTrailingZero, so these amounts are stored as text.
                JSONArray arry = result.getJSONArray("goodslist");
                List<HomeSignGoodsBean> list = new ArrayList<HomeSignGoodsBean>();
                for (int i = 0, length = arry.length(); i < length; i++) {
                    JSONObject obj = arry.getJSONObject(i);
                    HomeSignGoodsBean bean = new HomeSignGoodsBean();
                    if (obj.has("goodsid")) {
                        bean.setGoodsid(obj.getLong("goodsid"));
                    }
                    if (obj.has("goodsname")) {
                        bean.setGoodsname(obj.getString("goodsname"));
                    }
                    if (obj.has("goodspic")) {
                        bean.setGoodspicurl(obj.getString("goodspic"));
                    }
                    if (obj.has("value")) {
                        bean.setValue(NumberUtils.trimTrailingZero(obj.getString("value")));
                    }
                    if (obj.has("currentvalue")) {
                        bean.setCurrentvaule(NumberUtils.trimTrailingZero(obj.getString("currentvalue")));
                    }
                    if (obj.has("changedvalue")) {
                        bean.setChangedvalue(NumberUtils.trimTrailingZero(obj.getString("changedvalue")));
                    }
                    if (obj.has("unit")) {
                        bean.setUnit(obj.getString("unit"));
                    }
                    if (obj.has("skiptype")) {
                        bean.setSkipType(obj.getString("skiptype"));
                    }
                    if (obj.has("type")) {
                        bean.setType(obj.getString("type"));
                    }
                    if (obj.has("targeturl")) {
                        bean.setTargeturl(obj.getString("targeturl"));
                    }
                    if (obj.has("targettitle")) {
                        bean.setTargettitle(obj.getString("targettitle"));
                    }
                    if (obj.has("nativeaction")) {
                        bean.setNativeAction(obj.getString("nativeaction"));
                    }
                    if (obj.has("goodspinyin")) {
                        bean.setPinYin(obj.getString("goodspinyin"));
                    }
                    if (obj.has("desc")) {
                        bean.setGoodDesc(obj.getString("desc"));
                    }
                    if (obj.has("luckygoods")) {
                        bean.setLuckGoods(obj.getString("luckygoods"));
                    }
                    if (obj.has("brief")) {
                        bean.setBrief(obj.getString("brief"));
                    }
                    list.add(bean);
                }
                // The parsed list replaces the bean's goods list only when goodslist is present.
                data.setHomeSignGoodsBeans(list);
            }

            if (result.has("cominggoods")) {// 即将揭晓
                // cominggoods is mapped with exactly the same key-by-key rules as goodslist,
                // including trimTrailingZero on the three amounts, and is stored in a separate
                // list through setComingGoods. A change to one loop's field mapping needs the same
                // change in the other to keep the two lists consistent.
                JSONArray arry = result.getJSONArray("cominggoods");
                List<HomeSignGoodsBean> list = new ArrayList<HomeSignGoodsBean>();
                for (int i = 0, length = arry.length(); i < length; i++) {
                    JSONObject obj = arry.getJSONObject(i);
                    HomeSignGoodsBean bean = new HomeSignGoodsBean();
                    if (obj.has("goodsid")) {
                        bean.setGoodsid(obj.getLong("goodsid"));
                    }
                    if (obj.has("goodsname")) {
                        bean.setGoodsname(obj.getString("goodsname"));
                    }
                    if (obj.has("goodspic")) {
                        bean.setGoodspicurl(obj.getString("goodspic"));
                    }
                    if (obj.has("value")) {
                        bean.setValue(NumberUtils.trimTrailingZero(obj.getString("value")));
                    }
                    if (obj.has("currentvalue")) {
                        bean.setCurrentvaule(NumberUtils.trimTrailingZero(obj.getString("currentvalue")));
                    }
                    if (obj.has("changedvalue")) {
                        bean.setChangedvalue(NumberUtils.trimTrailingZero(obj.getString("changedvalue")));
                    }
                    if (obj.has("unit")) {
                        bean.setUnit(obj.getString("unit"));
                    }
                    if (obj.has("skiptype")) {
                        bean.setSkipType(obj.getString("skiptype"));

                    }
                    if (obj.has("type")) {
                        bean.setType(obj.getString("type"));
                    }
                    if (obj.has("targeturl")) {
                        bean.setTargeturl(obj.getString("targeturl"));
                    }
                    if (obj.has("targettitle")) {
                        bean.setTargettitle(obj.getString("targettitle"));
                    }
                    if (obj.has("nativeaction")) {
                        bean.setNativeAction(obj.getString("nativeaction"));
                    }
                    if (obj.has("goodspinyin")) {
                        bean.setPinYin(obj.getString("goodspinyin"));
                    }
                    if (obj.has("desc")) {
                        bean.setGoodDesc(obj.getString("desc"));
                    }
                    if (obj.has("luckygoods")) {
                        bean.setLuckGoods(obj.getString("luckygoods"));
                    }
                    if (obj.has("brief")) {
                        bean.setBrief(obj.getString("brief"));
                    }

                    list.add(bean);
                }
                data.setComingGoods(list);

            }

        }
    }
}
