/*
 * Request for a bitmap within given bounds, with a given scale type and pixel config. It is sent
 * with method 0, LOW priority and its own DefaultRetryPolicy(1000, 2, 2f). The listener and decode
 * settings are kept in final fields, apart from scaleType.
 */
package com.dortefen.commoncode.network.toolbox;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.dortefen.commoncode.network.DefaultRetryPolicy;
import com.dortefen.commoncode.network.Request;
import com.dortefen.commoncode.network.ResponseListener;

public class ImageRequest2 extends Request<Bitmap> {
    private static final Object lock = new Object();
    private final ResponseListener<Bitmap> responseListener;
    private final Bitmap.Config config;
    private final int maxWidth;
    private final int maxHeight;
    private ImageView.ScaleType scaleType;

    public ImageRequest2(String url, final ResponseListener<Bitmap> listener,
                         int maxWidth, int maxHeight, ImageView.ScaleType scaleType, Bitmap.Config config) {
        super(0, url, listener);
        // Every image request gets these fixed retry settings, independent of any shared config.
        setRetryPolicy(new DefaultRetryPolicy(1000, 2, 2f));
        responseListener = listener;
        this.config = config;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.scaleType = scaleType;
    }

    @Override
    public Priority getPriority() {
        // Returns LOW for every instance, whatever the constructor arguments.
        return Priority.LOW;
    }
}
