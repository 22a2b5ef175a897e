// Stand-in for AndroidX: makes the rounded bitmap drawable.
package androidx.core.graphics.drawable;

import android.content.res.Resources;
import android.graphics.Bitmap;

public class d {
    public static c a(Resources res, Bitmap bitmap) {
        return new c(res, bitmap);
    }
}
