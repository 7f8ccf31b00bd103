/*
 * Public-field holder with no constructor or methods; until set, the strings are null, passthrough
 * is false and custom_info_type is 0.
 */
package com.dortefen.wbpush.parameter.bean;

/**
 * 推送消息的附加内容
 */
public class MessageInfo {

    /**
     * 消息内容
     */
    public String customer;

    public String msgid;

    /**
     * 是否是透传消息
     */
    public boolean passthrough;

    public String intent_uri;

    public String web_uri;

    /**
     * 消息内容类型
     */
    public int custom_info_type;

    public String appid;
}
