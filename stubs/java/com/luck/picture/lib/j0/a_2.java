// Stand-in for the picture picker library: the image engine's load callback.
package com.luck.picture.lib.j0;

public interface a_2 {
    // load started
    void a();

    // load ended, shown or failed
    void b();
}
