/*
 * Shares a ShareInfo to a WeChat chat or Moments through the WeChat OpenSDK. execute checks that
 * WeChat is installed and, for Moments, its supported API level. It then settles the bitmap: the
 * given one, a Fresco download of imageUrl, or the imageRes drawable. shareToWx builds a message
 * by share type and sends it on an Rx computation thread. For web-page shares with a callback, the
 * executor registers on EventBus and a home-key receiver; onEventMainThread turns the first
 * ShareEvent into one callback and unregisters both.
 */
package com.bj58.android.share;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.bj58.android.common.UtilsToolsParam;
import com.bj58.android.common.homewatcher.HomeWatcherReceiver;
import com.bj58.android.common.homewatcher.SimpleHomeWatcherListener;
import com.bj58.android.common.utils.L;
import com.bj58.android.common.utils.UtilsBitmap;
import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.jalledex.helper.ToastUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class WechatShareExecutor implements ShareExecutor {

    private Context context;
    private ShareInfo info;
    private HomeWatcherReceiver homeReceiver = null;


    public WechatShareExecutor(Context context, ShareInfo info) {
        this.context = context;
        this.info = info;
    }

    /**
     * The transaction id is the prefix followed by the current millis, e.g. "img" at 1234 ms gives
     * "img1234". A null prefix gives the millis alone.
     */
    private String generateTransaction(String subPrefix) {
        if (subPrefix == null) {
            return String.valueOf( System.currentTimeMillis() );
        }
        return subPrefix + System.currentTimeMillis();
    }

    /**
     * 注册点击Home键广播
     */
    private void registerHomeKeyReceiver(Context context) {
        L.i("HomeReceiver", "registerHomeKeyReceiver");
        // Short and long home presses both post code 10003, which onEventMainThread reports as a
        // cancel.
        homeReceiver = new HomeWatcherReceiver(new SimpleHomeWatcherListener() {
            @Override
            public void onClickHome() {
                EventBus.getDefault().post(new ShareManager.ShareEvent(10003));
            }

            @Override
            public void onLongClickHome() {
                EventBus.getDefault().post(new ShareManager.ShareEvent(10003));
            }
        });
        // The receiver is fed ACTION_CLOSE_SYSTEM_DIALOGS broadcasts.
        IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);

        context.registerReceiver(homeReceiver, homeFilter);
    }

    /**
     * Fallback whenever no usable bitmap or downloaded image exists: decodes imageRes into the
     * info and shares it.
     */
    private void shareImageResource(IWXAPI api) {
        //分享用户传递过来的内置图片
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), info.getImageRes());
        info.setImage(bitmap);
        shareToWx(api);
    }

    /**
     * Registers only when a callback exists, so without one there is nothing for onEventMainThread
     * to handle or unregister.
     */
    private void subscribeEvents() {
        //注册微信分享事件,需要监听home键
        if ( info.getCallback() != null ) {
            EventBus.getDefault().register(WechatShareExecutor.this);
            registerHomeKeyReceiver(context);
        }
    }

    private void unregisterHomeKeyReceiver(Context context) {
        L.i("HomeReceiver", "unregisterHomeKeyReceiver");
        // Skips the call when the receiver was never registered.
        if (null != homeReceiver) {
            context.unregisterReceiver(homeReceiver);
        }
    }

    /**
     * Building and sending run on a computation thread via subscribeOn. The Observable emits
     * nothing and exists only to move the work off the caller's thread.
     */
    private void shareToWx(final IWXAPI api) {
        Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                //想微信分享链接，图片，图文
                final int type = info.getShareType();
                SendMessageToWX.Req req;
                WXMediaMessage msg;
                // Type 2 sends the full bitmap as an image object. The thumbnail from UtilsBitmap
                // is made first, then the source bitmap is recycled.
                if (type == 2) {
                    Bitmap bitmap = info.getImage();

                    WXImageObject imgObj = new WXImageObject(bitmap);

                    msg = new WXMediaMessage();
                    msg.mediaObject = imgObj;
                    Bitmap thumbBitmap = UtilsBitmap.getWxShareBitmap(bitmap);
                    bitmap.recycle();

                    byte[] bytes = UtilsBitmap.wxBitmap2Bytes(thumbBitmap);
                    msg.thumbData = bytes;

                    req = new SendMessageToWX.Req();
                    req.transaction = generateTransaction("img");
                    req.message = msg;
                    req.scene = getScene();
                } else if (type == 3) {
                    Bitmap bitmap = info.getImage();
                    //分享图文
                    //初始化WXImageObject和WXMediaMessage对象
                    WXImageObject imgObj = new WXImageObject(bitmap);

                    msg = new WXMediaMessage();

                    msg.mediaObject = imgObj;
                    //设置缩略图
                    Bitmap thumbImage = Bitmap.createScaledBitmap(bitmap, 60, 60, true);
                    if (thumbImage != bitmap) {
                        bitmap.recycle();
                    }
                    msg.setThumbImage(thumbImage);

                    //构造一个Req
                    req = new SendMessageToWX.Req();
                    req.transaction = generateTransaction("imgAndTxt");
                    req.message = msg;
                    req.scene = getScene();

                } else {

                    // Any other type shares a web page with title, description and link. The
                    // thumbnail is set only when UtilsBitmap returns one, and this branch alone
                    // registers for result events.
                    WXWebpageObject webpage = new WXWebpageObject();
                    webpage.webpageUrl = info.getUrl();
                    msg = new WXMediaMessage(webpage);
                    msg.title = info.getTitle();
                    msg.description = info.getContent();

                    Bitmap bitmap = info.getImage();

                    Bitmap thumbImage = UtilsBitmap.getWxShareBitmap(bitmap);
                    if (null != thumbImage) {
                        msg.setThumbImage(thumbImage);
                    }

                    //构造一个Req
                    req = new SendMessageToWX.Req();
                    req.transaction = generateTransaction("webpage");
                    req.message = msg;
                    req.scene = getScene();

                    subscribeEvents();
                }

                //调用api接口发送数据到微信
                api.sendReq(req);

            }
        })
                .subscribeOn(Schedulers.computation())
                .subscribe();

    }

    /**
     * Only SHARE_PLATFORM_WX targets a chat session. Any other platform routed here, which
     * ShareBuilder limits to Moments, goes to the timeline.
     */
    private int getScene() {
        return info.getPlatform() == ShareInfo.SHARE_PLATFORM_WX ?
                SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
    }

    @Override
    public void execute() {

        final IWXAPI api = WXAPIFactory.createWXAPI(context, ShareManager.wxAppId);
        //wx判断
        if (!api.isWXAppInstalled()) {
            ToastUtils.showToast("请先安装微信");
            return;
        }

        // Moments needs the installed app's supported API level to be at least 0x21020001. Lower
        // levels show a toast and return.
        if ( info.getPlatform() == ShareInfo.SHARE_PLATFORM_PYQ &&
                api.getWXAppSupportAPI() < 0x21020001 ) {
            ToastUtils.showToast("当前微信版本不支持发送到朋友圈");
            return;
        }

        // A bitmap that exists and is not recycled is shared as is. A recycled one counts as
        // absent and falls through to imageUrl or the resource.
        if (info.getImage() != null && !info.getImage().isRecycled()) {
            shareToWx(api);
        } else if (!TextUtils.isEmpty(info.getImageUrl())) {
            ImageRequest imageRequest = ImageRequestBuilder
                    .newBuilderWithSource(Uri.parse(info.getImageUrl()))
                    .build();

            DataSource<CloseableReference<CloseableImage>>
                    dataSource = Fresco.getImagePipeline().fetchDecodedImage(imageRequest, UtilsToolsParam.getParamContext());


            // Results arrive on the UI thread. A valid bitmap is copied with createBitmap before
            // sharing; a null or recycled result, or a failed fetch, falls back to imageRes.
            dataSource.subscribe(new BaseBitmapDataSubscriber() {
                @Override
                public void onNewResultImpl(Bitmap bitmap) {
                    if (bitmap != null && !bitmap.isRecycled()) {
                        info.setImage(Bitmap.createBitmap(bitmap));

                        shareToWx(api);
                    } else {
                        //如果图片获取失败，使用内置图片资源
                        shareImageResource(api);
                    }
                }


                @Override
                public void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                    //如果图片获取失败，使用内置图片资源
                    shareImageResource(api);
                }
            }, UiThreadImmediateExecutorService.getInstance());
        } else {
            shareImageResource(api);
        }
    }

    /**
     * The first event of any code unregisters both EventBus and the home receiver, so each
     * registration yields at most one callback. Codes other than 10001 to 10003 are dropped after
     * unregistering.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final ShareManager.ShareEvent event) {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
            unregisterHomeKeyReceiver(context);
        }

        ShareCallback callback = info.getCallback();
        if (callback == null) {
            return;
        }

        switch (event.code) {
            case 10001:
                callback.onShareSuccess();
                break;
            case 10002:
                callback.onShareFailure();
                break;
            case 10003:
                callback.onShareCancel();
                break;
        }
    }
}
