// Stand-in for China Mobile's one-tap login SDK (com.cmic.sso.sdk), which can't be had. The carrier
// is played by this class: loginAuth shows the auth page as a window over the app, made of the
// content view the app set (so its own controls work) and one login button. The login button
// answers as a user who backs out (resultCode 200020) unless a test's own call to answerNext sets
// the next answer. A successful answer carries a token "cmcc_<number>", which the stand-in server's
// /ac/getPhone reads back as the number.
package com.cmic.sso.sdk.auth;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;

import com.cmic.sso.sdk.AuthThemeConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthnHelper {
    private static AuthnHelper instance;
    private static JSONObject nextAnswer;

    private final Context context;
    private AuthThemeConfig config;
    private LoginPageInListener pageInListener;
    private Dialog page;

    private AuthnHelper(Context context) {
        this.context = context;
    }

    public static synchronized AuthnHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AuthnHelper(context);
        }
        return instance;
    }

    public static void setDebugMode(boolean debug) {
    }

    /** For tests: the answer to the next press of the login button, e.g. {"resultCode":"103000","token":"cmcc_13800000000"}. */
    public static void answerNext(JSONObject result) {
        nextAnswer = result;
    }

    public void setPageInListener(LoginPageInListener listener) {
        pageInListener = listener;
    }

    public void setAuthThemeConfig(AuthThemeConfig themeConfig) {
        config = themeConfig;
    }

    /** operatorType 0 (unknown: no SIM is read here) and networkType 0 none, 1 mobile data, 2 Wi-Fi. */
    public JSONObject getNetworkType(Context ctx) {
        JSONObject json = new JSONObject();
        int network = 0;
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            network = info.getType() == ConnectivityManager.TYPE_WIFI ? 2 : 1;
        }
        try {
            json.put("operatorType", "0");
            json.put("networkType", String.valueOf(network));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }

    /** May be called on any thread; the page shows on the main thread. */
    public void loginAuth(final String appId, final String appKey, final TokenListener listener, final int requestCode) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    loginAuth(appId, appKey, listener, requestCode);
                }
            });
            return;
        }
        // Shows the page whatever the network; the SDK first needs mobile data to fetch the masked
        // number and answers with an error code without it.
        quitAuthActivity();
        final Context host = hostOf(config.authContentView);
        page = new Dialog(host);
        page.requestWindowFeature(Window.FEATURE_NO_TITLE);
        page.setCancelable(false);

        FrameLayout root = new FrameLayout(host);
        View content = config.authContentView;
        if (content != null) {
            if (content.getParent() instanceof ViewGroup) {
                ((ViewGroup) content.getParent()).removeView(content);
            }
            root.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        Button login = new Button(host);
        login.setText("一键登录");
        root.addView(login, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer(host, listener, requestCode);
            }
        });
        page.setContentView(root);
        page.setOnKeyListener(new android.content.DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(android.content.DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_UP) {
                    return keyCode == KeyEvent.KEYCODE_BACK;
                }
                if (config.backPressedListener != null) {
                    config.backPressedListener.onBackPressed();
                } else {
                    quitAuthActivity();
                }
                return true;
            }
        });
        page.show();
        if (pageInListener != null) {
            pageInListener.onLoginPageInComplete("200087", result("200087", "授权页已拉起"));
        }
    }

    /** Closes the auth page. */
    public void quitAuthActivity() {
        if (page != null && page.isShowing()) {
            page.dismiss();
        }
        page = null;
    }

    private void answer(final Context host, final TokenListener listener, final int requestCode) {
        final JSONObject data = new JSONObject();
        if (config.loginClickListener != null) {
            config.loginClickListener.onLoginClickStart(host, data);
        }
        final JSONObject answer = nextAnswer != null ? nextAnswer : result("200020", "用户取消登录");
        nextAnswer = null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (config.loginClickListener != null) {
                    config.loginClickListener.onLoginClickComplete(host, data);
                }
                listener.onGetTokenComplete(requestCode, answer);
            }
        });
    }

    private Context hostOf(View view) {
        Context c = view == null ? context : view.getContext();
        while (c instanceof ContextWrapper && !(c instanceof Activity)) {
            Context base = ((ContextWrapper) c).getBaseContext();
            if (base == null || base == c) {
                break;
            }
            c = base;
        }
        return c instanceof Activity ? c : context;
    }

    private static JSONObject result(String code, String desc) {
        JSONObject json = new JSONObject();
        try {
            json.put("resultCode", code);
            json.put("resultDesc", desc);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }
}
