/*
 * A dimmed privacy consent dialog whose buttons report the user's choice to a LeTDialog.GAction:
 * confirm sends 1 and exit sends 0, and either one dismisses the dialog. The layout is inflated
 * and wired in show, after super.show, and cancelling is turned off there, so the user has to pick
 * a button. The two underlined text views call _InnerCaller.jumpUserServerPage and
 * jumpUserprivacyPage without closing the dialog.
 */
package com.obtalor.community.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.obtalor.community.R;
import com.obtalor.community._InnerCaller;
import com.obtalor.community.utils.LeTDialog;

public class PrivacyConfirmDialog extends Dialog {
    private TextView tvPrivacy = null;
    private TextView tvProtected = null;
    private Button btnExit = null;
    private Button btnConfirm = null;
    private LeTDialog.GAction listener = null;

    public PrivacyConfirmDialog(Context context, LeTDialog.GAction cb) {
        // FLAG_DIM_BEHIND with an amount of 0.9 darkens whatever lies behind the dialog almost
        // fully; 1.0 would be black.
        super(context, android.R.style.Theme_Panel);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        this.getWindow().setDimAmount(0.9f);
        listener = cb;
    }

    @Override
    public void show() {
        // Views are rebuilt on every show, after super.show, so setContentView replaces earlier
        // content; initView must run before setFunction, or the buttons would still be null when
        // setFunction wires them.
        super.show();
        initView();
        setFunction();
        // Not cancelable, so back presses and outside taps do not close the dialog; only the two
        // buttons or code can dismiss it.
        setCancelable(false);
    }

    private void initView() {
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.gsdk_splash_layout_privacy, null);
        tvPrivacy = view.findViewById(R.id.gsdk_splash_layout_privacy_tv_privacy);
        // OR-ing in UNDERLINE_TEXT_FLAG keeps the existing paint flags and adds an underline so
        // the text reads as a link.
        tvPrivacy.setPaintFlags(tvPrivacy.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tvProtected = view.findViewById(R.id.gsdk_splash_layout_privacy_tv_protected);
        tvProtected.setPaintFlags(tvProtected.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        btnExit = view.findViewById(R.id.gsdk_splash_layout_privacy_btn_exit);
        btnConfirm = view.findViewById(R.id.gsdk_splash_layout_privacy_btn_confirm);
        setContentView(view);
    }

    private void setFunction() {
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // cb must be non-null, since both buttons call it before dismissing.
                listener.onResult(1);
                PrivacyConfirmDialog.this.dismiss();
            }
        });

        btnExit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                listener.onResult(0);
                PrivacyConfirmDialog.this.dismiss();
            }
        });

        tvPrivacy.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                _InnerCaller.jumpUserServerPage(getContext());
            }
        });

        tvProtected.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                _InnerCaller.jumpUserprivacyPage(getContext());
            }
        });
    }
}
