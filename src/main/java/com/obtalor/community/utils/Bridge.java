/*
 * Dispatches each Flutter method-channel call from the Dart side to native Android work and
 * answers it through the supplied MethodChannel.Result. All routing happens in the constructor: it
 * compares call.method against a chain of names, reads that branch's arguments with call.argument,
 * calls the matching helper or MainActivity method, and reports back. Most branches answer at
 * once. The MD5 and post branches answer later from a worker thread, the login and pay branches
 * answer from callbacks, and several UI branches answer after posting work to the main thread. Any
 * method name not matched by the chain falls through to a final branch keyed on an integer "value"
 * argument.
 */
package com.obtalor.community.utils;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.RectF;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import com.bytedance.applog.AppLog;
import com.obtalor.community.CheckRoot;
import com.obtalor.community.Constraint;
import com.obtalor.community.MainActivity;
import com.obtalor.community.Support;
import com.obtalor.community.activity.AdapterDataActivity;
import com.obtalor.community.activity.DepositMoneyActivity;
import com.obtalor.community.encrypt.Encrypt;
import com.obtalor.community.login.LoginManager;
import com.obtalor.community.share.ShareManager;
import com.obtalor.community.wxapi.MyCallback;
import com.obtalor.community.wxapi.PlatformWX;
import com.obtalor.community.wxapi.WXEntryActivity;
import com.obtalor.sdk.base.GHandler;
import com.obtalor.sdk.base.SharePreSaver;
import com.obtalor.sdk.heart.HeartManager;
import com.obtalor.sdk.login.LTLoginAPI;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Bridge {

    /**
     * Each construction handles exactly one call, so a Bridge keeps no state of its own. Branches
     * that hand their work off pass `result` along, and every other branch answers it once.
     * Because of this, a branch must never both answer and hand `result` off.
     */
    public Bridge(MainActivity context, MethodCall call, MethodChannel.Result result) {
        if (call.method.equals("init")) {
            // Goes through the static MainActivity.instance rather than the `context` parameter,
            // so the shared instance must already be set when Dart sends "init".
            MainActivity.instance.initFlutter();
            result.success(true);
        } else if (call.method.equals("channel_id")) {
            result.success(Constraint.CHANNELID);
        } else if (call.method.equals("startMyFloatingService")) {
            context.startMyFloatingService();
            result.success("success");
        } else if (call.method.equals("toast")) {
            String value = call.argument("toast");//toast
            Toast.makeText(context, value, Toast.LENGTH_SHORT).show();
            LogUtils.i("ZHP", "正在执行原生方法，传入的参数是：2" + value);
            result.success("这是执行的结果");
        } else if (call.method.equals("apkInstaller")) {
            String packageName = call.argument("packageName");//packagename
            LogUtils.i("flutter:apkInstaller", packageName);
            // A null or empty package name answers false straight away, without asking
            // Utils.isInstall.
            if (TextUtils.isEmpty(packageName)) {
                result.success(false);
            } else {
                result.success(Utils.isInstall(context, packageName));
            }
        } else if (call.method.equals("version")) {
            String packageName = call.argument("packageName");//packagename
            // These defaults stay when the package is not installed, so Dart gets "0;" in that
            // case. An installed package with versionCode 12 and versionName "1.2" gives "12;1.2"
            // instead.
            int verCode = 0;
            String verName = "";
            try {
                verCode = context.getPackageManager().
                        getPackageInfo(packageName, 0).versionCode;
                verName = context.getPackageManager().
                        getPackageInfo(packageName, 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            result.success(verCode + ";" + verName);
        } else if (call.method.equals("MD5")) {
            String path = call.argument("path");//path
            // Hashing a file can be slow, so it runs on a new thread. The answer is posted back
            // through GHandler because a Flutter Result must be answered on the platform main
            // thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final String data = Encrypt.md5(path);
                    GHandler.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            result.success(data);
                        }
                    });
                }
            }).start();

        } else if (call.method.equals("apk")) {
            String path = call.argument("path");//path
            int id = call.argument("id");//id
            String packageName = call.argument("packageName");
            // sessionId is optional, and hasArgument tells a missing key apart from a present one.
            // When Dart omits it, an empty string is passed on to installApk.
            String sessionId = "";
            if (call.hasArgument("sessionId")) {
                sessionId = call.argument("sessionId");
            }
            // The id is stored on the activity before the install starts. The reply goes back as
            // soon as installApk returns, not when the install finishes.
            context.setId(id);
            context.installApk(id, path, packageName, sessionId);
            LogUtils.i("path", "正在执行原生方法，传入的参数是：1" + path);
            result.success("调用原生方法");
        } else if (call.method.equals("uninstall")) {
            String packageName = call.argument("packageName");//packageName
            LogUtils.i("packageName", "正在执行原生方法，传入的参数是：" + packageName);
            context.uninstall(packageName);
            result.success("调用原生方法");
        } else if (call.method.equals("LoginSlient")) {

            // The login callback may arrive on any thread, so both outcomes are re-posted to the
            // main thread before the Result is touched. A failure answers with error code "201".
            LoginManager.doLoginSlient(context, new LoginManager.LoginResult() {
                @Override
                public void onResult(final boolean success, final String token) {
                    GHandler.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (success) {
                                result.success(token);
                            } else {
                                result.error("201", "登录失败", "没有登录信息");
                            }
                        }
                    });
                }
            });
        } else if (call.method.equals("showLoginUI")) {

            LoginManager.showLoginUI(context, new LoginManager.LoginResult() {
                @Override
                public void onResult(final boolean success, final String token) {
                    GHandler.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (success) {
                                result.success(token);
                            } else {
                                // In this branch a failed login uses error code "0" and passes the
                                // callback's token string as the error message.
                                result.error("0", token, null);
                            }
                        }
                    });
                }
            });
        } else if (call.method.equals("doLoginCancel")) {
            LoginManager.doLoginCancel(context);
            result.success("doLoginCancel");
        } else if (call.method.equals("startUp")) {
            // The finally block answers in every case: true only if startActivity returned, and
            // false after any exception, such as an unknown package.
            boolean started = false;
            try {
                String packageName = call.argument("packageName");
                Intent launchIntentForPackage = context.getPackageManager().getLaunchIntentForPackage(packageName);
                if (launchIntentForPackage == null) {
                    // If the package declares no launcher intent, a bare ACTION_MAIN is used
                    // instead. It is narrowed to the target package by setPackage below.
                    launchIntentForPackage = new Intent(Intent.ACTION_MAIN);
                }
                launchIntentForPackage.setPackage(packageName);
                launchIntentForPackage.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                context.startActivity(launchIntentForPackage);
                started = true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                result.success(started);
            }
        } else if (call.method.equals("shareQQ")) {


            String appId = call.argument("appId");
            String title = call.argument("title");
            String targetUrl = call.argument("targetUrl");
            String summary = call.argument("summary");
            String appName = call.argument("appName");
            String imageUrl = call.argument("imageUrl");
            LogUtils.d("flutter", appId);
            LogUtils.d("flutter", title);
            LogUtils.d("flutter", targetUrl);
            LogUtils.d("flutter", summary);
            LogUtils.d("flutter", appName);
            LogUtils.d("flutter", imageUrl);
            ShareManager.shareQQ(context, appId, title, targetUrl, summary, appName, imageUrl);
            result.success("shareQQ");
        } else if (call.method.equals("shareQQImage")) {
            String appId = call.argument("appId");
            String appName = call.argument("appName");
            String path = call.argument("path");
            LogUtils.d("flutter", appId);
            LogUtils.d("flutter", appName);
            LogUtils.d("flutter", path);
            ShareManager.shareQQImage(context, appId, appName, path);
            result.success("shareQQImage");
        } else if (call.method.equals("shareWX")) {
            String wxAppId = call.argument("wxAppId");
            String path = call.argument("path");
            LogUtils.d("flutter", wxAppId);
            LogUtils.d("flutter", path);
            // The static isShare flag is raised before each share call here and in "shareWXF". It
            // is shared state that stays set after this call returns.
            WXEntryActivity.isShare = true;
            ShareManager.WXShareImg(context, wxAppId, path);
            result.success("shareWX");
        } else if (call.method.equals("shareWXF")) {
            String wxAppId = call.argument("wxAppId");
            String shareContent = call.argument("shareContent");
            String desc = call.argument("desc");
            LogUtils.d("flutter", wxAppId);
            WXEntryActivity.isShare = true;
            ShareManager.WXShareTextToFriend(context, wxAppId, shareContent, desc);
            result.success("shareWXF");

        } else if (call.method.equals("shareWXImage")) {
            String sourcePath = call.argument("sourcePath");
            String destPath = call.argument("destPath");
            String text = call.argument("text");
            // useImage reports whether the source could be used. On false, Dart gets an "INVALID"
            // error naming the source path rather than a success string.
            if (ImageUtils.useImage(context, sourcePath, destPath, text)) {
                result.success("shareWXImage");
            } else {
                result.error("INVALID", "Image source cannot be decoded: " + sourcePath, null);
            }
        } else if (call.method.equals("shareDYImage")) {
            String imageUrl = call.argument("imageUrl");
            ShareManager.DYShareImg(context, imageUrl);
            result.success("shareDY");
        } else if (call.method.equals("shareDYVideo")) {
            String videoUrl = call.argument("videoUrl");
            LogUtils.d("flutter", videoUrl);
            ShareManager.DYShareVideo(context, videoUrl);
            result.success("shareDY");
        } else if (call.method.equals("loginsuctype")) {
            // Clears the whole "game_file" preferences file. It uses commit, so the wipe is
            // written synchronously before the SDK logout below.
            SharedPreferences sharedPreferences = context.getSharedPreferences("game_file", Context.MODE_PRIVATE);
            LogUtils.e("flutter", "删除登录");
            SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.clear();
            edit.commit();

            LTLoginAPI.loginOut(context);

            result.success("loginsuctype");
        } else if (call.method.equals("deviceId")) {
            result.success(Utils.getAndroidId(context));
        } else if (call.method.equals("mobile")) {
            result.success(Utils.getMobile());
        } else if (call.method.equals("branch")) {
            result.success(Utils.getBranch());
        } else if (call.method.equals("os_version")) {
            result.success(Utils.getOsVersion());
        } else if (call.method.equals("oaid")) {
            result.success(OaidUtils.getOaid(context));
        } else if (call.method.equals("ssid")) {
            result.success(AppLog.getSsid());
        } else if (call.method.equals("did")) {
            result.success(AppLog.getDid());
        } else if (call.method.equals("iid")) {
            result.success(AppLog.getIid());
        } else if (call.method.equals("track_channel")) {
            result.success(HumeSDKUtils.getChannel(context));
        } else if (call.method.equals("heart")) {
            // -1 is the fallback rate. If "heart_rate" is missing or not an int, the unboxing
            // throws, the catch logs it, and startHeart receives -1.
            int heart_rate = -1;
            try {
                heart_rate = call.argument("heart_rate");
            } catch (Exception e) {
                e.printStackTrace();
            }
            HeartManager.startHeart(context.getApplication(), heart_rate);
            result.success("1");
        } else if (call.method.equals("wifi")) {

            // Above API level 10 (GINGERBREAD_MR1) this opens the general settings screen; on
            // older devices it opens the wireless settings screen.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                context.startActivity(new Intent(Settings.ACTION_SETTINGS));
            } else {
                context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
            }

            result.success("success");
        } else if (call.method.equals("loginValue")) {
            // Every key here must arrive as a non-null integer, because each value is unboxed into
            // an int. Key spelling matters, and "Loadprocesscontrol" differs in case from the
            // others.
            int phoneOne = call.argument("phoneOne");//phoneOne
            int smsLogin = call.argument("smsLogin");//smsLogin
            int wxLogin = call.argument("wxLogin");//wxLogin
            int qqLogin = call.argument("qqLogin");//qqLogin
            int lcLogin = call.argument("lcLogin");//lcLogin
            int quickReg = call.argument("quickReg");//quickReg
            int forcePhone = call.argument("forcePhone");//forcePhone
            int loadProcessControl = call.argument("Loadprocesscontrol");
            int smsLoginNew = call.argument("smsLoginNew");
            int ltLogin = call.argument("ltLogin");

            // "newphoneloadCtl" is stored in preferences under "phoneLogin" rather than passed to
            // setLogin with the other ten flags.
            SharePreSaver.set(context, "phoneLogin", (int) call.argument("newphoneloadCtl"));

            LoginManager.setLogin(phoneOne, smsLogin, wxLogin, qqLogin, lcLogin, quickReg, forcePhone, loadProcessControl, smsLoginNew, ltLogin);
            result.success("success");
        } else if (call.method.equals("import")) {
            String path = call.argument("directory");
            ImportTool.copyFilesFassets(context, "video", path);
            result.success("success");
        } else if (call.method.equals("compress")) {
            String path = call.argument("path");//path
            int maxSize = call.argument("size");

            String savePath = call.argument("savePath");// 输出路径

            // The reply is savePath itself, echoed back after compressImage returns, and not a
            // value that compressImage produces.
            ImageUtils.compressImage(path, maxSize, savePath);
            result.success(savePath);

        } else if (call.method.equals("pay")) {
            // type 1 sends the signed field set (appid through other); any other type sends only
            // orderInfo. type is also put into the map so that pay can tell the two apart.
            final int type = call.argument("type");
            int price = call.argument("price");
            LogUtils.d("flutter", price + "android");

            Map map = new HashMap();
            map.put("type", type);
            if (type == 1) {
                String appid = call.argument("appid");
                String partnerid = call.argument("partnerid");
                String prepayid = call.argument("prepayid");
                String noncestr = call.argument("noncestr");
                String timestamp = call.argument("timestamp");
                String sign = call.argument("sign");
                String other = call.argument("other");
                map.put("appid", appid);
                map.put("partnerid", partnerid);
                map.put("prepayid", prepayid);
                map.put("noncestr", noncestr);
                map.put("timestamp", timestamp);
                map.put("sign", sign);
                map.put("other", other);
            } else {
                String orderInfo = call.argument("orderInfo");
                map.put("orderInfo", orderInfo);
            }

            new PlatformWX().pay(map, new MyCallback() {
                @Override
                public void onCallback(int code, String msg, Object data) {
                    // A purchase is reported to both analytics helpers only on PAY_SUCCESS. Every
                    // outcome, successful or not, is answered with the numeric code as a string.
                    if (code == PlatformWX.PAY_SUCCESS) {
                        LogUtils.d("flutter", "成功支付：" + price);
                        MyGameReportHelper.onEventPurchase(price);
                        KwaiUitls.onPay(price);
                    }
                    result.success(code + "");
                }
            });
        } else if (call.method.equals("post")) {
            final String u = call.argument("u");
            final Map map = call.argument("p");
            LogUtils.i("Unity", "u=" + u);
            LogUtils.i("Unity", "p=" + map);
            // The parameter map is flattened into a JSONObject whose values are all strings, with
            // null becoming "". For example, {"a":1,"b":null} becomes {"a":"1","b":""}. If
            // conversion throws, including on a null map, whatever was built so far is still
            // posted.
            final org.json.JSONObject p = new org.json.JSONObject();
            try {
                for (Object key : map.keySet()) {
                    Object value = map.get(key);
                    p.put((String) key, value == null ? "" : value.toString());
                }
            } catch (Exception e) {
                LogUtils.i("Unity", "e=" + e.getMessage());
                e.printStackTrace();
            }
            // The network request runs off the main thread, and its response string is posted back
            // to the main thread for the Result.
            new Thread(() -> {
                final String r = Support.post2(u, p);
                GHandler.runOnMainThread(() -> result.success(r));
            }).start();
        } else if (call.method.equals("postF")) {
            final String u = call.argument("u");
            final String path = call.argument("path");
            final Map map = call.argument("p");
            LogUtils.i("Unity", "u=" + u);
            LogUtils.i("Unity", "p=" + map);
            final org.json.JSONObject p = new org.json.JSONObject();
            try {
                for (Object key : map.keySet()) {
                    Object value = map.get(key);
                    p.put((String) key, value == null ? "" : value.toString());
                }
            } catch (Exception e) {
                LogUtils.i("Unity", "e=" + e.getMessage());
                e.printStackTrace();
            }
            new Thread(() -> {
                LogUtils.e(path);
                // "path" holds several files joined by ";". For example, "a.jpg;b.jpg" becomes two
                // entries. String.split drops trailing empty pieces but keeps empty ones in the
                // middle.
                final String r = Support.postFs(u, arrayToList(path.split(";")), p);
                GHandler.runOnMainThread(() -> result.success(r));
            }).start();
        } else if (call.method.equals("postS")) {
            final String u = call.argument("u");
            final String path = call.argument("path");
            final Map map = call.argument("p");
            LogUtils.i("Unity", "u=" + u);
            LogUtils.i("Unity", "p=" + map);
            final org.json.JSONObject p = new org.json.JSONObject();
            try {
                for (Object key : map.keySet()) {
                    Object value = map.get(key);
                    p.put((String) key, value == null ? "" : value.toString());
                }
            } catch (Exception e) {
                LogUtils.i("Unity", "e=" + e.getMessage());
                e.printStackTrace();
            }
            new Thread(() -> {
                LogUtils.e(path);
                // Unlike "postF", the path is not split here: the whole string is sent as a single
                // file entry.
                List list = new ArrayList();
                list.add(path);
                final String r = Support.postF(u, list, p);
                GHandler.runOnMainThread(() -> result.success(r));
            }).start();
        } else if (call.method.equals("set_login_value")) {
            Constraint.setUserInfo(context, call.argument("str"));
            result.success("null");
        } else if (call.method.equals("log")) {
            result.success(LogUtils.isDebuggable());
        } else if (call.method.equals("isSandBox")) {
            result.success(LogUtils.isSandBox());
        } else if (call.method.equals("setting_network")) {
            // 打开网络设置界面
            Intent wifiSettingsIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
            // Started from the static MainActivity.mActivity, not the `context` parameter. The
            // reply is null, not a status string.
            MainActivity.mActivity.startActivity(wifiSettingsIntent);
            result.success(null);
        } else if (call.method.equals("sampleImage")) {
            String path = call.argument("path");
            int maximumWidth = call.argument("maximumWidth");
            int maximumHeight = call.argument("maximumHeight");

            ImgCrop imgCrop = new ImgCrop();
            // ImgCrop receives `result` and is responsible for answering it, which is why this
            // branch and "cropImage" never call success themselves.
            imgCrop.sampleImage(path, maximumWidth, maximumHeight, result);
        } else if (call.method.equals("cropImage")) {
            String path = call.argument("path");
            double scale = call.argument("scale");
            double left = call.argument("left");
            double top = call.argument("top");
            double right = call.argument("right");
            double bottom = call.argument("bottom");

            // The Dart doubles are narrowed to float for RectF, which is built in left, top,
            // right, bottom order.
            RectF rect = new RectF((float) left, (float) top, (float) right, (float) bottom);

            ImgCrop imgCrop = new ImgCrop();
            imgCrop.cropImage(path, rect, (float) scale, result);
        } else if (call.method.equals("is_reg")) {
            int is_reg = call.argument("is_reg");
            result.success(true);
        } else if (call.method.equals("set_v_uid")) {
            Constraint.setVUId(call.argument("v_uid"));
            result.success(true);
        } else if (call.method.equals("setVideo")) {
            String url = call.argument("url");
            context.getVideo(url);
            result.success(true);
        } else if (call.method.equals("environment_check")) {
            //root 等环境检测
            String environment = CheckRoot.isDeviceRooted();
            LogUtils.e("flutter", environment);
            // Only a non-blank string from CheckRoot is passed through. An empty or
            // whitespace-only string, such as "  ", is answered as the literal "false".
            if (!environment.isEmpty() && environment.trim().length() != 0) {
                result.success(environment);
            }else{
                result.success("false");
            }

        } else if (call.method.equals("picture_save_to_local")) {
            //图片保存到本地
            String fromPath = call.argument("from_path");
            LogUtils.e("flutter:fromPath", fromPath);
          // Dart receives whatever path savePictureToLocal returns for the copied picture.
          String localPath = ImportTool.savePictureToLocal(context,fromPath);
            result.success(localPath);
        } else if (call.method.equals("apply_sound_permission")) {
            // The permission request is only started here. Dart gets true right away, whether or
            // not the user grants it.
            PermissionUtils.requestPermission(MainActivity.mActivity, Manifest.permission.RECORD_AUDIO);
            result.success(true);
        } else if (call.method.equals("apply_phone_permission")) {
            List<String> permissions = new ArrayList<>();
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE); //读内存
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE); //写内存
            PermissionUtils.requestPermissions(MainActivity.mActivity, permissions);
            result.success(true);
        } else if (call.method.equals("jump_to_deposit_money")) {
            int starCoin = call.argument("starCoin");
            int couponId = call.argument("couponId");
            boolean isDouble = call.argument("isDouble");
            LogUtils.d("Bridge.isDouble:"+isDouble);
            // The intent is built and the activity started on the UI thread, and `result` is
            // answered from inside that runnable. The deposit screen reports back through
            // onActivityResult under REQ_SYSTEM_ALERT_DEPOSIT_MONEY.
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(context, DepositMoneyActivity.class);
                    intent.putExtra("map", "");
                    intent.putExtra("starCoin", starCoin);
                    intent.putExtra("isDouble", isDouble);
                    intent.putExtra("couponId", couponId);
                    context.startActivityForResult(intent, MainActivity.REQ_SYSTEM_ALERT_DEPOSIT_MONEY);
                    result.success(true);
                }
            });
        } else if (call.method.equals("activation")) {
            LogUtils.d("头条激活");
            MyGameReportHelper.init(context, "YOUR_APP_ID",Constraint.CHANNELID);
            // Both helpers are set up here, and "register" and payment reports rely on this. The
            // Kwai helper also receives the OAID looked up at that moment.
            KwaiUitls.init(context, OaidUtils.getOaid(context));
            result.success(true);
        } else if (call.method.equals("register")) {
            LogUtils.d("头条注册");
            MyGameReportHelper.onEventRegister(context);
            KwaiUitls.onRegister(context, OaidUtils.getOaid(context));
            result.success(true);
        } else {
            // Any method name not matched above ends up here and must carry an integer "value".
            // That value picks the action, and successful branches fall through to the shared
            // success(true) at the end.
            int type = call.argument("value");

            if (type == 0) { //选择文件
                // The file picker starts at the root of external storage.
                new MyUtils().chooseFile(Environment.getExternalStorageDirectory().getAbsolutePath(), context);
            } else if (type == 2) {
                LogUtils.e("1354135245245");
            } else if (type == 3) {
                //登录
                Intent intent = new Intent(MainActivity.mActivity, AdapterDataActivity.class);
                intent.putExtra("type", "login");
                intent.putExtra("requestCode", "LOGIN_CODE");
                intent.putExtra("replay_to", "");
                MainActivity.mActivity.startActivity(intent);
            } else if (type == 4) { //支付成功上报
                int price = call.argument("price");
                MyGameReportHelper.onEventPurchase(price);
                KwaiUitls.onPay(price);
                LogUtils.d("flutter", "头条、快手支付成功");
            } else if (type == 5) { //发送日志
                new MyUtils().sendLogTxt(MainActivity.mActivity);
            } else {
                // Only a "value" with no action above is answered as not implemented.
                result.notImplemented();
                return;
            }
            result.success(true);
        }
    }

    private void openLog() {
        LogUtils.isDebuggable();
    }

    /**
     * Copies the array into a new list in the same order; an empty array gives an empty list. It
     * is used by "postF" to turn the split path string into the file list.
     */
    private List<String> arrayToList(String[] strings) {
        List list = new ArrayList();
        for (int i = 0; i < strings.length; i++) {
            list.add(strings[i]);
        }
        return list;
    }
}
