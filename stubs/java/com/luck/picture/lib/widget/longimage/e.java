// Stand-in for the picture picker library: an image source.
package com.luck.picture.lib.widget.longimage;

import android.graphics.Bitmap;

public class e {
    final Bitmap bitmap;

    private e(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public static e b(Bitmap bitmap) {
        return new e(bitmap);
    }
}
