// Stand-in for the WeChat SDK: a response read back from the WeChat app's intent.
package com.tencent.mm.sdk.openapi;

public abstract class BaseResp {
    public int errCode;
    public String errStr;
}
