/*
 * Settings are changed inside the two-argument constructor used for layout inflation, right after
 * the superclass is built, so any page later loaded into an inflated instance already runs with
 * them.
 */
package com.dalmetia.www;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * 页面与 dalmetia 接口所需的 WebView：开启 JavaScript 与 DOM 存储
 */
public class X5WebView extends WebView {

    @SuppressLint("SetJavaScriptEnabled")
    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
    }
}
