package com.dortefen.weizhang.business.share;

import android.graphics.Bitmap;

/**
 * One share channel's sender (WeChatShare). The picture, when the share has one, is handed over
 * with shareBitmap before share is called.
 */
public abstract class ShareHandler {

	public abstract void share();

	public abstract void shareBitmap(Bitmap bitmap);
}
