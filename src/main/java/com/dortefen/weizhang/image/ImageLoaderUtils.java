/*
 * Holds one app-wide instance that init(context) must create before getInstance is called;
 * getInstance throws until then, and each later init replaces the instance. Construction makes an
 * image_downloads folder under the app cache directory and puts an empty .nomedia file in it,
 * which keeps Android's media scanner out. The instance methods delegate to ImageCacheLoader:
 * fetchBitmap reads an image stream and decodes it, or with prefetch only reads it, while isCached
 * and getCachePath query that loader.
 */
package com.dortefen.weizhang.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.dortefen.android.lib.commons.FileUtils2;
import com.dortefen.android.lib.commons.ImageCacheLoader;
import com.dortefen.android.lib.commons.Logger2;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class ImageLoaderUtils {
    @SuppressWarnings("unused")
    private static final String TAG = "a";
    private static ImageLoaderUtils sInstance;
    private ImageLoaderUtils(Context context) {
        File cacheDir = FileUtils2.getCacheDirectory(context);
        File downloadDir = new File(cacheDir, "image_downloads");

        ImageLoaderUtils.ensureDir(downloadDir);
        ImageLoaderUtils.createNoMediaFile(downloadDir);
    }
    
    public static ImageLoaderUtils getInstance() {
        if (sInstance == null) {
            throw  new RuntimeException("the ImageLoaderUtils is null");
        }
        return sInstance;
    }
    
    public static void init (Context context) {
        sInstance = new ImageLoaderUtils(context);
    }
    private static final void ensureDir(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    private static final void createNoMediaFile(File dir) {
        File noMedia = new File(dir, ".nomedia");
        // Created only once; if creating it fails, the IOException is swallowed and construction
        // goes on.
        if (!noMedia.exists()) {
            try {
                noMedia.createNewFile();
            } catch (IOException ignore) {
            }
        }
    }

    /**
     * 网络抓取获取图片
     * @param uri 图片地址
     * @param prefetch only cache pic
     * @return bitmap
     */
    public Bitmap fetchBitmap(Uri uri, boolean prefetch) {
        Bitmap bitmap = null;
        InputStream stream = null;
        // Every failure is logged and yields null, and the finally block closes the stream on
        // every path, so callers only need to check for null.
        try { 
            stream = ImageCacheLoader.getInstance().loadStream(uri);
            if (!prefetch) {
                // decodeStream gives null for data it cannot decode, so a null bitmap can follow a
                // logged "Request successful".
                bitmap = BitmapFactory.decodeStream(stream);
            }
            Logger2.info("imgload", "Request successful: " + uri);
        } catch (IllegalArgumentException e) {
            Logger2.info("network", "IllegalArgumentException", e);
        } catch (Exception e) {
            Logger2.info("network", "Exception=" + e);
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException ignore) {
                }
            }
            Logger2.info("imgload", "Request finished: " + uri);
        }
        return bitmap;
    }

    public void prefetch(Uri uri) {
        fetchBitmap(uri, true);
    }

    public boolean isCached(Uri uri) {
        return ImageCacheLoader.getInstance().isCached(uri);
    }

    public String getCachePath(Uri uri) {
        return ImageCacheLoader.getInstance().getCachePath(uri);
    }
}
