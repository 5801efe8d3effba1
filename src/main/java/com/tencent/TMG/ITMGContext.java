package com.tencent.TMG;

import android.content.Intent;

/**
 * The TMG context's event side: the delegate that hears its events and the event types.
 */
public abstract class ITMGContext {

	/**
	 * The event types OnEvent receives. Camera events carry the TMGCallbackHelper extras.
	 */
	public enum ITMG_MAIN_EVENT_TYPE {
		ITMG_MAIN_EVENT_TYPE_OPEN_CAMERA,
		ITMG_MAIN_EVENT_TYPE_CLOSE_CAMERA,
	}

	/** Hears the context's events; data holds the event's details (see TMGCallbackHelper). */
	public interface ITMGDelegate {
		void OnEvent(ITMG_MAIN_EVENT_TYPE type, Intent data);
	}
}
