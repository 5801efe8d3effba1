/*
 * Shows a full-screen translucent payment chooser with WX, ALI, star-coin and close buttons, and
 * reports which one was tapped to a GAction callback when the dialog is dismissed. Callers set the
 * goods name, price, coin count and coin-row visibility. These values are kept in fields and
 * copied into freshly inflated views each time show() runs. A click only records its type code and
 * dismisses, and dismiss() then passes that code to the listener.
 */
package com.obtalor.community.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtalor.sdk.base.utils.Utils;

/**
 * 微信和支付宝对话
 */
public class LeTDialog extends Dialog {

    //微信和支付宝对话框
    Context context;
    /**
     * These views stay null until the first show() inflates the layout, so setters that touch them
     * must check for null first.
     */
    private ImageView ivALI = null;   //支付宝
    private ImageView ivWX = null;   //微信
    private ImageView ivClose = null;       //关闭
    private ImageView ivStarCoin = null;    //星币
    private TextView starCoinCountTextView = null;
    private TextView goodsName = null;
    private TextView goodsPrice = null;
    private View coinView = null;
    /**
     * Receives one of the *_TYPE codes from dismiss(). It may be null, in which case a tap only
     * closes the dialog.
     */
    private GAction listener = null;

    /**
     * Codes passed to GAction.onResult. curClickType holds the last tapped code, or -1 when no
     * button has been tapped since the last dismiss.
     */
    private final static int ALI_TYPE = 0;   //支付宝
    private final static int WX_TYPE = 1;  //微信
    private final static int CLOSE_TYPE = 2;    //关闭
    private final static int COIN_TYPE = 3;     //星币
    private int curClickType = -1;

    /**
     * Kept here so values set before show() survive until setFunction copies them into the views.
     */
    private boolean showStarCoin = false;
    private int starCoin = 0;
    private double price = 0;
    private String name = "";

    public LeTDialog(Context context, GAction listener) {
        // The theme makes the dialog fill the screen with a see-through background and no title
        // bar.
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void show() {
        // The layout is inflated after super.show(), so every show builds a new view tree and
        // binds the listeners again. setCancelable(false) stops back press and outside taps from
        // closing it, which leaves the four buttons as the only way out.
        super.show();
        initView();
        setFunction();
        setCancelable(false);
    }

    private void initView() {
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(Utils.getLayout(getContext(), "ltpay_layout_pay_wx_ali"), null);
        ivWX = view.findViewById(Utils.getId(getContext(), "ltpay_img_wx1"));
        ivALI = view.findViewById(Utils.getId(getContext(), "ltpay_img_ali1"));
        ivClose = view.findViewById(Utils.getId(getContext(), "ltpay_img_colse"));
        ivStarCoin = view.findViewById(Utils.getId(getContext(), "ltpay_img_star_coin1"));
        coinView = view.findViewById(Utils.getId(getContext(), "ltpay_img_star_coin"));
        starCoinCountTextView = view.findViewById(Utils.getId(getContext(), "ltpay_text_star_coin_count"));
        goodsName = view.findViewById(Utils.getId(getContext(), "name"));
        goodsPrice = view.findViewById(Utils.getId(getContext(), "price"));
        setContentView(view);
    }

    /**
     * Stores the count and, if the view already exists, shows it at once; for 30 the text is
     * "(30星币)". Before the first show only the field is set.
     */
    public void setCountText(int starCoin) {
        this.starCoin = starCoin;
        if (starCoinCountTextView != null) {
            starCoinCountTextView.setText("(" + starCoin + "星币)");
        }
    }

    /**
     * Only stored; the text is rendered on the next show(). The double is concatenated as is, so 6
     * shows as "￥6.0".
     */
    public void setPrice(double price) {
        this.price = price;
    }


    /**
     * Only stored; it is applied to the name view on the next show().
     */
    public void setName(String name) {
        this.name = name;
    }


    /**
     * GONE hides the coin row and also frees its space in the layout. The change applies at once
     * if the view exists, otherwise at the next show().
     */
    public void setStarCoin(boolean show) {
        this.showStarCoin = show;
        if (coinView != null) {
            if (show) {
                coinView.setVisibility(View.VISIBLE);
            } else {
                coinView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void dismiss() {

        // The listener is called after super.dismiss(). A dismiss with no recorded click
        // (curClickType -1) calls no callback at all.
        super.dismiss();
        // The click is reported once; a later show or dismiss starts with none.
        int clickType = curClickType;
        curClickType = -1;
        if (listener != null) {
            if (clickType == WX_TYPE) {
                listener.onResult(WX_TYPE);
            } else if (clickType == ALI_TYPE) {
                listener.onResult(ALI_TYPE);
            } else if (clickType == CLOSE_TYPE) {
                listener.onResult(CLOSE_TYPE);
            } else if (clickType == COIN_TYPE) {
                listener.onResult(COIN_TYPE);
            }
        }

    }

    /**
     * Relies on initView() having just run, because it uses every view without a null check.
     */
    private void setFunction() {

        starCoinCountTextView.setText("(" + starCoin + "星币)");
        if (showStarCoin) {
            coinView.setVisibility(View.VISIBLE);
        } else {
            coinView.setVisibility(View.GONE);
        }

        goodsName.setText(name);
        goodsPrice.setText("￥" + price);

        // Each button records its code before calling dismiss(), which reads that code and then
        // clears it.
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                curClickType = CLOSE_TYPE;
                dismiss();
            }

        });

        ivWX.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                curClickType = WX_TYPE;
                dismiss();
            }

        });

        ivALI.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                curClickType = ALI_TYPE;
                dismiss();
            }

        });

        ivStarCoin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                curClickType = COIN_TYPE;
                dismiss();
            }

        });
    }

    /**
     * Result is ALI_TYPE 0, WX_TYPE 1, CLOSE_TYPE 2 or COIN_TYPE 3.
     */
    public interface GAction {
        /**
         * 回调
         */
        void onResult(int result);
    }

}
