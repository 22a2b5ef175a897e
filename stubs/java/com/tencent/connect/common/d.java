// Stand-in for the QQ SDK: the listeners waiting for a request code's result.
package com.tencent.connect.common;

import android.content.Intent;

import com.tencent.tauth.c;
import com.tencent.tauth.e;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class d {
    private static final d INSTANCE = new d();
    private final Map<Integer, c> listeners = new HashMap<>();

    public static d c() {
        return INSTANCE;
    }

    public synchronized void a(int requestCode, c listener) {
        listeners.put(requestCode, listener);
    }

    // A listener is handed out once, so a result reaches it only once.
    public synchronized c e(int requestCode) {
        return listeners.remove(requestCode);
    }

    public void f(Intent data, c listener) {
        try {
            listener.d(new JSONObject(data.getStringExtra("key_response")));
        } catch (JSONException | NullPointerException ex) {
            listener.c(new e(-4, "服务器返回数据格式有误!", String.valueOf(ex.getMessage())));
        }
    }
}
