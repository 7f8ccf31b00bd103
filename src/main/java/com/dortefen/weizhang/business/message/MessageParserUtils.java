/*
 * Turns push payload JSON into PushMessage objects and, for action URLs, runs the resulting
 * handler. parsePushMessage reads the top-level title, alert, pushsource and n, then the type and
 * extension map under content. parseCustomInfo unwraps a custom_info string and parses that.
 * handleActionUrl decodes a URL-encoded JSON value, parses it, asks MessageHandlerFactory for a
 * handler and triggers its click path.
 */
package com.dortefen.weizhang.business.message;

import android.app.Activity;
import android.text.TextUtils;

import com.dortefen.android.lib.commons.Logger2;
import com.dortefen.weizhang.business.message.MessageNotifiyBean.PushMessage;

import java.net.URLDecoder;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * @类名: [com.dortefen.weizhang.business.message.MessageParserUtils]
 * @包名: [com.dortefen.weizhang.business.message]
 * @描述: [Json解析工具类]
 */
public class MessageParserUtils {

    /**
     * Returns null only when the text is not a JSON object; a later failure, such as content not
     * being an object, is logged and the message parsed so far is returned.
     */
    public static PushMessage parsePushMessage(String message) {
        PushMessage pushMessage = null;
        try {
            JSONObject msgObject = new JSONObject(message);
            pushMessage = new PushMessage();
            // The id is the clock value modulo 10,000,000, so it fits in an int; for example,
            // 12345678901 ms gives 5678901.
            pushMessage.setMsgid((int) (System.currentTimeMillis() % 10000000L));
            /**
             * 解析推送消息参数
             */
            if (msgObject.has("title")) {
                pushMessage.setTitle(msgObject.getString("title"));
            }
            if (msgObject.has("alert")) {
                pushMessage.setContent(msgObject.getString("alert"));
            }
            if (msgObject.has("pushsource")) {
                pushMessage.setPushSource(msgObject.getString("pushsource"));
            }
            if (msgObject.has("n")) {
                pushMessage.setN(msgObject.getString("n"));
            }

            if (msgObject.has("content")) {
                JSONObject contentObject = msgObject.getJSONObject("content");
                /**
                 * 解析消息头内容
                 */
                if (contentObject.has("mt")) {
                    pushMessage.setMessagetype(contentObject.getInt("mt"));
                }
                /**
                 * 解析消息扩展值
                 */
                if (contentObject.has("x")) {
                    JSONObject extension = contentObject.getJSONObject("x");
                    Iterator<String> keys = extension.keys();
                    while (keys.hasNext()) {
                        String key = String.valueOf(keys.next());
                        // String.valueOf turns numbers, booleans and nested JSON into their text,
                        // so every extension value is a string.
                        String value = String.valueOf(extension.get(key));
                        pushMessage.getExtension().put(key, value);
                    }
                }
            }

        } catch (Exception error) {
            Logger2.debug("MessageParserUtils parsePushMessage erroe", error);
        }
        return pushMessage;
    }

    public static void handleActionUrl(Activity activity, String actionString, boolean isFromBackground) {
        Logger2.debug("actionString = " + actionString);
        if (!TextUtils.isEmpty(actionString) && actionString.startsWith("weizhang://")) {
            String[] strings = actionString.split("=");
            if (strings.length > 1) {
                String actionJson = URLDecoder.decode(strings[1]);
                Logger2.debug("actionJson = " + actionJson);
                PushMessage message = parsePushMessage(actionJson);
                /**
                 * 转发Intent启动下一个Activity
                 */
                if (message != null) {
                    PushMessageHandler messageHandler = MessageHandlerFactory
                            .create(message);
                    if (messageHandler != null) {
                        messageHandler.onClickNotification(activity, isFromBackground);
                    }
                }
            }
        }


    }

    public static PushMessage parseCustomInfo(String message) {
        PushMessage pushMessage = null;
        try {
            // Valid JSON without custom_info yields a PushMessage with only the id set and type 0,
            // which MessageHandlerFactory maps to no handler.
            JSONObject msgObject = new JSONObject(message);
            pushMessage = new PushMessage();
            pushMessage.setMsgid((int) (System.currentTimeMillis() % 10000000L));
            /**
             * 解析推送消息参数
             */
            if (msgObject.has("custom_info")) {
                String customInfo = msgObject.getString("custom_info");
                pushMessage = parsePushMessage(customInfo);
                return pushMessage;
            }
        } catch (Exception error) {
            Logger2.debug("MessageParserUtils parsePushMessage erroe", error);
        }
        return pushMessage;

    }
}
