// Stand-in for Glide: a bitmap target over an ImageView.
package com.bumptech.glide.p.j;

import android.graphics.Bitmap;
import android.widget.ImageView;

public class b_2 extends e<Bitmap> {
    public b_2(ImageView view) {
        super(view);
    }

    @Override
    protected void r(Bitmap resource) {
        view.setImageBitmap(resource);
    }
}
