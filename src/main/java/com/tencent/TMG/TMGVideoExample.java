package com.tencent.TMG;

import android.content.Intent;

import com.tencent.av.opengl.GraphicRendererMgr;
import com.tencent.av.sdk.AVContext;
import com.tencent.av.sdk.AVVideoCtrl;

/**
 * Drives TMGVideoCtrl on an AV context: sets the delegates and a renderer, turns the camera on
 * and off (and asks for a camera that is not there), lets the camera and a remote member give a
 * frame, turns external capture on and fills a frame, and prints everything the delegates hear.
 * It logs through android.util.Log, so it runs under Robolectric (TMGVideoExampleRunner in the
 * tests starts it there).
 */
public class TMGVideoExample {

	public static void main(String[] args) {
		AVContext avContext = new AVContext();
		TMGVideoCtrl videoCtrl = new TMGVideoCtrl(avContext, new ITMGContext.ITMGDelegate() {
			@Override
			public void OnEvent(ITMGContext.ITMG_MAIN_EVENT_TYPE type, Intent data) {
				System.out.println("event " + type + ": camera " + data.getIntExtra(TMGCallbackHelper.EXTRA_CAMERA_ID, -1)
						+ " enable=" + data.getBooleanExtra(TMGCallbackHelper.EXTRA_ENABLE, false)
						+ " result=" + data.getIntExtra(TMGCallbackHelper.EXTRA_RESULT, -1));
			}
		});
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
		System.out.println("setRenderMgr -> " + videoCtrl.setRenderMgr(new GraphicRendererMgr()));

		AVVideoCtrl device = avContext.getVideoCtrl();
		videoCtrl.EnableCamera(0, true);
		System.out.println("camera open: " + device.isCameraOpen() + ", camera frame reported: "
				+ device.feedCameraFrame(frame(640, 480, 90, 7, 100L)));
		System.out.println("remote frame reported: " + device.feedRemoteFrame(frame(320, 240, 0, 42, 200L)));
		videoCtrl.EnableCamera(0, false);
		System.out.println("camera open: " + device.isCameraOpen() + ", camera frame reported: "
				+ device.feedCameraFrame(frame(640, 480, 90, 7, 300L)));
		videoCtrl.EnableCamera(5, true);

		byte[] data = new byte[16 * 8];
		System.out.println("FillExternalCaptureFrame before external capture -> "
				+ videoCtrl.FillExternalCaptureFrame(data, 1, data.length, 16, 270, 0, 9, 400));
		videoCtrl.EnableExternalCapture(true, true, new TMGEnableExternalCaptureCompleteCallback() {
			@Override
			public void onComplete(boolean enable, int result) {
				System.out.println("external capture enable=" + enable + " result=" + result);
			}
		});
		System.out.println("FillExternalCaptureFrame -> "
				+ videoCtrl.FillExternalCaptureFrame(data, 1, data.length, 16, 270, 0, 9, 500));
	}

	static AVVideoCtrl.VideoFrame frame(int width, int height, int rotate, int identifier, long timeStamp) {
		AVVideoCtrl.VideoFrame frame = new AVVideoCtrl.VideoFrame();
		frame.width = width;
		frame.height = height;
		frame.rotate = rotate;
		frame.stride = width;
		frame.dataLen = width * height * 3 / 2;
		frame.data = new byte[frame.dataLen];
		frame.identifier = identifier;
		frame.timeStamp = timeStamp;
		return frame;
	}

	static String describe(ITMGVideoFrame frame) {
		return frame.width + "x" + frame.height + " rotate=" + frame.rotate + " stride=" + frame.stride
				+ " bytes=" + frame.dataSize + " src=" + frame.srcType + " id=" + frame.identifier
				+ " ts=" + frame.timeStamp;
	}
}
