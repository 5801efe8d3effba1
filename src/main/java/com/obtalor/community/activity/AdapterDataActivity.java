/*
 * Runs as a bridge screen that another app launches with a type, a JSON map string, a reply
 * Messenger and a requestCode. It performs login, payment or real-name verification for that
 * caller and answers through the Messenger. onCreate reads the extras, sets orientation from the
 * map and dispatches on type. Reporting flows end in setMessage, which sends one Message whose
 * arg1 echoes requestCode and whose arg2 is -1 for success or 0 for failure, then finishes. Login
 * may detour through EmpowerActivity and payment through DepositMoneyActivity, and
 * onActivityResult resumes the flow when they return.
 */
package com.obtalor.community.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;

import com.bytedance.applog.AppLog;
import com.obtalor.certification.lsq.CertificationLSQ;
import com.obtalor.sdk.inf.GAction2;
import com.obtalor.community.Constraint;
import com.obtalor.community.MainActivity;
import com.obtalor.community.MyUrls;
import com.obtalor.community.Support;
import com.obtalor.community.dialog.BalanceNotEnoughDialog;
import com.obtalor.community.dialog.PaySuccessDialog;
import com.obtalor.community.inf.Action2;
import com.obtalor.community.inf.Action4;
import com.obtalor.community.login.LoginManager;
import com.obtalor.community.utils.DesUtils;
import com.obtalor.community.utils.KwaiUitls;
import com.obtalor.community.utils.LeTDialog;
import com.obtalor.community.utils.LogUtils;
import com.obtalor.community.utils.MapHelp;
import com.obtalor.community.utils.MyDialog;
import com.obtalor.community.utils.MyFlutterEventPlugin;
import com.obtalor.community.utils.MyGameReportHelper;
import com.obtalor.community.utils.Operate;
import com.obtalor.community.utils.PostGetUtil;
import com.obtalor.community.utils.Utils;
import com.obtalor.community.wxapi.MyCallback;
import com.obtalor.community.wxapi.PlatformWX;
import com.obtalor.sdk.base.GHandler;
import com.obtalor.sdk.base.SDKConfig;
import com.obtalor.sdk.base.SharePreSaver;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONException;
import org.json.JSONObject;

public class AdapterDataActivity extends Activity {
    /**
     * Request code for EmpowerActivity, started by jumpTo; onActivityResult matches it to finish
     * the login flow.
     */
    private static final int REQUEST_EMPOWER = 0;
    /**
     * Request code for DepositMoneyActivity, started by jumpToDepositMoney; onActivityResult
     * matches it to reopen payment.
     */
    private static final int REQUEST_DEPOSIT_MONEY = 1;
    /**
     * The caller's own code from the launch extras. setMessage echoes it in msg.arg1. The value 18
     * also changes what the real-name callbacks report and adds a "user" entry to a successful
     * reply.
     */
    private int requestCode;
    /**
     * Login result text (user info JSON) kept for replies. When requestCode is 18 it is sent
     * instead of the certification status, and onActivityResult also sends it on a failed
     * empowerment.
     */
    private String resultStr = "";
    /**
     * Package to bring back to the front in finish. It is also the key of the encoded uid entry
     * that doLogin looks up.
     */
    String backPackageName = "";
    /**
     * leAppId and gameSign are filled from the map by doLogin, reset to empty on any parse error,
     * and forwarded to EmpowerActivity by jumpTo.
     */
    String leAppId;
    String gameSign;
    /**
     * One-shot reply channel from the "replay_to" extra. setMessage clears it after a successful
     * send, so at most one reply is delivered.
     */
    private Messenger mMessenger;
    /**
     * Holds the running screen so a second launch while one is open finishes at once in onCreate.
     * finish resets it to null.
     */
    private static AdapterDataActivity instance;
    /**
     * Game package from the pay map's package_name. pay uses it to look up that app's signing info
     * and version code for the order request.
     */
    private String mGamePackageName = "";
    int isOrientation = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtils.e("flutter", "onCreate");
        super.onCreate(savedInstanceState);
        // The SDK module is initialised with this activity only when no activity is registered
        // yet, so a cold start through this screen still has SDKConfig set up.
        if (SDKConfig.getActivity() == null) {
            SDKConfig.doModuleInit(this);
        }
        Bundle bundle = getIntent().getExtras();
        // If "map" is missing, the fallback text is not valid JSON. setOrientation then falls into
        // its catch, and parses in the flows fail as well.
        String type = bundle.getString("type", "");
        requestCode = bundle.getInt("requestCode");
        String json = bundle.getString("map", "传值错误");
        // Orientation is applied before the duplicate check, so even a screen that finishes at
        // once uses the requested orientation.
        setOrientation(json);
        LogUtils.e("HSDK", json);
        backPackageName = bundle.getString("packageName", "com.obtalor.community");
        LogUtils.e("GSDK", "flutter onCreate : " + type);
        LogUtils.e("GSDK", "flutter instance : " + Arrays.deepToString(new Throwable().getStackTrace()));

