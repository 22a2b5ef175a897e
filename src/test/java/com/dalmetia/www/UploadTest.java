/*
 * Drives the main WebView's file chooser the way a page's file input would, and checks where each
 * request goes. Image and video types go to the picture picker, other types go to the system
 * chooser, and a missing storage permission shows an explanation dialog first. Each case ends by
 * delivering or withholding a result, then reads what the page's ValueCallback received, in order,
 * from received. Tests that need the picker grant READ_EXTERNAL_STORAGE before MainActivity
 * starts.
 */
package com.dalmetia.www;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import com.dalmetia.common.GlobarVar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UploadTest {
    /**
     * Every callback call is appended here, null included, so a test can tell a cancelled choice
     * from no call at all.
     */
    private final List<Uri[]> received = new ArrayList<>();

    /** A page's file input with the given accept type. */
    private void choose(String accept) {
        // Only the accept type changes between cases; the mode is a single open and capture is
        // off.
        WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[] {accept}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        };
        ValueCallback<Uri[]> callback = received::add;
        shadowOf(GlobarVar.webView).getWebChromeClient().onShowFileChooser(GlobarVar.webView, callback, params);
    }

    private MainActivity startWithStorage() throws Exception {
        // The permission is granted on the application before startMain, so it is already held
        // when the chooser is called.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        return TestApp.startMain(new Intent());
    }

    @Test
    public void imagesAndVideosComeFromThePicker() throws Exception {
        MainActivity main = startWithStorage();
        String[][] cases = {{"image/*", "image/*"}, {"video/*", "video/*"}};
        for (String[] c : cases) {
            choose(c[0]);
            ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
            // The request codes in these tests are the ones the activity must use; receiveResult
            // delivers the result to the request that matches this intent.
            assertEquals(188, picker.requestCode);
            assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
            assertEquals(c[1], picker.intent.getType());
            Uri chosen = Uri.parse("file:///sdcard/DCIM/chosen.jpg");
            // The result arrives as a single data URI and must reach the page as a one-element
            // array; remove(0) empties the list before the next type.
            shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(chosen));
            assertArrayEquals(new Uri[] {chosen}, received.remove(0));
        }
    }

    @Test
    public void otherTypesGoThroughTheSystemChooser() throws Exception {
        MainActivity main = startWithStorage();
        choose(".pdf");
        ShadowActivity.IntentForResult chooser = shadowOf(main).getNextStartedActivityForResult();
        // A type other than image or video, such as .pdf, goes to ACTION_CHOOSER instead of the
        // picker.
        assertEquals(3, chooser.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        Uri chosen = Uri.parse("content://docs/42");
        shadowOf(main).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(chosen));
        assertArrayEquals(new Uri[] {chosen}, received.get(0));
        choose(".pdf");
        // A cancelled choice with no data must still call back, with null; WebView opens no new
        // chooser until the previous callback has been answered.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertNull(received.get(1));
    }

    @Test
    public void withoutPermissionTheExplanationShows() throws Exception {
        MainActivity main = TestApp.startMain(new Intent());
        // Both buttons and a plain cancel (marked by 0 here) are tried; whichever path is taken,
        // the callback must get exactly one null.
        int[] buttons = {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, 0};
        for (int button : buttons) {
            choose("image/*");
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("文件访问权限申请说明", shadowOf(dialog).getTitle());
            if (button == 0) {
                dialog.cancel();
            } else {
                dialog.getButton(button).performClick();
            }
            // The looper is drained first so that any work posted by the dialog has run before the
            // count is read.
            TestApp.idle();
            assertEquals(1, received.size());
            assertNull(received.remove(0));
        }
        // At least one of the three paths must have requested the permission, with request code
        // 101.
        assertEquals(101, shadowOf(main).getLastRequestedPermission().requestCode);
    }
}
