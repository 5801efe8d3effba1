/*
 * Shows a full-screen translucent dialog that displays the value passed to setPrice in its starNum
 * view. The layout is inflated and bound each time show runs. Pressing ok records a confirm and
 * dismisses the dialog, and the GAction listener then receives CONFIRM_TYPE.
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

public class PaySuccessDialog extends Dialog {

    Context context;
    private TextView starNum = null;
    private Button ok = null;
    private static final int CANCEL_TYPE = 0;
    private static final int CONFIRM_TYPE = 1;
    private int curClickType = -1;
    private GAction listener = null;
    /**
     * Shown as is when setPrice is not called before show.
     */
    String price = "0";

    public PaySuccessDialog(Context context, GAction listener) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        this.context = context;
        this.listener = listener;
    }

    public void setPrice(String price) {
        this.price = price;
    }


    @Override
    public void show() {
        super.show();
        // The dialog stays cancelable, so the back key can close it; unless ok was pressed before,
        // curClickType is still -1 then and the listener gets no callback.
        allFunction();
    }

    private void allFunction() {

        initView();
        setFunction();
    }

    @SuppressLint("InflateParams")
    private void initView() {
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(Utils.getLayout(getContext(), "ltpay_layout_success"),
                null);
        starNum = view.findViewById(Utils.getId(getContext(), "starNum"));
        ok = view.findViewById(Utils.getId(getContext(), "ok"));

        setContentView(view);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (listener != null) {
            if (curClickType == CONFIRM_TYPE) {
                listener.onResult(CONFIRM_TYPE);
            }
        }
    }

    private void setFunction() {
        starNum.setText(price);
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
