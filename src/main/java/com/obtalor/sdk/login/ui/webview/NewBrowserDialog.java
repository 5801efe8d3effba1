package com.obtalor.sdk.login.ui.webview;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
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

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class NewBrowserDialog extends BaseDialog {

	/** 分值排行榜 **/
	public static final int SCORE_PAGE = 1;
	/** 奖品分发 **/
	public static final int PRIZE_PAGE = 2;
	/** 历史得分页 **/
	public static final int HISTORY_SCORE_PAGE = 3;
	/**
	 * 标识默认界面-----------现阶段为logo界面。
	 */
	public static final String PARAM_IS_SHOW_DEFAULT_PAGE = "is_show_default";
	/**
	 * 标识默认界面URL----------以明确跳转的界面。
	 */
	public static final String PARAM_DEFAULT_PAGE_URL = "default_page_url";
	public static final int RESULT_CODE = 1001;
	public static final String HOME_PAGE_URL = "home_page_url";
	public static final String HOME_PAGE_TITLE = "home_page_title";
	public static final String PARAM_KEYS = "param_key";
	public static final String PARAM_VALUES = "param_values";
	public static final String SCREEN = "screen";

	/**
	 * Replaced in setupWidgets; any existing view is stopped before a new one is created.
	 */
	private LTWebView mWebView = null;
	private SDKDrawableUtil util = null;
	private String strPageUrl = null; // H5页面
	private CookieManager manager = null;
	private ImageView ivClose = null;
	private boolean isLoadDefaultPage = false;
	private String defaultPage = null;

	private Context mContext;
	/**
	 * Set from the constructor's isShow argument; when false the close image is still built and
	 * wired but never added to the layout.
	 */
	private boolean isNeedExitButton = false;

	/**
	 * Holds the dialog from construction until dismiss sets it back to null, so other code can
	 * tell whether one is open; a second dialog overwrites the reference.
	 */
	public static Dialog instance;
	public static boolean isShowErrorPage = true;

	public NewBrowserDialog(Context context, String url, boolean isShow) {
		super(context, android.R.style.Theme_Panel);
		this.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Context and flag are stored before setupWidgets, which reads both.
		this.mContext = context;
		this.isNeedExitButton = isShow;
		this.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		// Order matters: setupWidgets draws assets through util, and init needs the web view and
		// close image that setupWidgets creates.
		loadResource();
		setupWidgets();
		instance = this;
		init(url);
	}

	protected void init(String url) {
		util = SDKDrawableUtil.getInstance(mContext);

		// CookieSyncManager is created before CookieManager is used, as older Android versions
		// require; cookies are then accepted for the page the web view loads next.
		CookieSyncManager.createInstance(mContext);
		manager = CookieManager.getInstance();
		manager.setAcceptCookie(true);

		mWebView.getWebView().loadUrl(url);
		setFunction();
	}

	@SuppressWarnings("deprecation")
	public void setupWidgets() {

		RelativeLayout root = new RelativeLayout(mContext);
		RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		root.setPadding(0, 0, 0, 0);
		root.setLayoutParams(rootParams);

		RelativeLayout webParentLayout = new RelativeLayout(mContext);
		RelativeLayout.LayoutParams webP = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		// Insets the web view container by the same scaled margin on all four sides; getWidth and
		// scale come from the base dialog.
		webP.setMargins(getWidth(40), getWidth(40), getWidth(40), getWidth(40));
		webParentLayout.setLayoutParams(webP);

		ivClose = new ImageView(mContext);
		RelativeLayout.LayoutParams ivCloseParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		ivCloseParams.setMargins(getWidth(20), getWidth(10), getWidth(70), 0);
		ivCloseParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		ivClose.setLayoutParams(ivCloseParams);
		ivClose.setImageDrawable(util.getDrawable("assets/browser/browser_close.png", scale));

		RelativeLayout webLayout = new RelativeLayout(mContext);
		RelativeLayout.LayoutParams webLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		webLayout.setLayoutParams(webLayoutParams);

		webLayout.setBackgroundDrawable(util.getDrawable("assets/browser/browser_bg.png",
				scale));

		if (mWebView != null) {
			mWebView.getWebView().stopLoading();
			mWebView = null;
		}
		// The page can close the dialog itself through this callback, which runs the same dismiss
		// as the close button.
		mWebView = new LTWebView(mContext, new LTWebView.onPageClose() {

			public void onClose() {
				dismiss();
			}
		});
		RelativeLayout.LayoutParams webViewParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		mWebView.setLayoutParams(webViewParams);

		webParentLayout.addView(mWebView);

		if (isNeedExitButton) {
			webParentLayout.addView(ivClose);
		}

		root.addView(webParentLayout);
		root.addView(webLayout);

		this.setContentView(root);

		Window w = this.getWindow();
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		WindowManager.LayoutParams p = w.getAttributes();
		p.width = dm.widthPixels;
		p.height = dm.heightPixels;
	}

	public void loadResource() {

		util = SDKDrawableUtil.getInstance(mContext);

	}

	private void setFunction() {
		ivClose.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * Returns the decimal serial number of the app's first signing certificate, or an empty string
	 * when the package lookup or parsing fails.
	 */
	private String getSigning() {
		return getSignInfo(mContext);

	}
    public String getSignInfo(Context context){
        //包管理操作管理相关的信息都在这儿
        PackageManager pm  = context.getPackageManager();
        try {
            // Only signatures[0] is read; each entry holds an encoded signing certificate.
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            return parseSignature(packageInfo.signatures[0].toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
	/**
	 * @param signature 签名证书的字节
	 * @return 证书序列号，失败时为空串
	 */
	public String parseSignature(byte[] signature){
		String str = "";
		try {
			// The signature bytes are an encoded X.509 certificate, so the standard factory
			// decodes them; a serial of 0x1F is returned as "31".
			CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
			X509Certificate cert = (X509Certificate) certFactory.generateCertificate(new ByteArrayInputStream(signature));
			BigInteger signNumber = cert.getSerialNumber();
			System.out.println("signNumber:"+signNumber);
			str = signNumber.toString();
		} catch (CertificateException e) {
			e.printStackTrace();
		}

		return str;
	}

	/**
	 * Appends key=value, adding '&' unless the URL already ends in '&' or '?': "a?x=1" gives
	 * "a?x=1&k=v" and "a?" gives "a?k=v". Neither key nor value is encoded.
	 */
	private String addParam(String url, String key, String value) {
		if (!url.endsWith("&") && !url.endsWith("?")) {
			url = url + "&";
		}
		url += key + "=" + value;
		return url;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key's down action is handled here; every other key, and any case below
		// that cannot be resolved, falls through to the base dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			WebBackForwardList list = mWebView.getWebView()
					.copyBackForwardList();
			int index = list.getCurrentIndex();

			// An empty history or a current entry without a URL leaves the key to default
			// handling.
			if (list == null || list.getSize() == 0
					|| list.getCurrentItem() == null
					|| list.getCurrentItem().getUrl() == null) {
				return super.onKeyDown(keyCode, event);// 不拦截
			}

			try {
				int step = -1;
				if (list.getCurrentItem().getUrl().contains("file:///")) {// 当前的是默认的异常加载的页面，不能直接退到正在loading的页面
					// With two entries or fewer there is nothing to return to beyond the error
					// page and the page behind it, so default handling applies.
					if (list.getSize() <= 2) {
						return super.onKeyDown(keyCode, event);
					}
					step = findStepShouldBack();

				} else {
					// 当前是不是从错误页面加载回来的？
					if (index >= 1
							&& list.getItemAtIndex(index - 1).getUrl()
							.contains("file:///")) {
						step = -2;

					}
				}

				// Going back by the step happens only if the web view reports that many entries
				// exist; otherwise the key falls through.
				if (step < 0) {
					if (mWebView.getWebView().canGoBack()
							&& mWebView.getWebView().canGoBackOrForward(step)) {
						mWebView.getWebView().goBackOrForward(step);
						return true;
					}
					return super.onKeyDown(keyCode, event);

				} else {
					if (mWebView.getWebView().canGoBack()) {
						mWebView.getWebView().goBack();
						return true;
					}
					return super.onKeyDown(keyCode, event);
				}
			} catch (Exception e) {
				return super.onKeyDown(keyCode, event);
			}
		}
		return super.onKeyDown(keyCode, event);

	}

	private int findStepShouldBack() {
		WebBackForwardList list = mWebView.getWebView().copyBackForwardList();
		int index = list.getCurrentIndex();
		int i = 0;
		while (index >= 0
				&& list.getItemAtIndex(index).getUrl().contains("file:///")) {
			index -= 2;
			i -= 2;
		}
		return i;
	}

	@Override
	public void dismiss() {
		// Loading is stopped before the static instance is cleared and the window goes away.
		if (mWebView.getWebView() != null) {
			mWebView.getWebView().stopLoading();
		}
		instance = null;
		super.dismiss();
	}

}
