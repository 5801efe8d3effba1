// Stand-in for the Tencent AV SDK's video control (com.tencent.av.sdk.AVVideoCtrl), which cannot be
// had: a plain camera device with cameras 0 and 1 and an external capture input. It completes
// every request at once, and reports the frames it is fed (feedCameraFrame, feedRemoteFrame) and
// the external frames filled into it to the callbacks that are set.
package com.tencent.av.sdk;

public class AVVideoCtrl {
    public static final int RESULT_OK = 0;
    public static final int RESULT_FAILED = 1;

    /** One video frame as the device reports it. */
    public static class VideoFrame {
        public int width;
        public int height;
        public int rotate;
        public int videoFormat;
        public int srcType;
        public int identifier;
        public int dataLen;
        public int stride;
        public byte[] data;
        public long timeStamp;
    }

    public interface LocalVideoPreviewCallback {
        void onFrameReceive(VideoFrame frame);
    }

    public interface LocalVideoPreProcessCallback {
        void onFrameReceive(VideoFrame frame);
    }

    public interface RemoteMediaVideoPreviewCallback {
        void onFrameReceive(VideoFrame frame);
    }

    public abstract static class EnableCameraCompleteCallback {
        protected abstract void onComplete(boolean enable, int result);
    }

    public abstract static class EnableExternalCaptureCompleteCallback {
        protected abstract void onComplete(boolean enable, int result);
    }

    private LocalVideoPreviewCallback previewCallback;
    private LocalVideoPreProcessCallback preProcessCallback;
    private RemoteMediaVideoPreviewCallback remoteCallback;
    private int openCamera = -1;
    private boolean externalCapture;

    public void setLocalVideoPreviewCallback(LocalVideoPreviewCallback callback) {
        previewCallback = callback;
    }

    public void setLocalVideoPreProcessCallback(LocalVideoPreProcessCallback callback) {
        preProcessCallback = callback;
    }

    public void setRemoteMediaVideoPreviewCallback(RemoteMediaVideoPreviewCallback callback) {
        remoteCallback = callback;
    }

    /** Opens or closes camera 0 or 1; any other id fails. Completes at once. */
    public int enableCamera(int cameraId, boolean enable, EnableCameraCompleteCallback callback) {
        int result = RESULT_FAILED;
        if (cameraId == 0 || cameraId == 1) {
            openCamera = enable ? cameraId : -1;
            result = RESULT_OK;
        }
        if (callback != null) {
            callback.onComplete(enable, result);
        }
        return result;
    }

    /** Turns the external capture input on or off. Completes at once. */
    public int enableExternalCapture(boolean enable, boolean isSynch, EnableExternalCaptureCompleteCallback callback) {
        externalCapture = enable;
        if (callback != null) {
            callback.onComplete(enable, RESULT_OK);
        }
        return RESULT_OK;
    }

    /**
     * Takes one external frame (stride bytes a row, so height = dataSize / stride) and reports it
     * to the pre-process callback. Fails while external capture is off or when data is shorter
     * than dataSize.
     */
    public int fillExternalCaptureFrame(byte[] data, int srcType, int dataSize, int stride, int rotate,
                                        int colorFormat, int identifier, int timeStamp) {
        if (!externalCapture || data == null || dataSize > data.length || stride <= 0) {
            return RESULT_FAILED;
        }
        VideoFrame frame = new VideoFrame();
        frame.width = stride;
        frame.height = dataSize / stride;
        frame.rotate = rotate;
        frame.videoFormat = colorFormat;
        frame.srcType = srcType;
        frame.identifier = identifier;
        frame.dataLen = dataSize;
        frame.stride = stride;
        frame.data = data;
        frame.timeStamp = timeStamp;
        if (preProcessCallback != null) {
            preProcessCallback.onFrameReceive(frame);
        }
        return RESULT_OK;
    }

    /** The device's camera gives a frame: reported to the preview callback while a camera is open. */
    public boolean feedCameraFrame(VideoFrame frame) {
        if (openCamera < 0 || previewCallback == null) {
            return false;
        }
        previewCallback.onFrameReceive(frame);
        return true;
    }

    /** A remote member's frame arrives: reported to the remote preview callback. */
    public boolean feedRemoteFrame(VideoFrame frame) {
        if (remoteCallback == null) {
            return false;
        }
        remoteCallback.onFrameReceive(frame);
        return true;
    }

    public boolean isCameraOpen() {
        return openCamera >= 0;
    }
}
