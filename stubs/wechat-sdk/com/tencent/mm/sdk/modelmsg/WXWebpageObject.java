// Stand-in for the old WeChat SDK's (libammsdk) com.tencent.mm.sdk.modelmsg.WXWebpageObject: a
// link to share.
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;

    @Override
    public boolean checkArgs() {
        return webpageUrl != null && webpageUrl.length() > 0 && webpageUrl.length() <= 10240;
    }
}
