package com.tencent.TMG;

import android.content.Intent;

/** Builds the Intents that carry an event's details to ITMGContext.ITMGDelegate.OnEvent. */
public class TMGCallbackHelper {
	/**
	 * Keys of the camera event's extras. Readers should supply defaults, as TMGVideoExample does
	 * with -1 and false.
	 */
	public static final String EXTRA_ENABLE = "enable";
	public static final String EXTRA_CAMERA_ID = "camera_id";
	public static final String EXTRA_RESULT = "result";

	/** The details of a camera turned on or off: enable, camera_id and result (0 = done). */
	public static Intent GetCameraDeviceIntent(boolean enable, int cameraId, int result) {
		// A new Intent with no action, carrying only these three extras.
		Intent intent = new Intent();
		intent.putExtra(EXTRA_ENABLE, enable);
		intent.putExtra(EXTRA_CAMERA_ID, cameraId);
		intent.putExtra(EXTRA_RESULT, result);
		return intent;
	}
}