        // Duplicate launch: this copy finishes before reading the Messenger, so it never replies;
        // the open instance keeps handling its own request.
        if (instance != null) {
            this.finish();
            LogUtils.e("GSDK", "flutter onCreate finish");
            return;
        }
        instance = this;

        // getParcelable is guarded so an unexpected "replay_to" value leaves mMessenger null.
        // setMessage then returns without sending or finishing.
        try {
            mMessenger = bundle.getParcelable("replay_to");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if ("login".equals(type)) {
            LogUtils.e("flutter", "login");
            // The package signature is fetched before login starts.
            Utils.getPackageSign(this);
            doLogin(json);
        } else if ("pay".equals(type)) {
            LogUtils.e("flutter", "pay");
            doPay(json);
        } else if ("upLoad".equals(type)) {
            LogUtils.e("flutter", "doUpLoad");
        } else if ("game_data".equals(type)) {
            LogUtils.e("flutter", "gameData");
        } else if ("realNameCheck".equals(type)) {
            LogUtils.e("flutter", "realNameCheck");
            // Both real-name types reply through setMessage. realNameCheck only shows the
            // certification UI when the account is not yet verified.
            realNameCheck(json, new Action<Boolean, String>() {
                @Override
                public void onResult(Boolean result, String resultJson) {
                    setMessage(result, resultJson);
                }
            });
        } else if ("realNameAuthentication".equals(type)) {
            LogUtils.e("flutter", "realNameAuthentication");
            realNameAuthentication(json, new Action<Boolean, String>() {
                @Override
                public void onResult(Boolean result, String resultJson) {
                    setMessage(result, resultJson);
                }
            });
        } else {
            // An unknown type closes the screen straight away without sending any reply.
            this.finish();
        }
    }

