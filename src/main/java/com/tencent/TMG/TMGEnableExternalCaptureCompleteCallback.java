package com.tencent.TMG;

/** Told once external capture has been turned on or off; result 0 means it succeeded. */
public interface TMGEnableExternalCaptureCompleteCallback {
	/**
	 * enable tells which way capture was switched. result 0 means success.
	 */
	void onComplete(boolean enable, int result);
}
