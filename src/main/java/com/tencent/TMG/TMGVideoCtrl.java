/*
 * Adapts the wrapper's video interface onto the AVVideoCtrl obtained from an AVContext. It
 * forwards camera, external-capture and render calls, and relays frame and completion callbacks to
 * the delegates set by callers. Each method asks the context for its video controller anew, and a
 * null context or controller turns the call into a no-op with a fixed return code. Frame callbacks
 * copy each native frame's fields into one reusable ITMGVideoFrame per stream before handing it
 * on.
 */
package com.tencent.TMG;

import android.content.Intent;
import android.util.Log;
import android.view.SurfaceHolder;

import com.tencent.av.opengl.GraphicRendererMgr;
import com.tencent.av.sdk.AVContext;
import com.tencent.av.sdk.AVVideoCtrl;

public class TMGVideoCtrl extends ITMGVideoCtrl {
	
	static final String TAG = "TMGVideoCtrl";

    /**
     * When null, each method returns its fixed code early; the delegate setters still store the
     * delegate first.
     */
    AVContext mAVContext = null;
    /**
     * Receives camera open and close events; it is read at callback time, so a null here silently
     * drops them.
     */
    ITMGContext.ITMGDelegate mTmgDelegate = null;
    ITMGLocalVideoDelegate mTmgLocalVideoCallback = null;
    ITMGRemoteVideoDelegate mTmgRemoteVideoCallback = null;

    //ITMGVideoFrame 用于回调数据
    ITMGVideoFrame itmgVideoFrameLocalPreview = new ITMGVideoFrame();
    /**
     * Each of these three frame objects is refilled in place for every frame of its stream, so a
     * delegate holding a reference past the callback sees later frames' values.
     */
    ITMGVideoFrame itmgVideoFrameLocalPreProcess = new ITMGVideoFrame();
    ITMGVideoFrame itmgVideoFrameRemotePreview = new ITMGVideoFrame();
    
    /**
     * Package-private; both arguments may be null, and the null checks in each method and callback
     * handle that.
     */
    TMGVideoCtrl(AVContext avContext, ITMGContext.ITMGDelegate tmgDelegate) {
    	mAVContext = avContext;
    	mTmgDelegate = tmgDelegate;
    	
    }

	/**
	 * Registers or clears the local preview and pre-process hooks; passing null removes both from
	 * the controller. Always returns 0, even with no context or controller.
	 */
	@Override
	public int SetTMGLocalVideoDelegate(ITMGLocalVideoDelegate delegate) {
		mTmgLocalVideoCallback = delegate;
		
        if (null == mAVContext ) {
        	return 0;
        }
        
		AVVideoCtrl videoCtrl = mAVContext.getVideoCtrl();
		if (null != videoCtrl) {
	        if (mTmgLocalVideoCallback != null) {
	        	
				// Fields are copied one by one, renaming videoFormat to color_format and dataLen
				// to dataSize; the data array reference is shared, not copied.
				videoCtrl.setLocalVideoPreviewCallback(new AVVideoCtrl.LocalVideoPreviewCallback() {
				    @Override
				    public void onFrameReceive(AVVideoCtrl.VideoFrame frame) {
				        Log.d("SdkJni", "base class LocalVideoPreviewCallback.onFrameReceive");

				        // Todo 构造指定结构或者再考虑是否把构造的工作放到native
				        itmgVideoFrameLocalPreview.width = frame.width;
				        itmgVideoFrameLocalPreview.height = frame.height;
				        itmgVideoFrameLocalPreview.rotate = frame.rotate;
				        itmgVideoFrameLocalPreview.color_format = frame.videoFormat;
				        itmgVideoFrameLocalPreview.srcType = frame.srcType;
				        itmgVideoFrameLocalPreview.identifier = frame.identifier;
				        itmgVideoFrameLocalPreview.dataSize = frame.dataLen;
				        itmgVideoFrameLocalPreview.stride = frame.stride;
				        itmgVideoFrameLocalPreview.data = frame.data;
				        itmgVideoFrameLocalPreview.timeStamp = frame.timeStamp;

				        mTmgLocalVideoCallback.OnLocalVideoPreProcess(itmgVideoFrameLocalPreview);
				    }
				});
				
				// Same copying as the preview hook but into its own frame object, so the two
				// streams never overwrite each other's fields.
				videoCtrl.setLocalVideoPreProcessCallback(new AVVideoCtrl.LocalVideoPreProcessCallback() {
				    @Override
				    public void onFrameReceive(AVVideoCtrl.VideoFrame frame) {
				        Log.d("SdkJni", "base class LocalVideoPreviewCallback.onFrameReceive");

				        // Todo 构造指定结构或者再考虑是否把构造的工作放到native
				        itmgVideoFrameLocalPreProcess.width = frame.width;
				        itmgVideoFrameLocalPreProcess.height = frame.height;
				        itmgVideoFrameLocalPreProcess.rotate = frame.rotate;
				        itmgVideoFrameLocalPreProcess.color_format = frame.videoFormat;
				        itmgVideoFrameLocalPreProcess.srcType = frame.srcType;
				        itmgVideoFrameLocalPreProcess.identifier = frame.identifier;
				        itmgVideoFrameLocalPreProcess.dataSize = frame.dataLen;
				        itmgVideoFrameLocalPreProcess.stride = frame.stride;
				        itmgVideoFrameLocalPreProcess.data = frame.data;
				        itmgVideoFrameLocalPreProcess.timeStamp = frame.timeStamp;

				        mTmgLocalVideoCallback.OnLocalVideoPreProcess(itmgVideoFrameLocalPreProcess);
				    }
				});
	        	
	        } else {
	        	videoCtrl.setLocalVideoPreviewCallback(null);
	        	videoCtrl.setLocalVideoPreProcessCallback(null);
	        }
		}
		
		return 0;
	}

