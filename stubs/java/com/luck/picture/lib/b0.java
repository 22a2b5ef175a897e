// Stand-in for the picture picker library (Google's repository, where it lives with its
// dependencies, is not reachable here): picks through the system's content picker.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

public class b0 {
    private static Context appContext;
    private final Activity activity;

    private b0(Activity activity) {
        this.activity = activity;
    }

    public static b0 a(Activity activity) {
        appContext = activity.getApplicationContext();
        return new b0(activity);
    }

    public PictureSelectionModel f(int mimeType) {
        return new PictureSelectionModel(activity, mimeType);
    }

    // The chosen media of a picker result; a content URI is copied into the app's cache so that
    // it has a file path.
    public static List<LocalMedia> d(Intent data) {
        List<LocalMedia> result = new ArrayList<>();
        if (data == null) {
            return result;
        }
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        for (Uri uri : uris) {
            LocalMedia media = new LocalMedia();
            if ("content".equals(uri.getScheme())) {
                media.path = uri.toString();
                File copy = new File(appContext.getCacheDir(), uri.getLastPathSegment());
                try (InputStream in = appContext.getContentResolver().openInputStream(uri)) {
                    Files.copy(in, copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    media.androidQToPath = copy.getAbsolutePath();
                } catch (Exception ex) {
                    continue;
                }
            } else {
                media.path = uri.getPath();
            }
            result.add(media);
        }
        return result;
    }
}
