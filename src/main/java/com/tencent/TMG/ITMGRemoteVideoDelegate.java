package com.tencent.TMG;

/** Hears the video frames of the remote members. */
public interface ITMGRemoteVideoDelegate {
	/**
	 * Called once for each remote frame, with that frame's fields filled in.
	 */
	void OnVideoPreview(ITMGVideoFrame frame);
}