	/**
	 * Mirrors the local setter for the remote preview stream with a single hook; always returns 0.
	 */
	@Override
	public int SetTMGRemoteVideoDelegate(ITMGRemoteVideoDelegate delegate) {
		mTmgRemoteVideoCallback = delegate;
		
        if (null == mAVContext ) {
        	return 0;
        }
        
		AVVideoCtrl videoCtrl = mAVContext.getVideoCtrl();
		if (null != videoCtrl) {
	        if (mTmgRemoteVideoCallback != null) {
	        	videoCtrl.setRemoteMediaVideoPreviewCallback(new AVVideoCtrl.RemoteMediaVideoPreviewCallback() {
	                @Override
	                public void onFrameReceive(AVVideoCtrl.VideoFrame frame) {
	                    Log.d("SdkJni", "base class RemoteMediaVideoPreviewCallback.onFrameReceive");
	                    
	                    //构造指定结构或者再考虑是否把构造的工作放到native
	                    itmgVideoFrameRemotePreview.width = frame.width;
	                    itmgVideoFrameRemotePreview.height = frame.height;
	                    itmgVideoFrameRemotePreview.rotate = frame.rotate;
	                    itmgVideoFrameRemotePreview.color_format = frame.videoFormat;
	                    itmgVideoFrameRemotePreview.srcType = frame.srcType;
	                    itmgVideoFrameRemotePreview.identifier = frame.identifier;
	                    itmgVideoFrameRemotePreview.dataSize = frame.dataLen;
	                    itmgVideoFrameRemotePreview.stride = frame.stride;
	                    itmgVideoFrameRemotePreview.data = frame.data;
	                    itmgVideoFrameRemotePreview.timeStamp = frame.timeStamp;
	                    
	                    mTmgRemoteVideoCallback.OnVideoPreview(itmgVideoFrameRemotePreview);
	                }
	            });
	        	
	        } else {
	        	videoCtrl.setRemoteMediaVideoPreviewCallback(null);
	        }
		}

		return 0;
	}
	
	/**
	 * Returns 0 at once; the outcome of the switch arrives later through the completion callback.
	 */
	@Override
	public int EnableCamera(final int nCameraID, final boolean bEnabled) {
        if (null == mAVContext ) {
        	return 0;
        }
        
		AVVideoCtrl videoCtrl = mAVContext.getVideoCtrl();
		if (null != videoCtrl) {
	        videoCtrl.enableCamera(nCameraID, bEnabled, new AVVideoCtrl.EnableCameraCompleteCallback() {
	            @Override
	            protected void onComplete(boolean enable, int result) {
	            	Log.d("SdkJni", "EnableCameraCompleteCallback.OnComplete. result = " + result);
	            	if (null != mTmgDelegate) {
	            		// The enable flag reported by the controller, not the requested bEnabled,
	            		// picks between the open and close camera events.
	            		Intent intent = TMGCallbackHelper.GetCameraDeviceIntent(enable, nCameraID, result);
	            		if (enable) {
	            			mTmgDelegate.OnEvent(ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_OPEN_CAMERA, intent);
	            		} else {
	            			mTmgDelegate.OnEvent(ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_CLOSE_CAMERA, intent);
	            		}
	            	}
	            }
	        });
		}

		return 0;
	}
	
	/**
	 * Returns 1 on every path, so success is only visible in the callback's result.
	 */
	@Override
	public int EnableExternalCapture(final boolean enable, boolean isSynch, final TMGEnableExternalCaptureCompleteCallback callback) {
        if (null == mAVContext ) {
        	return 1;
        }
        
		AVVideoCtrl videoCtrl = mAVContext.getVideoCtrl();
		if (null != videoCtrl) {
	        videoCtrl.enableExternalCapture(enable, isSynch, new AVVideoCtrl.EnableExternalCaptureCompleteCallback() {
	            @Override
	            protected void onComplete(boolean enable, int result) {
	            	Log.d("SdkJni", "EnableExternalCaptureCompleteCallback.OnComplete. enable = "+ enable+ "  result = " + result);
	            	// The callback is used without a null check, so callers pass a non-null one.
	            	callback.onComplete(enable, result);
	            }
	        });
		}

		return 1;
	}

	/**
	 * Pushes one caller-captured frame to the controller and returns its result, or 1 when no
	 * context or controller exists.
	 */
	@Override
	public int FillExternalCaptureFrame(byte[] data,
			int srcType,
			int dataSize,
			int stride,
			int rotate,
			int color_format,
			int identifier,
			int timeStamp) {

        if (null == mAVContext ) {
        	return 1;
        }
        
		AVVideoCtrl videoCtrl = mAVContext.getVideoCtrl();
		if (null != videoCtrl) {
			return (videoCtrl.fillExternalCaptureFrame(data, srcType, dataSize, stride, rotate, color_format, identifier, timeStamp));
		}
			
		return 1;
	}
	
	/**
	 * Both render setters return 1 without a context, otherwise the context's own result.
	 */
	@Override
	public int setRenderMgrAndHolder(GraphicRendererMgr graphicRendererMgr, SurfaceHolder surfaceHolder) {
        if (null == mAVContext ) {
        	return 1;
        }
        
		return mAVContext.setRenderMgrAndHolder(graphicRendererMgr, surfaceHolder);
	}

	@Override
	public int setRenderMgr(GraphicRendererMgr graphicRendererMgr) {
        if (null == mAVContext ) {
        	return 1;
        }
        
		return mAVContext.setRenderMgr(graphicRendererMgr);
	}
}
