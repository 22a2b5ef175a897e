// Stand-in for the picture picker library: a view state (scale, centre, orientation).
package com.luck.picture.lib.widget.longimage;

import android.graphics.PointF;

public class f {
    final float scale;
    final PointF center;
    final int orientation;

    public f(float scale, PointF center, int orientation) {
        this.scale = scale;
        this.center = center;
        this.orientation = orientation;
    }
}
