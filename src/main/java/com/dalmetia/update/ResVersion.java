/*
 * Gson target for the resource-version JSON; its field names are the JSON keys, and any key
 * missing from the JSON keeps its default of 0 or an empty string. ResUpdater reads only
 * resVerCode and resBetaCode.
 */
package com.dalmetia.update;

/**
 * 资源版本类
 */
public class ResVersion {
    public String versionName = "";
    public int versionCode = 0;
    public int BetaResCode = 0;
    public int resVerCode = 0;
    public int resBetaCode = 0;
    public String updateTime = "";

    public int getBetaResCode() {
        return BetaResCode;
    }

    public int getResBetaCode() {
        return resBetaCode;
    }

    public int getResVerCode() {
        return resVerCode;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }
}
