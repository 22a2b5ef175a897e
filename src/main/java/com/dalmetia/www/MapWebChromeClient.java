/*
 * Handles WebView chrome events: JavaScript alert() calls become long toasts instead of dialogs,
 * and file chooser requests go to a FileChooserCallback supplied by the owner.
 */
package com.dalmetia.www;

import android.net.Uri;
import android.util.Log;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

public class MapWebChromeClient extends WebChromeClient {

    public interface FileChooserCallback {
        public boolean onFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams);
    }

    private FileChooserCallback bridge;
    public MapWebChromeClient(FileChooserCallback bridge) {
        this.bridge = bridge;
    }

    String lastUrl = "";
    String lastTitle = "";



    @Override

    public boolean onJsAlert(WebView view, String url, String message,

                             final JsResult result) {
        Log.i("jsalert", "url:" +url+",message:"+ message);
        if(message != null && !message.isEmpty()){
            Toast.makeText(view.getContext(), message, Toast.LENGTH_LONG).show();
        }
        // Cancelling the result releases the page script, which waits until the alert is answered.
        // Returning true keeps the WebView from showing its own dialog.
        result.cancel();
        return true;//这里如果返回false 会继续向上级引擎转发，提供delegate转发的机会

    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     WebChromeClient.FileChooserParams params) {
        // The callback's return value is passed back unchanged. Returning true means the callback
        // has taken over filePathCallback and must invoke it.
        return bridge.onFileChooser(webView, filePathCallback,  params);
    }



}
