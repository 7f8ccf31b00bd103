/*
 * Fills a SecKillGoodsBean from one goods JSON object. fillBean unwraps the "result" object, while
 * parseGoods does the field copying and is public so other parsers can reuse it on single objects
 * or list elements. Nested "notice" and "share" objects become their own beans, the latter through
 * ShareParser. Keys that are absent leave the bean's existing values in place.
 */
package com.dortefen.weizhang.dao.http.parsers;

import com.dortefen.weizhang.beans.SecKillGoodsBean;
import com.dortefen.weizhang.beans.SecKillNoticeGoodsBean;
import com.dortefen.weizhang.business.webview.ShareParser;

import org.json.JSONException;
import org.json.JSONObject;

public class SecKillGoodsParser extends ResultParser<SecKillGoodsBean> {

    @Override
    public void fillBean(JSONObject jsonObject, SecKillGoodsBean bean)
            throws JSONException {
        if (jsonObject.has("result")) {
            parseGoods(jsonObject.getJSONObject("result"), bean);
        }
    }
    
    /**
     * Takes the goods object itself, not a wrapper holding "result".
     */
    public void parseGoods(JSONObject jsonObject, SecKillGoodsBean bean)
            throws JSONException {
        if (jsonObject.has("id")) {
            bean.setId(jsonObject.getString("id"));
        }
        if (jsonObject.has("interval")) {
            bean.setInterval(jsonObject.getInt("interval"));
        }
        if (jsonObject.has("name")) {
            bean.setName(jsonObject.getString("name"));
        }
        if (jsonObject.has("description")) {
            bean.setDescription(jsonObject.getString("description"));
        }
        if (jsonObject.has("rule")) {
            bean.setRule(jsonObject.getString("rule"));
        }

        // A notice bean is attached whenever the key exists, even if none of its three fields are
        // present.
        if (jsonObject.has("notice")) {
            JSONObject noticSimObject = jsonObject.getJSONObject("notice");
            SecKillNoticeGoodsBean noticeGoodsBean = new SecKillNoticeGoodsBean();
            if (noticSimObject.has("userid")) {
                noticeGoodsBean.setUserid(noticSimObject.getString("userid"));
            }
            if (noticSimObject.has("username")) {
                noticeGoodsBean.setUsername(noticSimObject.getString("username"));
            }
            if (noticSimObject.has("action")) {
                noticeGoodsBean.setAction(noticSimObject.getString("action"));
            }
            bean.setNoticeGoodsBean(noticeGoodsBean);
        }
        if (jsonObject.has("pic")) {
            bean.setPic(jsonObject.getString("pic"));
        }

        if (jsonObject.has("price")) {
            bean.setPrice(jsonObject.getString("price"));
        }

        // Converts the raw value to whole seconds and rounds up any remainder: 1500 gives 1 + 1 =
        // 2, while 2000 divides exactly to 2.
        if (jsonObject.has("lefttime")) {
            long lefttime = jsonObject.getLong("lefttime");
            if (lefttime % 1000 == 0) {
                bean.setLefttime(lefttime / 1000);
            } else {
                bean.setLefttime(lefttime / 1000 + 1);
            }
        }
        
        // When both keys appear, "state" wins and "killstate" is ignored. With neither, the state
        // is not set.
        if (jsonObject.has("state")) {
            bean.setState(jsonObject.getInt("state"));
        } else if (jsonObject.has("killstate")) {
            bean.setState(jsonObject.getInt("killstate"));
        }
        
        if (jsonObject.has("message")) {
            bean.setMessage(jsonObject.getString("message"));
        }
        if (jsonObject.has("leftchance")) {
            bean.setLeftchance(jsonObject.getInt("leftchance"));
        }
        if (jsonObject.has("consume")) {
            bean.setConsume(jsonObject.getString("consume"));
        }
        // ShareParser.parseShare receives the nested "share" object, and its result replaces any
        // share info already on the bean.
        if (jsonObject.has("share")) {
            ShareParser parser = new ShareParser();
            bean.setShareInfoBean(parser.parseShare(jsonObject
                    .getJSONObject("share")));
        }
    }
    
}
