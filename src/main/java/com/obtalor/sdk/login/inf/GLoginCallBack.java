/*
 * Generic single-value callback; ActivityHelper and dialogs report typed results through it.
 */
package com.obtalor.sdk.login.inf;

public interface GLoginCallBack<T> {
	public void onResult(T data);
}
