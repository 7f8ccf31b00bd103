/*
 * Builds a DialogBean from web page JSON and passes it to the callback as the "backdialog" action.
 * title and content map directly, btn1_txt sets the left button and btn2_txt sets the right
 * button.
 */
package com.dortefen.weizhang.business.webview;

import android.content.Context;

import com.dortefen.weizhang.beans.DialogBean;

import org.json.JSONObject;

public class DialogParser extends BaseParser {

    @Override
    public Object parse(JSONObject json) {
        return parseDialog(json);
    }

    public void showDialog(DialogBean dialogBean, Context context, WebActionCallback callback) {
        callback.callAction("backdialog", dialogBean);
    }

    @Override
    public void dispatch(Object data, Context context, WebActionCallback callback) {
        showDialog((DialogBean) data, context, callback);
    }

    public DialogBean parseDialog(JSONObject json) {
        if (null == json) {
            return null;
        }
        DialogBean dialogBean = new DialogBean();
        try {
            if (json.has("title")) {
                dialogBean.setTitle(json.getString("title"));
            }
            if (json.has("content")) {
                dialogBean.setContent(json.getString("content"));
            }
            // An absent key leaves that field unset.
            if (json.has("btn1_txt")) {
                dialogBean.setLeftBtn(json.getString("btn1_txt"));
            }
            if (json.has("btn2_txt")) {
                dialogBean.setRightBtn(json.getString("btn2_txt"));
            }
        } catch (Exception e) {
            // Any exception discards the partly filled bean and returns null, so no half-built
            // dialog data is passed on.
            return null;
        }
        return dialogBean;
    }
}
