/*
 * Registers a receiver for the close-system-dialogs broadcast and maps its reason extra to the
 * listener: "homekey" to onHomePressed and "recentapps" to onHomeLongPressed, ignoring other
 * reasons. Calls go setOnHomePressedListener, startWatch, stopWatch; stopWatch drops the receiver,
 * so watching again needs the listener set again first.
 */
package com.obtalor.sdk.login.ui.webview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.obtalor.sdk.base.GLog;

/**
 * Tells when the Home key is pressed (or held for the recent apps), from the system's
 * close-system-dialogs broadcast.
 */
public class HomeWatcher {

    public interface OnHomePressedListener {
        void onHomePressed();

        void onHomeLongPressed();
    }

    private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
    private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
    private static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";

    private final Context mContext;
    private final IntentFilter mFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    private OnHomePressedListener mListener;
    private InnerReceiver mReceiver;

    public HomeWatcher(Context context) {
        mContext = context;
    }

    /**
     * The receiver is created here, so startWatch does nothing until a listener has been set.
     */
    public void setOnHomePressedListener(OnHomePressedListener listener) {
        mListener = listener;
        mReceiver = new InnerReceiver();
    }

    public void startWatch() {
        if (mReceiver != null) {
            // From Android 13 the overload that takes an export flag is used.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                mContext.registerReceiver(mReceiver, mFilter, Context.RECEIVER_EXPORTED);
            } else {
                mContext.registerReceiver(mReceiver, mFilter);
            }
        }
    }

    public void stopWatch() {
        if (mReceiver != null) {
            // Call only after startWatch, since unregistering a receiver that was never registered
            // throws.
            mContext.unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    private class InnerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
            // Broadcasts without a reason, or arriving with no listener, are dropped.
            if (reason == null || mListener == null) {
                return;
            }
            GLog.i("HomeWatcher", "reason=" + reason);
            if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {
                mListener.onHomePressed();
            } else if (reason.equals(SYSTEM_DIALOG_REASON_RECENT_APPS)) {
                mListener.onHomeLongPressed();
            }
        }
    }
}
