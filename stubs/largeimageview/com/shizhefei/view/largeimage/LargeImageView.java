// Stand-in for LargeImageView's com.shizhefei.view.largeimage.LargeImageView: shows a long image
// at the view's width and scrolls it vertically. The library decodes it in tiles; the stand-in
// decodes it whole, sampled down to at most twice the screen width.
package com.shizhefei.view.largeimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.shizhefei.view.largeimage.factory.FileBitmapDecoderFactory;

public class LargeImageView extends ScrollView {
    private final ImageView image;

    public LargeImageView(Context context) {
        super(context);
        image = new ImageView(context);
        image.setAdjustViewBounds(true);
        image.setScaleType(ImageView.ScaleType.FIT_START);
        addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** May be called from any thread; the image appears once decoded. */
    public void setImage(FileBitmapDecoderFactory factory) {
        String path = factory.getFile().getAbsolutePath();
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        int maxWidth = 2 * getResources().getDisplayMetrics().widthPixels;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (bounds.outWidth / options.inSampleSize > maxWidth) {
            options.inSampleSize *= 2;
        }
        final Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        post(new Runnable() {
            @Override
            public void run() {
                image.setImageBitmap(bitmap);
            }
        });
    }
}
