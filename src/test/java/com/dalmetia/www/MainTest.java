/*
 * Robolectric tests of MainActivity, run through the shared GlobarVar.webView and the
 * WebViewClient installed on it. They cover link routing, the error page, fonts served from
 * assets, long-press image saving, the back key, deep links, the dalmetia JavaScript bridge and
 * permission toasts. Each test starts the activity through TestApp.startMain, drives the client,
 * listeners or bridge directly, and reads results from the Robolectric shadows of the WebView, the
 * activity and Toast.
 */
package com.dalmetia.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalmetia.common.GlobarVar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
    /**
     * Reads the static field on every call instead of keeping a copy, so each use sees its current
     * value.
     */
    private WebView web() {
        return GlobarVar.webView;
    }

    private WebViewClient client() {
        return shadowOf(web()).getWebViewClient();
    }

    @Test
    public void linksAreRouted() throws Exception {
        MainActivity main = TestApp.startMain(new Intent());
        String standalone = StandAlonePageActivity.class.getName();
        // link, what opens it (an intent action, a component, "load" or "web"), what it opens
        String[][] table = {
                {"tel:10086", Intent.ACTION_DIAL, "tel:10086"},
                {"wtloginmqq://ptlogin/qlogin?p=1", Intent.ACTION_VIEW, "wtloginmqq://ptlogin/qlogin?p=1&schemacallback=googlechrome"},
                {"https://uri.amap.com/navigation?to=1", null, "https://uri.amap.com/navigation?to=1"},
                {"amapuri://route/plan", null, "amapuri://route/plan"},
                {"alipays://platformapi/startapp?a=1", Intent.ACTION_VIEW, "alipays://platformapi/startapp?a=1"},
                {"https://m.bilibili.com/video/BV1", Intent.ACTION_VIEW, "https://m.bilibili.com/video/BV1"},
                {"https://www.webapp.example/s/ranking/info/map?map_id=7", Intent.ACTION_VIEW, "https://www.webapp.example/s/ranking/info/map?map_id=7"},
                {"weixin://wap/pay?prepay=1", Intent.ACTION_VIEW, "weixin://wap/pay?prepay=1"},
                {"https://h.example/mobile/mrankmap.html", standalone, "https://h.example/mobile/mrankmap.html"},
                {"https://h.example/rankmap.aspx?id=1", standalone, "https://h.example/rankmap.aspx?id=1"},
                {"https://h.example/greatplanet.aspx", standalone, "https://h.example/greatplanet.aspx"},
                {"https://h.example/p?open_other_page=1", standalone, "https://h.example/p?open_other_page=1"},
                {"https://changyan.example/c", "load", "https://changyan.example/c"},
                {"https://other.example/p", "web", "https://other.example/p"},
                {"https://wx.tenpay.com/pay", "web", "https://wx.tenpay.com/pay"},
        };
        // A cookie is set on the changyan link; after the table runs, GlobarVar.startUrl is
        // expected to hold that cookie string, sid=5.
        CookieManager.getInstance().setCookie("https://changyan.example/c", "sid=5");
        for (String[] row : table) {
            // Every link in the table must be consumed by the client (true), whichever way it is
            // then handled.
            assertTrue(row[0], client().shouldOverrideUrlLoading(web(), row[0]));
            if ("load".equals(row[1]) || "web".equals(row[1])) {
                assertEquals(row[2], shadowOf(web()).getLastLoadedUrl());
                Map<String, String> headers = shadowOf(web()).getLastAdditionalHttpHeaders();
                assertEquals(row[0], "web".equals(row[1]) ? "https://www.webapp.example" : null,
                        headers == null ? null : headers.get("Referer"));
                continue;
            }
            // The other rows start an activity. Standalone rows open StandAlonePageActivity with
            // the link in the URL extra. The rest must match action and data: the QQ login link
            // gains &schemacallback=googlechrome, and the amap rows carry no action.
            Intent started = shadowOf(main).getNextStartedActivity();
            if (standalone.equals(row[1])) {
                assertEquals(standalone, started.getComponent().getClassName());
                assertEquals(row[2], started.getStringExtra("URL"));
            } else {
                assertEquals(row[0], row[1], started.getAction());
                assertEquals(Uri.parse(row[2]), started.getData());
            }
        }
        assertEquals("sid=5", GlobarVar.startUrl);
        // With checkActivities on, the shadow refuses intents that no activity resolves, so the
        // payment link takes the not-found path and shows a toast while still being consumed.
        shadowOf(main.getApplication()).checkActivities(true); // no app takes the link
        assertTrue(client().shouldOverrideUrlLoading(web(), "weixin://wap/pay?prepay=1"));
        assertEquals("未找到可打开该链接的应用", ShadowToast.getTextOfLatestToast());
        // A scheme the client does not handle returns false, which leaves the load to the WebView.
        assertFalse(client().shouldOverrideUrlLoading(web(), "ftp://files.example/a"));
    }

    @Test
    public void loadErrorShowsTheErrorPageOnce() throws Exception {
        TestApp.startMain(new Intent());
        // An error followed by the page finishing swaps in the asset 404 page and shows one toast.
        client().onReceivedError(web(), -2, "net", "https://down.example/");
        client().onPageFinished(web(), "https://down.example/");
        assertEquals("file:///android_asset/www/404.html", shadowOf(web()).getLastLoadedUrl());
        assertEquals("页面加载失败", ShadowToast.getTextOfLatestToast());
        web().loadUrl("https://next.example/");
        // The 404 page finishing must not load it again or toast again, so the later page stays
        // the last URL and the toast count stays 1.
        client().onPageFinished(web(), "file:///android_asset/www/404.html");
        assertEquals("https://next.example/", shadowOf(web()).getLastLoadedUrl());
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void fontsComeFromAssets() throws Exception {
        TestApp.startMain(new Intent());
        // A font file name found in the app's assets is served from there as font/ttf; an unknown
        // name returns null, leaving the request to the WebView.
        WebResourceResponse font = client().shouldInterceptRequest(web(), "https://cdn.example/f/DejaVuSansMono-Oblique.ttf");
        assertEquals("font/ttf", font.getMimeType());
        assertTrue(font.getData().read() >= 0);
        assertNull(client().shouldInterceptRequest(web(), "https://cdn.example/f/missing.woff2"));
        // The overload that takes a request object must answer the same way as the string overload
        // for the same URL.
        WebResourceRequest request = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse("https://cdn.example/f/DejaVuSansMono-Oblique.ttf"); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
        assertEquals("font/ttf", client().shouldInterceptRequest(web(), request).getMimeType());
    }

    private AlertDialog longPressImage() {
        // Builds an 8x8 JPEG and offers it to the long-press hit test as a base64 data URI, so the
        // image bytes travel inside the URL itself.
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        shadowOf(web()).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE,
                "data:image/jpeg;base64," + Base64.encodeToString(jpeg.toByteArray(), Base64.NO_WRAP)));
        // The long-click listener must consume the event and open the 选中图片 dialog, which every
        // caller then clicks.
        assertTrue(shadowOf(web()).getOnLongClickListener().onLongClick(web()));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("选中图片", shadowOf(dialog).getTitle());
        return dialog;
    }

    /**
     * Idles after the click, before the caller asserts on what the button caused.
     */
    private void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        TestApp.idle();
    }

    /** The device's media store, which Robolectric does not have: keeps one image in a file. */
    public static class MediaStoreProvider extends ContentProvider {
        public boolean onCreate() { return true; }
        /**
         * No rows are ever returned; the tests only insert, update and open the one file.
         */
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri uri) { return "image/jpeg"; }
        public Uri insert(Uri uri, ContentValues values) { return Uri.withAppendedPath(uri, "1"); }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 1; }

        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Every URI maps to the same cache file, so all reads and writes share one image.
            File file = new File(getContext().getCacheDir(), "media-1.jpg");
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
        }
    }

    @Test
    public void longPressOnAnImageSavesOrOpensIt() throws Exception {
        // Registers the provider under the MediaStore authority, so resolver calls the activity
        // makes for media reach it.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        MainActivity main = TestApp.startMain(new Intent());
        click(longPressImage(), AlertDialog.BUTTON_POSITIVE);
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The positive button must leave exactly one file in the public Pictures directory.
        assertEquals(1, pictures.listFiles().length);
        assertEquals("图片已下载,可在相册中查看,图片存储在：Android根目录/Pictures 文件夹下", ShadowToast.getTextOfLatestToast());
        // Saving again under the existing file's name is refused with false and an already-exists
        // toast.
        assertFalse(main.saveBitmap(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), pictures.listFiles()[0].getName()));
        assertEquals("该图片已存在!", ShadowToast.getTextOfLatestToast());

        click(longPressImage(), AlertDialog.BUTTON_NEGATIVE);
        assertNull(shadowOf(main).getNextStartedActivity());
        click(longPressImage(), AlertDialog.BUTTON_NEUTRAL);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("image/*", opened.getType());
        assertEquals("content://media/external/images/media/1", opened.getData().toString());
    }

    private boolean back(MainActivity main) {
        // Sends only a key-down, because onKeyDown is called directly and its return value is what
        // the tests check.
        return main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void backKey() throws Exception {
        MainActivity main = TestApp.startMain(new Intent());
        // With a null history entry the back key is still reported as handled, and nothing
        // finishes.
        shadowOf(web()).pushEntryToHistory(null); // nothing loaded yet
        assertTrue(back(main));
        web().loadUrl("https://other.example/a");
        shadowOf(web()).setCanGoBack(true);
        assertTrue(back(main));
        assertEquals(1, shadowOf(web()).getGoBackInvocations());
        // On this map host one back press calls goBack twice, taking the invocation count from 1
        // to 3.
        web().loadUrl("https://map.baidu.com/route?x=1");
        assertTrue(back(main));
        assertEquals(3, shadowOf(web()).getGoBackInvocations());

        web().loadUrl(GlobarVar.indexUrl);
        // On the index page the first press returns false and shows the exit hint instead of
        // leaving.
        assertFalse(back(main));
        assertEquals("再按一次退出Atlas", ShadowToast.getTextOfLatestToast());
        // Waiting past the hint's window makes the next press a fresh first press: a second toast,
        // and still no finish.
        Thread.sleep(2100);
        assertFalse(back(main));
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(main.isFinishing());

        SecurityManager none = System.getSecurityManager();
        // Turns System.exit into a SecurityException that carries the exit status, so the exiting
        // press can be checked without ending the test JVM. checkPermission allows everything, so
        // the old manager can be set back afterwards.
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(java.security.Permission perm) {
            }

            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            // This press comes inside the window opened by the previous one, so it finishes the
            // activity and calls System.exit(0).
            back(main);
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        } finally {
            System.setSecurityManager(none);
        }
        assertTrue(main.isFinishing());
    }

    @Test
    public void deepLinksOnTheServerHostOpen() throws Exception {
        String page = TestApp.server() + "mobile/page.html?id=3";
        // Resources are current, so the resource check does not reload the index page.
        RuntimeEnvironment.getApplication().getSharedPreferences("curVerString", 0).edit().putString("curVerString", "12-3").commit();
        // The VIEW intent on the server host is loaded at setup. A later intent for another host
        // is ignored, while one for the same host is loaded.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(page))).setup();
        assertEquals(page, shadowOf(web()).getLastLoadedUrl());
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://elsewhere.example/x")));
        assertEquals(page, shadowOf(web()).getLastLoadedUrl());
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(page + "&again=1")));
        assertEquals(page + "&again=1", shadowOf(web()).getLastLoadedUrl());
    }

    @Test
    public void bridgeCalls() throws Exception {
        MainActivity main = TestApp.startMain(new Intent());
        // The bridge is read from the WebView's registered JavaScript interfaces under the name
        // dalmetia.
        JsBridge bridge = (JsBridge) shadowOf(web()).getJavascriptInterface("dalmetia");
        assertEquals(0, bridge.getScreenType());
        bridge.setScreenType(1);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, main.getRequestedOrientation());
        assertEquals(1, bridge.getScreenType());
        // Screen type 1 gives landscape and is kept, so a newly started MainActivity also asks for
        // landscape.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, TestApp.startMain(new Intent()).getRequestedOrientation());
        assertEquals("1.0", bridge.getVer());
        assertEquals("12", bridge.getResVer());

        // The call does not load at once; the javascript: URL is the last loaded only after
        // idling.
        bridge.recreateMapGuide();
        TestApp.idle();
        assertEquals("javascript:plugins.map_guide.recreate()", shadowOf(web()).getLastLoadedUrl());

        bridge.initPermissions();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("文件访问权限申请说明", shadowOf(dialog).getTitle());
        // Accepting the explanation dialog makes GlobarVar.currentActivity request permissions
        // with code 101.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestApp.idle();
        assertEquals(101, shadowOf((MainActivity) GlobarVar.currentActivity).getLastRequestedPermission().requestCode);

        bridge.pageClose();
        assertTrue(main.isFinishing());
    }

    @Test
    public void deniedPermissionsAreNamed() throws Exception {
        MainActivity main = TestApp.startMain(new Intent());
        int[] denied = {PackageManager.PERMISSION_DENIED};
        // A denied result for code 101 names the permission's group in the toast: 存储 for storage
        // and 相机 for the camera.
        main.onRequestPermissionsResult(101, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, denied);
        assertEquals("请允许使用\"存储\"权限, 以正常使用APP的所有功能.", ShadowToast.getTextOfLatestToast());
        main.onRequestPermissionsResult(101, new String[] {Manifest.permission.CAMERA}, denied);
        assertEquals("请允许使用\"相机\"权限, 以正常使用APP的所有功能.", ShadowToast.getTextOfLatestToast());
    }
}
