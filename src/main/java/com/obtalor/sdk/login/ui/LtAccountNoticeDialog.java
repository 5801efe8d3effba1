/*
 * Notice dialog with two underlined text links and a confirm button. Each link opens a fixed
 * privacy page through WebViewAPI.openUrlWithDialog, posted with GHandler.runOnMainThread. Confirm
 * dismisses the dialog and reports true to the callback; no path here reports false. Because the
 * dialog is not cancelable, the back key and outside taps do not close it.
 */
package com.obtalor.sdk.login.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.obtalor.sdk.base.GHandler;
import com.obtalor.sdk.login.inf.GLoginCallBack;
import com.obtalor.sdk.login.ui.webview.WebViewAPI;
import com.obtalor.sdk.operator.R;

public class LtAccountNoticeDialog extends Dialog {
    private Context mContext;
    private GLoginCallBack<Boolean> mCallback;

    /**
     * The callback is stored and used only by the confirm button, so it must be non-null before
     * confirm is pressed.
     */
    public LtAccountNoticeDialog(Context context, GLoginCallBack<Boolean> callback) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        this.setContentView(R.layout.activity_lt_account_notice_dialog);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setDimAmount(0.7f);
        mContext = context;
        mCallback = callback;
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        initUI();
    }
    private void initUI(){
        TextView tv_privacy=this.findViewById(R.id.gsdk_splash_layout_privacy_tv_privacy);
        TextView tv_Protected=this.findViewById(R.id.gsdk_splash_layout_privacy_tv_protected);
        // setFlags replaces the whole flag set with underline only, so any other paint flags the
        // TextView had are dropped.
        tv_privacy.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);   //下划线
        tv_Protected.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);   //下划线
        tv_privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The page is opened through GHandler.runOnMainThread rather than directly from
                // the click handler.
                GHandler.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        String urlStr = "http://privacy.sdk-vendor.example/user_privacy.html";
                        WebViewAPI.openUrlWithDialog(urlStr, null, true);
                    }
                });
            }
        });
        tv_Protected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GHandler.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        String urlStr = "http://www.sdk-vendor.example/privacy_protection.html";
                        WebViewAPI.openUrlWithDialog(urlStr, null, true);
                    }
                });
            }
        });
        Button  btn_login1 = findViewById(R.id.gsdk_splash_layout_privacy_btn_confirm);
        btn_login1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before the callback runs, so whatever UI the callback
                // opens does not appear beneath this notice.
                dismiss();
                mCallback.onResult(true);

            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }


}
