/*
 * Holds one static flag, false until some caller sets it.
 */
package com.obtalor.sdk.share;

public class WXUtil {

	public static boolean iswxshare = false;
}
