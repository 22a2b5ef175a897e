/*
 * Robolectric tests of QQ login and sharing. The page asks through the dalmetia bridge or a
 * qqshare link; the test catches the startActivityForResult aimed at the QQ package, feeds back a
 * crafted result intent, and checks the URL loaded or the toast shown. Two further tests drive the
 * auth result handling and a layout's height callbacks directly.
 */
package com.dalmetia.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dalmetia.common.GlobarVar;
import com.tencent.open.c.a_2;
import com.tencent.tauth.c;
import com.tencent.tauth.e;
import com.tencent.tauth.f.AuthActionHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QqTest {
    /**
     * Builds the result intent shape: an int code under key_auth_result_code and a Bundle under
     * key_auth_result_data holding the JSON text as key_response; a null response is stored as
     * null.
     */
    static Intent authResult(int code, String response) {
        Bundle data = new Bundle();
        data.putString("key_response", response);
        return new Intent().putExtra("key_auth_result_code", code).putExtra("key_auth_result_data", data);
    }

    /** The page calls LoginByQQ; the QQ app answers with the given result. */
    private MainActivity login(int resultCode, Intent result) throws Exception {
        MainActivity main = TestApp.startMain(new Intent());
        ((JsBridge) shadowOf(GlobarVar.webView).getJavascriptInterface("dalmetia")).LoginByQQ();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals("com.tencent.mobileqq", request.intent.getPackage());
        // Login must go out as a request for a result with code 11101, the same code
        // authValidityRules registers its listener under.
        assertEquals(11101, request.requestCode);
        shadowOf(main).receiveResult(request.intent, resultCode, result);
        TestApp.idle();
        return main;
    }

    @Test
    public void loginLoadsTheRedirectWithTheToken() throws Exception {
        login(Activity.RESULT_OK, authResult(-1, "{\"openid\":\"O1\",\"access_token\":\"T1\"}"));
        // The access_token value, T1 here, must appear as the code parameter of the login
        // redirect.
        assertEquals("https://www.webapp.example/login_redirect.html?&state=qq_android_login&code=T1",
                shadowOf(GlobarVar.webView).getLastLoadedUrl());
    }

    @Test
    public void loginCancelledOrFailed() throws Exception {
        // Four outcomes map to four toasts: a cancel with data, an OK whose JSON lacks
        // access_token, an OK with no intent, and a cancel with no intent.
        login(Activity.RESULT_CANCELED, authResult(0, null));
        assertEquals("授权取消", ShadowToast.getTextOfLatestToast());
        login(Activity.RESULT_OK, authResult(-1, "{\"openid\":\"O1\"}"));
        assertEquals("授权失败无法解析回调数据：data解析异常", ShadowToast.getTextOfLatestToast());
        login(Activity.RESULT_OK, null);
        assertEquals("授权失败无法解析回调数据：intent数据为空", ShadowToast.getTextOfLatestToast());
        login(Activity.RESULT_CANCELED, null);
        assertEquals("数据获取失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void authValidityRules() {
        // key_auth_result_code, key_response, what the listener hears
        Object[][] cases = {
                {-1, "{\"openid\":\"O\",\"access_token\":\"T\"}", "d"},
                {-1, "{\"proxy_code\":\"P\",\"proxy_expires_in\":60}", "d"},
                {-1, "{\"proxy_code\":\"P\"}", "c"},
                {-1, "{\"access_token\":\"T\"}", "c"},
                {-1, "", "c"},
                {-1, "not json", "c"},
                {0, null, "a"},
                {5, null, "c"},
        };
        // Each row gets a fresh listener on 11101 and must hear exactly one call. Code -1 with
        // openid and access_token, or with proxy_code and proxy_expires_in, gives d. A missing
        // field, empty text or non-JSON gives c. Code 0 gives a, and any other code, such as 5,
        // gives c.
        for (Object[] row : cases) {
            List<String> heard = new ArrayList<>();
            com.tencent.connect.common.d.c().a(11101, new c() {
                public void a() { heard.add("a"); }
                public void b(int i) { heard.add("b"); }
                public void c(e error) { heard.add("c"); }
                public void d(Object o) { heard.add("d"); }
            });
            new AuthActionHandler().a(authResult((Integer) row[0], (String) row[1]), null);
            // Concatenating with an empty string turns a null response into the text null, so
            // every row has a message.
            assertEquals(row[1] + "", List.of(row[2]), heard);
        }
    }

    /** The page opens a qqshare link; the QQ app answers with the given result. */
    private Intent share(String result) throws Exception {
        MainActivity main = TestApp.startMain(new Intent());
        // The url parameter is percent-encoded and must arrive decoded; the image URL is built on
        // GlobarVar.serverUrl.
        String link = "https://www.webapp.example/qqshare?title=T&description=D&url=https%3A%2F%2Fs.example%2Fp&image_url="
                + GlobarVar.serverUrl + "share.png&type=0";
        assertTrue(shadowOf(GlobarVar.webView).getWebViewClient().shouldOverrideUrlLoading(GlobarVar.webView, link));
        ShadowActivity.IntentForResult request = null;
        // The request does not appear at once, so the loop polls up to 100 times, 50 ms apart, for
        // about five seconds, idling before each check.
        for (int i = 0; i < 100 && request == null; i++) {
            Thread.sleep(50);
            TestApp.idle();
            request = shadowOf(main).getNextStartedActivityForResult();
        }
        // No toast may appear before the result arrives, so preparing the share showed no error.
        assertNull(ShadowToast.getLatestToast());
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().putExtra("key_action", "action_share").putExtra("key_result", result));
        TestApp.idle();
        return request.intent;
    }

    @Test
    public void shareLinkHandsTheBundleToQq() throws Exception {
        Intent sent = share("complete");
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertEquals("com.tencent.mobileqq", sent.getPackage());
        assertEquals("T", sent.getStringExtra("title"));
        // The link's description must arrive under the summary extra, and url and image_url under
        // targetUrl and imageUrl.
        assertEquals("D", sent.getStringExtra("summary"));
        assertEquals("https://s.example/p", sent.getStringExtra("targetUrl"));
        assertEquals(GlobarVar.serverUrl + "share.png", sent.getStringExtra("imageUrl"));

        // Resetting toasts makes sure the cancel message read next comes from the second share.
        ShadowToast.reset();
        share("cancel");
        assertEquals("分享已取消", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void keyboardLayoutReportsTheVisibleHeight() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        a_2 layout = new a_2(activity);
        List<Integer> heard = new ArrayList<>();
        layout.a(new a_2.a_3() {
            public void a() { heard.add(-1); }
            public void b(int height) { heard.add(height); }
        });
        int display = activity.getWindowManager().getDefaultDisplay().getHeight();
        // Measuring at the full display height and then at half must give exactly two calls: first
        // a, recorded as -1, then b with a positive height.
        layout.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(display, View.MeasureSpec.EXACTLY));
        layout.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(display / 2, View.MeasureSpec.EXACTLY));
        assertEquals(-1, (int) heard.get(0));
        assertTrue(heard.get(1) > 0);
        assertEquals(2, heard.size());
    }
}
