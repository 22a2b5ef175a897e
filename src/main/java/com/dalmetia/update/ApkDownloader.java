/*
 * Downloads an APK through the system DownloadManager and, once that download succeeds, installs
 * it if its package name and signatures match the running app. The constructor registers a
 * receiver for download-complete broadcasts. startDownload cancels any download whose id is stored
 * in VersionPrefs, enqueues a new one to a uniquely named file, and stores its id. When a
 * completion carries that id, the receiver unregisters itself, checks the status, rebuilds the
 * file path, verifies the archive and hands it to installApk.
 */
package com.dalmetia.update;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.Arrays;
import java.util.UUID;

public class ApkDownloader {

    private Context context;
    //apk下载链接地址
    private String apkUrl;
    //保存名称
    private String apkName;

    private DownloadManager downloadManager;
    private DownloadReceiver receiver;
    private String title;
    private String description;
    //SharedPreferences中存储下载任务ID所用的键
    public String downloadIdKey = "APK_DOWNLOAD_ID_DALMETIA";
    /**
     * Random prefix for the file name, so repeated downloads of the same apkName never collide;
     * the receiver rebuilds the path from it.
     */
    private String uniqueId;
    //本实例的下载任务ID
    private long downloadId = -1;

    /**
     * Registers the completion receiver immediately, so it is already listening when startDownload
     * enqueues.
     */
    public ApkDownloader(Context context, String apk_url, String apkName, String version, String title, String description) {
        this.context = context;
        this.apkUrl = apk_url;
        this.title = title;
        this.description = description;
        this.apkName = apkName;

        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        receiver = new DownloadReceiver();

        uniqueId = UUID.randomUUID().toString();
        //注册广播接收者，监听下载状态
        context.registerReceiver(receiver, new IntentFilter(
                DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    /**
     * 安装应用程式
     *
     * @param apkFilePath APK文件路径
     * @return boolean 是否已启动安装
     */
    public static boolean installApk(Context context, String apkFilePath) {
        // 打开文件
        File apkFile = null;
        try {
            // A null path makes the File constructor throw; the toast is shown and apkFile stays
            // null, which leads to false.
            apkFile = new File(apkFilePath);
        } catch (Exception e) {
            Log.e("ApkDownLoad", "APK文件读取失败:" + e.getMessage() + ";路径=" + apkFilePath);
            Toast.makeText(context, "APK文件读取失败", Toast.LENGTH_LONG).show();
        }
        try {
            // Proceeds only for an existing, non-empty regular file; otherwise it falls through to
            // return false without starting anything.
            if (null != apkFile && apkFile.length() > 0 && apkFile.exists() && apkFile.isFile()) {
                Intent i = new Intent();
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.setAction(Intent.ACTION_VIEW);
                // From Android 7 onward a file URI cannot be handed to another app, so the file is
                // shared through the FileProvider authority, which must match the provider
                // declared in the manifest, with URI permissions granted; older versions use the
                // plain file URI.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Uri contentUri = FileProvider.getUriForFile(context, "com.dalmetia.www.fileprovider", apkFile);
                    i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    i.setDataAndType(contentUri, "application/vnd.android.package-archive");

                } else {
                    i.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
                }
                context.startActivity(i);
                return true;
            }
        } catch (Exception e) {
            Toast.makeText(context, "安装失败:" + e.getMessage(), Toast.LENGTH_LONG).show();

        }
        return false;
    }

    /**
     * 校验APK的包名与签名是否与当前应用一致
     */
    private static boolean matchesInstalledApp(Context context, String apkFilePath) {
        try {
            PackageManager pm = context.getPackageManager();
            // Reads the downloaded archive's package info with signatures; null means the file is
            // not a parseable APK.
            PackageInfo archive = pm.getPackageArchiveInfo(apkFilePath, PackageManager.GET_SIGNATURES);
            if (archive == null || !context.getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // Requires at least one signature and the same signature array, in order, as the
            // installed app, so an APK signed with any other key is refused.
            return archive.signatures != null && archive.signatures.length > 0
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (Exception e) {
            Log.e("ApkDownLoad", "APK签名读取失败:" + e.getMessage());
            return false;
        }
    }

    /**
     * 查询下载状态 返回status的值
     *
     * @param downloadManager 下载管理器
     * @param downloadId      下载ID
     * @return status的值，查询不到时为-1
     */
    public static int queryStatus(DownloadManager downloadManager, long downloadId) {
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        Cursor c = null;
        try {
            c = downloadManager.query(query);
            // moveToFirst is false when no row has this id, for example after the download was
            // removed, which leads to -1.
            if (c != null && c.moveToFirst()) {
                return c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return -1;
    }

    public void startDownload() {
        //移除上次的下载任务
        long lastdownId = VersionPrefs.getDownloadId(context, downloadIdKey);
        // Removes the previously recorded download, which also deletes its file, before starting a
        // new one.
        if (lastdownId != -1) {
            downloadManager.remove(lastdownId);
            VersionPrefs.removeKey(context, downloadIdKey);
        }
        //创建下载目标请求
        DownloadManager.Request request = new DownloadManager.Request(
                Uri.parse(apkUrl));
        request.setTitle(title);
        request.setDescription(description);
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE
                | DownloadManager.Request.NETWORK_WIFI);
        request.setNotificationVisibility(
                DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setVisibleInDownloadsUi(false);

        // Public directory under external storage; the receiver rebuilds the same path from
        // getExternalStorageDirectory, so the two must stay in step.
        File path = Environment.getExternalStoragePublicDirectory("com.dalmetia.www/cache");

        if (!path.exists() || !path.isDirectory()) {
            path.mkdirs();
        }

        //设置存于SD卡位置
        request.setDestinationUri(Uri.fromFile(new File(path, uniqueId + apkName + ".apk")));

        request.setMimeType("application/cn.trinea.download.file");
        downloadId = downloadManager.enqueue(request);
        // Persisted so a later startDownload can cancel it and the receiver can confirm it is
        // still current.
        VersionPrefs.putLong(context, downloadIdKey, downloadId);
    }

    /**
     * Receives completions of every download in the system. Only this instance's download is
     * handled, and only while its id is the one stored under downloadIdKey.
     */
    class DownloadReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Every completion in the system arrives here, so the id is read to pick out this
            // instance's download; 0 is used if the extra is missing.
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
            long currentDownload = VersionPrefs.getDownloadId(context, downloadIdKey);

            // The receiver is unregistered once its download ends. Only success is acted on; a
            // failed download leaves the id stored until the next startDownload removes it.
            if (downloadId == currentDownload && downloadId == ApkDownloader.this.downloadId) {
                //下载结束后解注册广播
                context.unregisterReceiver(receiver);
                // The status is queried because the completion broadcast is also sent for failed
                // or cancelled downloads.
                int status = queryStatus(downloadManager, currentDownload);
                if (status == DownloadManager.STATUS_SUCCESSFUL) {
                    // Forgotten before installing, so a later startDownload does not remove the
                    // finished file.
                    VersionPrefs.removeKey(context, downloadIdKey);

                    String apkFilePath = Environment.getExternalStorageDirectory().getAbsolutePath()
                            + File.separator
                            + "com.dalmetia.www/cache"
                            + File.separator
                            + uniqueId + apkName + ".apk";
                    // The signature check runs before installation; a mismatch only logs and shows
                    // a toast, leaving the file in place.
                    if (matchesInstalledApp(context, apkFilePath)) {
                        ApkDownloader.installApk(context, apkFilePath);
                    } else {
                        Log.e("ApkDownLoad", "APK签名校验失败;路径=" + apkFilePath);
                        Toast.makeText(context, "APK签名校验失败", Toast.LENGTH_LONG).show();
                    }

                }
            }
        }
    }

}
