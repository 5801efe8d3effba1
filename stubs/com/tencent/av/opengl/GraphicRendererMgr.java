// Stand-in for the Tencent AV SDK's renderer manager (com.tencent.av.opengl.GraphicRendererMgr),
// which cannot be had: a plain object that AVContext keeps as its renderer. No drawing.
package com.tencent.av.opengl;

public class GraphicRendererMgr {
}
