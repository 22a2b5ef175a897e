/*
 * Helpers that every test uses to set GlobarVar.serverUrl, make AsyncTask work run at once, start
 * MainActivity and drain the main looper. server() must run before any activity starts, because
 * the app reads GlobarVar.serverUrl; startMain calls it itself.
 */
package com.dalmetia.www;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.dalmetia.common.GlobarVar;
import com.dalmetia.stub.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Starts the app's activities as Android would, against the stub server. */
public final class TestApp {
    public static String server() throws Exception {
        GlobarVar.serverUrl = StubServer.start();
        // Background work runs in place; its results then wait on the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // On a device the public folders lie in the external storage folder; Robolectric keeps them apart.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath());
        return GlobarVar.serverUrl;
    }

    public static MainActivity startMain(Intent intent) throws Exception {
        server();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Draining the looper runs the posted results of background work, so the activity's
        // start-up loads have finished when startMain returns.
        idle();
        return activity;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
