package com.obtalor.community.webview;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebBackForwardList;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obtalor.community.R;
import com.obtalor.sdk.base.GLog;
import com.obtalor.sdk.base.utils.Utils;
import com.obtalor.sdk.login.ui.webview.BaseDialog;

public class BrowserDialog extends BaseDialog {
	public static final String HOME_PAGE_URL = "home_page_url";
	public static final String PARAM_DEFAULT_PAGE_URL = "default_page_url";
	public static final String PARAM_IS_SHOW_DEFAULT_PAGE = "is_show_default";
	public static final String PARAM_KEYS = "param_key";
	public static final String PARAM_VALUES = "param_values";
	private LTWebView mWebView = null;
	private Context mContext;
	/**
	 * Set to the newest dialog in the constructor and cleared in dismiss, so any code reading it
	 * must handle null.
	 */
	public static Dialog instance;
	private String strPageUrl = null;
	private CookieManager manager = null;
	private ImageView ivClose = null;

	private boolean isNeedExitButton = false;

	public BrowserDialog(Context context, String pageUrl, boolean needExitButton) {
		super(context, android.R.style.Theme_Panel);
		// 去掉标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.mContext = context;
		this.strPageUrl = pageUrl;
		this.isNeedExitButton = needExitButton;
		// setupWidgets must run before init, because init loads into mWebView and setFunction
		// attaches to ivClose, and both are created there.
		setupWidgets();
		BrowserDialog.instance = this;
		init();
	}

	protected void init() {
		CookieSyncManager.createInstance(mContext);
		manager = CookieManager.getInstance();
		manager.setAcceptCookie(true);
		mWebView.getWebView().loadUrl(strPageUrl);
		GLog.i("strPageUrl =" + strPageUrl);
		setFunction();
	}

	public void setupWidgets() {
		RelativeLayout rlHeader = new RelativeLayout(mContext);
		rlHeader.setPadding(0, 0, 0, 40);
		RelativeLayout.LayoutParams headerParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		rlHeader.setLayoutParams(headerParam);

		RelativeLayout rlContent = new RelativeLayout(mContext);
		RelativeLayout.LayoutParams contentParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		contentParam.setMargins(getWidth(40), getWidth(20), getWidth(40), getWidth(40));
		rlContent.setLayoutParams(contentParam);

		// The close icon is always created, even when it is not added to the layout, so
		// setFunction can attach its listener in every case.
		ivClose = new ImageView(mContext);
		RelativeLayout.LayoutParams closeParam = new RelativeLayout.LayoutParams(Utils.dp2px(getContext(), 24.0F), Utils.dp2px(getContext(), 24.0F));
		closeParam.setMargins(getWidth(20), getWidth(10), getWidth(70), 0);
		closeParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		ivClose.setImageResource(R.drawable.le_dialog_close);
		ivClose.setLayoutParams(closeParam);
		 
		RelativeLayout rlActions = new RelativeLayout(mContext);
		RelativeLayout.LayoutParams actionParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		rlActions.setLayoutParams(actionParam);

		// Only true if setupWidgets is called again; the old page stops loading before its view is
		// replaced.
		if (mWebView != null) {
			mWebView.getWebView().stopLoading();
			mWebView = null;
		}

		// A JavaScript close request from the page reaches this listener through
		// LTWebView.onPageClose and dismisses the dialog.
		mWebView = new LTWebView(mContext, new LTWebView.onPageClose() {

			@Override
			public void onClose() {
				BrowserDialog.this.dismiss();
			}
		});
		RelativeLayout.LayoutParams wBrowserParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		mWebView.setLayoutParams(wBrowserParam);

		rlContent.addView(mWebView);
		if (isNeedExitButton) {
			rlContent.addView(ivClose);
		}

		rlHeader.addView(rlContent);
		rlHeader.addView(rlActions);

		setContentView(rlHeader);

		Window dialogWindow = getWindow();
		Resources resources = mContext.getResources();
		DisplayMetrics dm = resources.getDisplayMetrics();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();

		// Writes the display's full pixel width and height into the window's layout attributes.
		lp.width = dm.widthPixels;
		lp.height = dm.heightPixels;
		
	}

	private void setFunction() {
		ivClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// While there is a page to go back to, back presses step through web history instead of
		// running the default key handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

			WebBackForwardList list = mWebView.getWebView().copyBackForwardList();

			int index = list.getCurrentIndex();
			if (list == null || list.getSize() == 0) {// 没得返
				return super.onKeyDown(keyCode, event);
			}

			if (list.getCurrentItem() == null || list.getCurrentItem().getUrl() == null) {// 没得返
				return super.onKeyDown(keyCode, event);
			}

			try {
				// 当前是file:// 页面时跳过连续的本地页面；否则若上一页是file:// 页面则后退两步
				int indexBack = -1;

				// On a local page with at most two history entries there is nothing to skip back
				// to, so default handling runs.
				if (list.getCurrentItem().getUrl().contains("file:///")) { // 加载本地的
					if (list.getSize() <= 2) {
						return super.onKeyDown(keyCode, event);
					} else {
						indexBack = findStepShouldBack();
					}
				} else {// 加载的网络的
					if (index >= 1 && list.getItemAtIndex(index - 1).getUrl().contains("file:///")) {
						indexBack = -2;
					}
				}
				if (indexBack < 0) {

					// A negative step is taken only if the WebView confirms that many entries
					// exist behind the current one; otherwise the key falls through to default
					// handling.
					if (mWebView.getWebView().canGoBack() && mWebView.getWebView().canGoBackOrForward(indexBack)) {
						mWebView.getWebView().goBackOrForward(indexBack);
						return true;
					}
				} else {
					if (mWebView.getWebView().canGoBack()) {
						mWebView.getWebView().goBack();
						return true;
					}
				}
				return super.onKeyDown(keyCode, event);
			} catch (Exception e) {
				return super.onKeyDown(keyCode, event);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/***
	 * 找到 相对当前位置退返 返回的步数
	 */
	private int findStepShouldBack() {
		int indexBack = 0;
		WebBackForwardList list = mWebView.getWebView().copyBackForwardList();
		int index = list.getCurrentIndex();

		while (index >= 0 && list.getItemAtIndex(index).getUrl().contains("file:///")) {
			indexBack -= 2;
			index = index - 2;
		}
		return indexBack;
	}

	@Override
	public void dismiss() {
		// Stops any load in progress and clears the static instance before the dialog closes.
		if (mWebView.getWebView() != null) {
			mWebView.getWebView().stopLoading();
		}
		BrowserDialog.instance = null;
		super.dismiss();
	}
}
