/*
 * Shows a full-screen modal notice with a title, a message and one button, and reports its closing
 * to a callback. The constructor picks the title from type and the button label from buttonType,
 * and it stores the message. show() then builds the view and attaches the click handler, in that
 * order because the handler goes on the button found while building. Any dismissal calls the
 * listener with false.
 */
package com.obtalor.certification.preventaddition;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obtalor.certification.api.R;
import com.obtalor.sdk.base.GLog;
import com.obtalor.sdk.base.utils.Utils;
import com.obtalor.sdk.certification.item.Params;
import com.obtalor.sdk.inf.GAction;

public class PreventAddictionDialogV3 extends Dialog{
	private Button btnConfirm = null;
	private GAction<Boolean> listener = null;
	
	private String showText1 = "亲爱的玩家您好,由于您的账号判定为未成年用户,每天22:00至次日8:00是无法进入游戏的哦,请您提前做好游戏下线准备呢,感谢您对游戏的支持";
	private String showText2 = "亲爱的玩家您好,由于您的账号判定为未成年用户,每天22:00至次日8:00是无法进入游戏的哦,请您在正常游戏时间登录游戏吧,感谢您对游戏的支持";
	private String showText3 = "亲爱的玩家您好,由于您的账号判定为未成年用户,每天累计时长不能超过X小时,目前还剩余5分钟,请您提前做好游戏下线准备呢,感谢您对游戏的支持";
	private String showText4 = "亲爱的玩家您好,由于您的账号判定为未成年用户,每天累计时长不能超过X小时,您目前游戏时间已达上限,您可以明日继续游戏哦,感谢您对游戏的支持";
	private String showText5= "亲爱的玩家您好,由于您的账号判定为未成年用户,您当前无法独自完成付费操作,请由您的监护人协助完成付费操作,感谢您对游戏的支持";
	private String showText6 = "亲爱的玩家您好,由于您的账号判定为未成年用户,您本次付费金额超过限定金额Y元,请更换较小金额完成付费操作,感谢您对游戏的支持";
	private String showText7= "亲爱的玩家您好,由于您的账号判定为未成年用户,您本月付费金额超过限定金额Z元,限额将在次月清空,感谢您对游戏的支持";
	private String showText8= "亲爱的玩家您好,由于您当前未实名认证,请先实名认证,感谢您对游戏的支持";
	private String showText9= "亲爱的玩家您好,由于您当前是游客模式,只有60分钟的时间,感谢您对游戏的支持";
	private String showText10= "亲爱的玩家您好,由于您的账号判定为未成年用户,每日8:00至22:00游戏时长X小时,并且无法独自完成付费操作,需由您的监护人协助完成付费操作,感谢您对游戏的支持";
	private String showText11= "亲爱的玩家您好,由于您的账号判定为未成年用户,每日8:00至22:00游戏时长X小时,并且单次充值金额不超过Y元人民币,每月充值金额累计不超过Z元人民币,限额将在次月清空,感谢您对游戏的支持";
	private String showText17 = "亲爱的玩家您好：\n" +
			"         由于您提交的实名认证信息正在验证，需要等待验证通过才能进行游戏付费，验证过程不会影响您的游戏体验，请您稍后再进行尝试，感谢您的支持";
	private String showText = "亲爱的玩家您好,由于您的账号判定为未成年用户,每天22:00至次日8:00是无法进入游戏的哦,请您提前做好游戏下线准备呢,感谢您对游戏的支持";
	
	
	private String showAddictionTitle = "防沉迷游戏提示";
	private String showCertificationTitle = "提示";
	private String showMinorsTitle = "提示";
	/**
	 * Kept for any type other than 2 or 3, which switch to the minors or certification title.
	 */
	private String showTitle = "防沉迷游戏提示";
	private String buttonText = "";

	public PreventAddictionDialogV3(Context context, int type,String showText,int buttonType, String subText, int flag, Params params,GAction<Boolean> listener) {
		// Theme_Panel gives a frameless window, and a dim amount of 0.9 darkens nearly all of the
		// screen behind it.
		super(context,android.R.style.Theme_Panel);
		getWindow().setDimAmount(0.9f);
		if (type==2) {
			showTitle = showMinorsTitle;
		}
		if (type==3) {
			showTitle = showCertificationTitle;
		}
		if (buttonType==2) {
			buttonText = "我知道了";
		}else {
			buttonText = "立即退出";
		}
		
		this.showText = showText;
		this.listener = listener;
	}

	@Override
	public void show() {
		super.show();
		initView();
		setFunction();
		setCancelable(false);
	}

	private void initView() {

		View rootView = this.getLayoutInflater().inflate(R.layout.ltpay_layout_tips, null);
		TextView ivTitle = rootView.findViewById(R.id.ltprevent_title);
		GLog.i("R.id.ltprevent_title="+R.id.ltprevent_title);
		GLog.i("R.id.ltprevent_title="+ Utils.getId(getContext(),"ltprevent_title"));
		if(ivTitle == null){
			GLog.i("ivTitle is null");
		}
		if(showTitle == null){
			GLog.i("showTitle is null");
		}
		ivTitle.setText(showTitle);
		TextView tv = rootView.findViewById(R.id.ltprevent_content);
		tv.setText(showText);
		// Adds 2 extra pixels between lines and keeps the line-height multiplier at 1.
		tv.setLineSpacing(2.0f,1.0f);
		// Held in a field so setFunction can attach the click handler after this method returns.
		btnConfirm = rootView.findViewById(R.id.ltprevent_commit);
		btnConfirm.setText(buttonText);
		setContentView(rootView);
	}

	@Override
	public void dismiss() {
		super.dismiss();
		if(listener == null){
			return;
		}
		listener.onResult(false);
	}
	
	private void setFunction() {
		btnConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

}
