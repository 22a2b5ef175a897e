/*
 * Robolectric tests of the app-update and resource-update flows, driven against the files under
 * stubs/server/www/mobile. Starting MainActivity reads version data and may show an update dialog.
 * The download it then starts is completed by hand through the DownloadManager shadow before the
 * completion broadcast is sent. The shared preferences curVerString and curAppVer, and
 * GlobarVar.webView, are the state each test sets up or inspects.
 */
package com.dalmetia.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;

import com.dalmetia.common.GlobarVar;
import com.dalmetia.www.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private SharedPreferences prefs(String name) {
        return app.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** Starts the app, taps 后台更新 and lets DownloadManager "finish" by fetching the APK from the stub. */
    private long downloadUpdate() throws Exception {
        TestApp.startMain(new Intent());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("更新提示", shadowOf(dialog).getTitle());
        assertEquals("修复了已知问题", shadowOf(dialog).getMessage());
        // Tapping twice exercises a repeated tap; the test then reads back a single download id
        // from VersionPrefs and looks up that one request.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // a repeated tap
        TestApp.idle();

        long id = VersionPrefs.getDownloadId(app, "APK_DOWNLOAD_ID_DALMETIA");
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = shadowOf(dm).getRequest(id);
        // The request must point at mobile/atlas.apk under GlobarVar.serverUrl and must save into
        // the app's own cache directory.
        assertEquals(Uri.parse(GlobarVar.serverUrl + "mobile/atlas.apk"), shadowOf(request).getUri());
        Path target = Paths.get(shadowOf(request).getDestination().getPath());
        assertTrue(target.getParent().endsWith("com.dalmetia.www/cache"));
        // Files.copy without a replace option throws if the target already exists, so each call
        // needs the destination file to be absent.
        try (InputStream in = new URL(shadowOf(request).getUri().toString()).openStream()) {
            Files.copy(in, target);
        }
        // The status is set only after the file is in place, so the download already looks
        // finished when complete() sends its broadcast.
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        return id;
    }

    /**
     * Sends the completion broadcast for the given id, then idles before returning so the caller
     * can assert on what the broadcast caused.
     */
    private void complete(long id) {
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        TestApp.idle();
    }

    @Test
    public void signedUpdateOpensInstaller() throws Exception {
        long id = downloadUpdate();
        File apk = new File(shadowOf(shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE))
                .getRequest(id)).getDestination().getPath());
        // The same signature on the installed package and on the downloaded archive is what lets
        // the installer open; foreignApkIsRefused registers no archive info at all.
        Signature signature = new Signature(new byte[] {1, 2, 3});
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo("com.dalmetia.www").signatures = new Signature[] {signature};
        PackageInfo archive = new PackageInfo();
        archive.packageName = "com.dalmetia.www";
        archive.signatures = new Signature[] {signature};
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getPath(), archive);

        // A broadcast for another id must be ignored: nothing starts, and the real id still works
        // afterwards.
        complete(id + 1);
        assertNull(shadowOf(app).getNextStartedActivity());
        complete(id);
        Intent installer = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        // The installer receives a FileProvider content URI, made of the authority followed by the
        // APK's absolute path, rather than a file URI; reading it must give the exact APK bytes.
        assertEquals(Uri.parse("content://com.dalmetia.www.fileprovider" + apk.getAbsolutePath()), installer.getData());
        try (InputStream in = app.getContentResolver().openInputStream(installer.getData())) {
            assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/www/mobile/atlas.apk")), in.readAllBytes());
        }
        assertEquals("application/vnd.android.package-archive", app.getContentResolver().getType(installer.getData()));
        // Once the download has been handled, the stored download id is reset to -1.
        assertEquals(-1, VersionPrefs.getDownloadId(app, "APK_DOWNLOAD_ID_DALMETIA"));
    }

    @Test
    public void foreignApkIsRefused() throws Exception {
        complete(downloadUpdate());
        // With no archive info registered the signatures cannot match, so a toast is shown and no
        // installer starts.
        assertEquals("APK签名校验失败", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void sameVersionShowsNoDialog() throws Exception {
        // An installed versionCode of 2 counts as the same version the server offers, so starting
        // the app shows no update dialog.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo("com.dalmetia.www").versionCode = 2;
        TestApp.startMain(new Intent());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void resourceUpdateComparesTheStoredPair() throws Exception {
        // stored pair, cleared, stored afterwards
        String[][] cases = {{"12-3", "false", "12-3"}, {"13-4", "false", "12-3"}, {"13-1", "true", "12-3"},
                {"11-3", "true", "12-3"}, {"", "true", "12-3"}, {"x", "true", ""}};
        // In each row, e.g. 13-1: store 13-1, start the app, then expect the WebView cache cleared
        // and 12-3 stored. Row 13-4 keeps the cache but still stores 12-3, and x clears the cache
        // and leaves an empty string stored.
        for (String[] c : cases) {
            prefs("curVerString").edit().putString("curVerString", c[0]).commit();
            TestApp.startMain(new Intent());
            assertEquals("12", GlobarVar.resVersion);
            // The row's stored string is the assertion message, so a failure names its case.
            assertEquals(c[0], Boolean.parseBoolean(c[1]), shadowOf(GlobarVar.webView).wasClearCacheCalled());
            assertEquals(GlobarVar.indexUrl, shadowOf(GlobarVar.webView).getLastLoadedUrl());
            assertEquals(c[2], prefs("curVerString").getString("curVerString", null));
        }
    }

    @Test
    public void failedFetchesShowNothingAndClear() throws Exception {
        Path mobile = Paths.get("stubs/server/www/mobile");
        Path away = Files.createTempDirectory("mobile");
        Files.move(mobile.resolve("app_version.json"), away.resolve("app_version.json"));
        Files.move(mobile.resolve("android_version.json"), away.resolve("android_version.json"));
        // The finally block puts both version files back even if a start throws, so later tests
        // still find the server's version data.
        try {
            prefs("curVerString").edit().putString("curVerString", "12-3").commit();
            TestApp.startMain(new Intent());
            // The second start finds an app_version.json that exists but has no content, so both a
            // missing and an empty response are covered.
            Files.createFile(mobile.resolve("app_version.json")); // an empty body
            TestApp.startMain(new Intent());
        } finally {
            Files.delete(mobile.resolve("app_version.json"));
            Files.move(away.resolve("app_version.json"), mobile.resolve("app_version.json"));
            Files.move(away.resolve("android_version.json"), mobile.resolve("android_version.json"));
        }
        // After both failures no dialog shows, the resource version falls back to 0, the cache is
        // cleared and the stored pair is emptied.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("0", GlobarVar.resVersion);
        assertTrue(shadowOf(GlobarVar.webView).wasClearCacheCalled());
        assertEquals("", prefs("curVerString").getString("curVerString", null));
    }

    @Test
    public void upgradeClearsCaches() throws Exception {
        // A stored app version of 0, below the current 1, marks the first start after an upgrade.
        // That start records 1, so the second start shows no Updated-Clear toast.
        prefs("curAppVer").edit().putInt("curAppVer", 0).commit();
        GlobarVar.webView = null; // a new process after the upgrade
        TestApp.startMain(new Intent());
        assertTrue(ShadowToast.showedToast("Updated-Clear"));
        assertEquals(1, prefs("curAppVer").getInt("curAppVer", -1));

        ShadowToast.reset();
        TestApp.startMain(new Intent());
        assertFalse(ShadowToast.showedToast("Updated-Clear"));
    }
}
