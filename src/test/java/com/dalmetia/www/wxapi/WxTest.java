/*
 * Checks the app's WeChat flows: the share and login answers that WXEntryActivity handles, the
 * login request JsBridge sends, and the share link that the main WebViewClient turns into a
 * webpage message with a thumbnail. Each case starts MainActivity afresh through TestApp, so
 * GlobarVar.webView is the page the answer is written back to. Outgoing requests are observed as
 * the next activity started on the Application.
 */
package com.dalmetia.www.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dalmetia.common.GlobarVar;
import com.dalmetia.www.JsBridge;
import com.dalmetia.www.MainActivity;
import com.dalmetia.www.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WxTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The response extras go straight to WXEntryActivity; the main activity is started first so
     * the answer has a WebView to load into.
     */
    private WXEntryActivity answer(Intent response) throws Exception {
        TestApp.startMain(new Intent());
        return Robolectric.buildActivity(WXEntryActivity.class, response).setup().get();
    }

    @Test
    public void loginAnswerLoadsTheRedirect() throws Exception {
        // A successful share answer takes the main page back to GlobarVar.indexUrl.
        WXEntryActivity entry = answer(new Intent().putExtra("errCode", 0).putExtra("type", "share"));
        assertEquals(GlobarVar.indexUrl, shadowOf(GlobarVar.webView).getLastLoadedUrl());
        assertTrue(entry.isFinishing());

        // A successful auth answer passes its token as the code parameter of the login redirect,
        // together with a fixed state value.
        entry = answer(new Intent().putExtra("errCode", 0).putExtra("type", "auth").putExtra("token", "C1"));
        assertEquals("https://www.sitehost.example/login_redirect.html?code=C1&state=wx_android_login",
                shadowOf(GlobarVar.webView).getLastLoadedUrl());
        assertTrue(entry.isFinishing());

        // A failed or cancelled answer, here errCode -2, leads to the login page; every branch
        // finishes the entry activity.
        entry = answer(new Intent().putExtra("errCode", -2).putExtra("errStr", "cancel"));
        assertEquals("https://www.sitehost.example/mobile/mlogin.html", shadowOf(GlobarVar.webView).getLastLoadedUrl());
        assertTrue(entry.isFinishing());
    }

    @Test
    public void wxLoginSendsAnAuthRequestOnlyWithWeChat() throws Exception {
        TestApp.startMain(new Intent());
        JsBridge bridge = (JsBridge) shadowOf(GlobarVar.webView).getJavascriptInterface("dalmetia");
        // While the WeChat package is not installed, wxLogin must start nothing.
        bridge.wxLogin();
        assertNull(shadowOf(app).getNextStartedActivity());

        // Once the package manager knows com.tencent.mm, the same call must send the auth request
        // to it with the userinfo scope and the app's state string.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(weChat);
        bridge.wxLogin();
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getPackage());
        assertEquals("snsapi_userinfo", sent.getStringExtra("scope"));
        assertEquals("dalmetia_wx_login", sent.getStringExtra("state"));
    }

    private Intent share(String imageUrl) throws Exception {
        MainActivity main = TestApp.startMain(new Intent());
        // The link carries a title, a description, an encoded page URL, the image URL and type=1;
        // the page URL is expected decoded in webpageUrl, and the type becomes scene 1.
        String link = "https://www.webapp.example/weixinshare?title=T&description=D&url=https%3A%2F%2Fs.example%2Fp&image_url="
                + imageUrl + "&type=1";
        assertTrue(shadowOf(GlobarVar.webView).getWebViewClient().shouldOverrideUrlLoading(GlobarVar.webView, link));
        Intent sent = null;
        // The thumbnail is fetched in the background, so the loop polls up to 100 times, 50 ms
        // apart (about five seconds), draining the looper each time until the send appears.
        for (int i = 0; i < 100 && sent == null; i++) {
            Thread.sleep(50);
            TestApp.idle();
            sent = shadowOf(app).getNextStartedActivity();
        }
        assertEquals("com.tencent.mm", sent.getPackage());
        assertEquals("T", sent.getStringExtra("title"));
        assertEquals("D", sent.getStringExtra("description"));
        assertEquals("https://s.example/p", sent.getStringExtra("webpageUrl"));
        assertEquals(1, sent.getIntExtra("scene", -1));
        return sent;
    }

    @Test
    public void shareLinkSendsAWebpageWithItsThumbnail() throws Exception {
        // An image the server returns is expected to arrive as a 120 by 120 thumbnail.
        byte[] thumb = share(TestApp.server() + "share.png").getByteArrayExtra("thumbData");
        Bitmap bitmap = BitmapFactory.decodeByteArray(thumb, 0, thumb.length);
        assertEquals(120, bitmap.getWidth());
        assertEquals(120, bitmap.getHeight());

        // When the image cannot be fetched, the message is still sent, only without thumbData.
        assertNull(share(TestApp.server() + "missing.png").getByteArrayExtra("thumbData"));
    }
}
