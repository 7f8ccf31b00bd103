/*
 * Turns an address into a decoded Bitmap, choosing the source by prefix. http and https addresses
 * are fetched as a stream from the ImageCacheLoader singleton, and anything else is treated as a
 * local file path. The two shorter overloads fill in defaults and delegate to the five-argument
 * method. There, the strict flag picks the square decoders of BitmapUtils over the size-limited
 * ones. An empty address or a missing stream gives null.
 */
package com.dortefen.android.lib.commons.imageloader;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.dortefen.android.lib.commons.BitmapUtils;
import com.dortefen.android.lib.commons.ImageCacheLoader;

import java.io.IOException;
import java.io.InputStream;

/**
 * <br>
 * 工具类，根据地址去加载一张图．<br>
 * 图片参数可配置．<br>
 * 支持本地和网络两种方式．<br>
 */
public class BitmapLoader {


    /**
     * <br>
     * 加载一张图片．<br>
     * 默认情况下，图片的最大像素数为(480 * 640).<br>
     *
     * @param imageUrl 地址可以以http开头，表示网络资源，也可以是本地文件的绝对地址．<br>
     * @return 成功时返回图片对象．<br>
     * 如果加载失败则返回null．<br>
     */
    public static Bitmap loadBitmap(String imageUrl) {
        // Defaults are not strict, a dpi of -1 and a 307200-pixel cap, all passed on unchanged to
        // BitmapUtils.
        return loadBitmap(imageUrl, false, -1, 307200);
    }

    /**
     * <br>
     * 详见{@link BitmapLoader#loadBitmap(String, boolean, int, int, Bitmap.Config)}.
     *
     * @param maxPixelSize 图片的最大占像素数．<br>
     */
    public static Bitmap loadBitmap(String imageUrl, boolean strict, int dpi, int maxPixelSize) {
        // Fills in ARGB_8888, which only reaches the stream decoders; the file decoders below take
        // no config.
        return loadBitmap(imageUrl, strict, dpi, maxPixelSize, Bitmap.Config.ARGB_8888);
    }

    /**
     * <br>
     * 加载一张图片．<br>
     * <br>
     * 加载规则：<br>
     * 1、如果图片是本地绝对路径，则调用 BitmapUtils.decodeFileSafely 或者调用
     * BitmapUtils.decodeSquareFile 解析并返回图片;<br>
     * 2、如果图片是网络资源，则调用 BitmapUtils.decodeStreamSafely 或者调用
     * BitmapUtils.decodeSquareStream 解析并返回图片.<br>
     *
     * @param imageUrl     地址可以以http开头，表示网络资源，也可以是本地文件的绝对地址．<br>
     * @param strict       是否调用正方形图片解析方法．<br>
     * @param maxPixelSize 图片的最大占像素数．<br>
     * @return 成功时返回图片对象．<br>
     * 如果加载失败则返回null．<br>
     */
    public static Bitmap loadBitmap(String imageUrl, boolean strict, int dpi, int maxPixelSize,
                                    Bitmap.Config outConfig) {

        if (TextUtils.isEmpty(imageUrl)) {
            return null;
        }


        Bitmap producedBitmap = null;
        if (imageUrl.startsWith("http://") || imageUrl.startsWith("https://")) {
            InputStream input = ImageCacheLoader.getInstance().loadStream(Uri.parse(imageUrl));
            if (null != input) {
                if (strict) {
                    producedBitmap = BitmapUtils.decodeSquareStream(input,
                            dpi, maxPixelSize, outConfig);
                } else {
                    producedBitmap = BitmapUtils.decodeStreamSafely(input, dpi,
                            maxPixelSize, outConfig);
                }
                // The stream is closed only after decoding has finished; a failed close is just
                // printed and the decoded bitmap is still returned.
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        } else {

            if (strict) {
                producedBitmap = BitmapUtils.decodeSquareFile(imageUrl, dpi,
                        maxPixelSize);
            } else {
                producedBitmap = BitmapUtils.decodeFileSafely(imageUrl, dpi,
                        maxPixelSize);
            }
        }

        return producedBitmap;
    }


}
