/*
 * Fills a WelfareBean from the "result" object of the welfare response, where each optional
 * section key produces its own sub-bean. The seckill goods list is delegated to
 * SeckillGoodsListParser, while rolling notices, secrob goods, top counts, sign state, message
 * alerts and coupon stats are parsed inline. The login section and the coupon-stats section share
 * one WelFareLogin object, so their order matters. Sections that are absent leave the matching
 * bean fields as they were.
 */
package com.dortefen.weizhang.dao.http.parsers;

import com.dortefen.weizhang.beans.LoginVo;
import com.dortefen.weizhang.beans.MessageAlertVo;
import com.dortefen.weizhang.beans.RollItemVo;
import com.dortefen.weizhang.beans.SecrobGoodsSimVo;
import com.dortefen.weizhang.beans.SignVo;
import com.dortefen.weizhang.beans.TopCountVo;
import com.dortefen.weizhang.beans.UserCouponStats;
import com.dortefen.weizhang.beans.WelFareLogin;
import com.dortefen.weizhang.beans.WelfareBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WelfareParser extends ResultParser<WelfareBean> {

    /**
     * A missing "result" leaves the bean untouched. A section whose value has the wrong JSON type
     * makes getJSONObject or getJSONArray throw JSONException, and sections parsed before it stay
     * set.
     */
    @Override
    public void fillBean(JSONObject jsonObject, WelfareBean bean)
            throws JSONException {

        if (jsonObject.has("result")) {
            JSONObject result = jsonObject.getJSONObject("result");
            // A new WelFareLogin replaces any earlier one whenever "loginvo" exists, but a LoginVo
            // is attached only when "usercount" is also present.
            if (result.has("loginvo")) {
                bean.setWelFareLogin(new WelFareLogin());
                JSONObject loginObject = result.getJSONObject("loginvo");
                if (loginObject.has("usercount")) {
                    LoginVo loginvo = new LoginVo();
                    loginvo.setUsercount(loginObject.getString("usercount"));
                    bean.getWelFareLogin().setLoginVo(loginvo);
                }
            }
            // parseSeckillGoodsList takes the bare object, not one wrapped in "result", and the vo
            // it returns replaces the bean's seckill list.
            if (result.has("seckillgoodslistvo")) {
                JSONObject goodslistObject = result
                        .getJSONObject("seckillgoodslistvo");
                SeckillGoodsListParser parser = new SeckillGoodsListParser();
                bean.setSeckillGoodsSimVoList(parser
                        .parseSeckillGoodsList(goodslistObject));
            }
            // The roll list is set on the bean before its items are parsed, so on an exception the
            // bean keeps the items added so far.
            if (result.has("rolllist")) {
                JSONArray jsonRolls = result.getJSONArray("rolllist");
                ArrayList<RollItemVo> rollItemVos = new ArrayList<RollItemVo>();
                bean.setRollList(rollItemVos);
                int count = jsonRolls.length();
                for (int i = 0; i < count; i++) {
                    // Every array element must be an object, or getJSONObject throws
                    // JSONException.
                    JSONObject jsonRoll = jsonRolls.getJSONObject(i);
                    RollItemVo rollVo = new RollItemVo();
                    rollItemVos.add(rollVo);
                    if (jsonRoll.has("action")) {
                        rollVo.setAction(jsonRoll.getString("action"));
                    }
                    if (jsonRoll.has("username")) {
                        rollVo.setUsername(jsonRoll.getString("username"));
                    }
                    // Server type codes are remapped: 1 stays 1, 2 stays 2 and 3 becomes 0, so a
                    // roll entry with type 3 is stored with type 0. Any other number leaves the
                    // item's type at its default.
                    if (jsonRoll.has("type")) {
                        switch (jsonRoll.getInt("type")) {
                        case 1:
                            rollVo.setType(1);
                            break;
                        case 2:
                            rollVo.setType(2);
                            break;
                        case 3:
                            rollVo.setType(0);
                            break;
                        default:
                            break;
                        }
                    }
                }
            }
            // Each element gives a SecrobGoodsSimVo with the same keys WelfareSecrobListParser
            // reads. surplus, activedate and dayindex are kept as strings and the times as longs.
            if (result.has("secrobgoodssimvolist")) {
                JSONArray jsonSecrobs = result
                        .getJSONArray("secrobgoodssimvolist");
                int count = jsonSecrobs.length();
                ArrayList<SecrobGoodsSimVo> vos = new ArrayList<SecrobGoodsSimVo>();
                bean.setSecrobGoodsSimVoList(vos);

                for (int i = 0; i < count; i++) {
                    JSONObject jsonSecrob = jsonSecrobs.getJSONObject(i);
                    SecrobGoodsSimVo goodsSimVo = new SecrobGoodsSimVo();
                    vos.add(goodsSimVo);
                    if (jsonSecrob.has("id")) {
                        goodsSimVo.setId(jsonSecrob.getString("id"));
                    }
                    if (jsonSecrob.has("lefttime")) {
                        goodsSimVo.setLefttime(jsonSecrob.getLong("lefttime"));
                    }
                    if (jsonSecrob.has("name")) {
                        goodsSimVo.setName(jsonSecrob.getString("name"));
                    }
                    if (jsonSecrob.has("pic")) {
                        goodsSimVo.setPic(jsonSecrob.getString("pic"));
                    }
                    if (jsonSecrob.has("surplus")) {
                        goodsSimVo.setSurplus(jsonSecrob.getString("surplus"));
                    }
                    if (jsonSecrob.has("begintime")) {
                        goodsSimVo.setBegintime(jsonSecrob.getLong("begintime"));
                    }
                    if (jsonSecrob.has("activedate")) {
                        goodsSimVo.setActivedate(jsonSecrob
                                .getString("activedate"));
                    }
                    if (jsonSecrob.has("dayindex")) {
                        goodsSimVo.setDayindex(jsonSecrob.getString("dayindex"));
                    }
                }
            }
            // The top-count values are all stored as strings.
            if (result.has("topcountvo")) {
                JSONObject jsonTopCount = result.getJSONObject("topcountvo");
                TopCountVo topCountVo = new TopCountVo();
                bean.setTopCountVo(topCountVo);
                if (jsonTopCount.has("seckilltopcount")) {
                    topCountVo.setSeckilltopcount(jsonTopCount
                            .getString("seckilltopcount"));
                }
                if (jsonTopCount.has("secrobtopcount")) {
                    topCountVo.setSecrobtopcount(jsonTopCount
                            .getString("secrobtopcount"));
                }
                if (jsonTopCount.has("comforttopcount")) {
                    topCountVo.setComforttopcount(jsonTopCount
                            .getString("comforttopcount"));
                }
            }
            // Fills a SignVo from this section's own keys: "state" goes into code and "message"
            // into codemsg, whereas SignParser reads "code" and "codemsg". pic, title and desc are
            // set here but not by SignParser.
            if (result.has("signstatevo")) {
                JSONObject signObject = result.getJSONObject("signstatevo");
                SignVo signVo = new SignVo();
                bean.setSignVo(signVo);
                if (signObject.has("state")) {
                    signVo.setCode(signObject.getInt("state"));
                }
                if (signObject.has("message")) {
                    signVo.setCodemsg(signObject.getString("message"));
                }
                if (signObject.has("num")) {
                    signVo.setNum(signObject.getString("num"));
                }
                if (signObject.has("pic")) {
                    signVo.setPic(signObject.getString("pic"));
                }
                if (signObject.has("title")) {
                    signVo.setTitle(signObject.getString("title"));
                }
                if (signObject.has("desc")) {
                    signVo.setDesc(signObject.getString("desc"));
                }
            }
            if (result.has("messagealertvo")) {
                JSONObject messageAlertObject = result.getJSONObject("messagealertvo");
                MessageAlertVo messageAlertVo = new MessageAlertVo();
                bean.setMessageAlertVo(messageAlertVo);
                // newcount uses getInt, so a non-numeric value throws JSONException.
                if (messageAlertObject.has("newcount")) {
                    messageAlertVo.setNewcount(messageAlertObject.getInt("newcount"));
                }
            }
            if (result.has("usercouponstats")) {
                JSONObject couponObject = result.getJSONObject("usercouponstats");
                // The coupon values are read as strings, and keys missing from the object leave
                // the new UserCouponStats at its defaults.
                UserCouponStats couponStar = new UserCouponStats();
                // Coupon stats are stored on the WelFareLogin set for "loginvo" above. This block
                // must stay after that one, and it creates that object when "loginvo" is absent.
                if (bean.getWelFareLogin() == null) {
                    bean.setWelFareLogin(new WelFareLogin());
                }
                // A new UserCouponStats replaces any previous one each time this section is
                // present.
                bean.getWelFareLogin().setCouponStats(couponStar);
                if (couponObject.has("couponvalue")) {
                    couponStar.setCouponvalue(couponObject.getString("couponvalue"));
                }
                if (couponObject.has("couponcount")) {
                    couponStar.setCouponcount(couponObject.getString("couponcount"));
                }
                if (couponObject.has("seckillcount")) {
                    couponStar.setSeckillcount(couponObject.getString("seckillcount"));
                }
            }
        }
    }

}
