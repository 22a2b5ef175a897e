/*
 * Holds process-wide static state shared across the app and, when the application starts,
 * registers the WeChat API. onCreate calls registerWeChat, which creates the shared wxApi,
 * registers the app id, and installs a receiver that registers it again whenever the refresh
 * broadcast arrives. Other classes read and write these fields directly; the resource updater
 * stores the resource version here and reloads webView at indexUrl, so both of those must be set
 * before it runs.
 */
package com.dalmetia.common;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.webkit.WebView;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * Application全局变量
 */
public class GlobarVar extends Application {


    /*URL*/
    public static String serverUrl = "https://www.atlas-app.example/";

    public static String resVersion = "";//资源版本

    public static Activity currentActivity;//全局Activity引用
    public static WebView webView;//全局Webview引用
    public static String startUrl = "";//起始URL
    public static String indexUrl = "";//缓存index URL

    public static IWXAPI wxApi;
    public static String wxSession;

    //QQ appid
    public static String qqAppId = "YOUR_QQ_APP_ID";
    //微信 appid
    public static String wxAppId = "YOUR_WX_APP_ID";
    public static MessageDispatcher messageHandler;

    /**
     * 向微信注册
     */
    private void registerWeChat() {
        // 通过WXAPIFactory工厂，获取IWXAPI的实例

        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);

        // appid 替换为微信分配的appid
        wxApi.registerApp("YOUR_WX_APP_ID");
        // 微信刷新时重新注册
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // appid 替换为微信分配的id
                wxApi.registerApp("YOUR_WX_APP_ID");
            }
        }, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs after super.onCreate so the context is ready for creating the API and registering
        // the receiver.
        registerWeChat();
    }
}
