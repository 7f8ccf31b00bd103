/*
 * Reads a share request from a web message into a ShareInfoBean and forwards it to the callback.
 * Top-level keys give the targets, type and callback, and the nested "data" object gives the
 * title, link, image and other content. dispatch sends the bean under infoShare, and
 * TitleShareParser reuses this parsing with its own action name by overriding share.
 */
package com.dortefen.weizhang.business.webview;

import android.content.Context;
import android.text.TextUtils;

import com.dortefen.android.lib.commons.Logger2;
import com.dortefen.weizhang.beans.ShareInfoBean;
import com.dortefen.weizhang.utils.UrlParamUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享信息解析
 */
public class ShareParser extends BaseParser<ShareInfoBean> {

    public static String infoShare = "info_share";

    @Override
    public ShareInfoBean parse(JSONObject json) {
        return parseShare(json);
    }

    /**
     * A null callback is skipped silently, so the parsed bean goes nowhere.
     */
    public void share(ShareInfoBean shareInfo, Context context, WebActionCallback callback) {
        if (callback != null) {
            callback.callAction(infoShare, shareInfo);
        }
    }

    @Override
    public void dispatch(ShareInfoBean entity, Context context, WebActionCallback callback) {
        share(entity, context, callback);
    }

    public ShareInfoBean parseShare(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        Logger2.debug("parser ShareParser json = " + jsonObject);

        ShareInfoBean share = new ShareInfoBean();
        try {
            if (jsonObject.has("extshareto")) {
                share.setExtshareto(jsonObject.getString("extshareto"));
            }
            if (jsonObject.has("shareto")) {
                share.setShareto(jsonObject.getString("shareto"));
            }
            if (jsonObject.has("type")) {
                share.setType(jsonObject.getString("type"));
            }
            if (jsonObject.has("callback")) {
                share.setCallback(jsonObject.getString("callback"));
            }

            if (jsonObject.has("data")) {
                // data is read as a string and parsed again, which accepts both a nested object
                // and a string holding JSON text.
                JSONObject json = new JSONObject(jsonObject.getString("data"));
                // pagetype is read from the top-level message, yet only when data is present.
                if (jsonObject.has("pagetype")) {
                    share.setPagetype(jsonObject.getString("pagetype"));
                }
                if (json.has("title")) {
                    // Each run of whitespace collapses to one space, e.g. "Fine\n\n  notice"
                    // becomes "Fine notice".
                    share.setTitle(json.getString("title").replaceAll("[\\s]+", " "));
                }
                if (json.has("url")) {
                    share.setUrl(json.getString("url"));
                }
                if (json.has("logparams")) {
                    share.setLogparams(json.getString("logparams"));
                }
                if (json.has("picurl")) {
                    String picUrl = json.getString("picurl");
                    if (!TextUtils.isEmpty(picUrl)) {
                        // Every "big" in the URL becomes "tiny", and a path without an http or
                        // https scheme is joined onto a fixed image host; an empty value is stored
                        // as it is.
                        picUrl = picUrl.replace("big", "tiny");
                        if (!picUrl.startsWith("http://") && !picUrl.startsWith("https://")) {
                            picUrl = UrlParamUtils.joinPath("http://pic.example", picUrl);
                        }
                    }
                    share.setImage(picUrl);
                }
                if (json.has("placeholder")) {
                    share.setPlaceholder(json.getString("placeholder"));
                }
                if (json.has("content")) {
                    share.setContent(json.getString("content"));
                }
                if (json.has("adurl")) {
                    share.setAdurl(json.getString("adurl"));
                }
                if (json.has("adpic")) {
                    share.setAdpic(json.getString("adpic"));
                }
                if (json.has("realSuccess")) {
                    share.setRealSuccess(json.getInt("realSuccess"));
                }
            }
        } catch (JSONException e) {
            // A read error stops the remaining keys, and the partly filled bean is still returned.
            Logger2.warn("parser ShareParser error", e);
        }

        return share;
    }

}
