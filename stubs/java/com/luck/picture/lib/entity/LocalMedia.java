// Stand-in for the picture picker library: a chosen file. Nothing is compressed, cut or kept
// as an original here.
package com.luck.picture.lib.entity;

public class LocalMedia {
    public String path;
    public String androidQToPath;

    public boolean p() { return false; }
    public String c() { return null; }
    public String k() { return path; }
    public boolean q() { return false; }
    public String d() { return null; }
    public boolean r() { return false; }
    public String j() { return null; }
    public String a() { return androidQToPath; }
    public int b() { return 0; }
}
