// Stand-in for the old WeChat SDK's (libammsdk) com.tencent.mm.sdk.modelmsg.WXMediaMessage: a
// message to share, with its WeChat size limits.
package com.tencent.mm.sdk.modelmsg;

public final class WXMediaMessage {
    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public WXMediaMessage() {
    }

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    boolean checkArgs() {
        return (thumbData == null || thumbData.length <= 32 * 1024)
                && (title == null || title.length() <= 512)
                && (description == null || description.length() <= 1024)
                && mediaObject != null && mediaObject.checkArgs();
    }

    public interface IMediaObject {
        boolean checkArgs();
    }
}
