package com.obtalor.sdk.base.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.obtalor.sdk.base.GHandler;
import com.obtalor.sdk.base.GLog;
import com.obtalor.sdk.base.SDKConfig;
import com.obtalor.sdk.inf.GAction;

/**
 * A one-button notice over the current activity. It may be called from any thread: the dialog is
 * built and shown on the main thread.
 */
public class TipsDialog {

    /**
     * The button answers true. When canCancel is set, backing out of the dialog (back key or a
     * touch outside) answers false; otherwise only the button closes it.
     */
    public static void show(final String title, final String msg, final String button, final boolean canCancel, final GAction<Boolean> action) {
        GHandler.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The activity is taken when the dialog is built on the main thread, not when show
                // was called.
                Activity activity = SDKConfig.getActivity();
                // With no live activity, the message is only logged and action is never called.
                if (activity == null || activity.isFinishing()) {
                    GLog.i("TipsDialog no activity: " + msg);
                    return;
                }
                AlertDialog dialog = new AlertDialog.Builder(activity)
                        .setTitle(title)
                        .setMessage(msg)
                        .setCancelable(canCancel)
                        .setPositiveButton(button, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The dialog is closed before action runs.
                                dialog.dismiss();
                                if (action != null) {
                                    action.onResult(true);
                                }
                            }
                        })
                        .create();
                // A button click dismisses the dialog, which does not count as a cancel, so action
                // gets only one answer either way.
                if (canCancel) {
                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            if (action != null) {
                                action.onResult(false);
                            }
                        }
                    });
                }
                dialog.show();
            }
        });
    }
}
