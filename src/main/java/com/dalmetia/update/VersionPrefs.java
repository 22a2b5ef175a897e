/*
 * Thin wrappers over the private "VersionUpdate" SharedPreferences file, used to keep the APK
 * download id across instances and runs. Writes use commit, which writes synchronously and returns
 * whether the write succeeded.
 */
package com.dalmetia.update;

import android.content.Context;
import android.content.SharedPreferences;

public class VersionPrefs {
    public static String PREFS_NAME = "VersionUpdate";

    public static long getDownloadId(Context context, String key) {
        // -1 means no download is recorded, which is the value ApkDownloader checks before
        // removing one.
        return getLong(context, key, -1);
    }

    public static long getLong(Context context, String key, long defValue) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getLong(key, defValue);
    }

    public static boolean putLong(Context context, String key, long value) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong(key, value);
        return editor.commit();
    }

    public static boolean removeKey(Context context, String key) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.remove(key);
        return editor.commit();
    }

}
