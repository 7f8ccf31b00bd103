/*
 * Decodes files and streams into bitmaps capped near a total pixel count, and catches
 * OutOfMemoryError during decoding. A file allows a bounds-only first pass, so it shrinks during
 * decode by a power-of-two sample size from options. A stream is decoded at full size and then
 * scaled by an exact factor. The Square variants pass either result through square, which crops
 * the centre.
 */
package com.dortefen.android.lib.commons;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

/**
 * 解码图片: 按 maxPixelSize (总像素数) 缩小采样, 内存不足时得 null; Square 版本截取居中的正方形
 */
public class BitmapUtils {

    public static Bitmap decodeFileSafely(String path, int dpi, int maxPixelSize) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // Reads only the width and height into bounds without allocating pixels, so options can
        // pick a sample size before the real decode.
        BitmapFactory.decodeFile(path, bounds);
        try {
            return BitmapFactory.decodeFile(path, options(bounds, dpi, maxPixelSize, Bitmap.Config.ARGB_8888));
        } catch (OutOfMemoryError e) {
            Logger2.warn("decodeFileSafely " + path, e);
            return null;
        }
    }

    public static Bitmap decodeSquareFile(String path, int dpi, int maxPixelSize) {
        return square(decodeFileSafely(path, dpi, maxPixelSize));
    }

    /**
     * 流只能读一遍, 所以先整体解码再按 maxPixelSize 缩小
     */
    public static Bitmap decodeStreamSafely(InputStream input, int dpi, int maxPixelSize, Bitmap.Config config) {
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inPreferredConfig = config;
            if (dpi > 0) {
                opts.inDensity = dpi;
            }
            Bitmap bitmap = BitmapFactory.decodeStream(input, null, opts);
            if (bitmap == null || maxPixelSize <= 0 || bitmap.getWidth() * bitmap.getHeight() <= maxPixelSize) {
                return bitmap;
            }
            // The square root is used because the cap is on area: 2000x2000 with maxPixelSize
            // 1,000,000 gives sqrt(0.25) = 0.5 and a 1000x1000 result.
            double scale = Math.sqrt((double) maxPixelSize / (bitmap.getWidth() * bitmap.getHeight()));
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                    Math.max(1, (int) (bitmap.getHeight() * scale)), true);
            // The full-size original is recycled only when a new bitmap was made, so the returned
            // bitmap is never recycled here.
            if (scaled != bitmap) {
                bitmap.recycle();
            }
            return scaled;
        } catch (OutOfMemoryError e) {
            Logger2.warn("decodeStreamSafely", e);
            return null;
        }
    }

    public static Bitmap decodeSquareStream(InputStream input, int dpi, int maxPixelSize, Bitmap.Config config) {
        return square(decodeStreamSafely(input, dpi, maxPixelSize, config));
    }

    private static BitmapFactory.Options options(BitmapFactory.Options bounds, int dpi, int maxPixelSize,
                                                 Bitmap.Config config) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inPreferredConfig = config;
        if (dpi > 0) {
            opts.inDensity = dpi;
        }
        // A maxPixelSize of 0 or less leaves sample at 1, which decodes at full size.
        int sample = 1;
        if (maxPixelSize > 0) {
            // Doubles the sample until the sampled area fits: 4000x3000 with a 1,000,000 cap tries
            // 12M, then 3M, then 750k, so sample is 4. The long cast keeps the product from
            // overflowing int.
            while ((long) (bounds.outWidth / sample) * (bounds.outHeight / sample) > maxPixelSize) {
                sample *= 2;
            }
        }
        opts.inSampleSize = sample;
        return opts;
    }

    private static Bitmap square(Bitmap bitmap) {
        if (bitmap == null || bitmap.getWidth() == bitmap.getHeight()) {
            return bitmap;
        }
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        // Crops the centred square: for 400x300 the size is 300 and the crop starts at x 50, y 0.
        Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2, (bitmap.getHeight() - size) / 2,
                size, size);
        // The source is recycled once a separate square exists; input that is already square is
        // returned as it is.
        if (square != bitmap) {
            bitmap.recycle();
        }
        return square;
    }
}
