/*
 * Implements the anti-addiction interface with two server-gated flows. On login, doPreventAddition
 * caches the user state on PreventAddiction, then checkLogin asks the server, unless the
 * "fc_login" switch is off or Utils.isBHPackage() holds, and gamePreventAddition then applies the
 * age and play-time rules. On payment, doBilling goes through checkPay and requestCheckPay, and an
 * approving status reaches CertificationLimit.dobillingpayment. Requests run on background threads
 * and their callbacks run there too, while showGameTime moves its dialog onto the UI thread.
 */
package com.obtalor.certification.preventaddition;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.obtalor.PaymentSdkV2.config.CertifiactionConfig;
import com.obtalor.certification.certification.RealNameSaver;
import com.obtalor.sdk.applog.PayLogManager;
import com.obtalor.sdk.base.GLog;
import com.obtalor.sdk.base.ParamManager;
import com.obtalor.sdk.base.SDKConfig;
import com.obtalor.sdk.base.SharePreSaver;
import com.obtalor.sdk.base.config.GameBaseConfig;
import com.obtalor.sdk.base.ui.TipsDialog;
import com.obtalor.sdk.base.utils.Sysgetter;
import com.obtalor.sdk.base.utils.ThreadPool;
import com.obtalor.certification.utils.Utils;
import com.obtalor.sdk.certification.inf.IPreventAddition;
import com.obtalor.sdk.certification.item.Params;
import com.obtalor.sdk.inf.GAction;
import com.obtalor.sdk.inf.GAction2;
import com.support.utils.HttpClientSupport;

import org.json.JSONObject;

/**
 * 防沉迷接口具体实现类
 */
public class PreventAddicationImpl implements IPreventAddition {

    /**
     * The age and real-name values used come from CertifiactionConfig, not from the age argument,
     * and the platform is always "lt".
     */
    @Override
    public void doPreventAddition(Activity act, Params params, String uname, int age, boolean isGuest) {
        GLog.i("doPreventAddition");
        // The pay check (CertificationLimit) reads these, whatever the branch below takes.
        PreventAddiction.currentActivity = act;
        PreventAddiction.currentUsername = uname;
        PreventAddiction.currentUserAge = CertifiactionConfig.getAge();
        PreventAddiction.isCurrentUserRealName = CertifiactionConfig.isIsRealName();
        PreventAddiction.currentParam = params;
        checkLogin(act, CertifiactionConfig.isIsRealName(), CertifiactionConfig.getAge(), "lt", uname, params, isGuest);
    }

