/*
 * Process-wide singleton, created through a holder class on the first getInstance call. It
 * forwards reported errors to its listener and drops them when no listener is set.
 */
package com.dortefen.lego.service;

public class ErrorReporter {

    private static final String TAG = "b";
    private ErrorListener listener;

    private ErrorReporter() {
    }

    public static ErrorReporter getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final ErrorReporter INSTANCE = new ErrorReporter();
    }

    public void reportError(Throwable error) {
        if (null != listener) {
            listener.onError(error);
        }
    }
}
