/*
 * Shares a ShareInfo to Sina Weibo as text plus an optional image. The constructor installs the
 * SDK with the configured app key and default URL, then registers the share handler. execute
 * checks that Weibo is installed and picks the bitmap from the info, a Fresco download of
 * imageUrl, or the imageRes drawable. shareWeiboMessage then builds and sends the message on a
 * computation thread.
 */
package com.bj58.android.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.bj58.android.common.UtilsToolsParam;
import com.bj58.android.common.utils.UtilsString;
import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.jalledex.helper.ToastUtils;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * 新浪微博分享实现
 * WbShareCallback的方法在本类中没有用处
 */
public class WeiboShareExecutor implements ShareExecutor, WbShareCallback {

    private final WbShareHandler shareHandler;
    private ShareInfo info;
    private Activity activity;
    private ShareCallback callback;

    /**
     * The context must be an Activity. SDK install and handler registration happen again for every
     * executor created.
     */
    public WeiboShareExecutor(Context context, ShareInfo info) {
        this.info = info;
        //noinspection
        activity = (Activity) context;
        callback = info.getCallback();

        // 创建微博 SDK 接口实例
        WbSdk.install(activity, new AuthInfo(activity, ShareManager.weiboAppKey, ShareManager.defaultUrl, ""));
        shareHandler = new WbShareHandler(activity);
        shareHandler.registerApp();
    }

    /**
     * 分享文字和图片，使用WeiboMultiMessage
     */
    private void shareWeiboMessage() {

        Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                //分享图片和文字
                Bitmap bitmap = info.getImage();

                TextObject textObject = new TextObject();
                // Missing content becomes empty text and a missing title becomes "分享". A URL is
                // used as the action URL and is also appended to the text: content "Hi" with url
                // "u" gives text "Hi u", while no URL gives text "Hi" and ShareManager.defaultUrl
                // as the action URL.
                String textContent = UtilsString.isEmpty(info.getContent()) ? "" : info.getContent();
                textObject.title = UtilsString.isEmpty(info.getTitle()) ? "分享" : info.getTitle();

                if (UtilsString.isEmpty(info.getUrl())) {
                    textObject.actionUrl = ShareManager.defaultUrl;
                } else {
                    textObject.actionUrl = info.getUrl();
                    textContent += (" " + info.getUrl());
                }

                textObject.text = textContent;

                ImageObject imageObject = new ImageObject();
                // A null bitmap sends the text without an ImageObject.
                if (bitmap != null) {
                    imageObject.setImageData(bitmap);
                }

                // 初始化微博的分享消息
                WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
                weiboMessage.textObject = textObject;
                if (bitmap != null) {
                    weiboMessage.imageObject = imageObject;
                }
                shareHandler.shareMessage(weiboMessage, false);

            }
        })
                .subscribeOn(Schedulers.computation())
                .subscribe();


    }

    /**
     * Unlike the other executors, imageRes 0 skips decoding. If the info holds no bitmap either,
     * the message goes out as text only.
     */
    private void shareImageResource() {
        //分享用户传递过来的内置图片
        if (info.getImageRes() != 0) {
            Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), info.getImageRes());
            info.setImage(bitmap);
        }
        shareWeiboMessage();
    }

    @Override
    public void execute() {
        if (!WbSdk.isWbInstall(activity)) {
            ToastUtils.showToast("请先安装微博!");
            return;
        }

        // A set bitmap is sent as is; otherwise imageUrl is downloaded, and with no URL the
        // resource is used.
        if (info.getImage() != null) {
            shareWeiboMessage();
        } else if (!TextUtils.isEmpty(info.getImageUrl())) {
            ImageRequest imageRequest = ImageRequestBuilder
                    .newBuilderWithSource(Uri.parse(info.getImageUrl()))
                    .build();
            DataSource<CloseableReference<CloseableImage>>
                    dataSource = Fresco.getImagePipeline().fetchDecodedImage(imageRequest, UtilsToolsParam.getParamContext());
            // Results arrive on the UI thread. A valid bitmap is copied before sharing because the
            // pipeline may release the delivered one; a null, recycled or failed result falls back
            // to imageRes.
            dataSource.subscribe(new BaseBitmapDataSubscriber() {
                @Override
                public void onNewResultImpl(Bitmap bitmap) {
                    if (bitmap != null && !bitmap.isRecycled()) {
                        info.setImage(Bitmap.createBitmap(bitmap));
                        shareWeiboMessage();
                    } else {
                        //如果图片获取失败，使用内置图片资源
                        shareImageResource();
                    }
                }

                @Override
                public void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                    //如果图片获取失败，使用内置图片资源
                    shareImageResource();
                }
            }, UiThreadImmediateExecutorService.getInstance());
        } else {
            //分享用户传递过来的内置图片
            shareImageResource();
        }
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onError(com.sina.weibo.sdk.common.UiError uiError) {

    }
}
