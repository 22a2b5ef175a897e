/*
 * Handles an auth result intent for the listener returned by d.c().e(11101). If there is no
 * listener, it only logs. A null intent, an unknown result code, or a RESULT_OK bundle that is
 * missing or fails checkAuthJsonDataValid each call the listener's c with an e built from -6.
 * RESULT_CANCELED calls its a(). A valid result is copied into a new intent tagged action_login
 * and passed with the listener to d.c().f.
 */
package com.tencent.tauth.f;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.connect.common.d;
import com.tencent.tauth.c;
import com.tencent.tauth.e;

import org.json.JSONObject;

public class AuthActionHandler implements a_2 {
    private static boolean checkAuthJsonDataValid(Bundle bundle) {
        try {
            String respStr = bundle.getString("key_response");

            // A missing or empty key_response goes straight to return false, and malformed JSON
            // throws into the catch, which also leads to false.
            if (!TextUtils.isEmpty(respStr)) {
                JSONObject jsonObject = new JSONObject(respStr);
                String openId = jsonObject.optString("openid");
                String token = jsonObject.optString("access_token");
                String proxyCode = jsonObject.optString("proxy_code");
                long proxyExpiresIn = jsonObject.optLong("proxy_expires_in");

                if (!TextUtils.isEmpty(openId) && !TextUtils.isEmpty(token)) {
                    b.c.b.e.a_2.j("AuthActionHandler", "--checkAuthJsonDataValid--openid and token not empty, setResult ACTIVITY_OK");
                    return true;
                }

                // Example: {"openid":"x","access_token":"y"} passes the first check, and
                // {"proxy_code":"p","proxy_expires_in":7200} passes here. {"proxy_code":"p"} fails
                // because optLong defaults to 0.
                if (TextUtils.isEmpty(proxyCode) || 0L == proxyExpiresIn) {
                    b.c.b.e.a_2.n("AuthActionHandler", "--checkAuthJsonDataValid--openid or token is empty, setResult ACTIVITY_CANCEL");
                    return false;
                }

                b.c.b.e.a_2.j("AuthActionHandler", "--checkAuthJsonDataValid--proxy_code and proxy_expires_in are valid");
                return true;
            }
        } catch (Exception ex) {
            b.c.b.e.a_2.g("AuthActionHandler", "--checkAuthJsonDataValid--parse response failed");
            b.c.b.e.a_2.h("AuthActionHandler", "--checkAuthJsonDataValid--parse response exception", ex);
        }

        return false;
    }

    @Override
    public void a(Intent data, Bundle cached) {
        c listener = d.c().e(11101);

        if (listener == null) {
            b.c.b.e.a_2.g("AuthActionHandler", "handleActionAuth listener is null");
        } else if (data == null) {
            b.c.b.e.a_2.g("AuthActionHandler", "handleActionAuth intent null");
            listener.c(new e(-6, "无法解析回调数据：intent数据为空", "无法解析回调数据：intent数据为空"));
        } else {
            // With Integer.MIN_VALUE as the default, a missing extra cannot match RESULT_OK (-1)
            // or RESULT_CANCELED (0) and falls to the default branch.
            final int resultCode = data.getIntExtra("key_auth_result_code", Integer.MIN_VALUE);
            b.c.b.e.a_2.j("AuthActionHandler", "handleActionAuth resultCode: " + resultCode);
            switch (resultCode) {
                case Activity.RESULT_OK:
                    Bundle resultData = data.getBundleExtra("key_auth_result_data");
                    if (resultData == null) {
                        b.c.b.e.a_2.g("AuthActionHandler", "handleActionAuth resultOk but data is null");
                        listener.c(new e(-6, "无法解析回调数据：data为空", "无法解析回调数据：data为空"));
                        // Each failure returns right after notifying the listener, so invalid data
                        // never reaches d.c().f.
                        return;
                    }

                    if (!checkAuthJsonDataValid(resultData)){
                        b.c.b.e.a_2.g("AuthActionHandler", "handleActionAuth resultOk but data is invalid");
                        listener.c(new e(-6, "无法解析回调数据：data解析异常", "无法解析回调数据：data解析异常"));
                        return;
                    }

                    Intent newIntent = new Intent();
                    newIntent.putExtra("key_action", "action_login");
                    // putExtras copies every entry of resultData, including key_response, into the
                    // new intent next to key_action.
                    newIntent.putExtras(resultData);
                    d.c().f(newIntent, listener);
                    break;
                case Activity.RESULT_CANCELED:
                    listener.a();
                    break;
                default:
                    listener.c(new e(-6, "无法解析回调数据：resultCode=" + resultCode, "无法解析回调数据：resultCode=" + resultCode));
            }

        }
    }
}
