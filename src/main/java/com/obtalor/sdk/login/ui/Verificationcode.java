/*
 * A hidden EditText takes the typed code, capped by a length filter at the configured digit count,
 * and every change is mirrored into one TextView per digit with a line beneath it. The line under
 * the next empty cell, or under the last cell once all are full, takes the focus color. The
 * listener is static, so it is shared by all instances and the last setOnInputListener call wins;
 * it hears onSuccess when the text reaches full length and onInput for any other change, deletions
 * included.
 */
package com.obtalor.sdk.login.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtalor.sdk.operator.R;

/**
 * 验证码输入框：一位一格，输满位数后回调 onSuccess
 */
public class Verificationcode extends RelativeLayout {

    public interface OnInputListener {
        void onSuccess(String code);

        void onInput();
    }

    private static OnInputListener onInputListener;

    private EditText mEditText;
    private TextView[] mCodeViews;
    private View[] mLineViews;
    private int mLineColorDefault;
    private int mLineColorFocus;

    public Verificationcode(Context context) {
        this(context, null);
    }

    public Verificationcode(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Unset attributes fall back to 4 digits, 20sp text and the colors given as defaults below.
     */
    public Verificationcode(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The operator R can't pin attr ids, so the styleable is read from the app's own R.
        TypedArray a = context.obtainStyledAttributes(attrs,
                com.obtalor.community.R.styleable.gsdk_operator_Verificationcode, defStyleAttr, 0);
        int number = a.getInteger(com.obtalor.community.R.styleable.gsdk_operator_Verificationcode_code_number, 4);
        int textColor = a.getColor(com.obtalor.community.R.styleable.gsdk_operator_Verificationcode_code_text_color, 0xff333333);
        float textSize = a.getDimension(com.obtalor.community.R.styleable.gsdk_operator_Verificationcode_code_text_size,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, getResources().getDisplayMetrics()));
        mLineColorDefault = a.getColor(com.obtalor.community.R.styleable.gsdk_operator_Verificationcode_line_color_default, 0xffcccccc);
        mLineColorFocus = a.getColor(com.obtalor.community.R.styleable.gsdk_operator_Verificationcode_line_color_focus, 0xff39d48a);
        a.recycle();

        View.inflate(context, R.layout.gsdk_operator_verification_code, this);
        LinearLayout content = findViewById(R.id.gsdk_operator_ll_code_content);
        mEditText = findViewById(R.id.gsdk_operator_et_code);
        // The filter keeps the text no longer than the cell count, so showCode never indexes past
        // the cells and the length check in afterTextChanged can only match exactly when full.
        mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(number)});

        mCodeViews = new TextView[number];
        mLineViews = new View[number];
        for (int i = 0; i < number; i++) {
            View item = View.inflate(context, R.layout.gsdk_operator_verifation_code_item, null);
            mCodeViews[i] = item.findViewById(R.id.gsdk_operator_tv_code);
            mCodeViews[i].setTextColor(textColor);
            mCodeViews[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            mLineViews[i] = item.findViewById(R.id.view);
            // Width 0 with weight 1 gives each cell an equal share of the row.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
            content.addView(item, lp);
        }
        // Draws the empty state before any input: blank cells with the line under cell 0 in the
        // focus color.
        showCode("");

        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String code = s.toString();
                showCode(code);
                // The cells are redrawn even when no listener is set.
                if (onInputListener == null) {
                    return;
                }
                // With 4 cells, typing "123" calls onInput and "1234" calls onSuccess; deleting
                // back to "123" calls onInput again.
                if (code.length() == mCodeViews.length) {
                    onInputListener.onSuccess(code);
                } else {
                    onInputListener.onInput();
                }
            }
        });
    }

    private void showCode(String code) {
        for (int i = 0; i < mCodeViews.length; i++) {
            mCodeViews[i].setText(i < code.length() ? String.valueOf(code.charAt(i)) : "");
            // The focus index is the text length clamped to the last cell: "" gives 0, "12" of 4
            // gives 2, and "1234" gives 3, so the last line stays highlighted when the code is
            // complete.
            mLineViews[i].setBackgroundColor(i == Math.min(code.length(), mCodeViews.length - 1) ? mLineColorFocus : mLineColorDefault);
        }
    }

    public static void setOnInputListener(OnInputListener listener) {
        onInputListener = listener;
    }
}
