/*
 * Shows a modal tip dialog with an optional title, a message and one confirm button over a
 * half-dimmed window. Both constructors build the view through initUI and block back-key and
 * outside-touch cancelling. Pressing the button closes the dialog and reports true to the
 * TipsListener.
 */
package com.obtalor.sdk.operator;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

public class tipsDialog extends Dialog {

	/**
	 * Must be non-null, because the confirm click calls it without a check.
	 */
	private TipsListener mListener;
	private Context mContext;

	public tipsDialog(Context context, String title, String content, TipsListener listener) {
		super(context, android.R.style.Theme_Panel);
		this.mContext = context;
		this.mListener = listener;
		initUI(title,content);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		getWindow().setDimAmount(0.5f);
		setCancelable(false);
		setCanceledOnTouchOutside(false);
	}

	public tipsDialog(Context context, String content, TipsListener listener) {
		super(context, android.R.style.Theme_Panel);
		this.mContext = context;
		this.mListener = listener;
		// An empty title makes initUI keep whatever title text the layout already defines.
		initUI("",content);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		getWindow().setDimAmount(0.5f);
		setCancelable(false);
		setCanceledOnTouchOutside(false);
	}

	private void initUI(String title , String content) {
		View view = getLayoutInflater().inflate(R.layout.gsdk_operator_operate_tips, null);
		TextView titleView = view.findViewById(R.id.gsdk_operator_ltprevent_title);
		if(!TextUtils.isEmpty(title)){
			titleView.setText(title);
		}
		TextView contentView = view.findViewById(R.id.gsdk_operator_ltprevent_content);
		contentView.setText(content);
		// Adds 2 pixels of extra line spacing, with a multiplier of 1.
		contentView.setLineSpacing(2,1);

		Button mButton = view.findViewById(R.id.gsdk_operator_ltprevent_commit);
		mButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Dismissing first means the dialog is already closed when the listener's
				// follow-up work runs.
				dismiss();
				mListener.onResult(true);
			}
		});
		setContentView(view);
	}

	private void function(){
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}
}
