/*
 * Hosts the Flutter screen and carries native events into it. configureFlutterEngine registers the
 * method and event plugins. setState turns an event code and a map into a payload tagged with
 * "result" and posts it through mHandler, which pushes it into the event plugin's sink. Clipboard
 * links found in onResume wait in the static list until initFlutter marks Flutter ready, and an
 * "lsq" deep link from the launching or a new intent goes on as a game-detail event. APK install
 * and uninstall register a package receiver first, and the install event is held back until the
 * next onResume.
 */
package com.obtalor.community;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.bytedance.applog.AppLog;
import com.obtalor.community.broadcast.ZPackageEventReceiver;
import com.obtalor.community.share.ShareManager;
import com.obtalor.community.utils.ClipboardHelper;
import com.obtalor.community.utils.LogUtils;
import com.obtalor.community.utils.MyFlutterEventPlugin;
import com.obtalor.community.utils.MyFlutterPlugin;
import com.obtalor.community.utils.OaidUtils;
import com.obtalor.community.utils.Utils;
import com.obtalor.community.view.MyWebView;
import com.obtalor.community.wxapi.PlatformWX;
import com.obtalor.sdk.base.SDKConfig;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends FlutterActivity {

    private static final String CHANNEL = "com.obtalor.community";

    /**
     * Static, and set true by initFlutter. The clipboard callback in onResume reads it to choose
     * between sending an event now and queuing it in list.
     */
    public static boolean isStart = false;
    public boolean isTrue = false;
    String apkPath = "";

    int appId = 0;

    /**
     * Clipboard maps collected before Flutter is ready. The list is static, so it outlives a
     * single activity instance. initFlutter replays it and then clears it.
     */
    private static List<Map> list = new ArrayList<>();
    MyFlutterEventPlugin eventPlugin;
    //访问悬浮窗权限参数
    private static final int REQ_SYSTEM_ALERT_WINDOW_PERMISSION = 1;
    //安装apk 访问参数
    private static final int REQ_SYSTEM_ALERT_APK = 2;
    //储值相关的访问参数
    public static final int REQ_SYSTEM_ALERT_DEPOSIT_MONEY = 3;

    /**
     * Set in both onCreate and configureFlutterEngine so other code can reach the live activity.
     * onActivityResult also calls setState through it.
     */
    public static MainActivity instance;
    public static Activity mActivity;

    ZPackageEventReceiver receiver;

    private boolean isInstall;
    /**
     * The message built for an install event. It is held while isInstall is true and sent from
     * onResume.
     */
    Message msgCase;

    /**
     * Replays each queued clipboard map as a clipboard event, in the order collected, then empties
     * the queue and handles the launching intent's link. setState drops every event while the
     * event sink is still null.
     */
    public void initFlutter() {
        LogUtils.e("flutter", "flutter启动后可以接受数据初始化");
        isStart = true;
        for (int i = 0; i < list.size(); i++) {
            Map map = list.get(i);
            LogUtils.e("flutter", map.toString());
            setState(MyFlutterEventPlugin.NUM_CLIPBOARD, (HashMap) map);
        }
        list.clear();
        // getIntent covers a start by link. Links that arrive while the activity is running come
        // through onNewIntent instead.
        onJump(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        onJump(intent);
    }

    private void onJump(Intent intent) {
        if (intent != null) {
            String scheme = intent.getScheme();
            if (!"lsq".equals(scheme)) {
                return;
            }
            Uri uri = intent.getData();
            if (uri != null) {
                String id = uri.getQueryParameter("id");
                HashMap<String, Object> map = new HashMap<>();
                map.put("id", id);
                Log.i("flutter", "id: " + id);
                setState(MyFlutterEventPlugin.NUM_JUMP_GAME_DETAIL, map);
            }
        }
    }

    /**
     * setState dereferences eventPlugin, so registerWith here must run before any event is sent.
     */
    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        instance = this;
        super.configureFlutterEngine(flutterEngine);
        SDKConfig.doModuleInit(this);
        //接口调用
        MyFlutterPlugin.registerWith(flutterEngine);
        //事件调用
        eventPlugin = MyFlutterEventPlugin.registerWith(flutterEngine);
    }

    /**
     * Built without an explicit Looper, so it binds to the thread that creates the activity, the
     * main thread. Only what == 1 is handled, and it sends the map to eventSink.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            //发送事件
            if (msg.what == 1) {
                HashMap map = (HashMap) msg.obj;
                LogUtils.e("flutter", map.toString());
                LogUtils.e("flutter", isStart + "");
                eventPlugin.eventSink.success(map);
            }
        }
    };

    public void setId(int id) {
        this.appId = id;
    }

    /**
     * Puts num under "result" and copies fields according to the code. LOGIN and PAY take appId
     * from setId rather than from the map. GAME_LOGIN, VIDEO and CLIPBOARD copy the whole map
     * last, so a key in map overrides any value placed before it, even "result". An unknown code
     * sends a map with no fields. Any exception is reported to Flutter as an error event.
     */
    public void setState(int num, HashMap<String, Object> map) {
        try {
            if (eventPlugin.eventSink != null) {
                HashMap<Object, Object> nmap = new HashMap<>();
                switch (num) {
                    case MyFlutterEventPlugin.NUM_LOGIN:
                        nmap.put("result", MyFlutterEventPlugin.NUM_LOGIN);
                        nmap.put("id", appId);
                        break;
                    case MyFlutterEventPlugin.NUM_GAME_LOGIN:
                        nmap.put("result", MyFlutterEventPlugin.NUM_GAME_LOGIN);
                        nmap.putAll(map);
                        break;
                    case MyFlutterEventPlugin.NUM_PAY:
                        nmap.put("result", MyFlutterEventPlugin.NUM_PAY);
                        nmap.put("id", appId);
                        break;
                    case MyFlutterEventPlugin.NUM_FLOAT:
                        nmap.put("result", MyFlutterEventPlugin.NUM_FLOAT);
                        nmap.put("url", map.get("url"));
                        break;
                    case MyFlutterEventPlugin.NUM_VIDEO:
                        nmap.put("result", MyFlutterEventPlugin.NUM_VIDEO);
                        nmap.put("url", map.get("url"));
                        nmap.put("oldUrl", map.get("oldUrl"));
                        nmap.putAll(map);
                        break;
                    case MyFlutterEventPlugin.NUM_INSTALL:
                        nmap.put("result", MyFlutterEventPlugin.NUM_INSTALL);
                        nmap.put("id", map.get("id"));
                        nmap.put("packageName", map.get("packageName"));
                        nmap.put("sessionId", map.get("sessionId"));
                        // Install and uninstall events both record the package name, which
                        // onResume passes to Utils.startHideApk.
                        this.currentPackageName = (String) map.get("packageName");
                        LogUtils.e(CHANNEL, "flutter返回数据:" + nmap.toString());
                        break;
                    case MyFlutterEventPlugin.NUM_UNINSTALL:
                        nmap.put("result", MyFlutterEventPlugin.NUM_UNINSTALL);
                        nmap.put("id", map.get("id"));
                        nmap.put("packageName", map.get("packageName"));
                        currentPackageName = (String) map.get("packageName");
                        break;
                    case MyFlutterEventPlugin.NUM_CLIPBOARD:
                        LogUtils.e("flutter", nmap.toString());
                        nmap.put("result", MyFlutterEventPlugin.NUM_CLIPBOARD);
                        nmap.put("url", map.get("url"));
                        nmap.putAll(map);
                        break;
                    case MyFlutterEventPlugin.NUM_DEPOSIT_MONEY:
                        nmap.put("result", MyFlutterEventPlugin.NUM_DEPOSIT_MONEY);
                        break;
                    case MyFlutterEventPlugin.NUM_JUMP_GAME_DETAIL:
                        nmap.put("result", MyFlutterEventPlugin.NUM_JUMP_GAME_DETAIL);
                        nmap.put("id", map.get("id"));
                        break;
                    default:
                        break;
                }
                Message msg = new Message();
                msg.what = 1;
                msg.obj = nmap;
                // An install event is not sent right away. It is stored with isInstall set, and
                // onResume sends it once the user comes back to the activity.
                if (num == MyFlutterEventPlugin.NUM_INSTALL) {
                    LogUtils.e("flutter", "安装完成返回！");
                    isInstall = true;
                    msgCase = msg;
                } else {
                    mHandler.sendMessage(msg);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("MainActivity", e.getMessage());
            eventPlugin.eventSink.error("出错", "出错", e.getMessage());
        }
    }

    /**
     * 安装apk
     *
     * @param path
     */
    public void installApk(int id, String path, String packageName, String sessionId) {

        // apkPath is kept so onActivityResult can delete the file once the installer returns
        // RESULT_OK, and so uninstall can hand it to the receiver. The receiver is registered
        // before the installer opens; if registering fails, this is logged and the install still
        // goes ahead.
        this.apkPath = path;

        try {
            addBroadcast(id, path, packageName, sessionId);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("flutter", "添加广播失败！");
        }

        try {
            File apkFile = new File(path);
            Intent install = new Intent(Intent.ACTION_VIEW);
            install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(this, "com.obtalor.community.fileprovider", apkFile);
                install.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(apkFile);
            }
            install.setDataAndType(uri, "application/vnd.android.package-archive");
            // The request code lets onActivityResult tell the installer's result apart from the
            // other requests.
            startActivityForResult(install, REQ_SYSTEM_ALERT_APK);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reuses appId and the last apkPath, with an empty sessionId, for the receiver, then opens the
     * system uninstall screen for packageName.
     */
    public void uninstall(String packageName) {
        LogUtils.e("flutter", packageName);

        try {
            addBroadcast(appId,apkPath, packageName, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(Intent.ACTION_DELETE);
        intent.setData(Uri.parse("package:" + packageName));
        startActivity(intent);
    }

    /**
     * Keeps a single receiver: the previous one is unregistered before the field is replaced. The
     * "package" data scheme is needed because package added and removed broadcasts carry package:
     * URIs, and without it the filter matches none of them.
     */
    private void addBroadcast(int id, String path, String packageName, String sessionId) {
        LogUtils.e("flutter", "添加广播");
        //取消广播
        if (receiver != null) {
            LogUtils.e("flutter", "销毁原有广播");
            deleteBroadcast(receiver);
        }
        //添加新广播
        receiver = new ZPackageEventReceiver(id, path, packageName, sessionId);
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");
        this.registerReceiver(receiver, filter);
    }

    /**
     * unregisterReceiver throws when the receiver isn't registered. That exception is caught here,
     * so a second call for the same receiver, as onDestroy may make, only logs.
     */
    public void deleteBroadcast(ZPackageEventReceiver receiver) {
        try {
            LogUtils.e("flutter", "销毁广播");
            this.unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtils.e("flutter.MainActivity", "onCreate");
        super.onCreate(savedInstanceState);
        instance = this;
        // mActivity and instance are static. Debug builds also start log collection into
        // Constraint.filePath.
        mActivity = this;
        new PlatformWX();

        if (LogUtils.isDebuggable()) {
            Log.e("flutter", Constraint.filePath);
            LogUtils.createLogCollector(Constraint.filePath);
        }
        LogUtils.d("flutter","oaid:" + OaidUtils.getOaid(this));
        ShareManager.initDYShare("YOUR_DOUYIN_CLIENT_KEY");
    }

    /**
     * Written by install and uninstall events in setState and read by onResume.
     */
    String currentPackageName = "";

    @Override
    protected void onResume() {
        // A pending install is handled before super.onResume: the package is passed to
        // Utils.startHideApk and the held event is sent. The noInstall preference is then read,
        // split on ';', logged and reset to empty.
        if (isInstall) {
            Utils.startHideApk(this, currentPackageName);
            mHandler.sendMessage(msgCase);
            SharedPreferences sp = getSharedPreferences(Constraint.flutterSharePreference, MODE_PRIVATE);
            String str = sp.getString(Constraint.noInstall, "");
            String[] ss = str.split(";");
            LogUtils.e("flutter", str);
            sp.edit().putString(Constraint.noInstall, "").apply();
            isInstall = false;
        }
        LogUtils.e("flutter.MainActivity", "onResume");
        super.onResume();

        // After that, every resume reports to AppLog, shows the environment toast and checks the
        // clipboard.
        AppLog.onResume(this);

        try {
            checkEnvironment();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        // The callback gets the url and text found in the clipboard. Before Flutter is ready, the
        // map is queued for initFlutter instead of being sent.
        ClipboardHelper.findDYLinkUrlFromClipboard(this, (url, text) -> {
            HashMap<String, Object> map = new HashMap<>();
            map.put("url", url);
            map.put("text", text);
            if (isStart) {
                setState(MyFlutterEventPlugin.NUM_CLIPBOARD, map);
            } else {
                list.add(map);
            }
        });
    }

    @Override
    protected void onPause() {
        LogUtils.e("flutter", "onPause");
        super.onPause();
        AppLog.onPause(this);
    }

    /**
     * Adds one line for each active flag. Sandbox on with logging off gives one line. With both
     * off the text is empty and no toast is shown.
     */
    private void checkEnvironment() {
        StringBuilder stringBuilder = new StringBuilder();
        if (LogUtils.isSandBox()) {
            stringBuilder.append("当前沙箱环境已开启");
            stringBuilder.append("\n\r");
        }
        if (LogUtils.isDebuggable()) {
            stringBuilder.append("当前日志输出已开启");
            stringBuilder.append("\n\r");
        }
        if (TextUtils.isEmpty(stringBuilder.toString())) {
            return;
        }
        Toast.makeText(this, stringBuilder.toString(), Toast.LENGTH_LONG).show();
    }

    /**
     * Works as a toggle. A running service is stopped. Otherwise the service starts if overlay
     * permission is held; if not, the overlay settings screen opens, and onActivityResult handles
     * the result. Below Android 6 it only shows a toast.
     */
    public void startMyFloatingService() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (MyFloatintService.isStarted) { //开启了的话  点击按钮隐藏悬浮窗口
                MyFloatintService.isStarted = false;
                //关闭悬浮窗口
                stopService(new Intent(this, MyFloatintService.class));
                return;
            }
            //未开启则检查是否可以显示悬浮窗口 检查是否授权
            if (!Settings.canDrawOverlays(this)) {//没授权时 去授权
                Toast.makeText(this, "当前无权限，请授权", Toast.LENGTH_SHORT).show();
                startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())), REQ_SYSTEM_ALERT_WINDOW_PERMISSION);
            } else {//有权限时 直接开启
                startService(new Intent(this, MyFloatintService.class));
            }
        } else {
            Toast.makeText(this, "手机安卓版本过低，请刷机升级版本后再次下载本App", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The one-element array lets the callback reach the view, which is assigned only after the
     * callback object is built. The view is added at 0x0 so it takes no space, and onResult
     * removes it from the content frame on the UI thread.
     */
    public void getVideo(String url) {
        View views[] = new View[1];
        views[0] = MyWebView.setView(this, url, new MyWebView.Action() {
            @Override
            public void onResult(String url, int height, int width) {
                Log.i("Unity", "onResult: " + url);
                // The view sits in the content frame; the result may come from the fetch thread.
                runOnUiThread(() -> ((ViewGroup) findViewById(android.R.id.content)).removeView(views[0]));
            }
        });

        ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(0, 0);
        addContentView(views[0], p);
    }

    /**
     * An overlay request checks the permission again and starts the service when it is granted. An
     * installer result of RESULT_OK deletes the APK at apkPath. A deposit result sends a deposit
     * event with an empty map whatever the resultCode.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_SYSTEM_ALERT_WINDOW_PERMISSION) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//Android6.0申请悬浮窗权限
                if (!Settings.canDrawOverlays(this)) {//检查是否已经授权
                    Toast.makeText(this, "授权失败", Toast.LENGTH_SHORT).show();
                } else {//结果是已经授权 开启悬浮窗口
                    Toast.makeText(this, "授权成功", Toast.LENGTH_SHORT).show();
                    startService(new Intent(this, MyFloatintService.class));
                }
            }
        } else if (requestCode == REQ_SYSTEM_ALERT_APK) {
            if (resultCode == RESULT_OK) {
                LogUtils.d("flutter.删除apk:", this.apkPath);
                File apkFile = new File(this.apkPath);
                if (apkFile.exists()) apkFile.delete();
            }
        }else if(requestCode == REQ_SYSTEM_ALERT_DEPOSIT_MONEY){
            instance.setState(MyFlutterEventPlugin.NUM_DEPOSIT_MONEY, new HashMap());
        }
    }

    @Override
    protected void onStart() {
        LogUtils.e("MainActivity", "onStart");
        // onStart shows the overlay and onStop makes it invisible, so the floating window shows
        // only while this activity is visible. This relies on instance being non-null whenever
        // isStarted is true.
        if (MyFloatintService.isStarted){
            MyFloatintService.instance.hideFloating(false);
        }
        super.onStart();
    }

    @Override
    protected void onStop() {
        LogUtils.e("MainActivity", "onStop");
        if (MyFloatintService.isStarted){
            MyFloatintService.instance.hideFloating(true);
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Stops the floating service and unregisters the package receiver together with the
        // activity.
        stopService(new Intent(this, MyFloatintService.class));
        if (receiver != null) {
            deleteBroadcast(receiver);
        }
        LogUtils.e("MainActivity", "onDestroy");
        super.onDestroy();
    }
}
