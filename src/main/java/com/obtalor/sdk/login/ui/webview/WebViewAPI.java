package com.obtalor.sdk.login.ui.webview;

import android.content.Context;

import com.obtalor.sdk.login.LTLoginAPI;

public class WebViewAPI {

    /**
     * Opens the page in a {@link NewBrowserDialog}.
     *
     * @param context   the context the dialog shows in; null uses the one the login was shown with
     * @param showClose whether the dialog has a close button
     */
    public static void openUrlWithDialog(String url, Context context, boolean showClose) {
        // A caller's own context is used when given; only null falls back to LTLoginAPI.mContext.
        Context ctx = context != null ? context : LTLoginAPI.mContext;
        new NewBrowserDialog(ctx, url, showClose).show();
    }
}
