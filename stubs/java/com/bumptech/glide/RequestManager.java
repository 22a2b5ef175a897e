// Stand-in for Glide: starts requests; every request here decodes to a Bitmap.
package com.bumptech.glide;

import android.content.Context;

public class RequestManager {
    private final Context context;

    RequestManager(Context context) {
        this.context = context;
    }

    // as a bitmap
    public RequestBuilder m() {
        return new RequestBuilder(context);
    }

    // as an animated image: its first frame
    public RequestBuilder o() {
        return new RequestBuilder(context);
    }

    public RequestBuilder t(String model) {
        return new RequestBuilder(context).s0(model);
    }
}
