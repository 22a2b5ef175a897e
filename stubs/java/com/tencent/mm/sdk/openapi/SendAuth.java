// Stand-in for the WeChat SDK: the login request and its response.
package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

public class SendAuth {
    public static class Req extends BaseReq {
        public String scope;
        public String state;

        @Override
        void toBundle(Bundle bundle) {
            super.toBundle(bundle);
            // The kind of request, which WeChat's answer carries back.
            bundle.putString("type", "auth");
            bundle.putString("scope", scope);
            bundle.putString("state", state);
        }
    }

    public static class Resp extends BaseResp {
        public String token;
    }
}
