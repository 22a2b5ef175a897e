// Stand-in for the WeChat SDK: talks to the WeChat app through intents, as far as this machine has one.
package com.tencent.mm.sdk.openapi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class WXAPIFactory {
    static final String WX_PACKAGE = "com.tencent.mm";

    /**
     * checkSignature is ignored; the WeChat SDK verifies WeChat's signature with it.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new Api(context.getApplicationContext(), appId);
    }

    private static class Api implements IWXAPI {
        private final Context context;
        private String appId;

        Api(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            // Only stored here; the WeChat SDK registers the app with WeChat.
            this.appId = appId;
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            try {
                context.getPackageManager().getPackageInfo(WX_PACKAGE, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        @Override
        public boolean sendReq(BaseReq req) {
            Bundle extras = new Bundle();
            extras.putString("appId", appId);
            req.toBundle(extras);
            Intent intent = new Intent(Intent.ACTION_SEND).setPackage(WX_PACKAGE).putExtras(extras);
            try {
                context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                return true;
            } catch (ActivityNotFoundException e) {
                return false;
            }
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            // Only onResp is called here; the WeChat SDK also calls onReq for WeChat's requests.
            if (intent == null || !intent.hasExtra("errCode")) {
                return false;
            }
            BaseResp resp;
            if ("auth".equals(intent.getStringExtra("type"))) {
                SendAuth.Resp auth = new SendAuth.Resp();
                auth.token = intent.getStringExtra("token");
                resp = auth;
            } else {
                resp = new SendMessageToWX.Resp();
            }
            resp.errCode = intent.getIntExtra("errCode", -1);
            resp.errStr = intent.getStringExtra("errStr");
            handler.onResp(resp);
            return true;
        }
    }
}
