/*
 * Full-screen container that pairs a WebView with JavaScript enabled and a large progress spinner
 * centered above it. The constructor enables cookies, and init builds both views, wires the page
 * clients and exposes a JavaScriptInterface to the page as jsi. The WebViewClient shows the
 * spinner when a page starts and hides it when the page finishes. It also remembers the URL of a
 * failed load, which reloadFailedUrl loads again after rebuilding its query string with formatUrl.
 * A close request from page script reaches the onPageClose listener passed to the constructor.
 */
package com.obtalor.sdk.login.ui.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.obtalor.sdk.base.GLog;

public class LTWebView extends RelativeLayout {

	/**
	 * Receives the close request that page script sends through the bridge.
	 */
	public static interface onPageClose {
		public void onClose();
	}

	private static final int MSG_SHOW_LOAD = 1;

	private static final int MSG_HIDE_LOAD = 2;

	private Context mContext;
	private WebView ltWebView;
	private ProgressBar pbLoading;

	private onPageClose listener = null;
	/**
	 * Last URL reported by onReceivedError; it is null until an error occurs and is not cleared by
	 * later successful loads.
	 */
	private String failedUrl = null;

	private static final String PREFIX_MARKET = "market://";

	public JavaScriptInterface caller = null;
	private CookieManager manager = null;

	public LTWebView(Context context, onPageClose listener) {
		super(context);
		this.mContext = context;
		this.listener = listener;
		// Cookie sync is set up before the cookie manager is fetched, and cookies are then
		// accepted for the WebView.
		CookieSyncManager.createInstance(mContext);
		manager = CookieManager.getInstance();
		manager.setAcceptCookie(true);
		init();
	}

	public WebView getWebView() {
		return this.ltWebView;
	}

	public JavaScriptInterface getCaller() {
		return caller;
	}

	private void init() {
		pbLoading = new ProgressBar(mContext, null, android.R.attr.progressBarStyleLarge);
		LayoutParams llp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		pbLoading.setLayoutParams(llp);
		// The centering rule is added after setLayoutParams and still applies, because the view
		// holds this same params object.
		llp.addRule(RelativeLayout.CENTER_IN_PARENT);

		ltWebView = new WebView(mContext);
		ltWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		// setLayerType does not exist on older platform versions; catching NoSuchMethodError lets
		// init continue there.
		try {
			ltWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		} catch (NoSuchMethodError e) {
			e.printStackTrace();
		}
		WebSettings settings = ltWebView.getSettings();
		// Pages are laid out at their viewport width and zoomed out to fit the view, and the user
		// cannot zoom.
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setBuiltInZoomControls(false);
		settings.setSupportZoom(false);
		settings.setJavaScriptEnabled(true);

		// This replaces the scroll bar style set above.
		ltWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		ltWebView.setWebChromeClient(ltWebChromeClient);
		ltWebView.setWebViewClient(ltWebViewClient);

		// The bridge is built after ltWebView exists, because its constructor reads getWebView.
		caller = new JavaScriptInterface(mContext, this);

		ltWebView.addJavascriptInterface(caller, "jsi");

		LayoutParams lp = new LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		ltWebView.setLayoutParams(lp);
		setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// The spinner is added last so that it draws above the page.
		addView(ltWebView);
		addView(pbLoading);

		ltWebView.requestFocus();
	}

	private WebChromeClient ltWebChromeClient = new WebChromeClient() {};

	private WebViewClient ltWebViewClient = new WebViewClient() {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			GLog.d("debug", "to : " + url);
			// Every navigation shows the spinner again, and onPageFinished hides it.
			pbLoading.setVisibility(View.VISIBLE);
			pbLoading.bringToFront();
		}

		@Override
		public void doUpdateVisitedHistory(WebView view, String url,
				boolean isReload) {
			super.doUpdateVisitedHistory(view, url, isReload);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			GLog.d("debug", "errorCode : " + errorCode + " failingUrl : " + failingUrl);
			failedUrl = failingUrl;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			pbLoading.setVisibility(View.GONE);
		}
	};

	/**
	 * Created without a looper, so it runs on the thread that built this view; it shows or hides
	 * the spinner by message code.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_HIDE_LOAD:
				pbLoading.setVisibility(View.GONE);
				break;
			case MSG_SHOW_LOAD:
				pbLoading.setVisibility(View.VISIBLE);
				break;
			}
		}
	};

	/**
	 * 重新加载路传过来的 url
	 */
	public void reloadFailedUrl() {
		String[] urls = null;

		try {
			urls = failedUrl.split("[?]");
			String[] params = null;

			if (urls.length > 1) {
				String uParams = urls[1];

				// Leading and trailing ampersands are cut so the split list has no empty entry.
				if (uParams.startsWith("&"))
					uParams = uParams.substring(1);
				if (uParams.endsWith("&"))
					uParams = uParams.substring(0, uParams.length() - 1);

				params = uParams.split("[&]");
			}

			String[][] bparams = new String[params.length][2];
			if (params != null && params.length > 0) {
				for (int i = 0; i < params.length; i++) {
					String[] ps = params[i].split("[=]");
					// A pair with no = gets an empty value.
					bparams[i][0] = ps[0];

					bparams[i][1] = (ps.length > 1) ? ps[1] : "";
				}

				String url = formatUrl(urls[0], bparams);

				// A non-null rebuilt URL is loaded; only the exception path reaches the plain reload.
				if (url != null)
				{
					ltWebView.loadUrl(url);
					return;
				}
			}
		} catch (Exception e) {}

		ltWebView.loadUrl(failedUrl);
	}

	/**
	 * 
	 * @param params
	 *            {{"key", "value"},{...}}
	 */
	public String formatUrl(String url, String[][] params) {
		if (params != null && params.length > 0) {
			if (url.contains("?") == false)
				url += "?";

			for (int i = 0; i < params.length; i++) {
				String key = params[i][0];
				String value = (params[i].length > 1) ? params[i][1] : "";

				if (url.endsWith("?") == false && url.endsWith("&") == false)
					url += "&";

				url += key + "=" + value;
			}
		}
		return url;
	}

	/**
	 * Called by the bridge on a close request; with no listener nothing happens.
	 */
	public void onPageClose() {
		if (listener != null)
			listener.onClose();
	}

	private String getUrlParam(String url, String key) {
		// url must contain ?, or indexing [1] throws. Matching is by substring and the last pair
		// that contains key wins, so key id also matches uid=3.
		String[] params = url.split("[?]")[1].split("[&]");

		String ret = null;
		for (int i = 0; i < params.length; i++) {
			String param = params[i];

			if (param.contains(key))
				ret = param;
		}
		return ret;
	}

	private String getUrlParamValue(String url, String key) {
		// Finds the pair the same way getUrlParam does, then returns the text after the first = up
		// to any next =, or null when the pair has no =; a URL with no ?, or with no pair
		// containing key, throws.
		String[] params = url.split("[?]")[1].split("[&]");

		String ret = null;
		for (int i = 0; i < params.length; i++) {
			String param = params[i];

			if (param.contains(key))
				ret = param;
		}

		{
			String[] ps = ret.split("[=]");
			if (ps.length > 1) {
				ret = ps[1];
			} else {
				ret = null;
			}
		}

		return ret;
	}

}
