/*
 * Handles the results of an external login flow. On success it reads access_token from the JSON
 * response and sends it as message 501 to the shared GlobarVar.messageHandler. Error, cancel and
 * parse failures show a short toast on GlobarVar.currentActivity, and b(int) does nothing.
 */
package com.dalmetia.www.listener;

import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.dalmetia.common.GlobarVar;
import com.tencent.tauth.c;
import com.tencent.tauth.e;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * QQ登录监听器
 */
public class QqLoginListener implements c {
    private String logTag="QQSignInListener";

    /**
     * QQ登录成功
     */
    @Override
    public void d(Object response) {
        Log.e(logTag,"response:"+response);
        try {
            JSONObject obj = (JSONObject) response;
            String accessToken = obj.getString("access_token");
            Message msg=new Message();
            // A missing access_token key makes getString throw, so that case ends in the catch
            // below; this check mostly guards against an empty value.
            if( accessToken!=null && !accessToken.isEmpty()){
                msg.what= 501;
                msg.obj=accessToken;
                GlobarVar.messageHandler.sendMessage(msg);
            }else{
                Toast.makeText(GlobarVar.currentActivity, "accessToken获取失败，QQ信息获取不完整！", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            Toast.makeText(GlobarVar.currentActivity,"处理失败"+e.getMessage().toString(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    @Override
    public void b(int code) {

    }

    /**
     * QQ登录异常
     */
    @Override
    public void c(e uiError) {
        Toast.makeText(GlobarVar.currentActivity,"授权失败"+uiError.b.toString(), Toast.LENGTH_SHORT).show();
    }

    /**
     * QQ登录取消
     */
    @Override
    public void a() {
        Toast.makeText(GlobarVar.currentActivity, "授权取消", Toast.LENGTH_SHORT).show();
    }
}
