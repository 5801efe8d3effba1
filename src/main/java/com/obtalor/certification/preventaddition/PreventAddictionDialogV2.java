/*
 * Builds and shows a full-screen modal notice about play-time, payment, real-name or network
 * limits. The constructor picks the title from type, the body from subType and the button label
 * from forcedExit. It then fills the body's placeholders and rewrites its age phrase. No view
 * exists until show(), which inflates the layout, wires the single button and blocks cancelling.
 * Any dismiss, including the button's, reports false to the listener.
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

public class PreventAddictionDialogV2 extends Dialog {
	private Button btnConfirm = null;
	/**
	 * Gets onResult(false) from dismiss; when null, dismissing reports nothing.
	 */
	private GAction<Boolean> listener = null;

	private String showText1 = "亲爱的玩家您好，由于您的账号判定为未成年用户，每天22:00至次日8:00是无法进入游戏的哦，请您提前做好游戏下线准备呢，感谢您对游戏的支持。";
	private String showText2 = "亲爱的玩家您好，由于您的账号判定为未成年用户，每天22:00至次日8:00是无法进入游戏的哦，请您在正常游戏时间登录游戏吧，感谢您对游戏的支持。";
	private String showText3 = "亲爱的玩家您好，由于您的账号判定为未成年用户，每天累计时长不能超过X小时，目前还剩余5分钟,请您提前做好游戏下线准备呢，感谢您对游戏的支持。";
	private String showText4 = "亲爱的玩家您好，由于您的账号判定为未成年用户，每天累计时长不能超过X小时，您目前游戏时间已达上限,您可以明日继续游戏哦，感谢您对游戏的支持。";
	private String showText5 = "亲爱的玩家您好，由于您的账号判定为未成年用户，您当前无法独自完成付费操作，请由您的监护人协助完成付费操作，感谢您对游戏的支持。";
	private String showText6 = "亲爱的玩家您好，由于您的账号判定为未成年用户，您本次付费金额超过限定金额Y元，请更换较小金额完成付费操作，感谢您对游戏的支持。";

	private String showText7 = "亲爱的玩家您好，由于您的账号判定为未成年用户，您本月付费金额超过限定金额Z元，限额将在次月清空，感谢您对游戏的支持。";
	private String showText8 = "亲爱的玩家您好，由于您当前未实名认证，请先实名认证，感谢您对游戏的支持。";
	private String showText9 = "亲爱的玩家您好，由于您当前是游客模式，只有60分钟的时间，感谢您对游戏的支持。";
	private String showText10 = "亲爱的玩家您好，由于您的账号判定为未成年用户，游戏时间为每周五、周六、周日及法定节假日的20:00至21:00，并且无法独自完成付费操作，感谢您对游戏的支持。";
	private String showText11 = "亲爱的玩家您好，由于您的账号判定为未成年用户，游戏时间为每周五、周六、周日及法定节假日的20:00至21:00，并且单次充值金额不超过Y元人民币，每月充值金额累计不超过Z元人民币，限额将在次月清空，感谢您对游戏的支持。";
	private String showText12 = "亲爱的玩家您好，游戏实名认证需要联网，请确认网络状态是否正常，保持网络畅通。";

	private String showText17 = "亲爱的玩家您好：\n         由于您提交的实名认证信息正在验证，需要等待验证通过才能进行游戏付费，验证过程不会影响您的游戏体验，请您稍后再进行尝试，感谢您的支持。";
	private String showText18 = "亲爱的玩家您好，本游戏仅适用于年满M周岁及以上的用户，您的账号实名年龄低于本游戏的适龄标准，感谢您对游戏的支持。";
	private String showText21 = "亲爱的玩家您好，根据国家新闻出版署的通知要求，未成年用户仅可在周五、周六、周日及法定节假日的20:00至21:00进行游戏，请合理分配时间，感谢您对游戏的支持。";
	private String showText19 = "亲爱的玩家您好，由于您的账号判定为未成年用户，距离21时还剩余5分钟，请您提前做好游戏下线准备呢，感谢您对游戏的支持。";
	private String showText20 = "亲爱的玩家您好，由于您的账号判定为未成年用户，游戏时间不能超过21时，您可以下次在规定时间内继续游戏哦，感谢您对游戏的支持。";

	/**
	 * Working body text. It starts equal to showText1, may be swapped by getBodymsg, is edited in
	 * place by the constructor's replacements, and is then read by initView.
	 */
	private String showText = "亲爱的玩家您好，由于您的账号判定为未成年用户，每天22:00至次日8:00是无法进入游戏的哦，请您提前做好游戏下线准备呢，感谢您对游戏的支持。";

	private String showAddictionTitle = "防沉迷游戏提示";
	private String showCertificationTitle = "实名提示";
	private String showMinorsTitle = "未成年付费提示";
	private String showNetWorkTitle = "网络状态";

	/**
	 * Types other than 2 to 5 keep this default; type 4 sets the same text again.
	 */
	private String showTitle = "防沉迷游戏提示";
	private String buttonText = "";

	public PreventAddictionDialogV2(Context context, int type, int subType,
									int forcedExit, String TimeLimit, int age, Params params,
									GAction<Boolean> listener) {
		// Theme_Panel with a 0.9 dim amount darkens almost all of the screen behind the notice.
		super(context, android.R.style.Theme_Panel);
		getWindow().setDimAmount(0.9f);

		if (type == 2) {
			showTitle = showMinorsTitle;
		}
		if (type == 3) {
			showTitle = showCertificationTitle;
		}
		if (type == 4) {
			showTitle = showAddictionTitle;
		}
		if (type == 5) {
			showTitle = showNetWorkTitle;
		}

		// The return value is ignored; the call works through its side effect on showText. An
		// unknown subType falls through to the default, which keeps the initial text.
		getBodymsg(subType);

		// Only the value 2 selects the first label; every other value, 0 included, selects the
		// second.
		if (forcedExit == 2) {
			buttonText = "我知道了";
		} else {
			buttonText = "立即退出";
		}

		// Fill placeholders: X = time limit, Y/Z = single/monthly billing limit, M = age
		showText = showText.replace("X", TimeLimit);
		// Each call replaces every occurrence of the letter, with the number turned into a string
		// by concatenation. Texts without a placeholder pass through unchanged, and those for
		// subType 6, 7 and 11 carry Y or Z.
		showText = showText.replace("Y", params.getDayBillingLimitPrice(age) + "");
		showText = showText.replace("Z", params.getMonthBillingLimitPrice(age)
				+ "");
		showText = showText.replace("M", age + "");

		// Ages below 8 get the first phrase and 8 to 15 the second. Everything else, 18 and above
		// included, gets the third, so age 12 yields the middle phrase. Bodies 8, 9, 12, 17, 18
		// and 21 lack the searched phrase and are left as they are.
		String showAgeMsg = age < 8 ? "实名年龄为8岁以下"
				: (age >= 8 && age < 16 ? "实名年龄为8岁以上16岁以下"
				: "实名年龄为16岁以上18岁以下");
		showText = showText.replace("判定为未成年用户", showAgeMsg);

		this.listener = listener;
	}

	/**
	 * Codes 1 to 12 and 17 to 21 each select their own text. Codes 13 to 16 and any other value
	 * leave showText as it was.
	 */
	private String getBodymsg(int msgcode) {
		switch (msgcode) {
			case 1:
				showText = showText1;
				break;
			case 2:
				showText = showText2;
				break;
			case 3:
				showText = showText3;
				break;
			case 4:
				showText = showText4;
				break;
			case 5:
				showText = showText5;
				break;
			case 6:
				showText = showText6;
				break;
			case 7:
				showText = showText7;
				break;
			case 8:
				showText = showText8;
				break;
			case 9:
				showText = showText9;
				break;
			case 10:
				showText = showText10;
				break;
			case 11:
				showText = showText11;
				break;
			case 12:
				showText = showText12;
				break;
			case 17:
				showText = showText17;
				break;
			case 18:
				showText = showText18;
				break;
			case 19:
				showText = showText19;
				break;
			case 20:
				showText = showText20;
				break;
			case 21:
				showText = showText21;
				break;
			default:
				break;
		}
		return showText;
	}

	@Override
	public void show() {
		super.show();
		// The view is built after super.show and again on every show call, so each showing
		// inflates a fresh layout.
		initView();
		// setFunction reads btnConfirm, which initView assigns, so it must run second.
		setFunction();
		// This blocks the back key and touches outside, leaving the button as the only way to
		// close the notice.
		setCancelable(false);
	}

	private void initView() {
		View view = getLayoutInflater().inflate(R.layout.ltpay_layout_tips, null);

		TextView ivTitle = view
				.findViewById(R.id.ltprevent_title);
		GLog.i("R.id.ltprevent_title=" + R.id.ltprevent_title);
		GLog.i("R.id.ltprevent_title="
				+ Utils.getId(getContext(), "ltprevent_title"));
		if (ivTitle == null) {
			GLog.i("ivTitle is null");
		}
		if (showTitle == null) {
			GLog.i("showTitle is null");
		}
		ivTitle.setText(showTitle);

		TextView tvContent = view.findViewById(R.id.ltprevent_content);
		tvContent.setText(showText);
		// The first argument adds 2 pixels of extra spacing, and the multiplier of 1.0 keeps
		// normal line height.
		tvContent.setLineSpacing(2, 1.0f);

		btnConfirm = view.findViewById(R.id.ltprevent_commit);
		btnConfirm.setText(buttonText);

		setContentView(view);
	}

	@Override
	public void dismiss() {
		// The window is closed before the listener runs, and the result is false on every path.
		super.dismiss();
		if (listener == null)
			return;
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
