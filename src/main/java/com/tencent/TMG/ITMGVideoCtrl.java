package com.tencent.TMG;

import android.view.SurfaceHolder;

import com.tencent.av.opengl.GraphicRendererMgr;

/**
 * The video control of a TMG context: camera, external capture, the local and remote frame
 * delegates and the renderer. TMGVideoCtrl implements it on an AV context.
 */
public abstract class ITMGVideoCtrl {

	/**
	 * Each setter returns an int result, which TMGVideoExample prints.
	 */
	public abstract int SetTMGLocalVideoDelegate(ITMGLocalVideoDelegate delegate);

	public abstract int SetTMGRemoteVideoDelegate(ITMGRemoteVideoDelegate delegate);

	/** Turns camera nCameraID on or off; the delegate hears OPEN_CAMERA / CLOSE_CAMERA when done. */
	public abstract int EnableCamera(int nCameraID, boolean bEnabled);

	/**
	 * The callback reports the outcome, with result 0 meaning success.
	 */
	public abstract int EnableExternalCapture(boolean enable, boolean isSynch, TMGEnableExternalCaptureCompleteCallback callback);

	/**
	 * TMGVideoExample fills a frame both before and after turning external capture on, and prints
	 * both results.
	 */
	public abstract int FillExternalCaptureFrame(byte[] data, int srcType, int dataSize, int stride, int rotate,
			int color_format, int identifier, int timeStamp);

	/**
	 * Renders into the given surface. setRenderMgr takes the manager without a holder.
	 */
	public abstract int setRenderMgrAndHolder(GraphicRendererMgr graphicRendererMgr, SurfaceHolder surfaceHolder);

	public abstract int setRenderMgr(GraphicRendererMgr graphicRendererMgr);
}
