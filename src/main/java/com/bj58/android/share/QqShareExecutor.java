/*
 * Shares a ShareInfo to QQ or Qzone through the Tencent SDK. The SDK receives the image only as a
 * URL or a local file path. execute either passes imageUrl straight on, or writes a bitmap as a
 * JPEG into the external cache directory and sends that path. For image-only QQ shares it first
 * downloads imageUrl with Fresco. Every route ends in shareWithImage, which dispatches by
 * platform. The shared listener forwards the SDK outcome to the ShareCallback captured in the
 * constructor.
 */
package com.bj58.android.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.bj58.android.common.UtilsToolsParam;
import com.bj58.android.common.utils.UtilsBitmap;
import com.bj58.android.common.utils.UtilsDevice;
import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.tencent.connect.share.QQShare;
import com.tencent.connect.share.QzoneShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class QqShareExecutor implements ShareExecutor {

    /**
     * One listener serves both QQ and Qzone shares. Each SDK outcome maps to exactly one
     * ShareCallback method, and a null callback turns all three into no-ops.
     */
    IUiListener listener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            if (callback != null) {
                callback.onShareSuccess();
            }
        }

        @Override
        public void onError(UiError uiError) {
            if (callback != null) {
                callback.onShareFailure();
            }
        }

        @Override
        public void onCancel() {
            if (callback != null) {
                callback.onShareCancel();
            }
        }
    };
    private ShareInfo info;
    private Tencent tencent;
    private Activity activity;
    private ShareCallback callback;

    /**
     * Only share type 2 becomes an image-only QQ share. Any other value, including 0 from a
     * ShareInfo whose type was never set, gets the default text-and-link type; for example, type 3
     * maps to SHARE_TO_QQ_TYPE_DEFAULT.
     */
    private int toRequestType(int shareType) {
        switch (shareType) {
            // 类型2为仅图片分享
            case 2:
                return QQShare.SHARE_TO_QQ_TYPE_IMAGE;
            default:
                return QQShare.SHARE_TO_QQ_TYPE_DEFAULT;
        }
    }

    /**
     * The context is cast to Activity, so a non-Activity context throws ClassCastException here.
     * The callback is read once at this point, so later changes to the info's callback do not
     * reach this executor. The Tencent instance uses the configured qqAppId and the app-wide
     * context.
     */
    public QqShareExecutor(Context context, ShareInfo info) {
        this.info = info;
        //noinspection all
        activity = (Activity) context;
        callback = info.getCallback();
        tencent = Tencent.createInstance(ShareManager.qqAppId, UtilsToolsParam.getParamContext());
    }

    /**
     * Runs once the image location is settled. The info bitmap goes to UtilsBitmap.bitmapRecycle
     * first, because from here on only imageUrl is handed to the SDK. Every platform other than
     * QQ, Qzone included, is sent through shareToQzone.
     */
    private void shareWithImage(String imageUrl) {
        UtilsBitmap.bitmapRecycle(info.getImage());
        if (ShareInfo.SHARE_PLATFORM_QQ == info.getPlatform()) {
            shareToQq(imageUrl);
        } else {
            shareToQzone(imageUrl);
        }
    }

    /**
     * Qzone shares are always image-and-text. The SDK takes images as a list, which here holds the
     * single URL or local path.
     */
    private void shareToQzone(String imageUrl) {
        final Bundle params = new Bundle();
        params.putInt(QzoneShare.SHARE_TO_QZONE_KEY_TYPE, QzoneShare.SHARE_TO_QZONE_TYPE_IMAGE_TEXT);
        params.putString(QzoneShare.SHARE_TO_QQ_TITLE, info.getTitle());
        params.putString(QzoneShare.SHARE_TO_QQ_SUMMARY, info.getContent());
        params.putString(QzoneShare.SHARE_TO_QQ_TARGET_URL, info.getUrl());

        ArrayList<String> list = new ArrayList();
        list.add(imageUrl);

        params.putStringArrayList(QzoneShare.SHARE_TO_QQ_IMAGE_URL, list);

        tencent.shareToQzone(activity, params, listener);
    }

    /**
     * Writes the info bitmap as <externalCacheDir>/<random UUID>.jpg, and the result is observed
     * on the main thread before the SDK is called. A missing cache dir, a false save result or a
     * save error each fall back to ShareManager.defaultImageUrl.
     */
    private void saveImageAndShare() {
        File dir = activity.getExternalCacheDir();
        if (null != dir) {
            final String filePath = dir.getAbsolutePath() + "/" + generateFileName() + ".jpg";
            Observable<Boolean> observable = UtilsBitmap.rxSaveBitmap(info.getImage(), filePath);
            observable.observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Boolean>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            shareWithImage(ShareManager.defaultImageUrl);
                        }

                        @Override
                        public void onNext(Boolean aBoolean) {
                            // The local path replaces the default URL only when the save reports
                            // true.
                            String imageUrl = ShareManager.defaultImageUrl;
                            if (aBoolean) {
                                imageUrl = filePath;
                            }
                            shareWithImage(imageUrl);
                        }
                    });
        } else {
            shareWithImage(ShareManager.defaultImageUrl);
        }
    }


    /**
     * QQ takes an image-only share from a local file alone, so the image at the URL is fetched
     * and saved first; when it cannot be fetched, the built-in resource is saved instead.
     */
    private void fetchImageAndShare() {
        // The request takes imageUrl exactly as stored, and the subscriber runs on the UI thread
        // through UiThreadImmediateExecutorService.
        ImageRequest imageRequest = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(info.getImageUrl()))
                .build();
        DataSource<CloseableReference<CloseableImage>>
                dataSource = Fresco.getImagePipeline().fetchDecodedImage(imageRequest, UtilsToolsParam.getParamContext());
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            public void onNewResultImpl(Bitmap bitmap) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    // The pipeline may release the delivered bitmap after this callback, so a copy
                    // is saved.
                    info.setImage(Bitmap.createBitmap(bitmap));
                } else {
                    // A null or recycled result is handled like a failed fetch: the imageRes
                    // drawable is decoded, so saveImageAndShare still has a bitmap to write.
                    info.setImage(BitmapFactory.decodeResource(activity.getResources(), info.getImageRes()));
                }
                saveImageAndShare();
            }

            @Override
            public void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                info.setImage(BitmapFactory.decodeResource(activity.getResources(), info.getImageRes()));
                saveImageAndShare();
            }
        }, UiThreadImmediateExecutorService.getInstance());
    }

    private String generateFileName() {
        return UUID.randomUUID().toString();
    }

    /**
     * Image-only shares put imageUrl under the local-image key, so it must be a file path. The
     * default type instead sends title, summary, target link and app name, with imageUrl under the
     * image-URL key.
     */
    private void shareToQq(final String imageUrl) {

        final Bundle params = new Bundle();
        int shareType = toRequestType(info.getShareType());
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, shareType);

        //仅有图片
        if (shareType == QQShare.SHARE_TO_QQ_TYPE_IMAGE) {
            params.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, imageUrl);
        } else if (shareType == QQShare.SHARE_TO_QQ_TYPE_DEFAULT) {
            //图文或纯文字分享
            params.putString(QQShare.SHARE_TO_QQ_TITLE, info.getTitle());
            params.putString(QQShare.SHARE_TO_QQ_SUMMARY, info.getContent());
            params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, info.getUrl());
            params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, imageUrl);
            params.putString(QQShare.SHARE_TO_QQ_APP_NAME, ShareManager.appName);
        }

        tencent.shareToQQ(activity, params, this.listener);
    }

    @Override
    public void execute() {
        // Order: an image URL is shared directly (an image-only QQ share saves its image to a file
        // first); without an SD card the default URL is used; otherwise the bitmap, or one decoded
        // from imageRes, is saved to a file first.
        if (!TextUtils.isEmpty(info.getImageUrl())) {
            // The download-and-save route needs all three conditions: QQ platform, share type 2
            // and an SD card. Qzone, text shares, or a missing SD card send imageUrl directly.
            if (ShareInfo.SHARE_PLATFORM_QQ == info.getPlatform()
                    && QQShare.SHARE_TO_QQ_TYPE_IMAGE == toRequestType(info.getShareType())
                    && UtilsDevice.sdCardExist()) {
                fetchImageAndShare();
            } else {
                shareWithImage(info.getImageUrl());
            }
        } else if (!UtilsDevice.sdCardExist()) {
            shareWithImage(ShareManager.defaultImageUrl);
        } else if (info.getImage() != null && !info.getImage().isRecycled()) {
            saveImageAndShare();
        } else {
            Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), info.getImageRes());
            info.setImage(bitmap);
            saveImageAndShare();
        }
    }
}
