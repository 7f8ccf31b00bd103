/*
 * Maps the SDK's numeric event codes 1001 to 1007 to string resources of the push module.
 * getInstance lazily creates one shared instance under the class lock.
 */
package com.dortefen.wbpush.receiver;

import android.content.Context;

import com.dortefen.wbpush.R;

/**
 * Codes handed to Push.PushErrorListener for the SDK's own events, each with its message text.
 * Codes sent by the server are passed on as they come.
 */
public class ErrorCodes {

    /**
     * Seven consecutive codes start at 1001. Any other value, such as a code sent by the server,
     * gets the default text in getErrorMessage.
     */
    public static final int NET_FAIL = 1001;
    public static final int APP_ID_EMPTY = 1002;
    public static final int MESSAGE_ID_EMPTY = 1003;
    public static final int TOKEN_ERROR = 1004;
    public static final int USER_ID_NOT_ENABLED = 1005;
    public static final int USER_ID_ERROR = 1006;
    public static final int ALIAS_ERROR = 1007;

    private static ErrorCodes instance;

    /**
     * Synchronized so that concurrent first calls still create a single instance; the instance has
     * no fields of its own.
     */
    public static synchronized ErrorCodes getInstance() {
        if (instance == null) {
            instance = new ErrorCodes();
        }
        return instance;
    }

    public String getErrorMessage(Context context, int code) {
        int resId;
        // Each case only picks a resource id; the text itself is loaded once, after the switch.
        switch (code) {
            case NET_FAIL:
                resId = R.string.wpush_network_error;
                break;
            case APP_ID_EMPTY:
                resId = R.string.wpush_appid_empty;
                break;
            case MESSAGE_ID_EMPTY:
                resId = R.string.wpush_messageid_empty;
                break;
            case TOKEN_ERROR:
                resId = R.string.wpush_register_push_ok;
                break;
            case USER_ID_NOT_ENABLED:
                resId = R.string.wpush_bind_user_id_deny;
                break;
            case USER_ID_ERROR:
                resId = R.string.wpush_bind_user_id_ok;
                break;
            case ALIAS_ERROR:
                resId = R.string.wpush_bind_alias_ok;
                break;
            default:
                resId = R.string.wpush_internal_error;
                break;
        }
        // Without a Context no resource can be loaded, so the code comes back as digits, e.g. 1001
        // gives "1001". With a Context, getString returns the chosen text.
        return context == null ? String.valueOf(code) : context.getString(resId);
    }
}
