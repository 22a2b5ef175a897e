// Stand-in for the QQ SDK's log: onto android.util.Log.
package b.c.b.e;

import android.util.Log;

public class a_2 {
    public static void j(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void n(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void g(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void h(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
