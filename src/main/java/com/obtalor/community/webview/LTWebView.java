/*
 * Wraps a WebView that has JavaScript turned on, with a centred progress spinner shown while a
 * page loads. Cookies are accepted, and a JavaScriptInterface is registered under the name jsi so
 * page scripts can ask to close. That request is forwarded to the listener passed to the
 * constructor. The WebViewClient records the URL of the last failed load, so reloadFailedUrl can
 * load it again and rebuild its query string on the way.
 */
package com.obtalor.community.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

public class LTWebView extends RelativeLayout {

	private WebView ltWebView;
	private ProgressBar pbLoading;
	private Context mContext;
	/**
	 * Set only by onReceivedError; reloadFailedUrl expects a failed load to have set it first.
	 */
	private String failedUrl = null;
	public JavaScriptInterface caller = null;
	private CookieManager manager = null;
	private onPageClose listener;

	public LTWebView(Context context, onPageClose listener) {
		super(context);
		this.mContext = context;
		this.listener = listener;
		CookieSyncManager.createInstance(mContext);
		manager = CookieManager.getInstance();
		manager.setAcceptCookie(true);
		init();
	}

	private WebChromeClient ltWebChromeClient = new WebChromeClient() {
	};

	public WebView getWebView() {
		return ltWebView;
	}

	private WebViewClient ltWebViewClient = new WebViewClient() {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// bringToFront keeps the spinner above the WebView while the page loads.
			pbLoading.setVisibility(View.VISIBLE);
			pbLoading.bringToFront();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			pbLoading.setVisibility(View.GONE);
		}

		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {	
			failedUrl = failingUrl;
		}

		public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
			super.doUpdateVisitedHistory(view, url, isReload);
		}
	};

	public JavaScriptInterface getCaller() {
		return caller;
	}
	
	private void init() {
		pbLoading = new ProgressBar(mContext, null, android.R.attr.progressBarStyleLarge);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		pbLoading.setLayoutParams(params);
		// The rule is added to the same params object already set on the spinner, so the centring
		// still applies.
		params.addRule(RelativeLayout.CENTER_IN_PARENT);

		ltWebView = new WebView(mContext);
		ltWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		
		try {
			// setLayerType is missing on older platform levels; the catch lets setup carry on
			// there.
			ltWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		} catch (NoSuchMethodError e) {
			e.printStackTrace();
		}

		WebSettings settings = ltWebView.getSettings();
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setBuiltInZoomControls(false);
		settings.setSupportZoom(false);
		settings.setJavaScriptEnabled(true);  // 加载支持Javascript

		// Overrides the OUTSIDE_OVERLAY style set above, so the inside overlay is the one in
		// effect.
		ltWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		ltWebView.setWebChromeClient(ltWebChromeClient);
		ltWebView.setWebViewClient(ltWebViewClient);

		caller = new JavaScriptInterface(this);
		// Page scripts reach this object as window.jsi, for example jsi.close().
		ltWebView.addJavascriptInterface(caller, "jsi");
		RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		ltWebView.setLayoutParams(rlParams);
		LayoutParams ltParams = new LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		setLayoutParams(ltParams);
		addView(ltWebView);
		// Added after the WebView so the spinner is drawn over it.
		addView(pbLoading);
		ltWebView.requestFocus();
	}

	/**
	 * Rebuilds failedUrl from its base and query pairs and loads it; a URL without a query, or
	 * one that fails parsing, is reloaded as it is.
	 */
	public void reloadFailedUrl() {
		String[][] values = null;
		try {
			String[] paramArray = failedUrl.split("[?]");
			String[] paramsArray = null;
			if (paramArray.length > 1) {
				String params = paramArray[1];

				if (params.startsWith("&")) {
					params = params.substring(1);
				}
				if (params.endsWith("&")) {
					params = params.substring(0, params.length() - 1);
				}
				paramsArray = params.split("[&]");
			}
			values = new String[paramsArray.length][2];
			if (paramsArray != null && paramsArray.length > 0) {
				for (int i = 0; i < paramsArray.length; i++) {
					String[] split = paramsArray[i].split("[=]");

					values[i][0] = split[0];
					values[i][1] = split.length > 1 ? split[1] : "";
				}
				String url = formatUrl(paramArray[0], values);
				if (null != url) {
					ltWebView.loadUrl(url);
					return;
				}
			}
		} catch (Exception e) {
		}
		ltWebView.loadUrl(failedUrl);
	}

	public String formatUrl(String url, String[][] values) {
		if (values != null && values.length > 0) {
			if (!url.contains("?")) {
				url = new StringBuilder(url).append("?").toString();
			}
			for (int i = 0; i < values.length; i++) {
				String key = values[i][0];
				String value = values[i].length > 1 ? values[i][1] : "";
				if (!url.endsWith("?") && !url.endsWith("&")) {
					url = new StringBuilder(url).append("&").toString();
				}
				url = new StringBuilder(url).append(key).append("=").append(value).toString();
			}
		}
		return url;
	}

	/**
	 * Returns the whole key=value segment of the last query part that contains keyValue as a
	 * substring, or null; url must contain '?'. Because it matches by substring, a key id also
	 * matches uid=3.
	 */
	private String getUrlParam(String url, String keyValue) {
		String param = null;
		String[] params = url.split("[?]");
		String paramStr = params[1];
		
		String[] paramsArr = paramStr.split("[&]");
		for (int i = 0; i < paramsArr.length; i++) {
			if (paramsArr[i].contains(keyValue))
				param = paramsArr[i];
		}
		return param;
	}
	
	/**
	 * Uses the same substring search as getUrlParam, then returns the text between the first and
	 * second '=' of the match, or null if it has no value; a matching segment must exist.
	 */
	private String getUrlParamValue(String url, String key) {
		String param = null;
		String[] params = url.split("[?]");
		String paramStr = params[1];
		String[] paramsArr = paramStr.split("[&]");
		for (int i = 0; i < paramsArr.length; i++) {
			if (paramsArr[i].contains(key)){
				param = paramsArr[i];
			}
		}
		String tmpValue = null;
		String[] tmpParamStr = param.split("[=]");
		if(tmpParamStr.length>1){
			tmpValue = tmpParamStr[1];
		}
		return tmpValue;
		
	}
	
	/**
	 * Called on the main thread by JavaScriptInterface; in BrowserDialog the listener dismisses
	 * the dialog.
	 */
	public void onPageClose(){
		if(listener!=null){
			listener.onClose();
		}
	}
	
	public interface onPageClose{
		public void onClose();
	}
}
