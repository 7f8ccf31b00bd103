/*
 * Carries a server result whose payload is a list of message-center entries, returned by the
 * getter as the same list that was stored.
 */
package com.dortefen.weizhang.beans;

import java.util.List;

public class MessageCenterResultBean extends BaseRequestResultBean {
    private static final long serialVersionUID = 1L;
    private List<MessageCenterBean> messageList;

    public List<MessageCenterBean> getMessageList() {
        return messageList;
    }

    public void setMessageList(List<MessageCenterBean> messageList) {
        this.messageList = messageList;
    }
}
