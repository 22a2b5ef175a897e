// Stand-in for Glide: a target over an ImageView.
package com.bumptech.glide.p.j;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public abstract class e<Z> {
    protected final ImageView view;

    public e(ImageView view) {
        this.view = view;
    }

    // load started
    public void c(Drawable placeholder) {
        view.setImageDrawable(placeholder);
    }

    // load failed
    public void e(Drawable errorDrawable) {
        view.setImageDrawable(errorDrawable);
    }

    // resource ready
    public void a(Z resource) {
        r(resource);
    }

    protected abstract void r(Z resource);
}
