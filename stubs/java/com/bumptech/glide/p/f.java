// Stand-in for Glide: request options; only the placeholder is used here.
package com.bumptech.glide.p;

public class f {
    public int placeholderId;

    public f Q(int placeholderId) {
        this.placeholderId = placeholderId;
        return this;
    }
}
