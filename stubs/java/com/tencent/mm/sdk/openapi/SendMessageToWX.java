// Stand-in for the WeChat SDK: the share request and its response.
package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

public class SendMessageToWX {
    public static class Req extends BaseReq {
        public WXMediaMessage message;
        public int scene;

        @Override
        void toBundle(Bundle bundle) {
            super.toBundle(bundle);
            bundle.putString("type", "share");
            bundle.putInt("scene", scene);
            bundle.putString("title", message.title);
            bundle.putString("description", message.description);
            // Unchecked here, while the WeChat SDK rejects a thumbData over 32 KB.
            bundle.putByteArray("thumbData", message.thumbData);
            bundle.putString("webpageUrl", message.mediaObject.webpageUrl);
        }
    }

    public static class Resp extends BaseResp {
    }
}
