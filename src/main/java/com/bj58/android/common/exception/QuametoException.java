/*
 * Checked base exception over Exception with a no-message and a detail-message constructor;
 * NetworkException extends it.
 */
package com.bj58.android.common.exception;

public class QuametoException extends Exception
{
    private static final long	serialVersionUID	= -7613016980371990161L;

    public QuametoException()
    {

    }

    public QuametoException(String detailMessage)
    {
        super(detailMessage);
    }
}
