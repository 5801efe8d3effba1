/*
 * Opens one of two fixed web pages in a new BrowserDialog shown right away over the given context.
 */
package com.obtalor.community;

import android.content.Context;

import com.obtalor.community.webview.BrowserDialog;

public class _InnerCaller {
    /**
     * Dialog.show needs a context that can host a window, such as an Activity.
     */
    public static void jumpUserServerPage(Context context){
        BrowserDialog dialog = new BrowserDialog(
                context, "http://privacy.vendor.example/user_privacy.html", true);
        dialog.show();
    }
    public static void jumpUserprivacyPage(Context context){
        BrowserDialog dialog = new BrowserDialog(
                context, "http://www.vendor.example/privacy_protection.html", true);
        dialog.show();
    }
}
