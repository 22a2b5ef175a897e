/*
 * Activity that receives the result of a WeChat SDK request. onCreate hands its launching intent
 * to the shared GlobarVar.wxApi, which dispatches to onReq or onResp on this object. A nonzero
 * errCode sends the shared GlobarVar.webView to the mobile login page. A zero code stores the auth
 * token in GlobarVar.wxSession and loads the login redirect page with it as the code parameter.
 */
package com.dalmetia.www.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.dalmetia.common.GlobarVar;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendAuth;

/**
 * 使用微信官方的类判断是否登录成功
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GlobarVar.wxApi.handleIntent(getIntent(), this);
    }

    //微信发来请求时执行该方法
    @Override
    public void onReq(BaseReq baseReq) {

    }

    //回调处理方法，对用户登录进行判断
    @Override
    public void onResp(BaseResp baseResp) {
        //baseResp结果和相关信息在其内部封装好了
        Log.d("WXEntryActivityLog", "onResp: "+baseResp.errStr);
        Log.d("WXEntryActivityLog", "onResp: 错误码"+baseResp.errCode);
        // 0 is the SDK's success code, so cancel, denial and every other error code take this
        // branch.
        if(baseResp.errCode != 0){
            try {
                GlobarVar.webView.loadUrl("https://www.sitehost.example/mobile/mlogin.html");
                // finish is called in both the normal and catch paths, so this screen closes even
                // when loading the page throws.
                finish();
            }catch (Exception e){
                finish();
            }
        }else{
            try {
                // The cast assumes a successful response comes from an auth request; any other
                // response type throws here and only closes the activity.
                SendAuth.Resp wxCallback = (SendAuth.Resp) baseResp;
                String code = wxCallback.token;
                GlobarVar.wxSession=code;
                Log.d("WXEntryActivityLog", "token: https://www.sitehost.example/login_redirect.html?state=wx_android_login");
                GlobarVar.webView.loadUrl("https://www.sitehost.example/login_redirect.html?code="+ GlobarVar.wxSession+"&state=wx_android_login");
                finish();
            }catch (Exception e){
                finish();
            }
        }
    }
}
