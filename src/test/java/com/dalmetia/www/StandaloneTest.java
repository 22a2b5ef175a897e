/*
 * Drives StandAlonePageActivity under Robolectric by opening it with a URL extra, then checks what
 * it shows and does: the title for known URLs, its WebView settings and bridge, the bar buttons
 * and popup menu, back handling, link routing in its WebViewClient, and .mamod downloads. Each
 * test builds a fresh activity through open(), and web() finds its WebView by id. Assertions read
 * what the WebView shadow recorded (loads, back and reload counts) and the next intent the
 * activity started. The links test starts MainActivity first so that GlobarVar.webView exists when
 * the page hands control back to the main page.
 */
package com.dalmetia.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.dalmetia.common.GlobarVar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StandaloneTest {
    /**
     * The starting page for most tests; the copy, browse and back-press checks all expect this
     * exact string.
     */
    private static final String HELP = "https://h.example/mobile/map_help.html";

    private StandAlonePageActivity open(String url) {
        // setup() runs create, start and resume, so the page has loaded its URL and set its
        // listeners before any assertion reads them.
        return Robolectric.buildActivity(StandAlonePageActivity.class, new Intent().putExtra("URL", url)).setup().get();
    }

    private WebView web(StandAlonePageActivity page) {
        return page.findViewById(R.id.wv_browser);
    }

    @Test
    public void opensTheUrlWithItsTitle() {
        // Each row holds a URL and its expected title; the last row shows that a URL outside the
        // known pages gets an empty title, with no fallback.
        String[][] titles = {{HELP, "帮助引导"}, {"https://h.example/greatplanet.aspx", "星球视图"},
                {"https://h.example/mobile/mod_share.html", "用户素材mod分享站"}, {"https://h.example/other.html", ""}};
        for (String[] row : titles) {
            StandAlonePageActivity page = open(row[0]);
            assertEquals(row[1], ((TextView) page.findViewById(R.id.myTitle)).getText().toString());
            assertEquals(row[0], shadowOf(web(page)).getLastLoadedUrl());
            // The back and refresh bar is expected to be visible for every URL, including the
            // untitled one.
            assertEquals(View.VISIBLE, page.findViewById(R.id.laybackRefresh).getVisibility());
            assertTrue(web(page).getSettings().getJavaScriptEnabled());
            // Mixed content must be refused, so an http resource inside these https pages does not
            // load.
            assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web(page).getSettings().getMixedContentMode());
            // The page registers a JsBridge under the name dalmetia, as the main WebView does, so
            // page scripts can call into the app.
            assertTrue(shadowOf(web(page)).getJavascriptInterface("dalmetia") instanceof JsBridge);
        }
    }

    @Test
    public void barButtonsAndMenu() {
        StandAlonePageActivity page = open(HELP);
        // When the shadow reports history, the back icon must go back in the WebView rather than
        // close the page.
        shadowOf(web(page)).setCanGoBack(true);
        page.findViewById(R.id.iv_back).performClick();
        assertEquals(1, shadowOf(web(page)).getGoBackInvocations());

        // The test takes the latest shown popup and calls its click listener directly, so menu
        // items run without a real touch.
        page.findViewById(R.id.iv_more).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        PopupMenu.OnMenuItemClickListener menu = shadowOf(popup).getOnMenuItemClickListener();
        menu.onMenuItemClick(popup.getMenu().findItem(R.id.refresh));
        assertEquals(1, shadowOf(web(page)).getReloadInvocations());
        // Copy must put the current URL, here HELP, in the clipboard as the first clip item and
        // confirm it with a toast.
        menu.onMenuItemClick(popup.getMenu().findItem(R.id.copy));
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(HELP, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("链接已复制到剪切板", ShadowToast.getTextOfLatestToast());
        // Browse must start a view intent on the same URL and show its own toast.
        menu.onMenuItemClick(popup.getMenu().findItem(R.id.browse));
        assertEquals(Uri.parse(HELP), shadowOf(page).getNextStartedActivity().getData());
        assertEquals("在浏览器中打开当前网站", ShadowToast.getTextOfLatestToast());

        // The reference is kept before close because the destroy check runs on this view after the
        // activity has finished.
        WebView web = web(page);
        page.findViewById(R.id.iv_close).performClick();
        assertTrue(shadowOf(web).wasDestroyCalled());
        assertTrue(page.isFinishing());
    }

    @Test
    public void backPressClosesOnlyOnTheFirstPage() {
        StandAlonePageActivity page = open(HELP);
        // The test loads another URL so that the last loaded URL differs from HELP; the page is
        // expected to go back only when it is away from its first page.
        web(page).loadUrl("https://h.example/next.html");
        shadowOf(web(page)).setCanGoBack(true);
        // Off the first page and with history present: one goBack, and the activity stays open.
        page.onBackPressed();
        assertEquals(1, shadowOf(web(page)).getGoBackInvocations());
        assertFalse(page.isFinishing());
        // Back on HELP, the same press finishes the activity even though the shadow still reports
        // history.
        web(page).loadUrl(HELP);
        page.onBackPressed();
        assertTrue(page.isFinishing());

        page = open(HELP);
        web(page).loadUrl("https://h.example/redirected.html"); // no history to go back to
        // canGoBack is left false here, so being off the first page is not enough to keep the
        // activity open.
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    @Test
    public void links() throws Exception {
        // MainActivity is started first so that GlobarVar.webView holds the main WebView, which
        // the page reports back to at the end of this test.
        TestApp.startMain(new Intent());
        WebView main = GlobarVar.webView;
        StandAlonePageActivity page = open(HELP);
        WebView web = web(page);
        WebViewClient client = shadowOf(web).getWebViewClient();

        // App schemes and a host other than the app's must leave the WebView: each call returns
        // true and starts an ACTION_VIEW intent that carries the exact URL.
        String[] outside = {"alipays://platformapi/startapp?x=1", "bilibili://video/1", "https://outside.example/p"};
        for (String url : outside) {
            assertTrue(client.shouldOverrideUrlLoading(web, url));
            Intent intent = shadowOf(page).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(Uri.parse(url), intent.getData());
        }
        // A URL on the page's own host is loaded in place by the client, which is why the call
        // still returns true and the shadow records the load.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://h.example/in-place.html"));
        assertEquals("https://h.example/in-place.html", shadowOf(web).getLastLoadedUrl());
        // Pages under GlobarVar.serverUrl also load in place; TestApp.server() sets that value.
        assertTrue(client.shouldOverrideUrlLoading(web, GlobarVar.serverUrl + "mobile/p.html"));
        assertEquals(GlobarVar.serverUrl + "mobile/p.html", shadowOf(web).getLastLoadedUrl());
        // With activity checking on, no installed app resolves the intent, so the same app link
        // must show the not-found toast instead of throwing. Checking is turned off again
        // afterwards.
        shadowOf(page.getApplication()).checkActivities(true); // no app takes the link
        assertTrue(client.shouldOverrideUrlLoading(web, "alipays://platformapi/startapp?x=1"));
        assertEquals("未找到可打开该链接的应用", ShadowToast.getTextOfLatestToast());
        shadowOf(page.getApplication()).checkActivities(false);

        // When the ranking-map page finishes loading, the client is expected to inject script that
        // sets a width of 100%; the script shows up as the last loaded URL.
        client.onPageFinished(web, "https://www.webapp.example/s/ranking/info/map?map_id=1");
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("style.width = '100%'"));

        // The main index URL closes the page. When the page was opened on HELP, the main WebView
        // gets the anno_ctrl refresh call rather than a reload.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://h.example/mobile/index.html"));
        assertEquals("javascript:plugins.anno_ctrl.refresh()", shadowOf(main).getLastLoadedUrl());
        assertTrue(page.isFinishing());

        // Opened on the maps page, the same link makes the main WebView reload instead, so the
        // outcome depends on the page's URL.
        page = open("https://h.example/mobile/maps.html");
        assertTrue(shadowOf(web(page)).getWebViewClient().shouldOverrideUrlLoading(web(page), "https://h.example/mobile/index.html"));
        assertEquals(1, shadowOf(main).getReloadInvocations());
        assertTrue(page.isFinishing());
    }

    @Test
    public void mamodDownloadsOpenInTheBrowser() {
        StandAlonePageActivity page = open(HELP);
        // The listener is given only the URL; the other arguments are empty or zero, so the
        // rewrite depends on the URL alone.
        shadowOf(web(page)).getDownloadListener().onDownloadStart("https://h.example/mod/download/abceglmz.mamod?v=1", "", "", "", 0);
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertNotNull(intent);
        // The download must go to a browsable intent with a changed path and file name, keeping
        // the v=1 query.
        assertEquals(Uri.parse("https://h.example/m/f/ceabpmlz.mamod?v=1"), intent.getData());
        assertTrue(intent.hasCategory(Intent.CATEGORY_BROWSABLE));

        // A .mamod URL without the mod/download path must give the error toast instead.
        shadowOf(web(page)).getDownloadListener().onDownloadStart("https://h.example/x.mamod", "", "", "", 0);
        assertEquals("处理出错，下载失败！", ShadowToast.getTextOfLatestToast());
    }
}