    /**
     * Maps the map's "orientation" value to a fixed orientation. For example,
     * {"orientation":"true"} gives landscape and {"orientation":"no"} gives portrait. A map
     * without the key keeps the current setting. A string that is not JSON, such as the "map"
     * fallback, gives sensor orientation.
     */
    private void setOrientation(String json) {
        try {
            JSONObject object = new JSONObject(json);
            if (object.has("orientation")) {
                String jsonOrientation = object.getString("orientation");
                if (jsonOrientation.equals("true")) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        } catch (Exception e) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // AppLog is told about each resume here and each pause in onPause, so the two calls stay
        // paired.
        AppLog.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppLog.onPause(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtils.e("GSDK", "flutter onNewIntent");
    }

    /**
     * Two-value callback used by every flow here. The first value is success and the second is the
     * text that setMessage sends back.
     */
    public interface Action<T, K> {
        void onResult(T fir, K sec);
    }

    /**
     * Queries the certification status for the stored user name without showing UI. Each answer is
     * saved in a SharedPreferences file named by the uid under "aBoolean" and "integer". A
     * verified account replies at once. An unverified one continues into realNameAuthentication
     * with the same json and action.
     */
    private void realNameCheck(String json, Action<Boolean, String> action) {

        CertificationLSQ.checkCertificationAccountStatus(AdapterDataActivity.this, Constraint.getUserName(this), false, new GAction2<Boolean, Integer>() {
            @Override
            public void onResult(Boolean aBoolean, Integer integer) {
                LogUtils.e("flutter", "aBoolean:" + aBoolean);
                LogUtils.e("flutter", "integer:" + integer);
                getSharedPreferences(Constraint.getUid(AdapterDataActivity.this), MODE_PRIVATE).edit().putBoolean("aBoolean", aBoolean).putInt("integer", integer).apply();
                if (aBoolean) {
                    // With requestCode 18 the caller gets the login result text. Otherwise it gets
                    // the status integer as a string, for example "1".
                    if (AdapterDataActivity.this.requestCode == 18) {
                        if (action != null) {
                            action.onResult(true, resultStr);
                        }
                    } else {
                        if (action != null) {
                            action.onResult(true, integer.toString());
                        }
                    }
                } else {
                    LogUtils.e("flutter", "realNameAuthentication");
                    realNameAuthentication(json, action);
                }
            }
        }, false);
    }

    /**
     * Shows the certification UI and saves its outcome under the uid-named preferences. With
     * requestCode 18 it reports true with resultStr whatever aBoolean says. Otherwise it passes
     * aBoolean and the status integer on.
     */
    private void realNameAuthentication(String json, Action<Boolean, String> action) {
        String userName = Constraint.getUid(AdapterDataActivity.this);
        LogUtils.e("flutter", "userName:" + userName);
        CertificationLSQ.showCertificationUI(AdapterDataActivity.this, Constraint.getUserName(this), true, false, new GAction2<Boolean, Integer>() {
            @Override
            public void onResult(Boolean aBoolean, Integer integer) {
                LogUtils.e("flutter", "aBoolean:" + aBoolean);
                LogUtils.e("flutter", "integer:" + integer);
                getSharedPreferences(userName, MODE_PRIVATE).edit().putBoolean("aBoolean", aBoolean).putInt("integer", integer).apply();
                if (AdapterDataActivity.this.requestCode == 18) {
                    if (action != null) {
                        action.onResult(true, resultStr);
                    }
                } else {
                    if (action != null) {
                        action.onResult(aBoolean, integer.toString());
                    }
                }
            }
        });
    }

    /**
     * Returns true only when the map's appid equals "666", ignoring case. Bad JSON or a missing
     * appid returns false.
     */
    private boolean find666(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.getString("appid").equalsIgnoreCase("666")) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Fetches the star-coin balance and related flags through Operate. The Action4 values are
     * count, double-coin flag, coupon availability and whether star-coin recharge is open.
     */
    private void getStarCoinCount(Action4<Integer, Boolean, Integer, Integer> callback) {
        Operate.getStarCoin(AdapterDataActivity.this, callback);
    }

    /**
     * Compares the int balance against pay_amount as a double. For example, 50 coins against 48.5
     * passes and 30 against 48.5 fails. A missing or unparsable amount reports false with 0.0.
     */
    private void checkCoinPay(String json, int coinCount, Action2<Boolean, Double> onChargeFinishCallback) {//最后计算星币是否足够支付
        try {
            JSONObject jsonObject = new JSONObject(json);
            double money = jsonObject.getDouble("pay_amount");
            if (coinCount >= money) {
                onChargeFinishCallback.onResult(true, money);
            } else {
                onChargeFinishCallback.onResult(false, money);
            }
        } catch (Exception e) {
            onChargeFinishCallback.onResult(false, 0.0d);
        }
    }

    /**
     * Pays with star coins when the balance covers the amount, as pay type 3. Otherwise it offers
     * a balance dialog: result 0 reopens the payment choice through doPay, and results 1 and 2 go
     * to the deposit screen.
     */
    private void starPay(final String json, final int coinCount, final boolean isDouble, final int hasCoupon) {
        checkCoinPay(json, coinCount, (result, money) -> {
            if (result) {
                pay(json, 3);
            } else {
                BalanceNotEnoughDialog balanceNotEnoughDialog = new BalanceNotEnoughDialog(this, new BalanceNotEnoughDialog.GAction() {
                    @Override
                    public void onResult(int result) {
                        if (result == 0) {
                            doPay(json);
                        } else if (result == 1 || result == 2) {
                            // The shortfall passed to the deposit screen is truncated to an int.
                            // For example, 48.5 - 30 = 18.5 goes in as 18, while the dialog text
                            // below shows 18.5.
                            jumpToDepositMoney(json, isDouble, (int) (money - coinCount));
                        }
                    }
                });
                balanceNotEnoughDialog.setData(Constraint.getUid(this) + "(" + Constraint.getNickName(this) + ")", coinCount + "", (money - coinCount) + "", hasCoupon);
                balanceNotEnoughDialog.setCancelable(false);
                balanceNotEnoughDialog.setCanceledOnTouchOutside(false);
                balanceNotEnoughDialog.show();
            }
        });

    }

    /**
     * The dialog is built on the UI thread because pay calls this from its network thread. Only a
     * dialog result of 1 replies and finishes; other results leave the screen open.
     */
    private void showSuccessDialog(final String price) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PaySuccessDialog dialog = new PaySuccessDialog(AdapterDataActivity.this, new PaySuccessDialog.GAction() {
                    @Override
                    public void onResult(int result) {
                        if (result == 1) {
                            setMessage(true, "");//充值回调，以及充值成功
                        }
                    }
                });
                dialog.setPrice(price);
                dialog.show();
            }
        });
    }

    /**
     * Shows the payment chooser for the order in json, after making sure a login exists.
     * pay_amount and item_name only fill the dialog text. package_name is stored for pay, and when
     * it is missing getString throws, leaving mGamePackageName at its earlier value.
     */
    final void doPay(final String json) {
        double price = 0.00;
        String productName = "";
        // These atomics are filled by the asynchronous balance callback and read later when
        // star-coin payment is chosen. Until that callback arrives they hold 0 and false.
        final AtomicBoolean isDouble = new AtomicBoolean();
        final AtomicInteger starCoin = new AtomicInteger();
        final AtomicInteger hasCoupon = new AtomicInteger();
        try {
            JSONObject jsonObject = new JSONObject(json);
            productName = MapHelp.toString(jsonObject, "item_name", "");
            price = MapHelp.toDouble(jsonObject, "pay_amount", 0.0);
            mGamePackageName = jsonObject.getString("package_name");
        } catch (Exception e) {

        }

        // A stored "loginsuctype" of 0 or more counts as logged in. The default -1 sends the user
        // through a non-game login first.
        boolean isLogined = SharePreSaver.get(this, "loginsuctype", -1) >= 0;
        LogUtils.e("flutter", "isLogined =" + isLogined);
        if (!isLogined) {
            // The non-game login reports back here instead of replying to the caller. On success
            // doPay runs again on the main thread, where the login check now passes.
            doLogin(json, false, new Action<Boolean, String>() {
                @Override
                public void onResult(Boolean result, String resultJson) {
                    LogUtils.e("flutter", "isLogined result=" + result);
                    if (result) {
                        GHandler.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                doPay(json);
                            }
                        });
                    } else {
                        setMessage(false, resultJson);//充值回调，以及充值失败
                    }
                }
            });
            return;
        }

        // Dialog choices map to pay types: choice 0 gives type 1 (the alipay branch) and choice 1
        // gives type 2 (the wxpay branch). Choice 2 replies as cancelled and choice 3 goes through
        // the star-coin check.
        LeTDialog dialog = new LeTDialog(AdapterDataActivity.this, new LeTDialog.GAction() {
            @Override
            public void onResult(final int result) {
                if (result == 0) {//支付宝支付
                    pay(json, 1);
                } else if (result == 1) {//微信支付
                    pay(json, 2);
                } else if (result == 2) {
                    setMessage(false, "取消支付");//充值回调，以及充值失败
                } else if (result == 3) {//星币支付
                    starPay(json, starCoin.get(), isDouble.get(), hasCoupon.get());
                }
            }
        });
        // The dialog is shown before this returns, so its balance text and star-coin option update
        // later on the UI thread.
        getStarCoinCount(new Action4<Integer, Boolean, Integer, Integer>() {
            @Override
            public void onResult(Integer count, Boolean doubleCoins, Integer couponAvailable, Integer starCoinRechargeOpen) {
                hasCoupon.set(couponAvailable);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        starCoin.set(count);
                        dialog.setCountText(count);
                        isDouble.set(doubleCoins);
                        dialog.setStarCoin((starCoinRechargeOpen) == 1);
                    }
                });

            }
        });

        dialog.setName(productName);
        dialog.setPrice(price);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();


    }

    /**
     * Creates the order on the server and completes it by pay type. The request is the map plus
     * pay_type, passed through PostGetUtil.getParams and extended with the game's signature and
     * version code. It is posted on a new thread.
     */
    private void pay(final String json, final int type) {
        final String[] orderId = {"0"};
        final double[] myPrice = {0.00};
        final String[] thirdOri = {"0"};
        final int[] chargeResult = {2};
        final String[] reason = {""};
        JSONObject jsonObject = null;
        // An empty json still places an order built only from pay_type. Invalid JSON replies with
        // a parse failure and stops.
        if (!TextUtils.isEmpty(json)) {
            try {
                jsonObject = new JSONObject(json);

            } catch (Exception e) {
                e.printStackTrace();
                setMessage(false, "解析错误");//充值回调，以及充值失败
                return;
            }
        } else {
            jsonObject = new JSONObject();
        }
        try {
            jsonObject.put("pay_type", type);
            myPrice[0] = MapHelp.toDouble(jsonObject, "pay_amount", 0.0);
            try {
                Operate.openPayLog(this, orderId[0], "chargeName", myPrice[0], "游戏内订单支付");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JSONObject sendParams = PostGetUtil.getParams(jsonObject, this, 0);
            LogUtils.e("flutter", "sendParams:" + sendParams.toString());
            sendParams.put("game_sign", Utils.getSingInfo(this, mGamePackageName));
            sendParams.put("game_versioncode", Utils.getVersionCode(this, mGamePackageName));
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    String result = Support.post2(MyUrls.gamePay, sendParams);
                    JSONObject response;
                    Map<String, Object> data;
                    try {
                        data = new HashMap<>();
                        response = new JSONObject(result);
                        JSONObject payData = response.getJSONObject("data");
                        // When the server reports is_sandbox as 1, the order counts as paid with
                        // no payment step.
                        int isSandbox = payData.getInt("is_sandbox");

                        if (isSandbox == 1) {
                            setMessage(true, "支付成功!");//充值回调，以及充值成功
                            return;
                        } else {
                            // The map type for PlatformWX is the reverse of the pay type: pay type
                            // 2 sends type 1 with the wxpay fields, and pay type 1 sends type 2
                            // with the alipay pay_str.
                            if (type == 2) {
                                data.put("type", 1);
                                data.put("appid", payData.getJSONObject("wxpay").get("appid").toString());
                                data.put("sign", payData.getJSONObject("wxpay").get("sign").toString());
                                data.put("prepayid", payData.getJSONObject("wxpay").get("prepayid").toString());
                                data.put("partnerid", payData.getJSONObject("wxpay").get("partnerid").toString());
                                data.put("noncestr", payData.getJSONObject("wxpay").get("noncestr").toString());
                                data.put("other", "245245");
                                data.put("timestamp", payData.getJSONObject("wxpay").get("timestamp").toString());
                                orderId[0] = payData.getJSONObject("wxpay").get("prepayid").toString();
                            } else if (type == 1) {
                                data.put("type", 2);
                                data.put("orderInfo", payData.getJSONObject("alipay").get("pay_str").toString());
                                thirdOri[0] = payData.getJSONObject("alipay").get("pay_str").toString();
                            } else {
                                // Any other pay type, such as 3 for star coins, is settled by the
                                // server alone. err_code 200 shows the success dialog. Any other
                                // code replies with err_msg, counted as success only when the code
                                // is 101.
                                response = new JSONObject(result);
                                int errCode = response.getInt("err_code");
                                if (errCode == 200) {
                                    showSuccessDialog(myPrice[0] + "");//充值回调，以及充值成功
                                } else {
                                    String errMes = response.getString("err_msg");
                                    setMessage(errCode == 101, errMes);
                                }
                                return;
                            }
                        }
                        // Both third-party branches hand the map to PlatformWX.pay. Its callback
                        // replies with the outcome and finishes the screen.
                        PlatformWX platformWX = new PlatformWX();
                        platformWX.pay(data, new MyCallback() {
                            @Override
                            public void onCallback(int code, String msg, Object result) {
                                if (code == PlatformWX.PAY_SUCCESS) {
                                    chargeResult[0] = 1;
                                    LogUtils.d("flutter", "支付成功");
                                    double price = 0.0d;
                                    try {
                                        // The price reported to the purchase trackers is read back
                                        // from sendParams. If pay_amount is not there, it stays
                                        // 0.0, and the int cast truncates, for example 6.9 to 6.
                                        price = sendParams.getDouble("pay_amount");
                                        myPrice[0] = price;
                                        LogUtils.d("flutter", "获取价格成功：" + price);
                                    } catch (JSONException e) {
                                        LogUtils.d("flutter", "获取价格失败：" + e.getMessage());
                                        e.printStackTrace();
                                    }
                                    MyGameReportHelper.onEventPurchase((int) price);
                                    KwaiUitls.onPay(price);
                                }
                                reason[0] = msg;
                                setMessage(code == PlatformWX.PAY_SUCCESS, msg);
                                LogUtils.e("flutter", code + ":code");
                            }
                        });
                    } catch (JSONException e) {
                        reason[0] = "解析错误";
                        setMessage(false, "解析错误");//充值回调，以及充值失败
                        LogUtils.e("flutter", "e:" + e.getMessage());
                        e.printStackTrace();
                    }
                    LogUtils.e("flutter", "result:" + result);
                    LogUtils.e("flutter", "finish:");
                }
            };
            Thread thread = new Thread(runnable);
            thread.start();
        } catch (JSONException e) {
            reason[0] = "解析错误";
            setMessage(false, "解析错误");//充值回调，以及充值失败
            e.printStackTrace();
        }
        try {
            Operate.payResultLog(this, orderId[0], "chargeName", myPrice[0], "游戏内订单支付", thirdOri[0], chargeResult[0], reason[0]);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the single-instance guard before closing, so a later launch can open a new screen. It
     * also brings backPackageName to the front.
     */
    @Override
    public void finish() {
        LogUtils.e("GSDK", "finish:");
        LogUtils.e("flutter", "finish");
        instance = null;
        backUpActivity(this, backPackageName);
        super.finish();
    }

    @Override
    protected void onStop() {
        LogUtils.e("flutter", "onStop");
        super.onStop();
    }

    /**
     * Game login entry from onCreate. The result goes straight back to the caller, and isGame true
     * makes the flow go through EmpowerActivity and push state to MainActivity.
     */
    private void doLogin(String json) {
        doLogin(json, true, new Action<Boolean, String>() {
            @Override
            public void onResult(Boolean result, String resultJson) {
                setMessage(result, resultJson);
            }
        });
    }

    /**
     * Logs in for the game in json, or reuses a stored session. When stored user info is
     * non-blank, the game's download qualification is checked. Otherwise the login config is
     * loaded if needed and doLoginSlient shows the login UI. Either le_appid or sign missing
     * resets both to empty strings.
     */
    private void doLogin(String json, boolean isGame, Action<Boolean, String> callback) {
        LogUtils.e("flutter", "doLogin");
        try {
            JSONObject gameJson = new JSONObject(json);
            leAppId = gameJson.getString("le_appid");
            gameSign = gameJson.getString("sign");
        } catch (Exception e) {
            leAppId = "";
            gameSign = "";
        }

        String loginStr = Constraint.getUserInfo(this);
        // Blank or whitespace-only stored user info means no session, which leads to the
        // interactive login branch.
        boolean iSuccess = loginStr.trim().length() != 0;

        LogUtils.e("GSDK", "iSuccess:" + iSuccess);
        LogUtils.e("GSDK", "loginStr:" + loginStr);

        if (iSuccess) {
            try {
                JSONObject gameJson = new JSONObject(json);
                String gameAppId = gameJson.getString("appid");
                Operate.getGameDownloadQualification(this, gameAppId, (isQualified, code, msg) -> {
                    if (isQualified) {
                        resultStr = loginStr;
                        LogUtils.d("GSDK", "backPackageName1:" + backPackageName);
                        // The calling package's entry in this app's own preferences holds an
                        // encoded uid. An empty entry means the empowerment step still runs for
                        // games.
                        String sp = getSharedPreferences(getPackageName(), MODE_PRIVATE).getString(backPackageName, "");
                        LogUtils.d("GSDK", "data1:1 " + sp);
                        LogUtils.d("GSDK", "backPackageName1:" + backPackageName);
                        if (TextUtils.isEmpty(sp)) {
                            LogUtils.e("flutter", "jumpTo1");
                            if (isGame) {
                                jumpTo(backPackageName, leAppId, gameSign);
                            } else {
                                if (callback != null) {
                                    callback.onResult(true, "");
                                }
                            }
                        } else {
                            String data = DesUtils.decode("lsq19key", sp);
                            String uid = Constraint.getUid(AdapterDataActivity.this);
                            LogUtils.d("GSDK", "data1:" + data);
                            LogUtils.d("GSDK", "uid1:" + uid);
                            LogUtils.d("GSDK", "bool:" + uid.equals(data.trim()));
                            // When the decoded value matches the current uid (ignoring surrounding
                            // spaces), real-name verification runs instead of EmpowerActivity. It
                            // gets a null json because the certification calls do not read it.
                            if (uid.equals(data.trim())) {
                                LogUtils.e("flutter", "realNameCheck");
                                realNameCheck(null, callback);
                            } else {
                                LogUtils.e("flutter", "jumpTo2");
                                if (isGame) {
                                    jumpTo(backPackageName, leAppId, gameSign);
                                } else {
                                    if (callback != null) {
                                        callback.onResult(true, "");
                                    }
                                }
                            }
                        }
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Not qualified: the server's message is shown, and only the
                                // dialog's success button reports failure to the callback.
                                new MyDialog(AdapterDataActivity.this, new MyDialog.DialogCallback() {
                                    @Override
                                    public void onSuccess() {
                                        if (callback != null) {
                                            callback.onResult(false, "");
                                        }
                                    }

                                    @Override
                                    public void onFail() {
                                    }
                                })
                                        .setTitle("登录失败")
                                        .setMessage(msg)
                                        .show();
                            }
                        });
                    }
                });
            } catch (JSONException e) {
                if (callback != null) {
                    callback.onResult(false, "");
                }
                e.printStackTrace();
            }
        } else {
            boolean isSet = LoginManager.getIsSetLogin();
            if (!isSet) {
                // The login config is loaded once before the first interactive login. When loading
                // fails, the callback gets failure and no UI is shown.
                Operate.getLoginConfig(this, new Operate.CallBack() {
                    @Override
                    public void onResult(boolean result) {
                        LogUtils.e("flutter", "获取配置:" + result);
                        if (result) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    doLoginSlient(json, isGame, callback);
                                }
                            });
                        } else {
                            if (callback != null) {
                                callback.onResult(false, "");
                            }
                        }
                    }
                });
            } else {
                doLoginSlient(json, isGame, callback);
            }
        }
    }

    /**
     * Shows the login UI, exchanges its token for user data on a background thread, stores it,
     * then checks download qualification before empowerment or the callback. loginSuccess starts
     * at 2 and tokenSuccess at 1, and both are passed with cause to Operate.loginResultLog.
     */
    private void doLoginSlient(String json, boolean isGame, Action<Boolean, String> callback) {
        Map<String, Object> map = new HashMap<>();
        try {
            Operate.openLoginLog(this, "游戏调用");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AtomicInteger loginSuccess = new AtomicInteger(2);
        AtomicInteger tokenSuccess = new AtomicInteger(1);
        AtomicReference<String> cause = new AtomicReference<>("无");
        LoginManager.showGameLoginUI(this, (result, loginJson) -> {
            LogUtils.e("GSDK", "success:" + result);
            LogUtils.e("GSDK", "token:" + loginJson);
            if (result) {
                tokenSuccess.set(2);
                // getToken returns null when data.token is missing. Android's JSONObject.put with
                // a null value removes the key, so the request then has no token.
                String token = getToken(loginJson);
                map.put("token", token);
                JSONObject object = new JSONObject();
                try {
                    object.put("token", token);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                new Thread(() -> {
                    JSONObject jsonObject = PostGetUtil.getParams(object, this, 0);
                    String loginResult = Support.post2(MyUrls.login, jsonObject);
                    LogUtils.e("flutter", "result:" + loginResult);
                    try {
                        JSONObject loginData = new JSONObject(loginResult).getJSONObject("data");
                        loginResult = loginData.toString();
                        int isReg = loginData.getInt("is_reg");
                        // Only is_reg equal to 1 counts as a successful login. A parse error
                        // leaves loginSuccess at 2 and is treated as failure below.
                        if (isReg == 1) {
                            loginSuccess.set(1);
                        } else {
                            cause.set("登录请求失败");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (loginSuccess.get() != 1) {
                        if (callback != null) {
                            runOnUiThread(() -> callback.onResult(false, ""));
                        }
                        return;
                    }
                    // User info is saved before the qualification check, so a later doLogin finds
                    // a session even when this one ends unqualified.
                    Constraint.setUserInfo(this, loginResult);
                    if (isGame) {
                        setAppState(loginResult, map);
                    }
                    resultStr = loginResult;
                    LogUtils.e("flutter", "finish:");
                    try {
                        JSONObject gameJson = new JSONObject(json);
                        String gameAppId = gameJson.getString("appid");
                        Operate.getGameDownloadQualification(this, gameAppId, (isQualified, code, msg) -> {
                            if (isQualified) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        LogUtils.e("flutter", "jumpTo3");
                                        if (isGame) {
                                            jumpTo(backPackageName, leAppId, gameSign);
                                        } else {
                                            if (callback != null) {
                                                callback.onResult(true, "");
                                            }
                                        }
                                    }
                                });
                            } else {
                                cause.set("当前未获得封测资格");
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        new MyDialog(AdapterDataActivity.this, new MyDialog.DialogCallback() {
                                            @Override
                                            public void onSuccess() {
                                                if (callback != null) {
                                                    callback.onResult(false, "");
                                                }
                                            }

                                            @Override
                                            public void onFail() {
                                            }
                                        })
                                                .setTitle("登录失败")
                                                .setMessage(msg)
                                                .show();
                                    }
                                });

                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }).start();
            } else {
                tokenSuccess.set(1);
                cause.set("获取token失败");
                if (callback != null) {
                    callback.onResult(false, "");
                }
            }
        });
        try {
            Operate.loginResultLog(this, "游戏调用", loginSuccess.get(), tokenSuccess.get(), cause.get());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies each top-level key of the login data into a string map and pushes it to MainActivity
     * as a game-login event on the main thread. Nested objects arrive as their JSON text, for
     * example {"a":{"b":1}} becomes a to {"b":1}.
     */
    private void setAppState(String json, Map params) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            HashMap<String, Object> map = new HashMap<>();
            LogUtils.e("flutter", "result:" + jsonObject.toString());
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = jsonObject.get(key).toString();
                LogUtils.e("flutter", key + ":" + value);
                map.put(key, value);
            }
            GHandler.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    MainActivity.instance.setState(MyFlutterEventPlugin.NUM_GAME_LOGIN, map);
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the single reply and closes the screen. On success the result text goes under
     * "result", plus the login params under "user" when requestCode is 18. With no Messenger it
     * returns at once and does not finish.
     */
    private void setMessage(boolean isSuccess, String resultMes) {
        if (mMessenger == null)
            return;
        LogUtils.e("flutter setMessage", resultMes);
        LogUtils.e("flutter setMessage", "" + requestCode);
        Message msg = new Message();
        Bundle data = new Bundle();
        msg.obj = data;
        msg.arg1 = requestCode;
        if (isSuccess) {
            data.putSerializable("result", resultMes);//存放登录登出等信息
            if (requestCode == 18) {
                data.putSerializable("user", PostGetUtil.getLoginParams(AdapterDataActivity.this).toString());
            }
            msg.arg2 = -1;//-1成功 0失败
        } else {
            msg.arg2 = 0;//统一只失败
        }
        try {
            mMessenger.send(msg);
            // Clearing the Messenger after sending means any later call returns early, so the
            // caller never gets a second reply.
            mMessenger = null;
        } catch (RemoteException e) {
            LogUtils.e("flutter", ":" + e.getMessage());
            e.printStackTrace();
        }
        this.finish();
    }

    /**
     * Reads data.token from the login UI's JSON. Returns null when it is missing or the text is
     * not JSON.
     */
    private String getToken(String json) {
        String token = null;
        try {
            JSONObject object = new JSONObject(json);
            token = object.getJSONObject("data").getString("token");
            LogUtils.e("flutter", "mToken:" + token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return token;
    }

    @Override
    protected void onDestroy() {
        LogUtils.e("flutter", "onDestroy");
        super.onDestroy();
    }

    /**
     * Only RESULT_OK returns continue a flow. Any other result code from the child screens takes
     * no action here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            // EmpowerActivity's "result" true goes on to real-name verification. False replies
            // with failure and the stored login text.
            if (requestCode == REQUEST_EMPOWER) {
                boolean isFinish = bundle.getBoolean("result");
                LogUtils.d("flutter", "isFinish:" + isFinish);
                if (isFinish) {
                    realNameCheck(null, new Action<Boolean, String>() {
                        @Override
                        public void onResult(Boolean result, String resultJson) {
                            setMessage(result, resultJson);
                        }
                    });
                } else {
                    setMessage(false, resultStr);
                }
            }
            // After a deposit, the returned map reopens the payment chooser so the now-larger
            // balance can be used.
            if (requestCode == REQUEST_DEPOSIT_MONEY) {
                String json = bundle.getString("map");
                doPay(json);
            }
        }
    }


    /**
     * The reply channel, requestCode, return package and shortfall are passed on only when a
     * Messenger is held. The deposit screen then has what it needs to answer the caller itself.
     */
    final void jumpToDepositMoney(String json, boolean isDouble, int price) {
        LogUtils.e("flutter", "jumpToDepositMoney");
        Intent intent = new Intent(AdapterDataActivity.this, DepositMoneyActivity.class);
        intent.putExtra("map", json);
        intent.putExtra("isDouble", isDouble);
        if (mMessenger != null) {
            intent.putExtra("replay_to", mMessenger);
            intent.putExtra("requestCode", requestCode);
            intent.putExtra("backPackageName", backPackageName);
            intent.putExtra("diffPrice", price);
        }
        startActivityForResult(intent, REQUEST_DEPOSIT_MONEY);
    }

    /**
     * Starts empowerment for the game. Its result comes back in onActivityResult under
     * REQUEST_EMPOWER.
     */
    final void jumpTo(String packageName, String leAppId, String sign) {
        Intent intent = new Intent(AdapterDataActivity.this, EmpowerActivity.class);
        intent.putExtra("packageName", packageName);
        intent.putExtra("le_appid", leAppId);
        intent.putExtra("sign", sign);
        startActivityForResult(intent, REQUEST_EMPOWER);
    }

    /**
     * Uses the package's launch intent, or a bare ACTION_MAIN limited to that package when none
     * exists. The intent is started with FLAG_ACTIVITY_BROUGHT_TO_FRONT.
     */
    void backUpActivity(Context packageActivity, String packageName) {
        LogUtils.e("flutter", "backUpActivity");
        Intent intent = packageActivity.getPackageManager()
                .getLaunchIntentForPackage(packageName);
        if (intent == null) {
            intent = new Intent(Intent.ACTION_MAIN);
        }
        intent.setPackage(packageName);
        intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        startActivity(intent);
    }
}
