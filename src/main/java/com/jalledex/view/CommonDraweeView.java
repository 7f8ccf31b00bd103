/*
 * Image view that loads pictures through Fresco and remembers every URI it shows in one static
 * UriCache shared by all instances. A static initializer registers application-wide activity
 * callbacks. Whenever any activity is destroyed, each remembered URI is evicted from Fresco's
 * memory cache and the cache is emptied. Each setImageURI path stores the URI in imageUri before a
 * controller is set, and setController then records that value, so the order of those two steps
 * matters.
 */
package com.jalledex.view;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.AttributeSet;

import com.bj58.android.common.UtilsToolsParam;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.jalledex.R;
import com.jalledex.activitys.UriCache;
import com.jalledex.view.widget.QuametoDraweeView;

/**
 * Desc：图片显示，页面销毁时从缓存中清除已显示的图片
 */
public class CommonDraweeView extends QuametoDraweeView {

    private Context context = null;

    public CommonDraweeView(Context context) {
        super(context);
        this.context = context;
    }

    public CommonDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public CommonDraweeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public CommonDraweeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
    }

    public CommonDraweeView(Context context, com.facebook.drawee.generic.GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
        this.context = context;
    }

    /**
     * These are dimension resource ids, not pixel values; pass one to setImageURISized to pick the
     * decode size.
     */
    public static final int VIEW_WIDTH_HUGE = R.dimen.view_width_huge;
    public static final int VIEW_WIDTH_LARGE = R.dimen.view_width_large;
    public static final int VIEW_WIDTH_NORMAL = R.dimen.view_width_normal;
    public static final int VIEW_WIDTH_SMALL = R.dimen.view_width_small;
    public static final int VIEW_WIDTH_SUPER_SMALL = R.dimen.view_width_super_small;

    /**
     * The URI most recently requested by this view; setController records whatever it holds,
     * including null.
     */
    private Uri imageUri = null;

    /**
     * Builds a URI with scheme res and the decimal resource id as its path, so id 42 gives path
     * 42.
     */
    public static Uri getResourceUri(int resId) {
        return new Uri.Builder().scheme("res").path(String.valueOf(resId)).build();
    }

    private static UriCache uriCache = null;

    static {
        if (uriCache == null) {
            uriCache = new UriCache();
            Application application = (Application) UtilsToolsParam.getParamContext();
            application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(final Activity activity, Bundle bundle) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    // Runs for every destroyed activity, not only the one that showed the images,
                    // so images still on screen elsewhere lose their memory-cache entries too.
                    if (uriCache != null && uriCache.getUris() != null && !uriCache.getUris().isEmpty()) {
                        for (Uri uri : uriCache.getUris()) {
                            if (uri != null) {
                                com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().evictFromMemoryCache(uri);
                            }
                        }
                        // Clearing after eviction keeps the list from growing across activities.
                        uriCache.clear();
                    }

                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }
            });
        }
    }


    private void loadImage(Uri uri, Object callerContext, int dimensionResourceId) {
        imageUri = uri;
        // Both sides are resized to this pixel size, giving a square target; a dimension of 100 px
        // requests ResizeOptions(100, 100).
        int dimension = getResources().getDimensionPixelOffset(dimensionResourceId);
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                .setResizeOptions(new com.facebook.imagepipeline.common.ResizeOptions(dimension, dimension))
                .build();

        // Passing the old controller lets Fresco reuse it, and animated images start playing on
        // their own.
        com.facebook.drawee.controller.AbstractDraweeController controller = com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
                .setOldController(getController())
                .setCallerContext(callerContext)
                .setImageRequest(request)
                .setAutoPlayAnimations(true)
                .build();
        setController(controller);
    }


    public void setImageURISized(Uri uri, int dimensionResourceId) {
        loadImage(uri, null, dimensionResourceId);
    }

    @Override
    public void setImageURI(Uri uri, Object callerContext) {
        // Stored before the superclass call so that any setController call it makes records this
        // URI.
        imageUri = uri;
        super.setImageURI(uri, callerContext);
    }

    @Override
    public void setImageURI(String resId, Object callerContext) {
        // A null string becomes a null URI rather than being parsed.
        setImageURI((resId != null) ? Uri.parse(resId) : null, callerContext);
    }

    @Override
    public void setController(com.facebook.drawee.interfaces.DraweeController draweeController) {
        super.setController(draweeController);
        // Duplicates are skipped, so each URI is evicted once; a null imageUri can be added and is
        // skipped at eviction.
        if (uriCache != null && uriCache.getUris() != null) {
            if (!uriCache.getUris().contains(imageUri)) {
                uriCache.getUris().addElement(imageUri);
            }
        }

    }

    @Override
    public void setImageURI(Uri uri) {
        setImageURI(uri, null);
    }

    @Override
    public void setImageURI(String resId) {
        setImageURI(resId, null);
    }
}
