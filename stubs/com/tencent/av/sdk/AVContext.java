// Stand-in for the Tencent AV SDK's context (com.tencent.av.sdk.AVContext), which cannot be had:
// a plain device that owns one AVVideoCtrl and keeps the renderer (and surface) it is given.
package com.tencent.av.sdk;

import android.view.SurfaceHolder;

import com.tencent.av.opengl.GraphicRendererMgr;

public class AVContext {
    private final AVVideoCtrl videoCtrl = new AVVideoCtrl();
    private GraphicRendererMgr renderMgr;
    private SurfaceHolder surfaceHolder;

    public AVVideoCtrl getVideoCtrl() {
        return videoCtrl;
    }

    /** Keeps the renderer and the surface it draws on; 0 = done, 1 = no renderer given. */
    public int setRenderMgrAndHolder(GraphicRendererMgr graphicRendererMgr, SurfaceHolder holder) {
        if (graphicRendererMgr == null) {
            return 1;
        }
        renderMgr = graphicRendererMgr;
        surfaceHolder = holder;
        return 0;
    }

    /** Keeps the renderer; 0 = done, 1 = no renderer given. */
    public int setRenderMgr(GraphicRendererMgr graphicRendererMgr) {
        return setRenderMgrAndHolder(graphicRendererMgr, surfaceHolder);
    }
}
