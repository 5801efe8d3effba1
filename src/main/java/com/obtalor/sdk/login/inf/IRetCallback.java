/*
 * Callback pair for separate success and failure results, each with an untyped payload.
 */
package com.obtalor.sdk.login.inf;

public interface IRetCallback {
	public void OnSuccess(Object data);

	public void onFail(Object data);
}
