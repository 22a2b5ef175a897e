// Stand-in for the WeChat SDK: a request handed to the WeChat app as intent extras.
package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

public abstract class BaseReq {
    public String transaction;

    void toBundle(Bundle bundle) {
        bundle.putString("transaction", transaction);
    }
}
