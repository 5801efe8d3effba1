/*
 * Login result callback carrying a success flag and a message text.
 */
package com.obtalor.sdk.login.inf;

public interface GLoginCallBack2 {
	public void onResult(boolean success,String msg);
}
