/*
 * Implements the login interface for the certification flow. getLoginStatus fills in success and a
 * username only when AccountAPI returns a non-empty login name. Every path in showLogin ends in
 * one shared wrapper callback, which builds a LoginResult and, on success, stores the name as the
 * last login user. With no usable stored name, a delayed task either opens the phone login dialog
 * or logs in under the quick-registration name; with one, that name is used at once. Before an
 * immediate login, the current account's played time is copied onto the target name when it is
 * larger.
 */
package com.obtalor.certification.login;

import android.app.Activity;
import android.text.TextUtils;

import com.obtalor.certification.preventaddition.PreventAddiction;
import com.obtalor.certification.preventaddition.SharedPreferencesDataManager;
import com.obtalor.certification.utils.Utils;
import com.obtalor.sdk.account.AccountAPI;
import com.obtalor.sdk.base.GHandler;
import com.obtalor.sdk.base.GLog;
import com.obtalor.sdk.certification.inf.ILogin;
import com.obtalor.sdk.certification.item.LoginResult;
import com.obtalor.sdk.certification.item.Params;
import com.obtalor.sdk.inf.GAction;
import com.obtalor.sdk.inf.GAction2;

public class LoginImpl implements ILogin {

    /**
     * Reads the current login name from AccountAPI. A null or empty name leaves the new
     * LoginResult untouched, so callers get no username.
     */
    @Override
    public LoginResult getLoginStatus(Activity activity, Params params) {

        String username = AccountAPI.getLoginResultInfo();
        LoginResult loginResult = new LoginResult();
        if(!TextUtils.isEmpty(username)) {
            loginResult.isSuccess = true;
            loginResult.username = username;
        }
        return loginResult;
    }

    @Override
    public void showLogin(final Activity activity, final Params params, final GAction<LoginResult> callback) {
        // Single exit for every branch of showLogin. It wraps the outcome in a LoginResult and
        // saves a successful name through LoginSaver, so later calls take the immediate branch. It
        // then passes the result to the caller's callback, if one was given.
        final GAction2<Boolean, String> cb = new GAction2<Boolean, String>() {
            @Override
            public void onResult(Boolean success, String username) {
                GLog.i("showLogin >> "+success+","+username);
                LoginResult loginResult = new LoginResult();
                loginResult.isSuccess = success;
                loginResult.username = username;
                if(success) {
                    LoginSaver.setLastLoginUser(activity, username);
                }
                if(callback!=null) {
                    callback.onResult(loginResult);
                }
            }
        };
        GLog.i("lastAccount1q1w1 >> "+params.quickRegUserName);
        final String lastAccount = LoginSaver.getLastLoginUser(activity);
        GLog.i("lastAccount3 >> "+lastAccount);
        // An empty stored name (LoginSaver's default) or the literal "test" counts as no previous
        // user, so the delayed flow runs.
        if(TextUtils.isEmpty(lastAccount)||"test".equals(lastAccount)) {
            final int delayMillis;
            // Pay-model builds wait 10 ms before starting the login flow; all others wait 2000 ms.
            if(params.ispaymodel) {
                delayMillis = 10;
            }else{
                delayMillis =2000;
            }

            GHandler.waitForSecondMillis(new Runnable() {
                @Override
                public void run() {
                    if(params.usePhoneLogin) {
                        showPhoneLoginUI(activity, params, cb);
                    }else{
                        // When an account is already logged in, its played time is carried over to
                        // the quick-registration name if it is larger. For example, 120 stored for
                        // the current account and 30 for the new name leaves 120 under both, so
                        // the target never holds less than the current account.
                        if(!TextUtils.isEmpty(AccountAPI.getLoginResultInfo())){
                            int playedTime = SharedPreferencesDataManager.getPreventPlayedTime(AccountAPI.getLoginResultInfo());
                            if(playedTime> SharedPreferencesDataManager.getPreventPlayedTime(params.quickRegUserName)){
                                SharedPreferencesDataManager.savePreventPlayedTime(params.quickRegUserName,playedTime);
                            }
                        }
                        // The non-phone path reports success with the quick-registration name and
                        // shows no dialog.
                        cb.onResult(true, params.quickRegUserName);
                    }
                }
            },delayMillis);
        }else{
            // Same played-time carry-over as in the delayed branch, applied to the stored last
            // account, which then logs in immediately.
            if(!TextUtils.isEmpty(AccountAPI.getLoginResultInfo())){
                int playedTime = SharedPreferencesDataManager.getPreventPlayedTime(AccountAPI.getLoginResultInfo());
                if(playedTime> SharedPreferencesDataManager.getPreventPlayedTime(lastAccount)){
                    SharedPreferencesDataManager.savePreventPlayedTime(lastAccount,playedTime);
                }
            }
            cb.onResult(true, lastAccount);
        }



    }

    /**
     * Shows the registration-confirmation dialog for the quick-registration name. When the user
     * confirms, that name becomes AccountAPI's user id and is reported as a successful login.
     */
    private void showQuickRegUI(final Activity activity, final Params params, final GAction2<Boolean, String> callback) {
        final String userId = params.quickRegUserName;
        Utils.setDialogTag("1");
        QuickloginDialog dialog = new QuickloginDialog(activity, userId, new GAction<Boolean>() {
            @Override
            public void onResult(Boolean aBoolean) {
                Utils.setDialogTag("0");
                AccountAPI.setUserId(userId);
                callback.onResult(true, userId);
            }
        });
        dialog.show();
    }

    /**
     * Asks whether to quick-register; the guest option appears only while guest time is not used
     * up. Choosing to register chains into showQuickRegUI, and declining reports failure with an
     * empty name.
     */
    private void showQuickRegTipsUI(final Activity activity, final Params params, final GAction2<Boolean, String> callback) {
        Utils.setDialogTag("1");
        QuickLoginTipDialog dialog = new QuickLoginTipDialog(activity, !isGuestUserTimeUsed(params), new GAction<Boolean>() {
            @Override
            public void onResult(Boolean aBoolean) {
                Utils.setDialogTag("0");
                if(aBoolean) {
                    showQuickRegUI(activity, params, callback);
                }else{
                    if(callback!=null) {
                        callback.onResult(false, "");
                    }
                }
            }
        });
        dialog.show();
    }

    private void showPhoneLoginUI(final Activity activity, final Params params, final GAction2<Boolean, String> callback) {
        Utils.setDialogTag("1");
        boolean guestTimeUsed = isGuestUserTimeUsed(params);
        // The guest choice is enabled only while guest time remains and reports failure with an
        // empty name. Fast registration hands over to showQuickRegUI, and a successful login
        // passes the returned user id straight through.
        LTloginDialog ltLoginDialog = new LTloginDialog(activity, !guestTimeUsed, params.realNameBindDevice, new LTloginDialog.NEWLTloginDialogCallback() {

            @Override
            public void onLoginSuccess(String userid) {
                Utils.setDialogTag("0");
                callback.onResult(true, userid);
            }

            @Override
            public void onGuest() {
                Utils.setDialogTag("0");
                callback.onResult(false, "");
            }

            @Override
            public void onFastReg() {
                Utils.setDialogTag("0");
                showQuickRegUI(activity, params, callback);
            }
        });
        ltLoginDialog.show();
    }

    private boolean isGuestUserTimeUsed(Params params) {
        return PreventAddiction.isGuestUserTimeUsed(params);
    }
}
