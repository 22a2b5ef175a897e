package com.dalmetia.www;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.dalmetia.common.GlobarVar;
import com.dalmetia.stub.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Starts the app's activities as Android would, against the stub server. */
final class TestApp {
    static String server() throws Exception {
        GlobarVar.serverUrl = StubServer.start();
        // Background work runs in place; its results then wait on the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        return GlobarVar.serverUrl;
    }

    static MainActivity startMain(Intent intent) throws Exception {
        server();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
