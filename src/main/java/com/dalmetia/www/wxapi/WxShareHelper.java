/*
 * Shares web links to WeChat. getInstance keeps one lazily created helper, and building it creates
 * and registers the shared GlobarVar.wxApi if that is still null. Callers build a ShareContent
 * with createWebpageContent and pass it to share. share wraps the url, title, description and a
 * 120x120 thumbnail in a WXMediaMessage and sends it through GlobarVar.wxApi with the given scene
 * flag. ShareContent and WebpageContent are inner, not static, classes, so each content object
 * belongs to a helper instance.
 */
package com.dalmetia.www.wxapi;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.Toast;

import com.dalmetia.common.GlobarVar;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.platformtools.Util;

public class WxShareHelper {

    private Context context;
    private ShareContent content;

    private static WxShareHelper instance;

    private WxShareHelper(Context context){
        this.context = context;
        initWxApi(context);
    }

    /**
     * Example: type "webpage" at 12345 ms gives "webpage12345"; a null type gives just "12345".
     */
    private String makeTransactionId(final String type) {
        return type == null ? String.valueOf(System.currentTimeMillis()) :
                type + System.currentTimeMillis();
    }

    public static WxShareHelper getInstance(Context context){
        if(instance == null){
            // Only the first call constructs the helper. The Context passed then is kept for
            // toasts, and contexts passed on later calls are ignored.
            instance = new WxShareHelper(context);
        }
        return instance;
    }


    private void  initWxApi(Context context){
        // An existing wxApi is reused, and registerApp is called only on an api this method has
        // just created.
        if(GlobarVar.wxApi == null){
            GlobarVar.wxApi = WXAPIFactory.createWXAPI(context, GlobarVar.wxAppId, true);
            GlobarVar.wxApi.registerApp(GlobarVar.wxAppId);
        }
    }

    //开始分享操作
    private void sendWebpage(ShareContent content, int flag){
        //设置网页链接
        WXWebpageObject object = new WXWebpageObject();
        object.webpageUrl = content.getUrl();
        WXMediaMessage message = new WXMediaMessage(object);
        message.title = content.getTitle();
        message.description = content.getDescription();

        //把图片缩放为缩略图
        Bitmap bitmap = null;
        try {
            // A null thumbnail makes createScaledBitmap throw. The catch leaves bitmap null, so
            // the message is still sent, just without thumbData.
            bitmap = Bitmap.createScaledBitmap(content.getThumbnail(), 120, 120, true);
        } catch (Exception e) {
            Log.i("shareWebPage", "shareWebPage: 图片获取失败");
        }
        if (bitmap != null) {
            message.thumbData = Util.bmpToByteArray(bitmap, true);
        }
        //调用sdk中的消息api中的请求方法
        final SendMessageToWX.Req req = new SendMessageToWX.Req();
        //用于唯一标识一个请求(可自定义)
        req.transaction = makeTransactionId("webpage");
        req.message = message;
        //设置微信聊天界面类型
        req.scene = flag;
        //调用api接口，发送数据到微信
        try {
            // A sendReq exception is reported as a toast on the stored context, and its boolean
            // result is not checked.
            GlobarVar.wxApi.sendReq(req);
        }catch (Exception e){
            Toast.makeText(this.context, "打开微信失败", Toast.LENGTH_SHORT).show();
        }

    }
    /**
     * 提供http链接的分享---内部类信息填充
     */
    public class WebpageContent extends ShareContent {
        private String title;
        private String description;
        private String url;
        private Bitmap thumbnail;

        public WebpageContent(String title, String description, String url, Bitmap thumbnail) {
            this.title = title;
            this.description = description;
            this.url = url;
            this.thumbnail = thumbnail;
        }

        @Override
        protected String getDescription() {
            return description;
        }

        @Override
        protected Bitmap getThumbnail() {
            return thumbnail;
        }

        @Override
        protected String getTitle() {
            return title;
        }

        @Override
        protected String getUrl() {
            return url;
        }
    }
    public abstract class ShareContent {
        /**
         * The private constructor means only classes nested in WxShareHelper, such as
         * WebpageContent, can extend ShareContent.
         */
        private ShareContent() {
        }

        protected abstract String getDescription();

        protected abstract Bitmap getThumbnail();

        protected abstract String getTitle();

        protected abstract String getUrl();
    }

    /**
     * 填充分享内容
     */
    public ShareContent createWebpageContent(String title, String description, String url, Bitmap thumbnail) {

        // The new object is stored in the content field as well as returned, but share uses its
        // argument rather than this field.
        return content = new WebpageContent(title, description, url, thumbnail);
    }

    /**
     * 分享
     * @param flag 微信聊天界面类型
     */
    public void  share(ShareContent shareContent, int flag){
        sendWebpage(shareContent,flag);
    }

}
