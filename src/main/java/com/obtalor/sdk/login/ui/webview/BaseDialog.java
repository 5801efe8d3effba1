/*
 * Base for SDK dialogs: it opens a dialog with no title, measures the display once when
 * constructed, and sorts the screen into size tiers by its shorter side so that subclasses can
 * scale their dimensions. It also starts a home-button watcher that dismisses the dialog when
 * canDismissAfterHome allows, and dismiss stops that watcher again.
 */
package com.obtalor.sdk.login.ui.webview;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.obtalor.sdk.base.GLog;

public class BaseDialog extends Dialog {
	
	/**
	 * Short aliases for the layout-parameter size constants, for subclasses that build their
	 * layouts in code.
	 */
	protected static final int LL_WP = ViewGroup.LayoutParams.WRAP_CONTENT;
	protected static final int LL_MP = ViewGroup.LayoutParams.MATCH_PARENT;
	
	protected static final int RL_WP = ViewGroup.LayoutParams.WRAP_CONTENT;
	protected static final int RL_MP = ViewGroup.LayoutParams.MATCH_PARENT;
	
	protected SDKDrawableUtil util = null;
	
	protected DisplayMetrics dm = null;
	
	protected int width;
	protected int height;
	protected float scale;
	
	protected Context context;
	
	/**
	 * context is stored first because calc and the watcher both read it; the no-title feature is
	 * requested here because window features must be requested before any content is set.
	 */
	public BaseDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		util = SDKDrawableUtil.getInstance(context);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		calc();
		getHomeWatcher();
	}

	private HomeWatcher mHomeWatcher = null;

	/**
	 * If creating or starting the watcher throws, the trace is printed and the dialog carries on
	 * without home handling.
	 */
	private void getHomeWatcher() {
		try {
			mHomeWatcher = new HomeWatcher(context);
			mHomeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener(){
				@Override
				public void onHomePressed() {
					if(canDismissAfterHome()) {
						dismiss();
					} 
				}
				@Override
				public void onHomeLongPressed() {
					
				}
			});
			mHomeWatcher.startWatch();
		} catch (Exception e) {
			e.printStackTrace();
			
		}
	}
	
	/**
	 * The tier comes from the shorter side, so orientation does not matter: 1080x1920 and
	 * 1920x1080 both give 1.0, 720x1280 gives 0.7 and 480x800 gives 0.4.
	 */
	private void calc() {
		WindowManager manager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		dm = new DisplayMetrics();
		manager.getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		height = dm.heightPixels;
		GLog.i("BaseDialog", "width =" + width);
		GLog.i("BaseDialog", "height =" + height);
		GLog.i("BaseDialog", "dpi =" + dm.densityDpi);
		GLog.i("BaseDialog", "density =" + dm.density);
		if(width < height) {
			if(width >= 1000) {
				scale = 1.0f;
			} else if(width >= 720 && width < 1000) {
				scale = 0.7F;
			} else {
				scale = 0.4F;
			}
		} else {
			if(height >= 1000) {
				scale = 1.0f;
			} else if(height >= 720 && height < 1000) {
				scale = 0.7F;
			} else {
				scale = 0.4F;
			}
		}
	}
	
	/**
	 * 适配所需要的宽或者高
	 */
	protected int adapterWidth(int v) {
		// Same tiers as calc, using integer math that truncates: on a 720-pixel short side 200
		// becomes 140, below 720 it becomes 80, and at 1000 or more v is returned unchanged.
		if(width < height) {
			if(width >= 1000) {
				return v;
			} else if(width >= 720 && width < 1000) {
				return 7 * v / 10;
			} else {
				return 4 * v / 10;
			}
		} else {
			if(height >= 1000) {
				return v;
			} else if(height >= 720 && height < 1000) {
				return 7 * v / 10;
			} else {
				return 4 * v / 10;
			}
		}
	}
	
	/**
	 * 适配的尺寸
	 */
	protected int getWidth(int wrapContent) {
		// Uses 6/10 and 5/10 where adapterWidth uses 7/10 and 4/10: 200 gives 120 on a 720-pixel
		// short side and 100 below 720.
		if(width < height) {
			if(width >= 1000) {
				return wrapContent;
			} else if(width >= 720 && width < 1000) {
				return 6 * wrapContent / 10;
			} else {
				return 5 * wrapContent / 10;
			}
		} else {
			if(height >= 1000) {
				return wrapContent;
			} else if(height >= 720 && height < 1000) {
				return 6 * wrapContent / 10;
			} else {
				return 5 * wrapContent / 10;
			}
		}
	}
	
	@Override
	public void dismiss() {
		// The watcher is stopped after the dialog closes; the null check covers a watcher that was
		// never created.
		super.dismiss();
		try {
			if(mHomeWatcher != null)
				mHomeWatcher.stopWatch();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Subclasses return false to keep the dialog open when home is pressed.
	 */
	protected boolean canDismissAfterHome() {
		return true;
	}
}
