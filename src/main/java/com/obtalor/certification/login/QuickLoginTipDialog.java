/*
 * Shows a dimmed, non-cancelable dialog that asks the user to quick-register or continue as a
 * guest. The view is inflated and wired only in show(), after the dialog is displayed. Each button
 * dismisses the dialog and reports to the listener: true for quick registration, false for guest.
 * The guest button is hidden when the constructor flag says guest login is not allowed.
 */
package com.obtalor.certification.login;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.obtalor.certification.api.R;
import com.obtalor.sdk.base.GLog;
import com.obtalor.sdk.base.utils.Utils;
import com.obtalor.sdk.inf.GAction;

class QuickLoginTipDialog extends Dialog {

    private GAction<Boolean> listener = null;
    private Context mcon = null;
    private boolean mCanGuestLogin = false;

    public QuickLoginTipDialog(Context context, boolean canGuestLogin, GAction<Boolean> listener) {
        super(context, android.R.style.Theme_Panel);

        getWindow().setDimAmount(0.9f);
        this.mcon = context;
        this.listener = listener;
        this.mCanGuestLogin = canGuestLogin;
    }

    @Override
    public void show() {
        super.show();
        // Because the view is built here rather than in the constructor, the layout is inflated
        // again on every show call.
        initView();
    }

    private void initView() {
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);

        View view = getLayoutInflater().inflate(R.layout.ltpay_layout_tip_quickregister, null);
        // Button ids are looked up by name at runtime through the SDK Utils, while the layout
        // itself uses the generated R constant.
        View btnQuickReg = view.findViewById(Utils.getId(mcon,"ltlogin_quick_reg"));
        TextView btnGuest = view.findViewById(Utils.getId(mcon,"ltlogin_guestmode"));
        if(btnQuickReg == null) {
            GLog.i("btnLogin is null");
        }
        btnQuickReg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
                if(listener!=null){
                    listener.onResult(true);
                }
            }
        });
        btnGuest.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
                if(listener!=null){
                    listener.onResult(false);
                }
            }
        });
        if(!mCanGuestLogin) {
            btnGuest.setVisibility(View.GONE);
        }
        setContentView(view);
    }
}
