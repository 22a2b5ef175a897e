// Stand-in for Glide: a target over an ImageView.
package com.bumptech.glide.p.j;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public abstract class e<Z> {
    protected final ImageView view;

    public e(ImageView view) {
        this.view = view;
    }

    // load failed
    public void c(Drawable errorDrawable) {
        view.setImageDrawable(errorDrawable);
    }

    // load started
    public void e(Drawable placeholder) {
        view.setImageDrawable(placeholder);
    }

    // resource ready
    public void a(Z resource) {
        r(resource);
    }

    protected abstract void r(Z resource);
}
