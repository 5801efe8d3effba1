/*
 * Shows a full-screen translucent dialog with an account id, a balance, extra text and a coupon
 * hint, filled in from values stored by setData. The layout is inflated and bound during show,
 * after the window is up. Three controls (back, ok and the coupon hint) each record which was
 * pressed and then dismiss the dialog. The overridden dismiss passes the recorded type to the
 * GAction listener.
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

public class BalanceNotEnoughDialog extends Dialog {
    Context context;
    private TextView id = null;
    private TextView balance = null;
    private TextView other = null;
    private TextView couponText = null;
    private Button back = null;
    private Button ok = null;
    private static final int CANCEL_TYPE = 0;
    private static final int CONFIRM_TYPE = 1;
    private static final int COUPON_TYPE = 2;
    /**
     * Stays -1 until a control is pressed; dismiss sends no callback while it is -1.
     */
    private int curClickType = -1;
    private GAction listener = null;

    private String idStr = "";
    private String balanceStr = "";
    private String otherStr = "";
    private int hasCoupon = 0;

    public BalanceNotEnoughDialog(Context context, GAction listener) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        this.context = context;
        this.listener = listener;
    }


    /**
     * Must be called before show, because the values are copied into the views only while show
     * runs; a later call takes effect at the next show.
     */
    public void setData(String idStr, String balanceStr, String otherStr, int hasCoupon) {
        this.idStr = idStr;
        this.balanceStr = balanceStr;
        this.otherStr = otherStr;
        this.hasCoupon = hasCoupon;
    }

    @Override
    public void show() {
        // The window is shown first and then the content view is built, so each show inflates a
        // fresh layout and attaches new click listeners.
        super.show();
        allFunction();
        // Turning off cancel means the back key and outside touches cannot close the dialog; only
        // the three controls do.
        setCancelable(false);
    }

    private void allFunction() {

        initView();
        setFunction();
    }

    @SuppressLint("InflateParams")
    private void initView() {
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(Utils.getLayout(getContext(), "ltpay_layout_balance_not_enough"),
                null);

        id = view.findViewById(Utils.getId(getContext(), "id"));
        balance = view.findViewById(Utils.getId(getContext(), "balance"));
        other = view.findViewById(Utils.getId(getContext(), "other"));
        back = view.findViewById(Utils.getId(getContext(), "back"));
        ok = view.findViewById(Utils.getId(getContext(), "ok"));
        couponText = view.findViewById(Utils.getId(getContext(), "coupon_text"));

        id.setText(idStr);
        balance.setText(balanceStr);
        other.setText(otherStr);
        // A hasCoupon of 1 picks the first text; any other value, including the default 0, picks
        // the second.
        couponText.setText(hasCoupon == 1 ? "当前可使用优惠券进行折扣充值 》" : "当前暂无优惠券进行折扣充值 》");
        setContentView(view);
    }

    @Override
    public void dismiss() {
        // The listener runs after the window is dismissed, and gets the constant matching the last
        // control pressed.
        super.dismiss();
        if (listener != null) {
            if (curClickType == CONFIRM_TYPE) {
                listener.onResult(CONFIRM_TYPE);
            } else if (curClickType == CANCEL_TYPE) {
                listener.onResult(CANCEL_TYPE);
            } else if (curClickType == COUPON_TYPE) {
                listener.onResult(COUPON_TYPE);
            }
        }
    }

    private void setFunction() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                curClickType = CANCEL_TYPE;
                dismiss();
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                curClickType = CONFIRM_TYPE;
                dismiss();
            }
        });

        couponText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                curClickType = COUPON_TYPE;
                dismiss();
            }
        });
    }

    public interface GAction {
        public void onResult(int result);
    }
}
