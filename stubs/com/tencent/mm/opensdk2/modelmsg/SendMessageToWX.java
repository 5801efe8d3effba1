// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk), which can't be had: the share request
// (to a chat, the timeline or favourites) and its answer.
package com.tencent.mm.opensdk2.modelmsg;

import android.os.Bundle;

import com.tencent.mm.opensdk2.modelbase.BaseReq;
import com.tencent.mm.opensdk2.modelbase.BaseResp;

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

        @Override
        public void toBundle(Bundle bundle) {
            super.toBundle(bundle);
            bundle.putInt("_wxapi_sendmessagetowx_req_scene", scene);
            if (message != null) {
                bundle.putString("_wxobject_title", message.title);
                bundle.putString("_wxobject_description", message.description);
                bundle.putString("_wxobject_type", message.mediaObject == null ? null
                        : message.mediaObject.getClass().getSimpleName());
            }
        }
    }

    public static class Resp extends BaseResp {
        @Override
        public int getType() {
            return TYPE;
        }
    }
}
