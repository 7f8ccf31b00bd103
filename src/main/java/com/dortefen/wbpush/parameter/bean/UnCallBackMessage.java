/*
 * Holds a received push message together with the user id, the pass-through flag and the
 * notification title and description. Both constructors copy the extra-info map into a new
 * HashMap, so later changes to the caller's map are not seen here; a null map leaves messageoinfos
 * null.
 */
package com.dortefen.wbpush.parameter.bean;

import com.dortefen.wbpush.Push;

import java.util.HashMap;
import java.util.Map;

public class UnCallBackMessage {

    public String userid;
    //消息唯一标识
    public String messageid;

    //消息内容
    public String messagecontent;

    //消息类型
    public Push.MessageType messagetype;

    /**
     * 是否是透传消息
     */
    public boolean passThrough;


    /**
     * 透传时用于显示通知栏的标题
     */
    public String messageTitle;

    /**
     * 透传时用于显示通知栏的简短描述
     */
    public String messageDesc;

    /**
     * 消息附加信息
     */
    public Map<String, String> messageoinfos;

    /**
     * 消息内容类型
     */
    public int messageContentType;


    public UnCallBackMessage(String userid, String messageid, String messagecontent, Push.MessageType messagetype, HashMap<String, String> messageoinfos, boolean passThrough, String messageTitle, String messageDesc, int messageContentType) {
        this.messageid = messageid;
        this.messagecontent = messagecontent;
        this.messagetype = messagetype;
        // Only the map entries are copied; the String keys and values themselves are shared.
        if(messageoinfos != null){
            this.messageoinfos = new HashMap<>();
            this.messageoinfos.putAll(messageoinfos);
        }
        this.passThrough = passThrough;
        this.messageTitle = messageTitle;
        this.messageDesc = messageDesc;
        this.userid = userid;
        this.messageContentType = messageContentType;
    }

    /**
     * Message id, content, type, extras and content type come from the PushMessage, while user,
     * pass-through flag, title and description come from the caller.
     */
    public UnCallBackMessage(Push.PushMessage pushMessage, String userid, boolean passThrough, String messageTitle, String messageDesc) {
        this.messageid = pushMessage.messageID;
        this.messagecontent = pushMessage.messageContent;
        this.messagetype = pushMessage.messageType;
        this.passThrough = passThrough;
        this.messageTitle = messageTitle;
        this.messageDesc = messageDesc;
        if(pushMessage.messageInfos != null){
            this.messageoinfos = new HashMap<>();
            this.messageoinfos.putAll(pushMessage.messageInfos);
        }
        this.userid = userid;
        this.messageContentType = pushMessage.messageContentType;
    }
}
