package com.tencent.TMG;

import android.content.Intent;

import com.tencent.av.opengl.GraphicRendererMgr;
import com.tencent.av.sdk.AVContext;

/**
 * What a caller of TMGVideoCtrl does: sets the delegates and a renderer, turns the camera on and
 * off (and asks for a camera that is not there), turns external capture on and fills a frame, and
 * prints everything the delegates hear. The device's part (its frames) is played by whoever hands
 * in the AV context: TMGVideoExampleRunner in the tests, under Robolectric.
 */
public class TMGVideoExample {

	/** Sets up the delegates and the renderer and turns camera 0 on. */
	public static TMGVideoCtrl openCamera(AVContext avContext) {
		// Prints camera events. A value of -1 or false shows that an extra was missing.
		TMGVideoCtrl videoCtrl = new TMGVideoCtrl(avContext, new ITMGContext.ITMGDelegate() {
			@Override
			public void OnEvent(ITMGContext.ITMG_MAIN_EVENT_TYPE type, Intent data) {
				System.out.println("event " + type + ": camera " + data.getIntExtra(TMGCallbackHelper.EXTRA_CAMERA_ID, -1)
						+ " enable=" + data.getBooleanExtra(TMGCallbackHelper.EXTRA_ENABLE, false)
						+ " result=" + data.getIntExtra(TMGCallbackHelper.EXTRA_RESULT, -1));
			}
		});
		// Each setter's int result is printed, so the output shows whether the delegate was taken.
		System.out.println("SetTMGLocalVideoDelegate -> " + videoCtrl.SetTMGLocalVideoDelegate(new ITMGLocalVideoDelegate() {
			@Override
			public void OnLocalVideoPreProcess(ITMGVideoFrame frame) {
				System.out.println("local frame: " + describe(frame));
			}
		}));
		System.out.println("SetTMGRemoteVideoDelegate -> " + videoCtrl.SetTMGRemoteVideoDelegate(new ITMGRemoteVideoDelegate() {
			@Override
			public void OnVideoPreview(ITMGVideoFrame frame) {
				System.out.println("remote frame: " + describe(frame));
			}
		}));
		// A renderer with no surface holder, which setRenderMgr allows.
		System.out.println("setRenderMgr -> " + videoCtrl.setRenderMgr(new GraphicRendererMgr()));
		// The outcome arrives later through the delegate as OPEN_CAMERA, so the return value is
		// not printed.
		videoCtrl.EnableCamera(0, true);
		return videoCtrl;
	}

	/** Turns camera 0 off, asks for camera 5, then fills an external frame before and after turning external capture on. */
	public static void closeCameraAndCapture(TMGVideoCtrl videoCtrl) {
		videoCtrl.EnableCamera(0, false);
		// Camera 5 is asked for as a camera that is not there. Its result shows up in the
		// delegate's event.
		videoCtrl.EnableCamera(5, true);

		// A 16-byte stride times 8 rows gives 128 bytes, which is passed as dataSize.
		byte[] data = new byte[16 * 8];
		System.out.println("FillExternalCaptureFrame before external capture -> "
				+ videoCtrl.FillExternalCaptureFrame(data, 1, data.length, 16, 270, 0, 9, 400));
		videoCtrl.EnableExternalCapture(true, true, new TMGEnableExternalCaptureCompleteCallback() {
			@Override
			public void onComplete(boolean enable, int result) {
				System.out.println("external capture enable=" + enable + " result=" + result);
			}
		});
		// Timestamp 500 tells this frame apart from the first one in the output.
		System.out.println("FillExternalCaptureFrame -> "
				+ videoCtrl.FillExternalCaptureFrame(data, 1, data.length, 16, 270, 0, 9, 500));
	}

	static String describe(ITMGVideoFrame frame) {
		// All the frame's fields on one line. The data bytes themselves are not printed.
		return frame.width + "x" + frame.height + " rotate=" + frame.rotate + " stride=" + frame.stride
				+ " bytes=" + frame.dataSize + " src=" + frame.srcType + " id=" + frame.identifier
				+ " ts=" + frame.timeStamp;
	}
}
