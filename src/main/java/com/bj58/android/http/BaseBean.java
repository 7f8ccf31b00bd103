/*
 * Generic reply envelope in which code and msg have setters but result can only be read, so only
 * the parser fills result.
 */
package com.bj58.android.http;

/**
 * 接口返回的外层: code, msg 与数据体 result (Gson 解析)
 */
public class BaseBean<T> {

    private int code;

    private String msg;

    private T result;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getResult() {
        return result;
    }
}
