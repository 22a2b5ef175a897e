// Stand-in for the picture picker library: keeps each setting it is given and opens the system's
// content picker for images or videos.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.luck.picture.lib.config.a_2;
import com.luck.picture.lib.style.PictureParameterStyle;

public class PictureSelectionModel {
    private final Activity activity;
    private final int mimeType;
    private final Bundle options = new Bundle();
    private com.luck.picture.lib.g0.a_2 imageEngine;
    private PictureParameterStyle style;
    private int maxSelectNum = 9;
    private int maxVideoSelectNum = 1;

    PictureSelectionModel(Activity activity, int mimeType) {
        this.activity = activity;
        this.mimeType = mimeType;
    }

    private PictureSelectionModel put(String key, boolean value) {
        options.putBoolean(key, value);
        return this;
    }

    private PictureSelectionModel put(String key, int value) {
        options.putInt(key, value);
        return this;
    }

    public PictureSelectionModel j(com.luck.picture.lib.g0.a_2 engine) {
        imageEngine = engine;
        return this;
    }

    public PictureSelectionModel t(PictureParameterStyle style) {
        this.style = style;
        return this;
    }

    public PictureSelectionModel k(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
        return this;
    }

    public PictureSelectionModel l(int maxVideoSelectNum) {
        this.maxVideoSelectNum = maxVideoSelectNum;
        return this;
    }

    public PictureSelectionModel r(String cameraFileName) {
        options.putString("r", cameraFileName);
        return this;
    }

    public PictureSelectionModel a(boolean value) { return put("a", value); }
    public PictureSelectionModel c(int value) { return put("c", value); }
    public PictureSelectionModel d(boolean value) { return put("d", value); }
    public PictureSelectionModel e(boolean value) { return put("e", value); }
    public PictureSelectionModel f(boolean value) { return put("f", value); }
    public PictureSelectionModel g(boolean value) { return put("g", value); }
    public PictureSelectionModel h(boolean value) { return put("h", value); }
    public PictureSelectionModel i(boolean value) { return put("i", value); }
    public PictureSelectionModel m(int value) { return put("m", value); }
    public PictureSelectionModel n(int value) { return put("n", value); }
    public PictureSelectionModel o(boolean value) { return put("o", value); }
    public PictureSelectionModel p(boolean value) { return put("p", value); }
    public PictureSelectionModel q(int value) { return put("q", value); }
    public PictureSelectionModel s(int value) { return put("s", value); }
    public PictureSelectionModel u(int value) { return put("u", value); }
    public PictureSelectionModel v(boolean value) { return put("v", value); }
    public PictureSelectionModel w(int value) { return put("w", value); }
    public PictureSelectionModel x(int value) { return put("x", value); }
    public PictureSelectionModel y(int value) { return put("y", value); }

    // Opens the picker for the request code; several files only where the maximum allows.
    public void b(int requestCode) {
        // Unlike the library, which opens its own gallery screen and uses the engine, style and
        // options it was given, this stub opens the system content picker; options, imageEngine
        // and style are never read, and only the MIME type and the matching maximum take effect.
        boolean video = mimeType == a_2.r();
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT)
                .setType(video ? "video/*" : "image/*")
                .addCategory(Intent.CATEGORY_OPENABLE)
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, (video ? maxVideoSelectNum : maxSelectNum) > 1);
        activity.startActivityForResult(intent, requestCode);
    }
}
