/*
 * Subclass of QuametoException built only from a detail message, so callers can catch it apart
 * from its parent.
 */
package com.bj58.android.common.exception;

public class NetworkException extends QuametoException
{
    private static final long	serialVersionUID	= -5170373222315292628L;

    public NetworkException(String detailMessage)
    {
        super(detailMessage);
    }
}
