/*
 * Bridge object that page JavaScript calls; LTWebView registers it under the name jsi. Bridge
 * calls arrive off the main thread, so each exposed method logs and then posts a message code,
 * with an optional payload, to a handler on the main looper, and the handler does the UI work. Of
 * the handled codes, CLOSE_PAGE forwards to LTWebView.onPageClose, HELLO_WORLD shows a toast and
 * BACK_TO_HOME finishes the hosting activity, while the other listed cases take no action.
 * callback keeps its arguments in fields instead of in the message.
 */
package com.obtalor.sdk.login.ui.webview;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.obtalor.sdk.base.GLog;
import com.obtalor.sdk.login.LTLoginAPI;

//js交互接口
public class JavaScriptInterface {
	/**
	 * Message codes shared by the bridge methods and the handler switch; they must stay distinct,
	 * since each switch case matches one value.
	 */
	private static final int CLOSE_PAGE = 1;

	private static final int ADD_MONEY = 15;
	private static final int ONEDIT_USER_INFO_SUCCESS = 5;
	private static final int BACK_TO_HOME = 6;
	private static final int HELLO_WORLD = 7;

	private static final int SHOW_MSG = 8; // 显示提示
	private static final int UPDATE_NICKNAME = 9;

	private static final int SHOW_DIALOG = 10; // 显示Dialog
	private static final int SHARE_SUCCESS = 13;
	private static final int SHARE_FAILED = 14;
	private static final int GIVE_USER_REWARD = 16;
	private static final int REDUCE_USER_ITEMS = 17;
	private static final int MY_GOODS = 18;
	private static final int OPEN_QQT = 19;
	private static final int START_CHALLENGE = 20;
	private static final int START_CHARGE = 21;
	private static final int START_NORMAL_LEVEL = 22;
	private static final int START_PROMOT_ACTIVITY = 23;
	private static final int CALL_BACK = 28;
	private static final int SHOW_ERROR_PAGE = 27; // 显示错误页面
	private static final int RE_LOAD = 26; // 重新加载
	private static final int UPDATE_SEX = 32;
	private static final int IS_INSTALL = 30; // 是否安装
	private static final int SHARE_WX = 31; // 分享到微信
	private static final int MSG_WEB_PAGE = 33;

	private Context mContext;
	private WebView mWebView;
	private LTWebView ltWebView = null;

	private String methodName = "";
	private String methodValue = "";

	
	
	/**
	 * Takes the context from LTLoginAPI and leaves both view references null, so CLOSE_PAGE then
	 * has no page to close.
	 */
	public JavaScriptInterface() {
		mContext = LTLoginAPI.mContext;
	}
	
	/**
	 * ltWebView must be non-null, since its WebView is read at once.
	 */
	public JavaScriptInterface(Context context, LTWebView ltWebView) {
		this.mContext = context;
		this.ltWebView = ltWebView;
		this.mWebView = ltWebView.getWebView();
	}

	private static final int ADD_ITEM = 24;
	private static final int ADD_DIAMOND = 25;

	/**
	 * The handler casts mContext to Activity to finish it, so this call needs an Activity context.
	 */
	@JavascriptInterface
	public void backToHome() {
		GLog.i("JavaScriptInterface", "backToHome");
		getHandler().sendEmptyMessage(BACK_TO_HOME);
	}

	@JavascriptInterface
	public void showMsg(final String str) {
		GLog.i("JavaScriptInterface", "showMsg " + str);

		// The text travels to the main thread in msg.obj.
		Message msg = new Message();
		msg.what = SHOW_MSG;
		msg.obj = str;
		getHandler().sendMessage(msg);
	}

	@JavascriptInterface
	public void showDialog(String msg) {
		GLog.i("JavaScriptInterface", "showDialog " + msg);
		Message msgg = new Message();
		msgg.what = SHOW_DIALOG;
		msgg.obj = msg;
		getHandler().sendMessage(msgg);
	}

	/**
	 * closePage and close both post CLOSE_PAGE, so a page may use either name.
	 */
	@JavascriptInterface
	public void closePage() {
		GLog.i("JavaScriptInterface", "close web page");
		getHandler().sendEmptyMessage(CLOSE_PAGE);
	}

	@JavascriptInterface
	public void close() {
		GLog.i("JavaScriptInterface", "close web page");
		getHandler().sendEmptyMessage(CLOSE_PAGE);
	}

	@JavascriptInterface
	public void reload() {
		GLog.i("JavaScriptInterface", "reload");
		getHandler().sendEmptyMessage(RE_LOAD);
	}

	@JavascriptInterface
	public void jumpWebPage(String url) {
		GLog.i("JavaScriptInterface", "jumpWebPage:" + url);
		Message msg = new Message();
		msg.obj = url;
		msg.what = MSG_WEB_PAGE;
		getHandler().sendMessage(msg);
	}

	/**
	 * A null value is stored as an empty string; each call overwrites the pair held in methodName
	 * and methodValue, and the message itself carries neither.
	 */
	@JavascriptInterface
	public void callback(String methodName, String methodValue) {
		GLog.i("JavaScriptInterface", "callback");
		if (methodValue == null) {
			methodValue = "";
		}
		this.methodName = methodName;
		this.methodValue = methodValue;
		Message msg = new Message();
		msg.what = CALL_BACK;
		getHandler().sendMessage(msg);
	}

	private Handler mHandler = null;

	/**
	 * Created lazily on first use and bound to the main looper, so the toast, the activity finish
	 * and the view callbacks run on the UI thread whichever thread the bridge call came from.
	 */
	private Handler getHandler() {
		if (mHandler == null)
			mHandler = new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case CLOSE_PAGE:
						// Null when the no-argument constructor was used.
						if (ltWebView != null) {
							ltWebView.onPageClose();
						}
						break;
					case RE_LOAD:
						break;
					case HELLO_WORLD:
						Toast.makeText(mContext, "hello", Toast.LENGTH_SHORT)
								.show();
						break;
					case SHARE_WX:

						break;
					case SHOW_MSG:
						break;
					case MSG_WEB_PAGE:

						break;
					case SHOW_DIALOG:
						break;
					case BACK_TO_HOME:
						((Activity) mContext).finish();
						break;
					case ADD_MONEY:


						break;
					case ONEDIT_USER_INFO_SUCCESS:
						break;
					
					case UPDATE_NICKNAME:
						break;
					case UPDATE_SEX:
						break;
					}
				}
			};
		return mHandler;
	}

}
