/*
 * Shows a full-screen translucent confirmation dialog whose title, message and button text are
 * kept in fields and written into a freshly inflated layout each time show runs. The dialog cannot
 * be cancelled. Its single button records a confirm and dismisses it, and only then does the
 * GAction listener receive CONFIRM_TYPE.
 */
package com.obtalor.community.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obtalor.sdk.base.utils.Utils;

public class MakeSureDialog extends Dialog {
    Context context;
    private TextView titleText, messageText;
    private Button ok = null;
    private static final int CANCEL_TYPE = 0;
    private static final int CONFIRM_TYPE = 1;
    private int curClickType = -1;
    private GAction listener = null;

    String title = "";
    String message = "";
    /**
     * Used as the button label unless setBtnText is called before show.
     */
    String btnText = "确定";

    public MakeSureDialog(Context context, GAction listener) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        this.context = context;
        this.listener = listener;
    }

    /**
     * Only stores the text, which setFunction writes into the layout's title view rather than the
     * window title; String arguments resolve to this overload, not to Dialog's CharSequence
     * version.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setBtnText(String text) {
        this.btnText = text;
    }

    @Override
    public void show() {
        super.show();
        allFunction();
        setCancelable(false);
    }

    private void allFunction() {

        initView();
        setFunction();
    }

    @SuppressLint("InflateParams")
    private void initView() {
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(Utils.getLayout(getContext(), "dialog_layout_make_sure"),
                null);

        titleText = view.findViewById(Utils.getId(getContext(), "title"));
        messageText = view.findViewById(Utils.getId(getContext(), "message"));
        ok = view.findViewById(Utils.getId(getContext(), "ok"));

        setContentView(view);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (listener != null) {
            // Only a confirm is reported; a dismissal with no button press gives no callback.
            if (curClickType == CONFIRM_TYPE) {
                listener.onResult(CONFIRM_TYPE);
            }
        }
    }

    private void setFunction() {
        // The stored values are read here, during show, so calling a setter while the dialog is
        // visible changes nothing until the next show.
        titleText.setText(title);
        messageText.setText(message);
        ok.setText(btnText);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                curClickType = CONFIRM_TYPE;
                dismiss();
            }
        });
    }

    public interface GAction {
        public void onResult(int result);
    }
}
