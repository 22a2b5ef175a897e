/*
 * Static helpers for reading streams and the app's own version. downloadBitmap reads a URL fully
 * into memory through copyStream and decodes it, streamToString reads a stream into a String, and
 * getVersionCode reads the installed version code.
 */
package com.dalmetia.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class NetUtils {

    public static Bitmap downloadBitmap(String url) {
        Bitmap bm = null;
        InputStream is = null;
        ByteArrayOutputStream baos = null;
        BufferedOutputStream bos = null;
        try {
            is = new BufferedInputStream(new URL(url).openStream(), 1024);
            baos = new ByteArrayOutputStream();
            bos = new BufferedOutputStream(baos, 1024);
            copyStream(is, bos);
            bos.flush();
            byte[] temps = baos.toByteArray();
            // Yields null, not an exception, when the bytes do not form a decodable image; an
            // IOException during the read also returns null.
            bm = BitmapFactory.decodeByteArray(temps, 0, temps.length);
        } catch (IOException e) {
            Log.i("","GetLocalOrNetBitmap:" + e.toString());
            e.printStackTrace();
            return null;
        } finally {
            // Closing the stream releases its connection.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bm;
    }

    public static void copyStream(InputStream in, OutputStream os)
            throws IOException {
        byte[] buffer = new byte[1024];
        int len;
        // Copies in 1024-byte chunks until read returns -1; neither stream is closed here, so the
        // caller owns both.
        while ((len = in.read(buffer)) != -1) {
            os.write(buffer, 0, len);
        }
    }

    //获得软件的版本
    public static int getVersionCode(Context context)//获取版本号(内部识别号)
    {
        // Stays 0 when the package lookup fails, which makes any remote version code above 0 look
        // newer to UpdateChecker.
        int versionCode = 0;
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    //将一个InputStream的内容转换成为String
    public static String streamToString(InputStream is) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = -1;
            while ((len = is.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }
            baos.close();
            // Closes the caller's stream on success; on an exception it is left open and null is
            // returned.
            is.close();
            byte[] byteArray = baos.toByteArray();
            // Decodes with the platform default charset, which is UTF-8 on Android.
            return new String(byteArray);
        } catch (Exception e) {
            Log.e("streamToString", e.toString());
            return null;
        }
    }

}
