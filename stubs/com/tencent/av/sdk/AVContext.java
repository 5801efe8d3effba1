// Stand-in for the Tencent AV SDK's context (com.tencent.av.sdk.AVContext), which cannot be had:
// a plain device that owns one AVVideoCtrl and takes the renderer it is given.
package com.tencent.av.sdk;

import android.view.SurfaceHolder;

import com.tencent.av.opengl.GraphicRendererMgr;

public class AVContext {
    private final AVVideoCtrl videoCtrl = new AVVideoCtrl();

    public AVVideoCtrl getVideoCtrl() {
        return videoCtrl;
    }

    /** 0 = done, 1 = no renderer given. */
    public int setRenderMgrAndHolder(GraphicRendererMgr graphicRendererMgr, SurfaceHolder holder) {
        return graphicRendererMgr == null ? 1 : 0;
    }

    /** 0 = done, 1 = no renderer given. */
    public int setRenderMgr(GraphicRendererMgr graphicRendererMgr) {
        return setRenderMgrAndHolder(graphicRendererMgr, null);
    }
}
