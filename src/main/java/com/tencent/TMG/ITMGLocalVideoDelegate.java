package com.tencent.TMG;

/** Hears the local video frames (camera preview and frames before they are processed and sent). */
public interface ITMGLocalVideoDelegate {
	/**
	 * Called for every local frame, so any work done here adds to each frame's time.
	 */
	void OnLocalVideoPreProcess(ITMGVideoFrame frame);
}