    /**
     * A guest whose local certification is still pending returns early, and in pay mode is told so
     * first. Other guests see the not-real-named notice and then fall through to the age rules.
     * For a Utils.isBHPackage() build, ages below the "Age_appropriate" meta-data value get a
     * notice that exits. Adults stop the timer. Minors ask the server whether they may play now.
     */
    private void gamePreventAddition(final Activity activity, final Params params, final String uname, final int age, final boolean isGuest) {
        GLog.i("防沉迷开关=" + params.openPreventAddiction);
        GLog.i("uname=" + uname);
        GLog.i("age=" + age);
        GLog.i("isGuest=" + isGuest);
        if (!params.openPreventAddiction) return;
        if (isGuest) {
            boolean isInLocalCertifiactionStatus = RealNameSaver.getInLocalCertifiactionStatus(activity, uname);
            if (isInLocalCertifiactionStatus && RealNameSaver.isLocalCertifiaction(activity, uname)) {
                //实名认证中提示
                if (params.ispaymodel) {
                    GLog.i("认证中提示1");
                    PreventAddiction.showGameTime(activity, 3, 17, 2, "", age, params, false, null);
                }
                return;
            } else {
                //未实名提示
                PreventAddiction.showGameTime(activity, 1, 9, 2, "", age, params, false, new GAction<Boolean>() {
                    @Override
                    public void onResult(Boolean value) {

                    }
                });
            }
        }
        final String channel = GameBaseConfig.getInstance().getChannelId();
        if (Utils.isBHPackage()) {
            int suitable_age = Sysgetter.getIntMetaData(SDKConfig.getActivity(), "Age_appropriate");
            if (age < suitable_age) {
                GLog.i("未达到适龄");
                PreventAddiction.showGameTime(activity, 3, 18, 3, "", suitable_age, params, true, new GAction<Boolean>() {
                    @Override
                    public void onResult(Boolean value) {

                    }
                });
                return;
            }
        }
        if (age >= 18) {
            PreventAddiction.stop();
            return;
        }
        // The check runs on a new thread because checkLogin(int) makes a blocking HTTP call.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A failed request returns "", so the JSONObject constructor throws and
                    // control lands in the catch. A status of 1 with no "data" object also ends
                    // there, through a NullPointerException.
                    String checkResult = checkLogin(age);
                    JSONObject loginJson = new JSONObject(checkResult);
                    int status = loginJson.optInt("status", 0);
                    if (status == 1) {
                        JSONObject data = loginJson.optJSONObject("data");
                        // The server's "remain" value seeds the play-time recording for this
                        // session.
                        PreventAddiction.initRecordingtime(activity, !isGuest, uname, age, params, data.optInt("remain"));
                    } else {
                        GLog.i("未成年人未满足登录时间");
                        PreventAddiction.showGameTime(activity, 1, 21, 1, "", age, params, true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // No answer to check the play time by: as with no network, the notice and exit
                    PreventAddiction.showGameTime(activity, 5, 12, 3, "3", age, params, true);
                }
            }
        }).start();
    }

    /**
     * Blocks on the HTTP post and returns the raw response, or "" if anything is thrown.
     */
    public static String checkLogin(int age) {
        String response = "";
        try {
            GLog.i("start checkLogin=" + age);
            JSONObject json = new JSONObject();
            json.put("age", age);
            response = HttpClientSupport.post2("http://real.sdk-service.example/antiversion/checkLogin", json);
            GLog.i("end updataMap=" + response);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return response;
    }

    @Override
    public void doBilling(Context context, float price, GAction2<Boolean, String> callback) {
        checkPay(SDKConfig.getActivity(), CertifiactionConfig.isIsRealName(), CertifiactionConfig.getAge(), CertifiactionConfig.getPlat(), price, callback);

    }

    @Override
    public void addBillingPrice(Context context, float price) {
        CertificationLimit.getInstance().addTodayPrice((int) price);
        CertificationLimit.getInstance().addMonthPrice((int) price);
        SharePreSaver.set(context, "sumPay", (int) price + SharePreSaver.get(context, "sumPay", 0));
    }

    /**
     * Status 1 or any unknown status continues to gamePreventAddition, and so does a response that
     * fails to parse. Status 2 shows the server message and exits the game. Status 3 shows it and
     * continues once the dialog returns.
     */
    public void checkLogin(final Activity act, final boolean isrealname, final int age, final String plat, final String username, final Params params, final boolean isGuest) {
        GLog.i("checkLogin " + isrealname);
        if (!"1".equals(ParamManager.getParamsKey("fc_login", "1"))) {
            GLog.i("登录风控关闭 ");
            gamePreventAddition(act, params, username, age, isGuest);
            return;
        }
        if (Utils.isBHPackage()) {
            GLog.i("版号包 不走风控 ");
            gamePreventAddition(act, params, username, age, isGuest);
            return;
        }
        requestCheckLogin(act, isrealname, age, plat, new GAction<String>() {
            @Override
            public void onResult(final String checkResult) {
                if (!TextUtils.isEmpty(checkResult)) {
                    try {
                        JSONObject loginJson = new JSONObject(checkResult);
                        int status = loginJson.optInt("status", 0);
                        String msg = loginJson.optString("msg", "");
                        if (status == 1) {
                            gamePreventAddition(act, params, username, age, isGuest);
                        } else if (status == 2) {
                            PreventAddiction.showGameTime(act, 2, msg, 1, "", 0, null, true, null);
                        } else if (status == 3) {
                            PreventAddiction.showGameTime(act, 2, msg, 2, "", 0, null, false, new GAction<Boolean>() {
                                @Override
                                public void onResult(Boolean value) {
                                    gamePreventAddition(act, params, username, age, isGuest);
                                }
                            });
                        } else {
                            gamePreventAddition(act, params, username, age, isGuest);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        gamePreventAddition(act, params, username, age, isGuest);
                    }
                } else {
                    // Here this is the anonymous callback, so each retry feeds its response back
                    // into this same handler. An empty response therefore keeps offering a retry
                    // until the server answers.
                    final GAction<String> call = this;
                    TipsDialog.show("提 示", "网络异常，请稍后重试[-90003]", "重试", false, new GAction<Boolean>() {
                        @Override
                        public void onResult(Boolean value) {
                            requestCheckLogin(act, isrealname, age, plat, call);
                        }
                    });
                }

            }
        });
    }

    /**
     * The finally block makes sure call always runs, with "" on failure, so the caller can tell
     * that the request failed.
     */
    public void requestCheckLogin(final Activity act, final boolean isrealname, final int age, final String plat, final GAction<String> call) {
        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                String response = "";
                try {
                    JSONObject json = new JSONObject();
                    json.put("plat", plat);
                    json.put("isAdult", age >= 18 ? "1" : "0");
                    json.put("age", age + "");
                    response = HttpClientSupport.post2("http://api.sdk-service.example/Antiaddiction/checkLogin", json);
                    GLog.i("end updataMap=" + response);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    call.onResult(response);
                }

            }
        });
    }

    /**
     * Status 1 continues to the local limit check. Status 2 logs code 110, shows the message and
     * reports a refusal. Status 3 shows the message and continues after it is closed. Any other
     * status, or a parse error, ends without calling callback.
     */
    public void checkPay(final Activity act, final boolean isrealname, final int age, final String plat, final float price, final GAction2<Boolean, String> callback) {
        GLog.i("checkPay " + isrealname);
        if (!"1".equals(ParamManager.getParamsKey("fc_pay", "1"))) {
            GLog.i("支付风控关闭 ");
            CertificationLimit.getInstance().dobillingpayment(price, callback);
            return;
        }
        if (Utils.isBHPackage()) {
            GLog.i("版号包 不走支付风控 ");
            CertificationLimit.getInstance().dobillingpayment(price, callback);
            return;
        }
        requestCheckPay(act, isrealname, age, plat, price, new GAction<String>() {
            @Override
            public void onResult(final String checkResult) {
                if (!TextUtils.isEmpty(checkResult)) {
                    try {
                        JSONObject payJson = new JSONObject(checkResult);
                        int status = payJson.optInt("status", 0);
                        String msg = payJson.optString("msg", "");
                        if (status == 1) {
                            CertificationLimit.getInstance().dobillingpayment(price, callback);
                        }
                        if (status == 2) {
                            PayLogManager.addRetStatus(110,"服务器下发不支持支付");
                            showGameTime(act, 3, msg, 2, "", 0, null, false, new GAction<Boolean>() {
                                @Override
                                public void onResult(Boolean value) {
                                    callback.onResult(false, "");
                                }
                            });
                        } else if (status == 3) {
                            showGameTime(act, 3, msg, 2, "", 0, null, false, new GAction<Boolean>() {
                                @Override
                                public void onResult(Boolean value) {
                                    CertificationLimit.getInstance().dobillingpayment(price, callback);
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    final GAction<String> call = this;
                    TipsDialog.show("提 示", " 网络异常，请稍后重试[-90002]", "重试", true, new GAction<Boolean>() {
                        @Override
                        public void onResult(Boolean value) {
                            // A true dialog result sends the request again with this same handler,
                            // and anything else reports the purchase as refused.
                            if (value) {
                                requestCheckPay(act, isrealname, age, plat, price, call);
                            } else {
                                callback.onResult(false, "");
                            }
                        }
                    });

                }

            }
        });
    }

    /**
     * The request sends the running "sumPay" total from addBillingPrice, and "product_id" defaults
     * to 1 when none is stored.
     */
    public void requestCheckPay(final Activity act, final boolean isrealname, final int age, final String plat, final float price, final GAction<String> call) {
        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                String response = "";
                try {
                    JSONObject json = new JSONObject();
                    json.put("plat", plat);
                    json.put("isAdult", age >= 18 ? "1" : "0");
                    json.put("age", age + "");
                    json.put("amount", price + "");
                    int sumPay = SharePreSaver.get(act, "sumPay", 0);
                    json.put("sumPay", sumPay + "");
                    json.put("product_id", SharePreSaver.get(act, "product_id", 1) + "");
                    response = HttpClientSupport.post2("http://api.sdk-service.example/Antiaddiction/checkPay", json);
                    GLog.i("end updataMap=" + response);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    call.onResult(response);
                }

            }
        });
    }

    public void showGameTime(final Activity activity, final int titletype, final String bodymsg, final int button, final String playtime, final int age, final Params params, final boolean isExitGame, final GAction<Boolean> callback) {
        // Dialogs must be built on the UI thread, and the callers run on worker threads.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new PreventAddictionDialogV3(activity, titletype, bodymsg, button, playtime, age,params, new GAction<Boolean>() {
                    @Override
                    public void onResult(Boolean value) {
                        // System.exit ends the process, so when isExitGame is true the callback
                        // below never runs.
                        if (isExitGame) {
                            GLog.i("退出游戏");
                            activity.finish();
                            System.exit(0);
                        }
                        if (callback != null) {
                            callback.onResult(value);
                        }
                    }
                }).show();
            }
        });
    }
}
