/*
 * Checks a remote JSON for a newer app version and offers to download it. checkUpdate runs
 * CheckTask, whose doInBackground fetches the body into json and returns true only if it parses to
 * a VersionInfo. onPostExecute then parses it again into versionInfo and compares its versionCode
 * with the installed one. When the remote code is higher, a dialog shows the release note, and its
 * positive button starts an ApkDownloader with the URL and APK name from versionInfo.
 */
package com.dalmetia.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import com.dalmetia.common.GlobarVar;
import com.dalmetia.common.NetUtils;
import com.dalmetia.www.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateChecker {

    /**
     * Appended directly to serverUrl, so serverUrl must end with a slash.
     */
    private static final String versionUrl = GlobarVar.serverUrl + "mobile/app_version.json";

    private Context context;
    private String json;
    private VersionInfo versionInfo;

    public UpdateChecker(Context context) {
        this.context = context;
    }

    /**
     * Also stores the parsed object in versionInfo, which showUpdateDialog and getReleaseNote read
     * later, so this must run before either.
     */
    private int getRemoteVersionCode() {

        Gson gson = new Gson();
        versionInfo = gson.fromJson(json, VersionInfo.class);
        return versionInfo.getVersionCode();
    }

    private void fetchVersionJson() {

        HttpURLConnection conn = null;
        try {
            URL url = new URL(versionUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setRequestMethod("GET");

            conn.setRequestProperty("Content-Type", "application/json");

            conn.addRequestProperty("Connection", "Keep-Alive");
            conn.connect();



            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream in = conn.getInputStream();



                // Left unchanged on a non-200 response or an exception, so it may still hold an
                // earlier response; streamToString yields null if reading fails.
                json = NetUtils.streamToString(in);
            } else {
                Log.e("appupdate", "Get方式请求失败");
            }

        } catch (Exception ex) {
            Log.e("appupdate", "ex:"
                    + ex.toString());
        } finally {
            if (conn != null)
                conn.disconnect();
        }
    }

    private class CheckTask extends AsyncTask<Void, Integer, Boolean> {

        @Override
        protected Boolean doInBackground(Void... arg0) {
            fetchVersionJson();
            // False when nothing was read, or when the body holds no version info (an empty body
            // parses to null), so that onPostExecute has one to read.
            if (json == null) return false;
            try {
                if (new Gson().fromJson(json, VersionInfo.class) == null) return false;
            } catch (JsonParseException e) {
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {
                // For example, installed 5 and remote 6 shows the dialog, while equal codes do
                // nothing; an installed code that could not be read counts as 0.
                if (NetUtils.getVersionCode(context) < getRemoteVersionCode()) {
                    showUpdateDialog();
                }
            }
            super.onPostExecute(result);
        }
    }


    private void showUpdateDialog() {

        // Needs an Activity context, since a dialog cannot be shown from the application context.
        new AlertDialog.Builder(context).setIcon(R.mipmap.ic_launcher)
                .setTitle("更新提示").setMessage(getReleaseNote())
                .setPositiveButton("后台更新", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.i("serviceTest", versionInfo.getURL());



                        // The title and description appear on the download notification.
                        new ApkDownloader(
                                context,
                                versionInfo.getURL(),
                                versionInfo.getApkName(),
                                versionInfo.getVersionCode() + "",
                                "Atlas",
                                "版本升级").startDownload();

                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.cancel();
                    }
                }).create().show();
    }


    private String getReleaseNote() {
        String note = "";
        note += versionInfo.getReleaseNoteCN();

        return note;
    }

    public void checkUpdate() {
        // Returns at once; the check runs in the background, and any dialog appears afterwards on
        // the main thread.
        new CheckTask().execute();
    }
}
