// Stand-in for the old WeChat SDK's (libammsdk) com.tencent.mm.sdk.modelbase.BaseResp: WeChat's
// answer to a request (errCode 0 = done, -2 = cancelled by the user).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
    public int errCode;

    public abstract int getType();
}
