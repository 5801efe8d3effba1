/*
 * Shows a dimmed, non-cancelable dialog telling the user that quick registration succeeded, along
 * with the account name passed in. show() first displays the dialog, then inflates the layout and
 * fills in the text, then attaches the start-game click handler. That handler dismisses the dialog
 * and reports true to the listener. setFunction depends on initView having already set
 * button_startgame.
 */
package com.obtalor.certification.login;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obtalor.certification.api.R;
import com.obtalor.sdk.inf.GAction;

class QuickloginDialog extends Dialog {

    private GAction<Boolean> listener = null;

    private Button button_startgame = null;

    private String muid = "";

    public QuickloginDialog(Context context, String muid, GAction<Boolean> listener) {
        super(context, android.R.style.Theme_Panel);

        getWindow().setDimAmount(0.9f);

        this.listener = listener;

        this.muid = muid;
    }

    @Override
    public void show() {
        super.show();
        initView();
        setFunction();
    }

    private void initView() {
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);

        View view = getLayoutInflater().inflate(R.layout.ltpay_layout_quickregister, null);
        TextView muser = view.findViewById(R.id.ltlogin_quickregister_body);
        // The Chinese text congratulates the user on registering and gives the account; muid is
        // appended after the colon.
        muser.setText("恭喜您成功完成游戏账号注册, 您可以正常开始游戏,\n您的账号为:" + muid);

        button_startgame = view.findViewById(R.id.ltlogin_start_game);
        setContentView(view);
    }

    private void setFunction() {
        button_startgame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dismiss();
                if(listener!=null){
                    listener.onResult(true);
                }
            }
        });
    }
}
