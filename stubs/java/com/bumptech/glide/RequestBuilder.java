// Stand-in for Glide: loads a file, content or http(s) image off the main thread, shows the
// placeholder meanwhile, applies the size and hands the bitmap or the failure to the target.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.bumptech.glide.p.f;
import com.bumptech.glide.p.j.b_2;
import com.bumptech.glide.p.j.e;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;

public class RequestBuilder {
    private final Context context;
    private String model;
    private int width;
    private int height;
    private boolean centerCrop;
    private float sizeMultiplier = 1f;
    private int placeholderId;

    RequestBuilder(Context context) {
        this.context = context;
    }

    public RequestBuilder s0(String model) {
        this.model = model;
        return this;
    }

    public RequestBuilder P(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    public RequestBuilder c() {
        centerCrop = true;
        return this;
    }

    public RequestBuilder X(float sizeMultiplier) {
        this.sizeMultiplier = sizeMultiplier;
        return this;
    }

    public RequestBuilder a(f options) {
        placeholderId = options.placeholderId;
        return this;
    }

    public void p0(ImageView view) {
        m0(new b_2(view));
    }

    /**
     * Unlike Glide, every call here decodes the image again with no memory or disk cache, and an
     * earlier load for the same view is not cancelled, so it may finish last.
     */
    public <T extends e<Bitmap>> T m0(final T target) {
        target.c(placeholderId == 0 ? null : context.getDrawable(placeholderId));
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... voids) {
                return load();
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                if (bitmap == null) {
                    target.e(null);
                } else {
                    target.a(bitmap);
                }
            }
        }.execute();
        return target;
    }

    private Bitmap load() {
        if (model == null) {
            return null;
        }
        Uri uri = Uri.parse(model);
        String scheme = uri.getScheme() == null ? "" : uri.getScheme();
        try (InputStream in = scheme.startsWith("http") ? new URL(model).openStream()
                : scheme.equals("content") ? context.getContentResolver().openInputStream(uri)
                : new FileInputStream(scheme.equals("file") ? uri.getPath() : model)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null || width <= 0 || height <= 0) {
                return bitmap;
            }
            int w = Math.round(width * sizeMultiplier);
            int h = Math.round(height * sizeMultiplier);
            return centerCrop ? ThumbnailUtils.extractThumbnail(bitmap, w, h)
                    : Bitmap.createScaledBitmap(bitmap, w, h, true);
        } catch (Exception ex) {
            return null;
        }
    }
}
