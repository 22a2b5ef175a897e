// Stand-in for the QQ SDK (a sign-in and share service that cannot be had here): the result listener.
package com.tencent.tauth;

public interface c {
    // cancelled
    void a();

    void b(int code);

    // error
    void c(e error);

    // complete
    void d(Object response);
}
