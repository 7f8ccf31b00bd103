/*
 * Checked exception carrying a message and an optional extra string, read back through getExtra;
 * sendLogToService returns this same exception and uses neither argument.
 */
package com.dortefen.android.lib.network;

public class CommLoginException extends Exception {

    private static final long serialVersionUID = 1L;

    private String mExtra;

    public CommLoginException(String detailMessage) {
        super(detailMessage);
    }

    public CommLoginException(String detailMessage, String extra) {
        super(detailMessage);
        this.mExtra = extra;
    }

    public String getExtra() {
        return mExtra;
    }

    public CommLoginException sendLogToService(String logType, String logMsg) {
        return this;
    }
}
