package com.obtalor.sdk.applog;

import com.obtalor.sdk.base.GLog;

/**
 * The pay log: records why a payment ended, as a status code and its reason.
 */
public class PayLogManager {

    /**
     * Only written to the log under the tag PayLog; nothing is stored or sent.
     */
    public static void addRetStatus(int status, String msg) {
        GLog.i("PayLog", "retStatus=" + status + " " + msg);
    }
}
