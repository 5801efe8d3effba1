/*
 * Exposes close calls that page JavaScript can make, and relays them to the LTWebView's close
 * listener on the main thread.
 */
package com.obtalor.community.webview;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.JavascriptInterface;

/**
 * 
 * @Description: 供webview调用的javascript接口
 * 
 */
public class JavaScriptInterface {

	private LTWebView ltWebView = null;
	private static final int CLOSE_PAGE = 1;

	private Handler mHandler = null;

	public JavaScriptInterface(LTWebView ltWebView) {
		super();
		this.ltWebView = ltWebView;
	}

	@JavascriptInterface
	public void closePage() {
		// closePage and close send the same message, so pages may call either name.
		getHandler().sendEmptyMessage(CLOSE_PAGE);
	}

	@JavascriptInterface
	public void close() {
		getHandler().sendEmptyMessage(CLOSE_PAGE);
	}

	private Handler getHandler() {
		if (mHandler == null) {
			// Created lazily and bound to the main looper, because bridge methods run off the UI
			// thread while the close listener dismisses a dialog.
			mHandler = new Handler(Looper.getMainLooper()) {
				public void handleMessage(Message message) {
					if (message.what == CLOSE_PAGE) {
						if (ltWebView != null)
							ltWebView.onPageClose();
					}
				}
			};
		}

		return mHandler;

	}

}
