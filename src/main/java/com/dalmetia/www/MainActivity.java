/*
 * Hosts the app's web pages in one X5WebView and connects page actions to native sharing, login,
 * image saving and media picking. onCreate applies the stored orientation and registers this
 * activity with MessageDispatcher and GlobarVar. It then calls initWebView, which installs the
 * link-routing and font-serving clients and loads either a server link from the launching intent
 * or the index page. Share links are parsed here and their image is downloaded on a worker thread;
 * the result returns through the dispatcher as message 401 or 601 and is handled in onMessage.
 * Page file inputs reach onFileChooser, which opens a picker, and onActivityResult answers them
 * through the stored ValueCallback.
 */
package com.dalmetia.www;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import app.picture.CacheCleaner;
import app.picture.GlideImageLoader;
import app.picture.PermissionUtils;
import app.picture.PictureStyleFactory;

import com.luck.picture.lib.b0;
import com.luck.picture.lib.config.a_2;
import com.luck.picture.lib.entity.LocalMedia;
import com.dalmetia.common.GlobarVar;
import com.dalmetia.common.MessageDispatcher;
import com.dalmetia.common.NetUtils;
import com.dalmetia.update.ResUpdater;
import com.dalmetia.update.UpdateChecker;
import com.dalmetia.www.listener.QqLoginListener;
import com.dalmetia.www.wxapi.WxShareHelper;
import com.tencent.tauth.c;
import com.tencent.tauth.d;
import com.tencent.tauth.e;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends Activity implements MapWebChromeClient.FileChooserCallback, MessageDispatcher.MessageListener {

    private static String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    private final String TAG = "MainActivity";
	/**
	 * Refers to this same activity. onCreate assigns it before calling initWebView, because
	 * initWebView hands it to JsBridge and the link handlers use it for toasts and intents.
	 */
	private MainActivity context;
    /**
     * Also published as GlobarVar.webView, both in initWebView and again in onCreate, so other
     * code holding GlobarVar can reach the same view.
     */
    private X5WebView webView;
    
    /**
     * Assigned in onCreate after initWebView. It is read only by the 401 branch of onMessage.
     */
    private WxShareHelper wxApi;

    /**
     * Created as the last step of onCreate. onActivityResult hands it every result that is not a
     * file or media pick.
     */
    private QqLoginListener tencentListener;
    /**
     * This is the dispatcher singleton: the share worker threads post to it, and it delivers to
     * onMessage because onCreate registers this activity as its listener.
     */
    private MessageDispatcher handler;

    // for image picker
    private Intent pendingIntent;
    private ValueCallback<Uri> filePathCallback;
	/**
	 * Holds the page's pending file-input callback from onFileChooser until onActivityResult
	 * answers it with the chosen URIs or with null.
	 */
	public ValueCallback<Uri[]> filePathCallbackLollipop;

    private String shareImageUrl = "";
    private String shareTitle = "";
    private String shareContent = "";
    private String shareUrl = "";
    private Bitmap shareBitmap = null;

    private int fontScaleMode = 0;
    /**
     * Set by onReceivedError and consumed by the next onPageFinished, which then swaps in the
     * bundled 404 page.
     */
    private boolean loadError = false;
    /**
     * Holds the time of the first back press on the home or login page. exitApp compares the next
     * press against it using a 2000 ms window.
     */
    private long lastBackPressedTime = 0;

    /**
     * Clears the caches once after an app upgrade by comparing the stored version code with the
     * installed one. A stored -1 (no record yet, or an earlier failure) only records the current
     * value. Example: stored 12 and installed 13 means CacheCleaner.clearAll runs and 13 is saved;
     * on the next launch, stored 13 equals installed 13, so nothing is cleared.
     */
    private void checkAppVersion(){
        SharedPreferences settings = getSharedPreferences("curAppVer", Context.MODE_PRIVATE);
        try {
            int lastVer = NetUtils.getVersionCode(this);
            int curVer = settings.getInt("curAppVer", -1);
            if (curVer != -1 && curVer < lastVer){
                CacheCleaner.clearAll(this);
                Toast.makeText(this, "Updated-Clear", Toast.LENGTH_LONG).show();
            }
            // commit writes synchronously, so the new code is on disk before start-up continues.
            settings.edit().putInt("curAppVer", lastVer).commit();
        } catch (Exception e) {
            // Storing -1 after any failure means the next launch only records the version and does
            // not clear anything.
            settings.edit().putInt("curAppVer", -1).commit();
        }
    }

    /**
     * Builds the share map from the decoded link's title, description, url, image_url and type
     * query parameters. A missing or non-numeric type makes parseInt throw, which is only logged,
     * so nothing is shared and no message is sent.
     */
    private void shareQq(final String shareUrl) {
        if (shareUrl == "")
            return;

        try {
            Uri shareInfo = Uri.parse(shareUrl);
            final String wxTitle = shareInfo.getQueryParameter("title");
            final String wxContent = shareInfo.getQueryParameter("description");
            final String wxUrl = shareInfo.getQueryParameter("url");
            final String wxImgUrl = shareInfo.getQueryParameter("image_url");
            final int type = Integer.parseInt(shareInfo.getQueryParameter("type"));

            final HashMap<String, Object> shareData = new HashMap<String, Object>();
            shareData.put("title", wxTitle);
            shareData.put("content", wxContent);
            shareData.put("url_wx", wxUrl);
            shareData.put("img_url", wxImgUrl);
            shareData.put("share_type", type);

            // The image download runs off the main thread. The map is posted only after pic has
            // been added, so onMessage always sees a complete map; a failed download is only
            // logged and posts nothing.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Bitmap wxBitmap = NetUtils.downloadBitmap(wxImgUrl);
                        shareData.put("pic", wxBitmap);

                        Message msg = new Message();
                        // The value 601 selects the branch of onMessage that builds the share
                        // Bundle.
                        msg.what = 601;
                        msg.obj = shareData;
                        handler.sendMessage(msg);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }).start();
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Same parsing as shareQq, but img_url here comes from the shareImageUrl field, and the link's
     * image_url is used only for the download.
     */
    private void shareWeChat(final String shareUrl) {
        if (shareUrl == "")
            return;

        try {
            Uri shareInfo = Uri.parse(shareUrl);
            final String wxTitle = shareInfo.getQueryParameter("title");
            final String wxContent = shareInfo.getQueryParameter("description");
            final String wxUrl = shareInfo.getQueryParameter("url");
            final String wxImgUrl = shareInfo.getQueryParameter("image_url");
            final int type = Integer.parseInt(shareInfo.getQueryParameter("type"));

            final HashMap<String, Object> shareData = new HashMap<String, Object>();
            shareData.put("title", wxTitle);
            shareData.put("content", wxContent);
            shareData.put("url_wx", wxUrl);
            shareData.put("img_url", shareImageUrl);
            shareData.put("share_type", type);

            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Bitmap wxBitmap = NetUtils.downloadBitmap(wxImgUrl);
                        shareData.put("pic", wxBitmap);

                        Message msg = new Message();
                        // The value 401 selects the onMessage branch that builds a webpage share
                        // from title, content, url_wx and pic.
                        msg.what = 401;
                        msg.obj = shareData;
                        handler.sendMessage(msg);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }).start();
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Pins text to 100% whatever the system font size is. fontScale is forced to 1.0 and
     * scaledDensity is recomputed as 1.0 times density; for example, density 3.0 gives
     * scaledDensity 3.0 instead of 3.6 under a 1.2 system scale.
     */
    private void resetFontScale(){
        Configuration configuration = getResources().getConfiguration();
        configuration.fontScale = 1.0f; //1为默认大小，值越小字体越小，如0.7、0.5
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        metrics.scaledDensity = configuration.fontScale * metrics.density;
        // Applied to the base context's resources so that later layout and text measurement use
        // the fixed scale.
        getBaseContext().getResources().updateConfiguration(configuration, metrics);
    }

	@SuppressLint("NewApi")
	private void initWebView() {
        Intent intent = getIntent();

        // 初始化webview控件
        webView = findViewById(R.id.webView1);

        webView.setDrawingCacheEnabled(true);
        GlobarVar.webView = webView;

        // 开启硬件加速
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        WebSettings websettings = webView.getSettings();
        // Together with resetFontScale, this keeps page text from following the system font
        // setting.
        websettings.setTextZoom(100);

        // Page scripts reach JsBridge under the name dalmetia, as window.dalmetia.
        webView.addJavascriptInterface(new JsBridge(this, context), "dalmetia");

        // This activity implements MapWebChromeClient.FileChooserCallback, which is how page file
        // inputs end up in onFileChooser.
        webView.setWebChromeClient(new MapWebChromeClient(this));
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                // This also fires for the page that failed. The flag is cleared before the 404
                // page loads, otherwise that page's own finish event would trigger the swap again.
                super.onPageFinished(view, url);
                Log.i("onPageFinished", url);
                // indexUrl ends up holding the last finished page, which need not be the index.
                GlobarVar.indexUrl = url;
                if (loadError) {
                    loadError = false;
                    webView.loadUrl("file:///android_asset/www/404.html");
                    Toast.makeText(GlobarVar.currentActivity, "页面加载失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // This only sets the flag; the page is swapped once loading finishes.
                loadError = true;
            }

            @Override
            public void onReceivedSslError(WebView webview, SslErrorHandler handler, SslError error) {
                // Every certificate error stops that load, and the user is offered no way to
                // continue.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.i("refreshurl-load", "page:" + url);
                if (url.contains("weixinshare")) {
                    try {
                        // Share links arrive percent-encoded. Decoding them first lets Uri.parse
                        // in the share methods read the parameters.
                        String decodeUrl = URLDecoder.decode(url, "UTF-8");
                        shareWeChat(decodeUrl);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        Toast.makeText(context, "打开微信分享失败", Toast.LENGTH_LONG).show();
                    }

                    return true;
                } else if (url.contains("qqshare")) {
                    try {
                        String decodeUrl = URLDecoder.decode(url, "UTF-8");
                        shareQq(decodeUrl);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    return true;
                } else if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    startOutsideActivity(context, intent);
                    return true;
                } else if (url.startsWith("wtloginmqq://ptlogin/qlogin")) {
                    // The schemacallback parameter is appended to the login link before it is
                    // handed to the outside app.
                    url += "&schemacallback=googlechrome";
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startOutsideActivity(context, intent);
                    return true;
                } else if (url.startsWith("https://uri.amap.com/navigation")
                        || url.startsWith("amapuri:")) {
                    // The intent carries no action, only the data URI, so the system resolves it
                    // by that URI alone.
                    final Intent intent = new Intent();
                    //获取URI内容
                    intent.setData(Uri.parse(url));
                    //启动高德地图
                    startOutsideActivity(context, intent);
                    return true;
                } else if (url.contains("alipays://platformapi")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startOutsideActivity(context, intent);
                    return true;
                } else if (url.contains("https://m.bilibili.com/video")) {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                    return true;
                } else if (url.contains("https://www.webapp.example/s/ranking/info/map?map_id=")) {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                    return true;
                } else if (url.contains("wx.tenpay.com")) {
                    // On those two releases, the payment page is reached through a script redirect
                    // in a page whose base URL is the site origin. That branch does not return, so
                    // the method ends with false after starting that load. All other releases load
                    // the page directly with a Referer header.
                    String version = Build.VERSION.RELEASE;
                    if ("4.4.3".equals(version) || "4.4.4".equals(version)) {
                        view.loadDataWithBaseURL("https://www.webapp.example", "<script>window.location.href=\"" + url + "\";</script>", "text/html", "utf-8", null);
                    } else {
                        Map<String, String> paramMap = new HashMap<String, String>();
                        paramMap.put("Referer", "https://www.webapp.example");
                        view.loadUrl(url, paramMap);
                        return true;
                    }
                } else if (url.startsWith("weixin://wap/pay?")) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startOutsideActivity(context, intent);
                    return true;
                } else if (url.contains("/mobile/mrankmap.html") || url.contains("/rankmap.aspx") || url.contains("greatplanet.aspx") || url.contains("open_other_page=1")) {
                    try {
                        Intent intent = new Intent();
                        intent.setClass(MainActivity.this, StandAlonePageActivity.class);
                        intent.putExtra("URL", url);
                        MainActivity.this.startActivity(intent);
                    } catch (Exception ex) {
                        Toast.makeText(context, "打开第三方页面失败", Toast.LENGTH_LONG).show();
                    }
                    return true;
                } else if (url.contains("changyan") || url.contains("mrankmap.html")) {
                    String cookies = CookieManager.getInstance().getCookie(url);
                    if (cookies != null) {
                        GlobarVar.startUrl = cookies;
                    }
                    view.loadUrl(url);
                    return true;
                } else if (url.startsWith("http://")
                        || url.startsWith("https://")) {
                    Log.i("loginMgmt", "1");
                    Map<String, String> paramMap = new HashMap<String, String>();
                    paramMap.put("Referer", "https://www.webapp.example");

                    view.loadUrl(url, paramMap);

                    return true;
                }

                // Anything else, such as an unrecognised scheme, is left to the view's default
                // handling.
                Log.i("loginMgmt", "2");
                return false;
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                Uri uri = Uri.parse(url);
                if (uri.getPath() != null && uri.getPath().endsWith(".woff2")) {
                    try {
                        InputStream is = getAssets().open("font" + "/" + uri.getLastPathSegment());
                        return new WebResourceResponse("font/woff2", "UTF-8", is);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else if (uri.getPath() != null && uri.getPath().endsWith(".ttf")) {
                    try {
                        InputStream is = getAssets().open("font" + "/" + uri.getLastPathSegment());
                        return new WebResourceResponse("font/ttf", "UTF-8", is);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                Log.i("onPageFinished", url);
                return super.shouldInterceptRequest(view, url);
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                Uri uri = request.getUrl();
                if (uri.getPath() != null && uri.getPath().endsWith(".woff2")) {
                    try {
                        InputStream is = getAssets().open("font" + "/" + uri.getLastPathSegment());
                        return new WebResourceResponse("font/woff2", "UTF-8", is);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else if (uri.getPath() != null && uri.getPath().endsWith(".ttf")) {
                    try {
                        InputStream is = getAssets().open("font" + "/" + uri.getLastPathSegment());
                        return new WebResourceResponse("font/ttf", "UTF-8", is);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                return super.shouldInterceptRequest(view, request);
            }
        });

        // Only http or https links whose host matches the configured server are loaded from the
        // launching intent. A missing action, missing data or foreign host opens the index page
        // instead.
        if (Intent.ACTION_VIEW.equals(intent.getAction()) && intent.getData() != null && isServerUrl(intent.getData())) {
            String url = intent.getData().toString();
            Log.i("intenturl-load", "page:" + url);
            webView.loadUrl(url);
        } else {
            GlobarVar.indexUrl = GlobarVar.serverUrl + "mobile/mindex.html?device_type=android";
            webView.loadUrl(GlobarVar.indexUrl);
        }

        // Offers saving only for images given as inline JPEG data URIs. Non-image targets return
        // false so default handling runs. Other images still consume the press by returning true,
        // but nothing is shown.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                WebView.HitTestResult result = webView.getHitTestResult();
                if (null != result) {
                    int type = result.getType();

                    // 这里可以拦截很多类型，我们只处理图片类型就可以了
                    if (type != WebView.HitTestResult.IMAGE_TYPE && type != WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                        return false;
                    }

                    // 获取图片的路径
                    String saveImgUrl = result.getExtra();
                    if (saveImgUrl.contains("data:image/jpeg;base64")) {
                        // Stripping the prefix leaves only the base64 payload, which the dialog
                        // decodes when a button is pressed.
                        final String base64 = saveImgUrl.replace("data:image/jpeg;base64,", "");
                        showSaveImageDialog(base64);
                    }
                }
                return true;
            }
        });
    }

    static boolean isServerUrl(Uri uri) {
        String scheme = uri.getScheme();
        String host = uri.getHost();
        String serverHost = Uri.parse(String.valueOf(GlobarVar.serverUrl)).getHost();
        return ("https".equalsIgnoreCase(scheme) || "http".equalsIgnoreCase(scheme))
                && host != null && host.equalsIgnoreCase(serverHost);
    }

    /** Opens a link in another app; a toast, not a crash, when no app on the device takes it. */
    static void startOutsideActivity(Activity activity, Intent intent) {
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(activity, "未找到可打开该链接的应用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs only from Android 6.0 (API 23) on, where permissions are granted at run time. Request
     * code 101 routes the answer to onRequestPermissionsResult.
     */
    private void requestStoragePermission(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            PermissionUtils.requestPermissions(this, 101, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE});
    }

    /**
     * Drops a stored callback without answering it, so callers answer it first where needed. Only
     * one slot is cleared per call, and the older-API slot is checked first.
     */
    private void clearFileCallbacks() {
        if (this.filePathCallback != null) {
            this.filePathCallback = null;
        } else if (this.filePathCallbackLollipop != null) {
            this.filePathCallbackLollipop = null;
        }
    }

    /**
     * Decodes the image only when a button is pressed. Download passes it to saveBitmap under a
     * millisecond-timestamp name. The neutral button inserts it into MediaStore and opens the
     * returned content URI with any image viewer.
     */
    private void showSaveImageDialog(final String base64) {
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        builder.setCancelable(true)
                .setTitle("选中图片")
                .setMessage("是否下载图片?")
                .setPositiveButton("下载", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String picName = System.currentTimeMillis() + ".jpg";
                        byte[] decode = Base64.decode(base64, Base64.DEFAULT);
                        final Bitmap bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
                        saveBitmap(bitmap, picName);
                    }
                })
                .setNeutralButton("用浏览器打开", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String picName = System.currentTimeMillis() + ".jpg";
                        byte[] decode = Base64.decode(base64, Base64.DEFAULT);
                        final Bitmap bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
                        String imgUrl = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, null, null);
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.parse(imgUrl), "image/*");
                        startActivity(intent);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        builder.show();
    }

    @Override
    public void onMessage(Message msg) {
        if (msg.what == 501) {
            String code = (String) msg.obj;
            // Hands the code to the server's login redirect page in this view, with the fixed
            // state value qq_android_login.
            webView.loadUrl("https://www.webapp.example/login_redirect.html?&state=qq_android_login&code=" + code);

            Log.i(TAG,"https://www.webapp.example/login_redirect.html?&state=qq_android_login&code=" + code);
        } else if (msg.what == 401) {
            HashMap<String, Object> shareData = (HashMap<String, Object>) msg.obj;

            // Everything this branch uses comes from the map; the downloaded pic goes in as the
            // share thumbnail.
            WxShareHelper.ShareContent content = wxApi.createWebpageContent((String)shareData.get("title"), (String)shareData.get("content"), (String)shareData.get("url_wx"), (Bitmap)shareData.get("pic"));
            wxApi.share(content, (Integer)shareData.get("share_type"));
        } else if (msg.what == 601) {
            final HashMap<String, Object> shareData = (HashMap<String, Object>) msg.obj;

            // share_type was stored as a boxed int by parseInt, so the cast and unboxing succeed.
            final int shareType = (Integer)shareData.get("share_type");
            d mTencent = d.e(GlobarVar.qqAppId, context);

            String url = (String)shareData.get("url_wx");
            Bundle params = new Bundle();
            // req_type is 1 whichever share_type was given.
            if (shareType == 0) {
                params.putInt("req_type", 1);
            } else  {
                params.putInt("req_type", 1);
            }
            params.putString("title", (String) shareData.get("title"));
            params.putString("summary", (String) shareData.get("content"));
            params.putString("targetUrl", url);
            // imageUrl takes the link's image_url as text; the downloaded pic in the map is not
            // used by this branch.
            params.putString("imageUrl", (String) shareData.get("img_url"));
            params.putString("appName", "示例应用");
            // The callback's shown methods report cancel, failure and success with toasts; the int
            // method is left empty.
            mTencent.o(this, params, new c() {
                @Override
                public void a() {
                    Toast.makeText(context, "分享已取消", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void b(int i) {

                }

                @Override
                public void c(e uiError) {
                    Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void d(Object o) {
                    Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

	@Override
    public boolean onFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        String permission[] = {Manifest.permission.READ_EXTERNAL_STORAGE};
        if (!PermissionUtils.hasPermission(GlobarVar.currentActivity, permission[0])) {
            new AlertDialog.Builder(GlobarVar.currentActivity).setTitle("文件访问权限申请说明").setMessage("从手机本地导入素材时均需要使用Android文件访问权限，为保证功能的正常使用请您允许对应的权限申请或手动打开对应权限后再进行导入操作。")
                    .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            PermissionUtils.requestPermissions(GlobarVar.currentActivity, 101, permission);
                            clearFileCallbacks();
                            filePathCallback.onReceiveValue(null);
                        }
                    }).setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            clearFileCallbacks();
                            filePathCallback.onReceiveValue(null);
                        }
                    }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            clearFileCallbacks();
                            filePathCallback.onReceiveValue(null);
                        }
                    }).create().show();
        } else {
            this.filePathCallbackLollipop = filePathCallback;
            // Only the first accept type decides. Text containing image opens the photo picker,
            // video opens the video picker, and anything else opens the file chooser.
            showImageSelectOptions(fileChooserParams.getAcceptTypes()[0]);
        }
        return true;
    }

    /**
     * Needs a double press to exit. A press more than 2000 ms after the last recorded one shows a
     * hint and records the time. A second press within the window finishes the activity and ends
     * the process. Example: presses at 10000 and 11500 ms exit; presses at 10000 and 12500 ms only
     * show the hint again.
     */
    public void exitApp() {
        long curtime = System.currentTimeMillis();
        if (curtime - lastBackPressedTime > 2000) {
            Toast.makeText(getApplicationContext(), "再按一次退出" + getString(R.string.app_name), Toast.LENGTH_SHORT).show();
            lastBackPressedTime = curtime;
        } else {
            finish();
            System.exit(0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 1 || requestCode == 2 || requestCode == 3) {
            if (intent != null) {
                // The chosen URI is wrapped in a one-element array; a null getData gives an array
                // holding null.
                Uri result = intent.getData();
                Uri[] results = {result};
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    Toast.makeText(this, "Android版本太低，无法使用该功能", Toast.LENGTH_SHORT).show();
                    this.filePathCallback.onReceiveValue(null);
                } else {
                    this.filePathCallbackLollipop.onReceiveValue(results);
                }
            } else {
                // Cancelled: the page's file input opens again only once its callback is answered.
                if (this.filePathCallbackLollipop != null) {
                    this.filePathCallbackLollipop.onReceiveValue(null);
                }
                clearFileCallbacks();
            }
        } else if (requestCode == 188) {
            // Reads the selection from the returned intent and turns each entry into a file URI,
            // keeping the selection order.
            List<LocalMedia> selectList = b0.d(intent);

            int index = 0;
            Uri results[] = new Uri[selectList.size()];
            for (LocalMedia media : selectList) {
                Log.i(TAG,"++++++++++++++++++++++++++++++++");
                Log.i(TAG,"是否压缩:" + media.p());
                Log.i(TAG,"压缩:" + media.c());
                Log.i(TAG,"原图:" + media.k());
                Log.i(TAG,"是否裁剪:" + media.q());
                Log.i(TAG,"裁剪:" + media.d());
                Log.i(TAG,"是否开启原图:" + media.r());
                Log.i(TAG,"原图路径:" + media.j());
                Log.i(TAG,"Android Q 特有Path:" + media.a());
                Log.i(TAG,"ChooseModel:" + media.b());

                Log.i(TAG,"++++++++++++++++++++++++++++++++");

                Uri atom_uri;
                // Picks which path string to use: c() when p() is true; otherwise a() on API
                // levels above 28 when it is not null; otherwise k(). Each is taken as a file
                // path.
                if (media.p()) {
                    atom_uri = Uri.fromFile(new File(media.c()));
                } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P && media.a() != null){
                    atom_uri = Uri.fromFile(new File(media.a()));
                } else {
                    atom_uri = Uri.fromFile(new File(media.k()));
                }
                results[index++] = atom_uri;

                Log.i(TAG, "uri-路径:" + atom_uri.getPath());
            }

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                Toast.makeText(this, "Android版本太低，无法使用该功能", Toast.LENGTH_SHORT).show();
                this.filePathCallback.onReceiveValue(null);
            } else {
                this.filePathCallbackLollipop.onReceiveValue(results);
            }
        } else {
            // Results with code 11101 first go to d.l. After that, any result with RESULT_OK or
            // with data goes to d.h; the rest get a failure toast.
            if (requestCode == 11101) {// qq 登录成功将登录后的数据返回给 tencentListener
                d.l(requestCode, resultCode, intent, tencentListener);
            }
            if (resultCode == Activity.RESULT_OK || intent != null) {
                d.h(intent, tencentListener);
            } else {
                Toast.makeText(this, "数据获取失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        SharedPreferences sharedPref = getSharedPreferences("SCREEN_ORIENTATION", Context.MODE_PRIVATE);
        // The stored value 0, or no stored value, means portrait; any other value means landscape.
        int orientation = sharedPref.getInt("SCREEN_ORIENTATION", 0);

        if (orientation == 0) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        handler = MessageDispatcher.getInstance();
        handler.setListener(this);
        GlobarVar.messageHandler = handler;
        // If the font reset fails, the exception is ignored and start-up continues with the system
        // scale.
        try {
            resetFontScale();
        } catch (Exception ex) {

        }
        new UpdateChecker(this).checkUpdate();
        new ResUpdater(this).startFetch();
        GlobarVar.currentActivity = this;

        context = this;

        initWebView();
        this.checkAppVersion();

        wxApi = WxShareHelper.getInstance(context);
        GlobarVar.webView = webView;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Accepts third-party cookies in the page, which Lollipop and later refuse by default.
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }

        tencentListener = new QqLoginListener();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Before a page has loaded the URL is null, and back does what it does by default.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.getUrl() != null) {
            String currenturl = webView.getUrl();
            if (currenturl.contains("?")) {
                currenturl = currenturl.substring(0, currenturl.indexOf("?"));
            }

            if (currenturl.contains("index.html") || currenturl.contains("login.html")) {
                exitApp();
                return false;
            }
            if (currenturl.contains("map.baidu.com")) {
                // Moves back two history entries at once instead of one.
                webView.goBackOrForward(-2);
                return true;
            }

            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        Log.i("intenturl-load", "page:1");
        if (Intent.ACTION_VIEW.equals(intent.getAction()) && intent.getData() != null && isServerUrl(intent.getData())) {
            String url = intent.getData().toString();
            Log.i("intenturl-load", "page:" + url);
            webView.loadUrl(url);
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only code 101, the storage request, is handled here. Denials are shown as a toast and
        // the file callbacks are dropped, because no picker was opened for them.
        if (requestCode != 101) {
            Log.i(TAG, "onRequestPermissionsResult2");
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        Log.i(TAG, "onRequestPermissionsResult");
        PermissionUtils.showDeniedToast(this, permissions, grantResults);
        clearFileCallbacks();
    }

    /**
     * Writes the bitmap as a quality-100 JPEG into the public Pictures folder, tells the media
     * scanner so the gallery lists it, and returns true. If a file of that name already exists, it
     * is left alone and false is returned; any exception also returns false after its message is
     * shown as a toast.
     */
    public boolean saveBitmap(android.graphics.Bitmap bm, String picName) {
        try {
            File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

            File f = new File(file, picName);
            if (!file.exists()) {
                // mkdir creates only this one directory level when it is absent.
                file.mkdir();
            }
            if (!f.exists()) {

                FileOutputStream fos = new FileOutputStream(f);
                bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.close();
                Uri uri = Uri.fromFile(f);
                this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                // The toast shows the folder path with the external storage root replaced by a
                // readable label.
                Toast.makeText(this, "图片已下载,可在相册中查看,图片存储在：" + file.getAbsolutePath().replace(Environment.getExternalStorageDirectory().getAbsolutePath(), "Android根目录") + " 文件夹下", Toast.LENGTH_LONG).show();
                return true;
            } else {
                Toast.makeText(this, "该图片已存在!", Toast.LENGTH_SHORT).show();
                return false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(this, ex.getMessage().toString(), Toast.LENGTH_LONG).show();
        }
        return false;
    }

    public void showImageSelectOptions(String type) {
        Log.i("showImageSelectOptions", "" + type);
        if (type.contains("image")) {
            b0.a(this)
                    .f(a_2.q())
                    .j(GlideImageLoader.getInstance())
                    .h(true)
                    .g(false)
                    .t(PictureStyleFactory.createStyle(this.getApplicationContext()))
                    .k(1).m(1)
                    .c(4)
                    .f(false)
                    .u(-1)
                    .e(true)
                    .r(System.currentTimeMillis() + ".jpg")
                    .s(1)
                    .o(true)
                    .d(true)
                    .i(true)
                    .a(false)
                    .v(true)
                    .n(10 * 1000)
                    .b(188);
        } else if (type.contains("video")) {
            b0.a(this)
                    .f(a_2.r())
                    .j(GlideImageLoader.getInstance())
                    .h(true)
                    .g(false)
                    .p(true)
                    .r(System.currentTimeMillis() + ".mp4")
                    .l(1)
                    .w(16)
                    .x(1)
                    .q(15)
                    .y(1)
                    .d(true)
                    .a(true)
                    .v(true)
                    .n(10 * 1000)
                    .b(188);
        } else {
            if (PermissionUtils.hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)) { // 已开启文件管理访问权限
                try {
                    pendingIntent = PictureStyleFactory.createFileChooserIntent();
                    // The result returns to onActivityResult under code 3, which answers the
                    // stored page callback.
                    this.startActivityForResult(pendingIntent, 3);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Toast.makeText(this, "请去\"设置\"中开启本应用的文件管理器访问权限", Toast.LENGTH_SHORT).show();
                    clearFileCallbacks();
                }

            } else {// 再申请一次
                Toast.makeText(this, "请去\"设置\"中开启本应用的图片媒体访问权限", Toast.LENGTH_SHORT).show();
                clearFileCallbacks();
                this.requestStoragePermission();
            }
        }
    }
}
