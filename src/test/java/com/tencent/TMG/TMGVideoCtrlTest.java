/*
 * Checks TMGVideoCtrl against an AVContext: camera switching is reported to the delegate passed to
 * the constructor, and external capture frames go to the local video delegate. Each delegate event
 * is recorded in heard as the event type followed by camera id, enable flag and result read from
 * the Intent, with -1 or false where an extra is missing.
 */
package com.tencent.TMG;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.tencent.av.sdk.AVContext;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TMGVideoCtrlTest {

	private final AVContext avContext = new AVContext();
	private final List<String> heard = new ArrayList<>();
	private final TMGVideoCtrl videoCtrl = new TMGVideoCtrl(avContext, (type, data) -> heard.add(type + " " + extras(data)));

	private static String extras(Intent data) {
		return data.getIntExtra(TMGCallbackHelper.EXTRA_CAMERA_ID, -1) + " "
				+ data.getBooleanExtra(TMGCallbackHelper.EXTRA_ENABLE, false) + " "
				+ data.getIntExtra(TMGCallbackHelper.EXTRA_RESULT, -1);
	}

	/** Opening and closing a camera reaches the delegate as OPEN_CAMERA / CLOSE_CAMERA with its details. */
	@Test
	public void cameraOnAndOffReachTheDelegate() {
		videoCtrl.EnableCamera(1, true);
		assertTrue(avContext.getVideoCtrl().isCameraOpen());
		videoCtrl.EnableCamera(1, false);
		// Camera 7 is asked to open after camera 1 closed; the device stays closed and the event
		// carries result 1 instead of 0.
		videoCtrl.EnableCamera(7, true);
		assertFalse(avContext.getVideoCtrl().isCameraOpen());
		assertEquals(List.of("ITMG_MAIN_EVENT_TYPE_OPEN_CAMERA 1 true 0",
				"ITMG_MAIN_EVENT_TYPE_CLOSE_CAMERA 1 false 0",
				"ITMG_MAIN_EVENT_TYPE_OPEN_CAMERA 7 true 1"), heard);
	}

	/** A filled external frame reaches the local delegate with its own rotation, and none once the delegate is cleared. */
	@Test
	public void filledFrameReachesTheLocalDelegate() {
		List<ITMGVideoFrame> frames = new ArrayList<>();
		videoCtrl.SetTMGLocalVideoDelegate(frames::add);
		byte[] data = new byte[32];
		boolean[] completed = new boolean[1];
		// completed[0] is checked right after this call, so the completion callback must run
		// before EnableExternalCapture returns.
		videoCtrl.EnableExternalCapture(true, true, (enable, result) -> completed[0] = enable && result == 0);
		assertTrue(completed[0]);
		// The frame handed to the delegate must keep the rotation 90 and identifier 3 passed here.
		assertEquals(0, videoCtrl.FillExternalCaptureFrame(data, 1, 32, 8, 90, 0, 3, 10));
		assertEquals(1, frames.size());
		ITMGVideoFrame frame = frames.get(0);
		assertEquals(90, frame.rotate);
		assertEquals(3, frame.identifier);
		// With the delegate cleared the fill still returns 0, but no frame is added.
		videoCtrl.SetTMGLocalVideoDelegate(null);
		assertEquals(0, videoCtrl.FillExternalCaptureFrame(data, 1, 32, 8, 90, 0, 3, 10));
		assertEquals(1, frames.size());
	}
}
