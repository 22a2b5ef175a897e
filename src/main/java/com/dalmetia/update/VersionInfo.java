/*
 * Gson target for the app-version JSON; the private field names, including URL, are the keys it
 * must contain. UpdateChecker reads versionCode to compare versions, and reads URL, apkName and
 * releaseNoteCN to build the dialog and the download.
 */
package com.dalmetia.update;

public  class VersionInfo {
    //APK版本
    private  String version;
    //版本号
    private  int versionCode;
    //下载地址
    private  String URL;
    private  String releaseNoteCN;
    private String apkName;

    public String getApkName() {
        return apkName;
    }

    public void setApkName(String apkName) {
        this.apkName = apkName;
    }

    public String getReleaseNoteCN() {
        return releaseNoteCN;
    }

    public void setReleaseNoteCN(String releaseNoteCN) {
        this.releaseNoteCN = releaseNoteCN;
    }

    public String getURL() {
        return URL;
    }

    public void setURL(String URL) {
        this.URL = URL;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }
}
