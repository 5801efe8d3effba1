/*
 * Shows the contents of the assets file info.txt in a full-screen, non-cancelable dialog whose
 * only button dismisses it. The stored callback is never invoked, so closing this dialog reports
 * nothing to the caller.
 */
package com.obtalor.sdk.login.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obtalor.sdk.base.utils.FileUtil;
import com.obtalor.sdk.login.inf.GLoginCallBack;
import com.obtalor.sdk.operator.R;

public class LtAccountServerDialog extends Dialog {

    private Context mContext;
    private GLoginCallBack<Boolean> mCallback;

    public LtAccountServerDialog(Context context, GLoginCallBack<Boolean> callback) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        // Unlike the other dialogs here, no dim-behind flag is set on the window.
        this.setContentView(R.layout.gsdk_operator_server);
        mContext = context;
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        initUI();
    }
    private void initUI(){
        Button  btn_login1 = findViewById(R.id.gsdk_operator_btn_login);
        btn_login1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        TextView textView= findViewById(R.id.gsdk_operator_server_tex_content);
        // The file is read once, on the constructing thread, when the dialog is built; later shows
        // reuse this text.
        String str =FileUtil.readAssets(getContext(),"info.txt");
        textView.setText(str);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

}
