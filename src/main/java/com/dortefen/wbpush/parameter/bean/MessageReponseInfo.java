/*
 * Common reply: a status code, its description and a data string.
 */
package com.dortefen.wbpush.parameter.bean;

/**
 * 服务端的通用应答
 */
public class MessageReponseInfo {

    /**
     * 0表示成功
     */
    public int msgCode;

    public String msgdesc;

    public String data;
}
