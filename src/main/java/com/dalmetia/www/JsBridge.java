/*
 * Exposes Android actions to page JavaScript: each @JavascriptInterface method can be called by
 * scripts in a WebView that registers an instance, as StandAlonePageActivity does under the name
 * "dalmetia". The calls store and apply the screen orientation through a private preferences file,
 * report the app and resource versions, close the activity, ask for storage permission and start
 * QQ or WeChat login. Several methods use GlobarVar static state (current activity, main WebView,
 * WeChat API) instead of the constructor's fields, so that state must be set before scripts call
 * them.
 */
package com.dalmetia.www;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import app.picture.PermissionUtils;

import com.dalmetia.common.GlobarVar;
import com.dalmetia.www.listener.QqLoginListener;
import com.tencent.mm.sdk.openapi.SendAuth;

/**
 * Both fields get the same activity from StandAlonePageActivity. LoginByQQ casts context to
 * Activity, so a context that is not an activity fails inside its try and ends in the install
 * toast.
 */
public class JsBridge {
    Context context;
    Activity activity;

    public JsBridge(Context context, Activity activity) { this.context = context;this.activity = activity;}

    private void requestStoragePermission(){

        // The check runs only on API 23 and later, where storage permissions are granted at
        // runtime. If either permission is missing, an explanation dialog appears first, and
        // request code 101 is sent only when the user confirms. Declining does nothing.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){

           final String[] permissions=new String[]{
                   android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                   android.Manifest.permission.READ_EXTERNAL_STORAGE};
            if(!PermissionUtils.hasPermission(GlobarVar.currentActivity,permissions[0])||!PermissionUtils.hasPermission(GlobarVar.currentActivity,permissions[1])){

                new AlertDialog.Builder(GlobarVar.currentActivity)
                        .setTitle("文件访问权限申请说明")
                        .setMessage("绘图编辑过程中保存、输出、素材导入时均需要使用Android文件访问权限，为保证功能的正常使用请您允许此次权限申请。")
                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                //选择了肯定后就去申请权限
                                PermissionUtils.requestPermissions(GlobarVar.currentActivity, 101, permissions);
                            }
                        }).setNegativeButton("拒绝", null).create().show();
            }
        }
    }

    @JavascriptInterface
    public void initPermissions()
    {


        requestStoragePermission();


        // Any exception from setting the window flag is ignored, so it never reaches the calling
        // script and the permission request above still stands.
        try{
            //开启硬件加速
            if((Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB))
            {
                GlobarVar.currentActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        }catch(Exception e)
        {

        }
    }

    @JavascriptInterface
    public void setScreenType( int type) {


        // The value is saved before it is applied so that getScreenType returns it on later pages,
        // and commit writes it synchronously. 0 means portrait and any other value means
        // landscape, so 1 and 2 both give landscape.
        SharedPreferences.Editor ed = this.activity.getSharedPreferences("SCREEN_ORIENTATION", Context.MODE_PRIVATE).edit();
        ed.putInt("SCREEN_ORIENTATION", type);
        ed.commit();

        if (type == 0) this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        else this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);


    }


    @JavascriptInterface
    public int getScreenType() {

        SharedPreferences prf = this.activity.getSharedPreferences("SCREEN_ORIENTATION", Context.MODE_PRIVATE);

        // Returns 0, meaning portrait, when no value has been saved.
        return prf.getInt("SCREEN_ORIENTATION",0);

    }

    @JavascriptInterface
    public String getResVer(){

        return GlobarVar.resVersion;
    }

    @JavascriptInterface
    public String getVer(){

        try {
            // Returns the manifest versionName. If the lookup fails, the script gets an empty
            // string instead of an exception.
            PackageInfo info = this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0);
            return  info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("VersionInfo", "Exception:" + e.getMessage());
            e.printStackTrace();
            return "";
        }

    }

    @JavascriptInterface
    public void pageClose(){

        this.activity.finish();
    }



    @JavascriptInterface
    public void recreateMapGuide(){

        // Posted to the UI thread because WebView.loadUrl must run there, while bridge methods run
        // on a WebView background thread. It targets the main GlobarVar.webView, not the WebView
        // that made the call.
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run() {

                GlobarVar.webView.loadUrl("javascript:"+"plugins.map_guide.recreate()");

            }
        });

    }

    @JavascriptInterface
    public void LoginByQQ() {
        com.tencent.tauth.d.m(true);
        try{

            com.tencent.tauth.d mTencent= com.tencent.tauth.d.e(
                    GlobarVar.qqAppId,
                    context.getApplicationContext());
            // Any exception in this block, including the cast of context to Activity, shows the
            // toast and returns.
            mTencent.j((Activity)this.context, "all", new QqLoginListener());
        }
        catch(Exception ex){
            Toast.makeText(this.context, "QQ唤起失败-请先安装QQ",
                    Toast.LENGTH_LONG).show();
            return;

        }

    }



    @JavascriptInterface
    public void wxLogin() {
        // When WeChat is not installed the method returns silently and the script gets no
        // feedback. sendReq only sends the request, so the login result is never returned from
        // here.
        if(!GlobarVar.wxApi.isWXAppInstalled()){
            return;
        }

        SendAuth.Req req = new SendAuth.Req();
        //授权读取用户信息
        req.scope = "snsapi_userinfo";
        //自定义信息
        req.state = "dalmetia_wx_login";
        //向微信发送请求
        GlobarVar.wxApi.sendReq(req);
    }

}
