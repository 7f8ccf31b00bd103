/*
 * Shares to WeChat through the WeChat SDK, either to a single chat or to the timeline, depending
 * on the flag given at construction. The constructor registers the app with the SDK. shareBitmap
 * stores an image, and share() sends a webpage card when the share info has a url, or the stored
 * image otherwise. Thumbnails are compressed toward 32 KB, and the stored bitmap is recycled after
 * each share that passes the version check.
 */
package com.dortefen.weizhang.business.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.dortefen.android.lib.commons.Logger2;
import com.dortefen.android.lib.commons.ToastUtils;
import com.dortefen.wbche.util.LogUtil;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.ShareInfoBean;

import java.io.ByteArrayOutputStream;

public class WeChatShare extends ShareHandler {

	private Activity activity;
	private IWXAPI api;
	private ShareInfoBean shareInfo;
	private Bitmap bitmap;
	private boolean timeline;

	public WeChatShare(Activity activity, ShareInfoBean shareInfo, boolean timeline) {
		this.activity = activity;
		this.shareInfo = shareInfo;
		this.timeline = timeline;
		registerWithWeChat();
	}

	private String buildTransaction(final String type) {
		// Transaction ids are the type prefix plus the current time in ms, so 'img' yields img
		// followed by the digits; a null type gives just the digits.
		return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	/**
	 * 将Bitmap 转换成指定大小的byte[]
	 */
	private byte[] compressToLimit(Bitmap bmp, int maxSize) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		int options = 100;
		bmp.compress(Bitmap.CompressFormat.PNG, options, output);
		// Tries PNG at full quality first, then re-encodes as JPEG at 100, 90 and so on down to
		// 10, and then 9 down to 2, until the bytes fit. If even quality 2 is too big, that last
		// output is returned over the limit.
		while (output.toByteArray().length > maxSize && options != 1) {
			output.reset();
			bmp.compress(Bitmap.CompressFormat.JPEG, options, output);
			if (options > 10) {
				options -= 10;
			} else {
				options--;
			}
		}
		return output.toByteArray();
	}

	/**
	 * convert Bitmap to byte array which is encoded by png.
	 */
	private byte[] compressToPng(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			// Recycling happens after compress has written the bytes, so the caller must not use
			// the bitmap afterwards.
			bmp.recycle();
		}
		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 注册微信
	 */
	private void registerWithWeChat() {
		api = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID");
		// 将该app注册到微信
		api.registerApp("YOUR_WECHAT_APP_ID");
	}

	/**
	 * 分享图片
	 */
	private void shareImage() {
		LogUtil.logInfo("分享图片");
		// Image shares need a bitmap from shareBitmap; without one, the user sees a retry toast
		// and nothing is sent.
		if (bitmap == null) {
			ToastUtils.showToast(activity.getApplicationContext(), "分享失败请重试");
			return;
		}
		LogUtil.logInfo("img size:" + bitmap.getRowBytes() * bitmap.getHeight());
		WXImageObject imgObj = new WXImageObject(bitmap);
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = imgObj;
		byte[] thumbData = compressToLimit(bitmap, 32 * 1024);
		LogUtil.logInfo("thumbData size::" + thumbData.length);
		msg.thumbData = thumbData;
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("img");
		req.message = msg;
		req.scene = timeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		boolean checkResult = req.checkArgs();
		if (!checkResult) {
			Logger2.warn("ShareToWeiXin checkArgs false ");
		}
		api.sendReq(req);
	}

	/**
	 * 分享Url
	 */
	private void shareWebpage() {
		LogUtil.logInfo("分享Url");
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = shareInfo.getUrl();
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = shareInfo.getTitle();
		String description;
		if (TextUtils.isEmpty(shareInfo.getContent())) {
			description = " ";
		} else {
			description = shareInfo.getContent();

			// Descriptions are cut to their first 520 characters, and an empty one becomes a
			// single space.
			if (description.length() > 520) {
				description = description.substring(0, 520);
			}
		}
		msg.description = description;
		if (bitmap == null) {

			LogUtil.logInfo("mBitmap==null");

			// Without a supplied bitmap, the default share icon is decoded into the field, so it
			// is also recycled at the end of share().
			bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.icon_default_share);
		}
		msg.thumbData = compressToLimit(bitmap, 32 * 1024);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction(shareInfo.getType());
		req.message = msg;
		req.scene = timeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		boolean checkResult = req.checkArgs();
		if (!checkResult) {
			Logger2.warn("ShareToWeiXin checkArgs false ");
		}
		boolean result = api.sendReq(req);
		Logger2.debug("mApi.sendReq(req): " + result);
	}

	@Override
	public void share() {
		if (api.isWXAppSupportAPI()) {
			if (TextUtils.isEmpty(shareInfo.getUrl())) {
				shareImage();
			} else {
				shareWebpage();
			}
		} else {
			Logger2.warn("ShareToWeiXin isWXAppSupportAPI() not");
			ToastUtils.showToast(activity.getApplicationContext(), "当前微信版本过低！");
			return;
		}

		// Releases the bitmap after sending, so each share() needs a new shareBitmap call before
		// an image can be shared again.
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
	}

	@Override
	public void shareBitmap(Bitmap bitmap) {
		// Recycles the previous bitmap before replacing it; the new bitmap is handed over and
		// recycled later by this class.
		if (this.bitmap != null) {
			this.bitmap.recycle();
			this.bitmap = null;
		}
		this.bitmap = bitmap;
	}
}
