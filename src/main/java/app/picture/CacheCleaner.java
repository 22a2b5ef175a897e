/*
 * Wipes the app's local state: the cache and history of GlobarVar.webView, then the cache,
 * external cache, databases, shared preferences and files directories. Each directory is emptied
 * one level deep by clearDirectory. Every method is static and needs only a Context to locate the
 * directories.
 */
package app.picture;

import android.content.Context;
import android.os.Environment;

import com.dalmetia.common.GlobarVar;

import java.io.File;

public class CacheCleaner {

    public static void clearAll(Context context) {
        // Passing true to clearCache removes disk-cached files as well as the in-memory cache.
        GlobarVar.webView.clearCache(true);
        GlobarVar.webView.clearHistory();

        CacheCleaner.clearCache(context);
        CacheCleaner.clearExternalCache(context);
        CacheCleaner.clearDatabases(context);
        CacheCleaner.clearSharedPrefs(context);
        CacheCleaner.clearFiles(context);
    }

    public static void clearDatabases(Context context) {
        // The path is built by hand from the package name, so package x.y gives
        // /data/data/x.y/databases. Only entries at that level are deleted, and File.delete
        // refuses a non-empty subfolder, so one survives.
        File file = new File("/data/data/" + context.getPackageName() + "/databases");
        clearDirectory(file);
    }

    public static void clearExternalCache(Context context) {
        // The external cache is skipped unless storage is mounted, so nothing happens on devices
        // without it.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            clearDirectory(context.getExternalCacheDir());
        }
    }

    public static void clearFiles(Context context) {
        clearDirectory(context.getFilesDir());
    }

    public static void clearCache(Context context){
        clearDirectory(context.getCacheDir());
    }

    public static void clearSharedPrefs(Context context) {
        File file = new File("/data/data/"+context.getPackageName()+"/shared_prefs");
        clearDirectory(file);
    }

    // Deletes only the entries directly inside the directory, not recursively.
    private static void clearDirectory(File directory){
        // getExternalCacheDir can return null when there is no external cache. Missing paths and
        // plain files are ignored, and a failed delete is not reported.
        if (directory!= null && directory.exists() && directory.isDirectory()) {
            for (File file : directory.listFiles()) {
                file.delete();
            }
        }
    }
}
