/*
 * Static wrapper over Logger that drops empty messages and can be silenced as a whole.
 */
package com.bj58.android.common.utils;

import android.text.TextUtils;

import com.a.a.Logger;

/**
 * Output is gated by the public, mutable IS_OUTPUT_ANDROIDLOG. d, e(tag, code), i and w skip a
 * null or empty tag or text, while v and the Throwable forms log regardless. Tagged forms pass the
 * tag to Logger.t before the message.
 */
public class L
{
    /**
     * Being public and non-final, any code may switch all output off at runtime; every method
     * reads it on each call.
     */
    public static boolean	IS_OUTPUT_ANDROIDLOG	= true;

    public static void d(String verbose)
    {
        if (TextUtils.isEmpty(verbose))
        {
            return;
        }
        if (IS_OUTPUT_ANDROIDLOG)
        {
            Logger.d(verbose);
        }
    }

    public static void d(String tag, String code)
    {
        if (TextUtils.isEmpty(tag)||TextUtils.isEmpty(code))
        {
            return;
        }
        if (IS_OUTPUT_ANDROIDLOG)
        {
            Logger.t(tag);
            Logger.d(code);
        }
    }

    public static void e(String tag, String code)
    {
        if (TextUtils.isEmpty(tag)||TextUtils.isEmpty(code))
        {
            return;
        }
        if (IS_OUTPUT_ANDROIDLOG)
        {
            Logger.t(tag);
            Logger.e(code);
        }
    }

    public static void e(String tag, String code, Throwable exception)
    {
        if (IS_OUTPUT_ANDROIDLOG)
        {
            Logger.t(tag);
            Logger.e(exception, code);
        }
    }

    public static void e(Throwable exception)
    {
        if (IS_OUTPUT_ANDROIDLOG)
        {
            // No tag is set, and the message is the exception's own, which may be null.
            Logger.e(exception, exception.getMessage());
        }
    }

    public static void i(String tag, String info)
    {

        if (TextUtils.isEmpty(tag)||TextUtils.isEmpty(info))
        {
            return;
        }

        if (IS_OUTPUT_ANDROIDLOG)
        {
            Logger.t(tag);
            Logger.i(info);
        }
    }

    public static void v(String tag, String code)
    {
        if (IS_OUTPUT_ANDROIDLOG)
        {
            Logger.t(tag);
            Logger.v(code);
        }
    }

    public static void w(String tag, String info)
    {
        if (TextUtils.isEmpty(tag)||TextUtils.isEmpty(info))
        {
            return;
        }
        if (IS_OUTPUT_ANDROIDLOG)
        {
            Logger.t(tag);
            Logger.w(info);
        }
    }
}
