/*
 * Single-method callback that receives one boolean outcome flag named isOk.
 */
package com.obtalor.sdk.login.inf;

public interface TipsListener{
	public void onResult(boolean isOk);
}
