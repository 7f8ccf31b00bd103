/*
 * Data holders for push messages: an outer wrapper with a status code, status text and a list of
 * messages, and a nested PushMessage that MessageParserUtils fills from JSON and
 * MessageHandlerFactory adjusts. PushMessage carries the notification text and flags, a message
 * type that selects the handler, an optional target class name and a string map of extra values.
 * Both classes are Serializable, so a PushMessage can travel as an Intent extra.
 */
package com.dortefen.weizhang.business.message;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息通知实体
 */
public class MessageNotifiyBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private int status;
    private String statusmsg;

    private List<PushMessage> msgList;


    /**
     * Creates the list on first access, so callers never get null; the list is stored, and later
     * calls return the same instance.
     */
    public List<PushMessage> getMsgList() {
        if (msgList == null) {
            msgList = new ArrayList<PushMessage>();
        }
        return msgList;
    }

    public static class PushMessage implements Serializable {
        private static final long serialVersionUID = 1L;
        /**
         * Key names used with the extension map; KEY_HOME_TAB is the one MessageHandlerFactory
         * writes, and KEY_WEB_URL has the same value as UpdateMessageHandler.URL_INTENT.
         */
        public static final String KEY_VERSION = "v";
        public static final String KEY_MESSAGE_TYPE = "ty";
        public static final String KEY_MESSAGE_ID = "id";
        public static final String KEY_HOME_TAB = "hometype";
        public static final String KEY_CAR_ID = "cid";
        public static final String KEY_WEB_URL = "url";
        public static final String KEY_WEB_TITLE = "ti";
        public static final String KEY_WEB_LIST_TITLE = "lti";
        public static final String KEY_MESSAGE_CONTENT = "c";
        /**
         * 系统消息
         */
        public static final int MESSAGE_TYPE_SYS = 1;
        /**
         * 车贴
         */
        public static final int MESSAGE_TYPE_STICKERS = 2;
        /**
         * 百宝箱
         */
        public static final int MESSAGE_TYPE_HEIGHT = 3;
        /**
         * 消息中心
         */
        public static final int MESSAGE_TYPE_CENTER = 5;
        /**
         * 附近消息
         */
        public static final int MESSAGE_TYPE_AROUND = 4;
        /**
         * 消息限制标签
         */
        public static final int MESSAGE_TYPE_LIMIT = 6;
        /**
         * Webview
         */
        public static final int MESSAGE_TYPE_WEB = 7;
        /**
         * 违章列表
         */
        public static final int MESSAGE_TYPE_LIST = 8;
        /**
         * 违章详情页
         */
        public static final int MESSAGE_TYPE_DETAIL = 9;
        /**
         * 更新提示框
         */
        public static final int MESSAGE_TYPE_UPDATE = 10;
        /**
         * 消息中心详情页
         */
        public static final int MESSAGE_TYPE_CENTER_DETAIL = 11;
        /**
         * 运营页面
         */
        public static final int MESSAGE_TYPE_OPERATIONWEBVL = 12;
        /**
         * 记账宝首页
         */
        public static final int MESSAGE_TYPE_OB_HOME = 13;
        /**
         * Selects the handler in MessageHandlerFactory; it stays 0 when the JSON has no
         * content.mt, and 0 matches no type constant.
         */
        private int messagetype;
        private String pushSource;
        /**
         * Set by the parser from the clock, in the range 0 to 9,999,999.
         */
        private int msgid;
        private String title;
        private String content;
        private boolean sound;
        private boolean vibration;
        /**
         * Copied from the top-level JSON key n.
         */
        private String n;
        /**
         * Fully qualified activity name, set by MessageHandlerFactory and not by the parser;
         * CustomMessageHandler resolves it.
         */
        private String classname;
        /**
         * Final and created per instance, with no setter: entries are added through getExtension,
         * and values are stored as strings even when the JSON held numbers.
         */
        private final Map<String, String> extension = new HashMap<String, String>();

        public String getClassname() {
            return classname;
        }

        public String getContent() {
            return content;
        }

        /**
         * Returns the live map, so puts through it change this message.
         */
        public Map<String, String> getExtension() {
            return extension;
        }

        public int getMessagetype() {
            return messagetype;
        }

        public int getMsgid() {
            return msgid;
        }

        public String getN() {
            return n;
        }

        public String getPushSource() {
            return pushSource;
        }

        public String getTitle() {
            return title;
        }

        public boolean isSound() {
            return sound;
        }

        public boolean isVibration() {
            return vibration;
        }

        public void setClassname(String classname) {
            this.classname = classname;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setMessagetype(int messagetype) {
            this.messagetype = messagetype;
        }

        public void setMsgid(int msgid) {
            this.msgid = msgid;
        }

        public void setN(String n) {
            this.n = n;
        }

        public void setPushSource(String pushSource) {
            this.pushSource = pushSource;
        }

        public void setSound(boolean sound) {
            this.sound = sound;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setVibration(boolean vibration) {
            this.vibration = vibration;
        }

        /**
         * Includes every field, for log output.
         */
        @Override
        public String toString() {
            return "PushMessage{" +
                    "messagetype=" + messagetype +
                    ", pushSource='" + pushSource + '\'' +
                    ", msgid=" + msgid +
                    ", title='" + title + '\'' +
                    ", content='" + content + '\'' +
                    ", sound=" + sound +
                    ", vibration=" + vibration +
                    ", n='" + n + '\'' +
                    ", classname='" + classname + '\'' +
                    ", extension=" + extension +
                    '}';
        }
    }


    public int getStatus() {
        return status;
    }

    public String getStatusmsg() {
        return statusmsg;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStatusmsg(String statusmsg) {
        this.statusmsg = statusmsg;
    }
}
