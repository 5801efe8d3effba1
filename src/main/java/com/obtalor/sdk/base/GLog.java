/*
 * Sends every log level through HttpClientSupport.printI, so the level changes only the message
 * and not the output channel. The tagged i, d and e, and e(msg) through them, append the process
 * id, while w and the untagged i, d and w do not. The ex methods ignore the tag and only call
 * printStackTrace.
 */
package com.obtalor.sdk.base;

import com.obtalor.sdk.base.utils.Utils;
import com.support.utils.HttpClientSupport;

public class GLog {

    private final static String INTERNAL_TAG = "GSDK";

    private final static String appendExt(String msg) {
        // For example, "start" in process 1234 becomes "start[1234]".
        return msg + "[" + android.os.Process.myPid() + "]";
    }

    public final static void i(String tag, String msg) {
        HttpClientSupport.printI(tag, appendExt(msg));
    }

    public final static void d(String tag, String msg) {
        HttpClientSupport.printI(tag, appendExt(msg));
    }

    public final static void w(String tag, String msg) {
        HttpClientSupport.printI(tag, msg);
    }

    public final static void e(String tag, String msg) {
        HttpClientSupport.printI(tag, appendExt(msg));
    }

    public final static void ex(String tag, Throwable e) {
        e.printStackTrace();
    }

    public final static void i(String msg) {
        HttpClientSupport.printI(INTERNAL_TAG, msg);
    }

    public final static void d(String msg) {
        HttpClientSupport.printI(INTERNAL_TAG, msg);
    }

    public final static void w(String msg) {
        HttpClientSupport.printI(INTERNAL_TAG, msg);
    }

    public final static void e(String msg) {
        e(INTERNAL_TAG, msg);
    }

    public final static void ex(Throwable e) {
        ex(INTERNAL_TAG, e);
    }

    public final static void formatI(String format, Object... args) {
        i(INTERNAL_TAG, String.format(format, args));
    }

    public final static void stackTrace(String msg) {
        // A new Throwable captures the current call stack without being thrown, so a trace can be
        // logged from any point.
        e(INTERNAL_TAG, Utils.crashInfo(new Throwable(msg)));
    }
}
