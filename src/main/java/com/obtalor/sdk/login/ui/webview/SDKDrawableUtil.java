/*
 * Loads image assets through JarResLoader and turns them into drawables at a density picked from
 * the screen. One shared instance keeps weak per-path caches, so a bitmap or nine-patch is
 * reloaded only after the garbage collector has dropped it. Every drawable's target density comes
 * from getTargetDensity, which maps medium-density screens to the low-density constant.
 */
package com.obtalor.sdk.login.ui.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.DisplayMetrics;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class SDKDrawableUtil {
	private Context mContext = null;

	/**
	 * Created by the first getInstance call and kept for the process; the context passed then is
	 * used for all later loads.
	 */
	private static SDKDrawableUtil instance = null;

	/**
	 * Caches decoded bitmaps by asset path; a cleared reference counts as a miss.
	 */
	private final HashMap<String, WeakReference<Bitmap>> drawables = new HashMap<String, WeakReference<Bitmap>>();

	/**
	 * Caches whole nine-patch drawables by asset path, separately from the bitmap cache.
	 */
	private final HashMap<String, WeakReference<Drawable>> draws = new HashMap<String, WeakReference<Drawable>>();

	private SDKDrawableUtil(Context context) {
		mContext = context;
	}

	public static SDKDrawableUtil getInstance(Context context) {
		if (null == instance) {
			instance = new SDKDrawableUtil(context);
		}
		return instance;
	}

	/**
	 *
	 * @param name
	 *            图片的path eg:assets/1.jpg
	 */
	public Drawable getDrawable(String name) {
		WeakReference<Bitmap> bitmapRef = null;
		// On a miss the asset is loaded and cached even if the loader returned null, in which case
		// the method returns null.
		if (null == drawables.get(name) || null == drawables.get(name).get()) {
			Bitmap bmp = JarResLoader.getBitmap(mContext, name);
			bitmapRef = new WeakReference<Bitmap>(bmp);
			drawables.put(name, bitmapRef);
		} else {
			bitmapRef = drawables.get(name);
		}
		Bitmap bmp = bitmapRef.get();
		if (null == bmp) {
			return null;
		}
		// Each call wraps the cached bitmap in a new BitmapDrawable; only the bitmap is shared.
		BitmapDrawable drawable = new BitmapDrawable(bmp);

		drawable.setTargetDensity(getTargetDensity(mContext));
		return drawable;
	}

	public Drawable getDrawable(String name, float scale) {
		WeakReference<Bitmap> bitmapRef = null;
		if (null == drawables.get(name) || null == drawables.get(name).get()) {
			Bitmap bmp = JarResLoader.getBitmap(mContext, name);
			bitmapRef = new WeakReference<Bitmap>(bmp);
			drawables.put(name, bitmapRef);
		} else {
			bitmapRef = drawables.get(name);
		}
		Bitmap bmp = bitmapRef.get();
		if (null == bmp) {
			return null;
		}
		// Scaling creates a new, uncached bitmap on every call; scale 2 turns a 40x30 asset into
		// 80x60 with filtering.
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		Bitmap resizeBmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),
				bmp.getHeight(), matrix, true);
		BitmapDrawable drawable = new BitmapDrawable(resizeBmp);
		drawable.setTargetDensity(getTargetDensity(mContext));
		return drawable;
	}

	/**
	 * Returns a filtered, scaled copy, or null for a null bitmap.
	 */
	public Bitmap getBitmap(Bitmap bmp, float scale) {
		if (null == bmp) {
			return bmp;
		}
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		return Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),
				bmp.getHeight(), matrix, true);
	}

	public Drawable getNineDrawable(String name) {
		WeakReference<Drawable> drawableRef = null;
		if (null == draws.get(name) || null == draws.get(name).get()) {
			Bitmap bmp = JarResLoader.getBitmap(mContext, name);
			// Like getDrawable, an asset that fails to load gives null.
			if (null == bmp) {
				return null;
			}
			// The chunk comes from the asset's nine-patch data; the empty Rect gives no padding.
			byte[] chunk = bmp.getNinePatchChunk();
			NinePatchDrawable drawable = new NinePatchDrawable(bmp, chunk,
					new Rect(), null);
			drawableRef = new WeakReference<Drawable>(drawable);
			draws.put(name, drawableRef);

		} else {
			drawableRef = draws.get(name);
		}
		// Unlike getDrawable, later hits return the same drawable object, so state set on it is
		// shared between callers.
		return drawableRef.get();

	}

	public void fit(BitmapDrawable drawable) {
		drawable.setTargetDensity(getTargetDensity(mContext));
	}

	/**
	 * DENSITY_MEDIUM (160 dpi) becomes DENSITY_LOW (120 dpi); any other density is returned
	 * unchanged.
	 */
	private static int getTargetDensity(Context context) {
		int density = getCurrentDensity(context);
		if (density == DisplayMetrics.DENSITY_MEDIUM) {
			return DisplayMetrics.DENSITY_LOW;
		}
		return density;
	}

	private static int getCurrentDensity(Context context) {
		return context.getApplicationContext().getResources().getDisplayMetrics().densityDpi;
	}
}
