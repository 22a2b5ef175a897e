// Stand-in for the picture picker library: the long-image rule.
package com.luck.picture.lib.n0;

public class i {
    // Long when taller than three widths.
    public static boolean j(int width, int height) {
        return height > width * 3;
    }
}
