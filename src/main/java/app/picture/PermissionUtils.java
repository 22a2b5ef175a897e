/*
 * Helpers for Android runtime permissions: check one permission, request several, and after a
 * request turn the denied ones into a single toast. Devices below API 23 are treated as granting
 * at install time, so hasPermission returns true there and requestPermissions does nothing.
 */
package app.picture;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.dalmetia.www.R;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {

    // 判断是否运行时权限的版本, api >= 23
    public static final boolean isRuntimePermissionSupported() {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M;
    }

    // 检查权限
    @SuppressLint("NewApi")
    public static final boolean hasPermission(Activity context, String permissionStr) {
        // has starts false, so any exception thrown by the check reports the permission as
        // missing.
        boolean has = false;
        try {
            if (isRuntimePermissionSupported()) {
                // PackageManager.PERMISSION_GRANTED == 有此权限
                has = context.checkSelfPermission(permissionStr) == PackageManager.PERMISSION_GRANTED;
            } else {
                has = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return has;
    }

    // 获取未授权的权限
    public static void showDeniedToast(Context context, String[] permissions, int[] grantResults) {
        List<String> list = new ArrayList<>();
        // Results must line up with permissions by index. A permissions array shorter than
        // grantResults would throw.
        for (int i = 0; i < grantResults.length; i++) {
            int grantResult = grantResults[i];
            if (grantResult != PackageManager.PERMISSION_GRANTED && PermissionUtils.isRuntimePermissionSupported()) {
                list.add(permissions[i]);
            }
        }
        if (list.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < list.size(); i++) {
                String permission = list.get(i);
                // Only storage and camera have labels, so other denied permissions are dropped and
                // the toast may not show at all. Read and write storage map to the same label.
                if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
                    sb.append("," + context.getString(R.string.permission_storage));
                } else if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)) {
                    sb.append("," + context.getString(R.string.permission_storage));
                } else if (Manifest.permission.CAMERA.equals(permission)) {
                    sb.append("," + context.getString(R.string.permission_camera));
                }
            }
            if (sb.length() > 0) {
                // Each label was prefixed with a comma, and substring(1) removes the first one.
                // For example, denied write storage then camera builds ",<storage>,<camera>", and
                // the toast lists "<storage>,<camera>".
                Toast.makeText(context, "请允许使用\"" + sb.substring(1) + "\"权限, 以正常使用APP的所有功能.", Toast.LENGTH_SHORT).show();
            }
        }
    }


    // 请求权限
    @SuppressLint("NewApi")
    public static final void requestPermissions(Activity context, int requestCode, String[] permissions) {
        try {
            // Null or empty input and pre-23 devices return quietly. Any exception from the
            // request is logged under tag Per instead of thrown, and in all these cases no request
            // is made.
            if (permissions == null || permissions.length == 0) {
                return;
            }
            if (!isRuntimePermissionSupported()) {
                return;
            }
            context.requestPermissions(permissions, requestCode);
        } catch (Exception e) {
            Log.e("Per", "" + e.toString());
        }
    }
}
