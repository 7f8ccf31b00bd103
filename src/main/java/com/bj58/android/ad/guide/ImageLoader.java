package com.bj58.android.ad.guide;

import android.graphics.Bitmap;
import android.net.Uri;

import com.bj58.android.common.UtilsToolsParam;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

public class ImageLoader {

    public interface ImageLoadListener {
        void onStart();

        void onSuccess(Bitmap bitmap);

        void onFailure();
    }

    /**
     * The listener is optional. onStart fires on the calling thread before the request is
     * submitted. Success or failure arrives later on the executor passed as the last argument.
     */
    public static void loadImage(String url, final ImageLoadListener listener){
        if (listener != null){
            listener.onStart();
        }
        ImageRequest request = ImageRequestBuilder.a(Uri.parse(url)).o();
        Fresco.c().a(request, UtilsToolsParam.getParamContext()).a(new com.facebook.imagepipeline.d.b_2() {
            @Override
            public void a(Bitmap bitmap) {
                if (listener != null){
                    listener.onSuccess(bitmap);
                }
            }

            @Override
            public void e(com.facebook.datasource.b_2 dataSource) {
                if (listener != null) {
                    listener.onFailure();
                }
            }
        }, com.facebook.common.b.i.b());
    }
}
