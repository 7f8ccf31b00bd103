/*
 * Exception that keeps the numeric error code a server reply reported alongside its message, built
 * on QuametoException.
 */
package com.bj58.android.common.exception;

/**
 * 服务器返回的业务错误: 带服务器的 code 和 msg
 */
public class BusinessException extends QuametoException
{
    private static final long	serialVersionUID	= 1L;

    private final int code;

    public BusinessException(int code, String detailMessage)
    {
        super(detailMessage);
        this.code = code;
    }

    public int getCode()
    {
        return code;
    }
}
