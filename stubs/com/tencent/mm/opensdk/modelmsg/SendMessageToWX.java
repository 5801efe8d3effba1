// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk) that plays WeChat: the share request
// (to a chat, the timeline or favourites) and its answer.
package com.tencent.mm.opensdk.modelmsg;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public final class SendMessageToWX {
    public static final int TYPE = 2;

    private SendMessageToWX() {
    }

    public static class Req extends BaseReq {
        public WXMediaMessage message;
        public int scene;

        @Override
        public int getType() {
            return TYPE;
        }
    }

    public static class Resp extends BaseResp {
        @Override
        public int getType() {
            return TYPE;
        }
    }
}
