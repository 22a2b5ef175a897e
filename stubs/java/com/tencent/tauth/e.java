// Stand-in for the QQ SDK: an error given to a listener.
package com.tencent.tauth;

public class e {
    public int a;
    public String b;
    public String c;

    public e(int code, String message, String detail) {
        this.a = code;
        this.b = message;
        this.c = detail;
    }
}
