/*
 * Plain public fields with no constructor; custom_content nests a MessageInfo.
 */
package com.dortefen.wbpush.parameter.bean;

/**
 * 个推透传消息：通知栏标题、描述及附加内容
 */
public class GTMessageInfo {

    public String title;

    public String content;

    public MessageInfo custom_content;
}
