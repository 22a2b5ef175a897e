/*
 * Fetches a resource-version JSON on a background thread and then, on the main thread, decides
 * whether to clear the web cache and reload the start page. startFetch runs ResUpdateTask, whose
 * doInBackground fills resVersion and always returns true, so updateResources always runs
 * afterwards. updateResources compares the fetched codes with the "ver-beta" string saved in
 * SharedPreferences, clears the cache and reloads GlobarVar.indexUrl when either code rose or
 * nothing usable is known, then saves the new pair.
 */
package com.dalmetia.update;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import app.picture.CacheCleaner;

import com.google.gson.Gson;

import com.dalmetia.common.GlobarVar;
import com.dalmetia.common.NetUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ResUpdater {

    /**
     * Built once when the class is initialised, so a later change to GlobarVar.serverUrl is not
     * picked up.
     */
    private static final String resVersionUrl = GlobarVar.serverUrl + "/mobile/android_version.json";

    private Context context;
    private ResVersion resVersion;
    private String json;

    public ResUpdater(Context context) {
        this.context = context;
    }

    /**
     * 0 stands for unknown when no version was fetched; updateResources treats 0 as a failed
     * fetch.
     */
    private int getResBetaCode() {
        if (resVersion == null) return 0;
        return resVersion.getResBetaCode();
    }

    private int getResVersionCode() {
        if (resVersion == null) return 0;
        return resVersion.getResVerCode();
    }

    private void fetchResVersionJson() {

        HttpURLConnection conn = null;
        try {
            URL url = new URL(resVersionUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setRequestMethod("GET");

            conn.setRequestProperty("Content-Type", "application/json");

            conn.addRequestProperty("Connection", "Keep-Alive");
            conn.connect();



            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream in = conn.getInputStream();

                String result_str = NetUtils.streamToString(in);
                Log.i("resupdate","res-result:"+result_str);

                json = result_str;

                Gson gson = new Gson();
                // Gson keeps the ResVersion defaults of 0 for keys absent from the JSON, which
                // updateResources also treats as a failed fetch; an empty body parses to null.
                resVersion = gson.fromJson(json, ResVersion.class);
            } else {
                Log.e("resupdate", "Get方式请求失败");
                resVersion = null;
            }

        } catch (Exception ex) {
            Log.e("resupdate", "ex:"
                    + ex.toString());
        } finally {
            if (conn != null)
                conn.disconnect();
        }
    }

    private class ResUpdateTask extends AsyncTask<Void, Integer, Boolean> {

        @Override
        protected Boolean doInBackground(Void... arg0) {
            fetchResVersionJson();

            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {
                updateResources();
            }
            super.onPostExecute(result);
        }
    }
    public void updateResources() {
        SharedPreferences sharedPreferences=context.getSharedPreferences("curVerString", Context.MODE_PRIVATE);
        try{

            int resVerCode = getResVersionCode();
            int resBetaCode = getResBetaCode();

            Log.e("resupdate", "资源版本号 " + GlobarVar.resVersion);

            // Set even when the fetch failed, in which case it becomes "0".
            GlobarVar.resVersion = "" + resVerCode;

            Log.e("resupdate", "资源版本号 " + GlobarVar.resVersion);

            //如果资源json获取失败，自动清除缓存更新到当前最新资源
            if (resVerCode == 0 || resBetaCode == 0) {
                // Reached when either code is 0, so the cache is cleared unconditionally and the
                // saved pair is emptied, forcing a clear on the next run as well.
                CacheCleaner.clearAll(context);
                GlobarVar.webView.loadUrl(GlobarVar.indexUrl);
                sharedPreferences.edit().putString("curVerString", "").commit();
                return;
            }

            //比较现有缓存目录的文件版本和当前最新版本 若需更新则自动清除缓存更新到当前最新资源
            String cachedResVer = sharedPreferences.getString("curVerString","");
            if(!"".equals(cachedResVer)){
                // The saved value is "ver-beta", so "12-3" gives 12 and 3; a malformed value
                // throws, and the catch clears the cache and empties it.
                int cachedVerCode = Integer.parseInt(cachedResVer.split("-")[0]);
                int cachedBetaCode = Integer.parseInt(cachedResVer.split("-")[1]);
                // Clears when either part rose: saved "12-3" against fetched 12 and 4 clears,
                // against 12 and 3 it does not.
                if(cachedVerCode < resVerCode || cachedBetaCode < resBetaCode) {
                    CacheCleaner.clearAll(context);
                    GlobarVar.webView.loadUrl(GlobarVar.indexUrl);
                }
            }else{
                CacheCleaner.clearAll(context);
                GlobarVar.webView.loadUrl(GlobarVar.indexUrl);
            }
            sharedPreferences.edit().putString("curVerString",resVerCode+"-"+resBetaCode).commit();

        }catch(Exception e){
            Log.e("","ClearCache-error:"+e.getMessage());
            // Any exception, including one from a malformed saved string, ends with a cleared
            // cache and an emptied saved pair.
            CacheCleaner.clearAll(context);
            GlobarVar.webView.loadUrl(GlobarVar.indexUrl);
            sharedPreferences.edit().putString("curVerString","").commit();
        }

    }

    public void startFetch() {
        new ResUpdateTask().execute();
    }
}
