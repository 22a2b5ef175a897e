/*
 * Starts the app from the launcher intent that the package manager resolves. It then checks the
 * Application class, the WeChat API object, the first URL the main WebView loads, the resource
 * version and the current activity. The printed lines only record state for reading a failed run;
 * the asserts decide the result.
 */
package com.dalmetia.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.dalmetia.common.GlobarVar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The app's start: the manifest's launcher activity, with GlobarVar as Application, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {
    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.dalmetia.www");
        // startMain calls server() again, so the URL assert below holds only if StubServer.start()
        // returns the same URL on both calls.
        String server = TestApp.server();
        MainActivity main = TestApp.startMain(launch);

        String loaded = shadowOf(GlobarVar.webView).getLastLoadedUrl();
        System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());
        System.out.println("Loaded: " + loaded);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null) {
            System.out.println("Dialog: " + shadowOf(dialog).getTitle() + " / "
                    + ((TextView) dialog.findViewById(android.R.id.message)).getText());
        }
        System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        System.out.println("Resource version: " + GlobarVar.resVersion);

        assertTrue(RuntimeEnvironment.getApplication() instanceof GlobarVar);
        assertTrue(GlobarVar.wxApi != null);
        // The first page loaded must be the server's mindex page with device_type=android added as
        // its query.
        assertEquals(server + "mobile/mindex.html?device_type=android", loaded);
        assertEquals("12", GlobarVar.resVersion);
        assertEquals(main, GlobarVar.currentActivity);
    }
}
