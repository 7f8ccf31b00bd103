/*
 * Holds one ad entry as plain fields, with getters and setters that store and return values as
 * given. Its nested Clientlog turns the JSON text in dic into a string map through getDicMap,
 * caching the parsed map and handing out copies. The classes carry no logic besides that parse.
 */
package com.bj58.android.common.ad;

import android.text.TextUtils;

import com.bj58.android.common.event.bean.Action;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class Adprops {
    private Action action;
    private String title;
    private String content;
    private String type;
    private Tips tips;
    private Clientlog clientlog;
    private String iconurl;
    private String postdate;
    private String imageurl;
    //跳转下一页面所需要的链接
    private Action detailaction;

    /**
     * The array getters return the stored arrays themselves, so a caller that edits one changes
     * this object's contents.
     */
    private String[] clickurls;
    private String[] noticeurls;
    /**
     * Only setReportedNoticeUrls changes this flag; it starts false and nothing here resets it.
     */
    private boolean isReportedNoticeUrls;
    private String deeplink;

    public Action getAction() {
        return action;
    }

    public String[] getClickurls() {
        return clickurls;
    }

    public Clientlog getClientlog() {
        return clientlog;
    }

    public String getContent() {
        return content;
    }

    public String getDeeplink() {
        return deeplink;
    }

    public Action getDetailaction() {
        return detailaction;
    }

    public String getIconurl() {
        return iconurl;
    }

    public String getImageurl() {
        return imageurl;
    }

    public String[] getNoticeurls() {
        return noticeurls;
    }

    public String getPostdate() {
        return postdate;
    }

    public Tips getTips() {
        return tips;
    }

    public String getTitle() {
        return title;
    }

    public boolean isReportedNoticeUrls() {
        return isReportedNoticeUrls;
    }

    public void setAction(Action action) {
        this.action = action;
    }

    public void setClickurls(String[] clickurls) {
        this.clickurls = clickurls;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDeeplink(String deeplink) {
        this.deeplink = deeplink;
    }

    public void setDetailaction(Action detailaction) {
        this.detailaction = detailaction;
    }

    public void setIconurl(String iconurl) {
        this.iconurl = iconurl;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    public void setNoticeurls(String[] noticeurls) {
        this.noticeurls = noticeurls;
    }

    public void setPostdate(String postdate) {
        this.postdate = postdate;
    }

    public void setReportedNoticeUrls(boolean reportedNoticeUrls) {
        isReportedNoticeUrls = reportedNoticeUrls;
    }

    public void setTips(Tips tips) {
        this.tips = tips;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Unlike the event.bean Clientlog, getDicMap here parses straight into a Map<String, String>
     * and returns a new LinkedHashMap on each call.
     */
    public static class Clientlog {
        private String actiontype;
        private String pagetype;
        public String dic;

        private Map<String, String> map;
        private LinkedHashMap<String, String> dicMap;

        public String getActiontype() {
            return actiontype;
        }

        /**
         * An empty or null dic gives an empty map. Otherwise dic is parsed on the first call that
         * finds it non-empty, so later changes to a non-empty dic are not picked up. Callers get a fresh copy, so
         * changing it leaves the cached map untouched.
         */
        public LinkedHashMap<String, String> getDicMap() {
            if (TextUtils.isEmpty(dic)) {
                // Assigning the empty map also means a later non-empty dic gets parsed, since the
                // next branch treats an empty cache like a missing one.
                map = Collections.emptyMap();
            } else if (map == null || map.isEmpty()) {
                // Malformed JSON makes Gson throw, and a dic holding the JSON literal null yields
                // a null map; a parsed empty object stays empty and is parsed again on every call.
                map = new Gson().fromJson(dic, new TypeToken<Map<String, String>>() {
                }.getType());
            }
            // When map is null, dicMap is not rebuilt, so the method returns whatever an earlier
            // call built, or null if none did.
            if (map != null) {
                dicMap = new LinkedHashMap<>();
                dicMap.putAll(map);
            }
            return dicMap;
        }

        public String getPagetype() {

            return pagetype;
        }

        public void setActiontyp(String actiontyp) {
            this.actiontype = actiontyp;
        }

        public void setPagetype(String pagetype) {
            this.pagetype = pagetype;
        }
    }

}
