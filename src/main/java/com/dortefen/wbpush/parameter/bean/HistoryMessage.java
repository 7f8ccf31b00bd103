/*
 * One received message: its id, delivering channel, pass-through flag and receive time in seconds,
 * all set by the single constructor.
 */
package com.dortefen.wbpush.parameter.bean;

/**
 * 已收到的消息，用于去重
 */
public class HistoryMessage {

    public String msgid;

    /**
     * 送达的推送通道类型
     */
    public String customer;

    public boolean passthrough;

    /**
     * 收到的时间(秒)
     */
    public long receivertime;

    public HistoryMessage(String msgid, String customer, boolean passthrough, long receivertime) {
        this.msgid = msgid;
        this.customer = customer;
        this.passthrough = passthrough;
        this.receivertime = receivertime;
    }
}
