// Stand-in for the QQ SDK: login and share handed to the QQ app as intents; login results go
// through the app's own com.tencent.tauth.f.AuthActionHandler.
package com.tencent.tauth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.tauth.f.AuthActionHandler;

public class d {
    static final String QQ_PACKAGE = "com.tencent.mobileqq";
    private static boolean permissionGranted;
    private final String appId;

    private d(String appId) {
        this.appId = appId;
    }

    public static d e(String appId, Context context) {
        return new d(appId);
    }

    public static void m(boolean granted) {
        permissionGranted = granted;
    }

    // Login: the listener waits under 11101 for the QQ app's result.
    public void j(Activity activity, String scope, c listener) {
        com.tencent.connect.common.d.c().a(11101, listener);
        Intent intent = new Intent(Intent.ACTION_VIEW).setPackage(QQ_PACKAGE)
                .putExtra("appid", appId).putExtra("scope", scope);
        activity.startActivityForResult(intent, 11101);
    }

    // Share: the bundle goes to the QQ app, and the listener waits under 10103 for its answer.
    public void o(Activity activity, Bundle params, c listener) {
        com.tencent.connect.common.d.c().a(10103, listener);
        Intent intent = new Intent(Intent.ACTION_SEND).setPackage(QQ_PACKAGE)
                .putExtra("appid", appId).putExtras(params);
        try {
            activity.startActivityForResult(intent, 10103);
        } catch (ActivityNotFoundException ex) {
            com.tencent.connect.common.d.c().e(10103);
            listener.c(new e(-6, "QQ未安装", ex.getMessage()));
        }
    }

    public static boolean l(int requestCode, int resultCode, Intent data, c listener) {
        com.tencent.connect.common.d.c().a(requestCode, listener);
        return true;
    }

    public static void h(Intent data, c listener) {
        // The QQ app answers a share with key_action "action_share" and key_result "complete",
        // "cancel" or an error text; every other answer is a login's.
        if (data == null || !"action_share".equals(data.getStringExtra("key_action"))) {
            new AuthActionHandler().a(data, null);
            return;
        }
        c share = com.tencent.connect.common.d.c().e(10103);
        String result = data.getStringExtra("key_result");
        if (share == null) {
            return;
        } else if ("complete".equals(result)) {
            share.d(data.getExtras());
        } else if ("cancel".equals(result)) {
            share.a();
        } else {
            share.c(new e(-6, "分享失败", result));
        }
    }
}
