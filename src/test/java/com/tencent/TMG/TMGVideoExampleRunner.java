package com.tencent.TMG;

import com.tencent.av.sdk.AVContext;
import com.tencent.av.sdk.AVVideoCtrl;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs TMGVideoExample inside Robolectric (it logs through android.util.Log) and plays the AV
 * device: its camera and a remote member give frames while the example has the camera on and off.
 * mvn -q exec:java -Dexec.classpathScope=test -Dexec.mainClass=com.tencent.TMG.TMGVideoExampleRunner
 * Not a test (surefire does not pick this name up).
 */
@RunWith(RobolectricTestRunner.class)
public class TMGVideoExampleRunner {

	@Test
	public void run() {
		AVContext avContext = new AVContext();
		AVVideoCtrl device = avContext.getVideoCtrl();
		TMGVideoCtrl videoCtrl = TMGVideoExample.openCamera(avContext);
		// The printout shows whether a camera frame is reported while the example has the camera
		// on.
		System.out.println("camera open: " + device.isCameraOpen() + ", camera frame reported: "
				+ device.feedCameraFrame(frame(640, 480, 90, 7, 100L)));
		System.out.println("remote frame reported: " + device.feedRemoteFrame(frame(320, 240, 0, 42, 200L)));
		TMGVideoExample.closeCameraAndCapture(videoCtrl);
		System.out.println("camera open: " + device.isCameraOpen() + ", camera frame reported: "
				+ device.feedCameraFrame(frame(640, 480, 90, 7, 300L)));
	}

	/**
	 * Builds a frame whose stride equals its width and whose buffer is width*height*3/2 bytes:
	 * 640x480 gives 460800 and 320x240 gives 115200.
	 */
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

	public static void main(String[] args) {
		// Makes Robolectric instrument classes as they load instead of using its pre-instrumented
		// jars.
		System.setProperty("robolectric.usePreinstrumentedJars", "false");
		Result result = JUnitCore.runClasses(TMGVideoExampleRunner.class);
		// JUnitCore.runClasses prints nothing about failures itself, so their traces go to stderr
		// here.
		result.getFailures().forEach(f -> System.err.println(f.getTrace()));
		// Robolectric's sandbox thread stays alive after the run: end the JVM here.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
}
