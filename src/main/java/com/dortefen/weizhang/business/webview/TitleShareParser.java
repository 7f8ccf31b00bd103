/*
 * Parses exactly like ShareParser but sends the result under the "title_showshare" action, still
 * skipping a null callback.
 */
package com.dortefen.weizhang.business.webview;

import android.content.Context;

import com.dortefen.weizhang.beans.ShareInfoBean;

/**
 * 分享信息解析
 */
public class TitleShareParser extends ShareParser {

    public static String titleShowShare = "title_showshare";

    @Override
    public void share(ShareInfoBean bean, Context context, WebActionCallback callback) {
        if (callback != null){
            callback.callAction(titleShowShare,bean);
        }
    }

}
