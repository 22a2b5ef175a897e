// Stand-in for AndroidX: a colour from the context's resources.
package androidx.core.content;

import android.content.Context;

public class a_2 {
    public static int b(Context context, int id) {
        return context.getColor(id);
    }
}
