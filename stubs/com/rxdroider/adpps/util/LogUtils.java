/*
 * Stand-in for the ADpps ad service, which can't be had here. It shows no ads and sends nothing;
 * it only lets the app's own code run.
 */
package com.rxdroider.adpps.util;

public final class LogUtils {

    private static final LogUtils INSTANCE = new LogUtils();

    private OnLogListener listener;

    private LogUtils() {
    }

    public static LogUtils getInstance() {
        return INSTANCE;
    }

    public void setListener(OnLogListener listener) {
        this.listener = listener;
    }

    /** Hands a failure of the stand-in to the listener, when one is set. */
    public void log(Exception e) {
        if (listener != null) {
            listener.onLog(e);
        }
    }
}
