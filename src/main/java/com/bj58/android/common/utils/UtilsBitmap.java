/*
 * Prepares bitmaps for sharing. getWxShareBitmap makes a small thumbnail that is always a separate
 * object from its source. wxBitmap2Bytes encodes a bitmap to JPEG bytes and then recycles it, so
 * passing it the thumbnail leaves the source untouched. rxSaveBitmap writes a JPEG file on the io
 * scheduler.
 */
package com.bj58.android.common.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * 分享用的图片处理
 */
public class UtilsBitmap {

    /**
     * 微信分享缩略图的最大边长
     */
    private static final int WX_THUMB_SIZE = 150;

    /**
     * 按比例缩成不超过 150 像素见方的新图 (原图不动), 原图为空得 null
     */
    public static Bitmap getWxShareBitmap(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        // Scales the longer side to 150 and never enlarges: 600x300 gives 0.25 and a 150x75
        // thumbnail, while 100x80 keeps scale 1.
        float scale = Math.min(1f, (float) WX_THUMB_SIZE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        // Math.max(1, ...) stops a very thin image from reaching zero: 3000x10 scales to 150x0.5,
        // which is stored as 150x1.
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                Math.max(1, (int) (bitmap.getHeight() * scale)), true);
        // createScaledBitmap can return the same object when no resize is needed, so a copy keeps
        // the result separate from the caller's bitmap; a null config falls back to ARGB_8888.
        if (scaled == bitmap) {
            scaled = bitmap.copy(bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888, false);
        }
        return scaled;
    }

    /**
     * JPEG 编码后的字节, 之后回收该图
     */
    public static byte[] wxBitmap2Bytes(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        // Recycled before the bytes are returned, so the caller must not draw or reuse this bitmap
        // afterwards.
        bitmapRecycle(bitmap);
        return out.toByteArray();
    }

    public static void bitmapRecycle(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * 在 io 线程把图片存成 JPEG 文件, 发出是否成功
     */
    public static Observable<Boolean> rxSaveBitmap(final Bitmap bitmap, final String filePath) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(filePath);
                    // compress reports failure as false instead of throwing, so subscribers get
                    // onNext(false) followed by onCompleted; only opening the file sends an error
                    // to onError.
                    subscriber.onNext(bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out));
                    subscriber.onCompleted();
                } catch (IOException e) {
                    subscriber.onError(e);
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }
        }).subscribeOn(Schedulers.io());
    }
}
