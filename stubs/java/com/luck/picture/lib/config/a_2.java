// Stand-in for the picture picker library: the media types.
package com.luck.picture.lib.config;

public class a_2 {
    public static int q() {
        return 1;
    }

    public static int r() {
        return 2;
    }
}
