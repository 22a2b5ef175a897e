// Stand-in for the picture picker library: the style fields the app sets.
package com.luck.picture.lib.style;

public class PictureParameterStyle {
    public boolean b, c, d, T;
    public int e, f, g, h, j, k, n, o, p, q, s, w, z, A, B;
    public int D, E, F, G, H, I, K, L, M, P, Q, R, S;
}
