/*
 * Implements IRealName by querying or showing real-name certification for a logged-in user,
 * writing each outcome into CertifiactionConfig before it hands a RealNameResult to the caller.
 * getRealNameResult asks CertificationHelper for the account's status. showRealName either stops
 * early on in-progress state stored through RealNameSaver, or opens CertificationDialogV2 on the
 * main thread. Both paths record the username in the static musername, so whichever method ran
 * last decides its value.
 */
package com.obtalor.certification.certification;

import android.app.Activity;

import com.obtalor.PaymentSdkV2.config.CertifiactionConfig;
import com.obtalor.certification.preventaddition.PreventAddiction;
import com.obtalor.sdk.base.GHandler;
import com.obtalor.sdk.base.GLog;
import com.obtalor.sdk.base.utils.Utils;
import com.obtalor.sdk.certification.inf.IRealName;
import com.obtalor.sdk.certification.item.LoginResult;
import com.obtalor.sdk.certification.item.Params;
import com.obtalor.sdk.certification.item.RealNameResult;
import com.obtalor.sdk.inf.GAction;
import com.obtalor.sdk.inf.GAction2;

public class RealNameImpl implements IRealName {
	private boolean isSecond = false;

	/**
	 * Static, so it is shared by every instance; each call to getRealNameResult or showRealName
	 * overwrites it with the current username.
	 */
	public static String musername = "";

	@Override
	public void getRealNameResult(Activity activity, LoginResult userinfo, Params mparams,
			GAction<RealNameResult> callback) {
		GLog.i("去获取实名状态11111");
		GLog.i("强制实名开启控制参数=" + mparams.isForceCertifiction);
		GLog.i("游客时间控制参数=" + mparams.guestTime);
		GLog.i("防沉迷控制参数=" + mparams.openPreventAddiction);
		GLog.i("实名用户=" + userinfo.username);
		Utils.setParamKey(activity, "certiPi", "lt_realname", "1");
		GAction2<Boolean, Integer> mcallback = new GAction2<Boolean, Integer>() {

			@Override
			public void onResult(Boolean yes, Integer age) {
				GLog.i("实名结果：" + yes + "," + age);
				RealNameResult result = new RealNameResult();
				result.isSuccess = yes;
				result.age = (age);
				// -1000 from the helper marks a failed network request. result.age was already set
				// and keeps -1000, but the age stored in CertifiactionConfig is reset to 0.
				if (age == -1000) {
					result.isNetSuccess = false;
					age = 0;
				}
				// Config is written before callback.onResult, so code that reacts to the result
				// already sees the new certification state.
				CertifiactionConfig.setIsRealName(yes);
				CertifiactionConfig.setAge(age);
				CertifiactionConfig.setPlat("lt");
				CertifiactionConfig.setUsername(userinfo.username);
				callback.onResult(result);
				// Runs after the caller's callback, so the in-progress flag reaches config only
				// once the result has been delivered.
				if (RealNameSaver
						.getInLocalCertifiactionStatus(activity, userinfo.username))
					CertifiactionConfig.setIsRealing(true);
			}

		};
		musername = userinfo.username;
		CertificationHelper.checkCertificationAccountStatus(activity, userinfo.username,
				mparams.realNameBindDevice, mcallback, true);
		isSecond = true;
	}

	@Override
	public void showRealName(final Activity activity,final LoginResult userinfo,final Params params,
			GAction<RealNameResult> callback) {
		com.obtalor.certification.utils.Utils.getHolidaydata();
		musername = userinfo.username;
		// Both stored flags must be 1 for this user. In that case no dialog opens, the game-time
		// prompt appears only in pay mode, and the caller gets a failed result with age left at
		// its default.
		if (RealNameSaver.getInLocalCertifiactionStatus(activity, userinfo.username)) {
			if (RealNameSaver.isLocalCertifiaction(activity, userinfo.username)) {
				GLog.i("认证中提示2");

				if (params.ispaymodel) {
					PreventAddiction.showGameTime(activity, 3, 17, 2, "", 0, params, false, null);
				}

				RealNameResult result = new RealNameResult();
				result.isSuccess = (false);
				if (callback != null)
					callback.onResult(result);
				return;
			}
		}

		// The dialog's callback mirrors the one in getRealNameResult but has no -1000 handling, so
		// the dialog's age goes into config unchanged.
		showCertificationUI(activity, userinfo.username, params, new GAction2<Boolean, Integer>() {
			@Override
			public void onResult(Boolean flag, Integer age) {
				GLog.d("实名状态" + flag + ",年龄" + age);
				RealNameResult result = new RealNameResult();
				result.isSuccess = (flag);
				result.age = (age);
				CertifiactionConfig.setIsRealName(flag);
				CertifiactionConfig.setAge(age);
				CertifiactionConfig.setPlat("lt");
				CertifiactionConfig.setUsername(userinfo.username);
				// The flags are read again after the dialog, since completing it may have set
				// them. If both are set, the same prompt is shown as in the early-return path,
				// this time regardless of pay mode.
				if (RealNameSaver.getInLocalCertifiactionStatus(activity, userinfo.username)) {
					if (RealNameSaver.isLocalCertifiaction(activity, userinfo.username)) {
						GLog.d("实名成认证中状态 加提示");
						PreventAddiction.showGameTime(activity, 3, 17,
								2, "", 0, params, false, null);
					}
				}
				if (callback != null)
					callback.onResult(result);
			}
		});

	}

	/**
	 * Builds the dialog on the main thread, because this can be reached from a background
	 * callback. The dialog gets mode 1 when the unverified play time is used up or
	 * params.isForceCertifiction is true, and mode 2 otherwise.
	 */
	private void showCertificationUI(final Activity context, final String username,
			final Params params, final GAction2<Boolean, Integer> callback) {
		GHandler.runOnMainThread(new Runnable() {

			@Override
			public void run() {
				com.obtalor.certification.utils.Utils.setDialogTag("1");
				int isForcedCerti = 0;
				if (isCurrentUserTimeUsed(false, username, params)) {
					GLog.i("未实名时间结束");
					isForcedCerti = 1;// 防沉迷时间结束
				} else {
					if (params.isForceCertifiction) {// 强制实名
						isForcedCerti = 1;
					} else {
						GLog.i("非强制实名，可以关闭");
						isForcedCerti = 0;
					}
				}

				CertificationDialogV2 dialog = new CertificationDialogV2(context,
						username, isForcedCerti==1?1:2, params.realNameBindDevice, callback);
				dialog.show();
			}
		});

	}

	/**
	 * Always passes false as isRealName, so the time check treats the user as not yet certified.
	 */
	private boolean isCurrentUserTimeUsed(boolean isRealName, String uid, Params params) {
		return PreventAddiction.isCurrentUserTimeUsed(uid, isRealName, params);
	}

}
