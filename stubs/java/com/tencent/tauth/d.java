// Stand-in for the QQ SDK: login and share handed to the QQ app as intents; results go through
// the app's own com.tencent.tauth.f.AuthActionHandler.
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

    // Share: the bundle goes to the QQ app, and the listener hears whether it could be handed on.
    public void o(Activity activity, Bundle params, c listener) {
        Intent intent = new Intent(Intent.ACTION_SEND).setPackage(QQ_PACKAGE)
                .putExtra("appid", appId).putExtras(params);
        try {
            activity.startActivity(intent);
            listener.d(params);
        } catch (ActivityNotFoundException ex) {
            listener.c(new e(-6, "QQ未安装", ex.getMessage()));
        }
    }

    public static boolean l(int requestCode, int resultCode, Intent data, c listener) {
        com.tencent.connect.common.d.c().a(requestCode, listener);
        return true;
    }

    public static void h(Intent data, c listener) {
        if (data != null) {
            new AuthActionHandler().a(data, null);
        }
    }
}
