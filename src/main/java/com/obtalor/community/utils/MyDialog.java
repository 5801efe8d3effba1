/*
 * Shows a full-screen translucent message dialog with a title, a message and one confirm button.
 * The layout is inflated and the button wired once, in the constructor, so setTitle and setMessage
 * can be chained before show(). Tapping confirm calls the callback's onSuccess and then dismisses.
 * Once shown, back press does not close it.
 */
package com.obtalor.community.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obtalor.community.R;
import com.obtalor.sdk.base.utils.Utils;

public class MyDialog extends Dialog {
    Context context;

    TextView title;
    TextView message;
    Button confirm;
    private MyDialog.DialogCallback listener = null;

    public MyDialog(Context context, DialogCallback listener) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        this.context = context;
        this.listener = listener;
        initView();
        setFunction();
    }


    @Override
    public void show() {
        // setCancelable(false) runs after super.show() and blocks back press and outside taps,
        // leaving confirm as the only way to close the dialog.
        super.show();
        setCancelable(false);
    }


    public MyDialog setTitle(String msg) {
        title.setText(msg);
        return this;
    }

    public MyDialog setMessage(String msg) {
        message.setText(msg);
        return this;
    }


    private void initView() {
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(Utils.getLayout(getContext(), "my_dialog"), null);

        title = view.findViewById(R.id.title);
        message = view.findViewById(R.id.message);
        confirm = view.findViewById(R.id.confirm);
        setContentView(view);
    }


    private void setFunction() {
        confirm.setOnClickListener(new View.OnClickListener() {  //确定
            @Override
            public void onClick(View v) {
                // onSuccess runs before dismiss(). onFail is not called anywhere in this class.
                if (listener != null) {
                    listener.onSuccess();
                }
                dismiss();
            }

        });
    }

    public interface DialogCallback {
        /**
         * 点击确定时回调
         */
        void onSuccess();

        void onFail();
    }

}
