package com.dortefen.weizhang.business.share;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.alnolin.clientlog.LegoLogManager;
import com.dortefen.android.lib.commons.ToastUtils;
import com.dortefen.weizhang.beans.ShareInfoBean;
import com.dortefen.weizhang.business.webview.WebViewProxy;
import com.dortefen.weizhang.image.ImageLoaderUtils;
import com.dortefen.weizhang.utils.UriUtils;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Share presenter of a screen (BaseActivity.createPresenter). The screen sets the share content;
 * prepareShare opens the share dialog, and a tapped channel sends the content through its
 * ShareHandler, with the picture loaded first when the content names one. A web page that asked
 * for the share gets its callback called with 1 once the share was handed over.
 */
public class ShareBusiness implements AdapterView.OnItemClickListener {

	private final Activity activity;
	private ShareInfoBean shareBean;
	private ShareDialog shareDialog;
	private WebViewProxy webView;
	private Subscription loadSubscription;

	public ShareBusiness(Activity activity) {
		this.activity = activity;
	}

	public static boolean isAppInstalled(Context context, String packageName) {
		try {
			return context.getPackageManager().getPackageInfo(packageName, 0) != null;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public ShareInfoBean getShareBean() {
		return shareBean;
	}

	public void setShareBean(ShareInfoBean shareBean) {
		this.shareBean = shareBean;
	}

	public void setWebView(WebViewProxy webView) {
		this.webView = webView;
	}

	/**
	 * Opens the share dialog for the current content; without content nothing happens.
	 */
	public void prepareShare() {
		if (shareBean == null || activity.isFinishing()) {
			return;
		}
		if (shareDialog != null) {
			shareDialog.dismiss();
		}
		shareDialog = new ShareDialog(activity, shareBean);
		shareDialog.setItemClickListener(this);
		shareDialog.show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String key = shareDialog.getShareKey(position);
		shareDialog.dismiss();
		ShareChannel channel = ShareChannel.getAll().get(key);
		if (channel == null) {
			return;
		}
		if (!isAppInstalled(activity, channel.packageName)) {
			ToastUtils.showToast(activity.getApplicationContext(), "未安装" + channel.title + "客户端");
			return;
		}
		LegoLogManager.logActionWithParam(activity, "share", key, shareBean.getLogparams());
		send(new WeChatShare(activity, shareBean, ShareChannel.FRIENDS.equals(key)));
	}

	private void send(final ShareHandler handler) {
		final ShareInfoBean bean = shareBean;
		if (TextUtils.isEmpty(bean.getImage())) {
			handler.share();
			notifyWebPage(bean);
			return;
		}
		unsubscribe();
		loadSubscription = Observable.create(new Observable.OnSubscribe<Bitmap>() {
			@Override
			public void call(Subscriber<? super Bitmap> subscriber) {
				subscriber.onNext(ImageLoaderUtils.getInstance().fetchBitmap(UriUtils.parseUri(bean.getImage()), false));
				subscriber.onCompleted();
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Bitmap>() {
			@Override
			public void call(Bitmap bitmap) {
				// Without the picture the page is still shared, with the default thumbnail.
				if (bitmap != null) {
					handler.shareBitmap(bitmap);
				}
				handler.share();
				notifyWebPage(bean);
			}
		});
	}

	private void notifyWebPage(ShareInfoBean bean) {
		if (webView != null && !TextUtils.isEmpty(bean.getCallback())) {
			webView.loadUrlDirect("javascript:" + bean.getCallback() + "(1)");
		}
	}

	private void unsubscribe() {
		if (loadSubscription != null && !loadSubscription.isUnsubscribed()) {
			loadSubscription.unsubscribe();
		}
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
		unsubscribe();
		if (shareDialog != null) {
			shareDialog.dismiss();
		}
	}
}
