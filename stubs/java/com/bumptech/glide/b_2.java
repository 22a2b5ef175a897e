// Stand-in for Glide (Google's repository is not reachable here): only the members the app calls.
package com.bumptech.glide;

import android.content.Context;

public class b_2 {
    public static RequestManager t(Context context) {
        return new RequestManager(context);
    }
}
