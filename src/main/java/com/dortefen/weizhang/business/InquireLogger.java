/*
 * Maps a stored inquiry type to a page and action pair and logs it with a caller-supplied cause
 * through LegoLogManager.logActionWithParam. The type persists across calls, so one setType call
 * serves every later sendLog call.
 */
package com.dortefen.weizhang.business;

import android.content.Context;

import com.alnolin.clientlog.LegoLogManager;

public class InquireLogger {
    private Context context;

    private int type;

    public InquireLogger(Context context) {
        this.context = context;
    }

    /**
     * Types 1 and 2 both log vehicleinquire, from main and from carlist. Types 3 and 4 log retry
     * and refresh on inquire. Any other value leaves both strings empty, including 0 when setType
     * was never called.
     */
    private String[] buildLogParams(int type) {
        String page = "";
        String action = "";
        switch (type) {
        case 1:
            page = "main";
            action = "vehicleinquire";
            break;
        case 2:
            page = "carlist";
            action = "vehicleinquire";
            break;
        case 3:
            page = "inquire";
            action = "retry";
            break;
        case 4:
            page = "inquire";
            action = "refresh";
            break;

        default:
            break;
        }
        return new String[] { page, action };
    }

    public void setType(int type) {
        this.type = type;
    }

    public void sendLog(String cause) {
        String[] params = buildLogParams(type);
        LegoLogManager.logActionWithParam(context, params[0], params[1], cause);
    }
}
