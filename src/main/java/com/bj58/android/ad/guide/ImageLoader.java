/*
 * Fetches and decodes one image through Fresco's pipeline and reports to an optional listener.
 * onStart runs synchronously before the request, then onSuccess with the bitmap or onFailure is
 * delivered through the UI-thread immediate executor.
 */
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

    public static void loadImage(String url, final ImageLoadListener listener){
        if (listener != null){
            listener.onStart();
        }
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).build();
        // The shared parameter context is passed as the request's caller context.
        Fresco.getImagePipeline().fetchDecodedImage(request, UtilsToolsParam.getParamContext()).subscribe(new com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber() {
            @Override
            public void onNewResultImpl(Bitmap bitmap) {
                if (listener != null){
                    listener.onSuccess(bitmap);
                }
            }

            @Override
            public void onFailureImpl(com.facebook.datasource.DataSource dataSource) {
                if (listener != null) {
                    listener.onFailure();
                }
            }
        }, com.facebook.common.executors.UiThreadImmediateExecutorService.getInstance());
    }
}
