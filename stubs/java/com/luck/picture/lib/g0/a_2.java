// Stand-in for the picture picker library: the image engine.
package com.luck.picture.lib.g0;

import android.content.Context;
import android.widget.ImageView;

import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

public interface a_2 {
    void a(Context context, String url, ImageView imageView, SubsamplingScaleImageView longImageView, com.luck.picture.lib.j0.a_2 listener);

    void b(Context context, String url, ImageView imageView);

    void c(Context context, String url, ImageView imageView);

    void d(Context context, String url, ImageView imageView);

    void e(Context context, String url, ImageView imageView);
}
