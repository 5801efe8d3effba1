/*
 * Builds a scrollable, vertical list of buttons as an activity's whole content. onCreate stores
 * the activity and callback, then init nests a content LinearLayout inside a ScrollView inside an
 * outer vertical LinearLayout and sets that as the content view. The callback fires before content
 * is attached, and addButton appends to content, so addButton can run only after onCreate.
 */
package com.obtalor.sdk.login;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.obtalor.sdk.login.inf.GLoginCallBack;

public class ActivityHelper {
    /**
     * One params object shared by every button: full width, with height wrapped to the text.
     */
    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);
    protected Activity mContext = null;
    private ScrollView root = null;
    protected LinearLayout content;
    private GLoginCallBack mInitCB;

    public void onCreate(Activity self, GLoginCallBack initcb) {
        mContext = self;
        mInitCB = initcb;
        init();
    }

    private void init() {
        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.VERTICAL);
        root = new ScrollView(mContext);
        LinearLayout.LayoutParams p1 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Weight 1 lets the scroll view take the outer layout's remaining height.
        p1.weight = 1;
        root.setLayoutParams(p1);

        FrameLayout.LayoutParams p2 = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);

        content = new LinearLayout(mContext);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setLayoutParams(p2);

        // Runs synchronously with null while content exists but is not yet attached; buttons added
        // here show once content joins the tree below.
        mInitCB.onResult(null);
        //处理数据
        root.addView(content);

        layout.addView(root);

        mContext.setContentView(layout);
    }

    public Button addButton(String text, View.OnClickListener listener) {
        Button btn = new Button(mContext);
        btn.setText(text);
        btn.setLayoutParams(param);
        btn.setOnClickListener(listener);

        content.addView(btn);
        return btn;
    }
}
