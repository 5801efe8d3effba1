package com.obtalor.sdk.operator;

/**
 * Receives the outcome of a tipsDialog once the user confirms.
 */
public interface TipsListener {
	/**
	 * 将结果通知给UI
	 * @param isOk true 表示用户点击继续
	 */
	public void onResult(boolean isOk);
}
