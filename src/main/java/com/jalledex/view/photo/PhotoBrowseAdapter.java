/*
 * Builds one full-page view per PhotoItem: a tiled LargeImageView for long images, a GifDraweeView
 * for GIFs and a zoomable PhotoDraweeView for everything else. It holds the same ArrayList it was
 * given, so removals made through getItems change getCount directly. Long images are first fetched
 * through Fresco, then read from a file: the local path itself or the pipeline's main disk cache
 * entry. Every view type reports a tap to exitListener when one is set.
 */
package com.jalledex.view.photo;

import android.content.Context;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.cache.common.CacheKey;
import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.memory.PooledByteBuffer;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.jalledex.R;
import com.jalledex.view.gifdraweeview.GifDraweeView;
import com.jalledex.view.photo.bean.PhotoItem;
import com.jalledex.view.photodraweeview.OnPhotoTapListener;
import com.jalledex.view.photodraweeview.PhotoDraweeView;
import com.shizhefei.view.largeimage.LargeImageView;
import com.shizhefei.view.largeimage.factory.FileBitmapDecoderFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class PhotoBrowseAdapter extends PagerAdapter
{

    /**
     * Called when a page is tapped; if none is set, taps do nothing.
     */
    interface OnExitListener
    {
        void onExit();
    }

    private Context context;
    private OnExitListener exitListener;
    private final ArrayList<PhotoItem> items;

    private boolean scrollable = true;

    public PhotoBrowseAdapter(Context context, ArrayList<PhotoItem> items)
    {
        this.context = context;
        this.items = items;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        // Each page object is its view, so removal and isViewFromObject both work by identity.
        container.removeView((View) object);
    }

    @Override
    public int getCount()
    {
        return items.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        return createItemView(container, position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        return view == object;
    }

    /**
     * gifPath wins over path when non-empty. Long images get a LargeImageView, items with a gifPath
     * or a path ending in ".gif" a GifDraweeView, and everything else a zoomable PhotoDraweeView. A tap on any of them
     * calls exitListener, which the activity sets only in new style.
     */
    public View createItemView(ViewGroup container, final int position)
    {
        String path;
        if (!TextUtils.isEmpty(items.get(position).gifPath)) {
            path = items.get(position).gifPath;
        } else {
            path = items.get(position).path;
        }
        if (items.get(position).isLongImage) {
            final LargeImageView largeImageView = new LargeImageView(container.getContext());
            // -1 is MATCH_PARENT for both width and height.
            container.addView(largeImageView, -1, -1);
            loadLongImage(largeImageView, path);
            largeImageView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    if (exitListener != null)
                    {
                        exitListener.onExit();
                    }
                }
            });
            return largeImageView;
        }
        // Items with a gifPath, or whose file name ends in ".gif", take this branch.
        String lastSegment = Uri.parse(path).getLastPathSegment();
        if (!TextUtils.isEmpty(items.get(position).gifPath)
                || (lastSegment != null && lastSegment.toLowerCase(Locale.US).endsWith(".gif"))) {
            final GifDraweeView gifDraweeView = new GifDraweeView(container.getContext());
            gifDraweeView.setAutoAspect(true);
            // showGif gets path with a default drawable and FIT_CENTER whenever path is non-empty.
            // Only a non-empty gifPath sets the animation source and starts playback; a plain .gif
            // path gets a null gif URI.
            String normalPath = items.get(position).path;
            container.addView(gifDraweeView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            if (!TextUtils.isEmpty(normalPath)) {
                gifDraweeView.showGif(Uri.parse(normalPath), R.drawable.default_logo_img, ScalingUtils.ScaleType.FIT_CENTER);
            }
            if (!TextUtils.isEmpty(items.get(position).gifPath)) {
                gifDraweeView.setGifUri(Uri.parse(path));
                gifDraweeView.playGif();

            } else {
                gifDraweeView.setGifUri(null);
            }
            gifDraweeView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    if (exitListener != null)
                    {
                        exitListener.onExit();
                    }
                }
            });
            return gifDraweeView;
        }
        // Used for items that are neither long nor GIFs; it reports taps through
        // OnPhotoTapListener instead of a click listener.
        final PhotoDraweeView quametoDraweeView = new PhotoDraweeView(container.getContext());
        quametoDraweeView.setImageURI(Uri.parse(path));
        quametoDraweeView.setOnPhotoTapListener(new OnPhotoTapListener()
        {
            @Override
            public void onPhotoTap(View view, float x, float y)
            {
                if (exitListener != null)
                {
                    exitListener.onExit();
                }
            }
        });
        container.addView(quametoDraweeView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return quametoDraweeView;
    }

    /**
     * The fetch runs on the UI thread executor. Once it finishes, a scheme-less or file URI is
     * read straight from its path, and any other URI is looked up in the main file cache by its
     * encoded cache key. If no file is found or the fetch fails, the view stays empty.
     */
    private void loadLongImage(final LargeImageView imageView, final String path)
    {
        ImageRequest build = ImageRequestBuilder.newBuilderWithSource(Uri.parse(path)).setProgressiveRenderingEnabled(true).build();
        DataSource<CloseableReference<PooledByteBuffer>> closeableReferenceDataSource = Fresco.getImagePipeline().fetchEncodedImage(build, context);
        closeableReferenceDataSource.subscribe(new BaseDataSubscriber<CloseableReference<PooledByteBuffer>>()
        {
            @Override
            protected void onFailureImpl(DataSource<CloseableReference<PooledByteBuffer>> dataSource)
            {
            }

            @Override
            protected void onNewResultImpl(DataSource<CloseableReference<PooledByteBuffer>> dataSource)
            {
                if (dataSource.isFinished()) {
                    File diskCache = null;
                    Uri uri = Uri.parse(path);
                    // A null scheme counts as a plain file path, for example /sdcard/a.jpg.
                    if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
                        diskCache = new File(uri.getPath());
                    } else {
                        ImageRequest imageRequest = ImageRequest.fromUri(path);
                        CacheKey cacheKey =
                                DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(imageRequest, context);
                        // 从磁盘缓存中取出已下载的图片文件
                        com.facebook.binaryresource.BinaryResource resource = com.facebook.imagepipeline.core.ImagePipelineFactory.getInstance().getMainFileCache().getResource(cacheKey);
                        // Only a file-backed cache entry is usable, because
                        // FileBitmapDecoderFactory takes a File.
                        if (resource instanceof com.facebook.binaryresource.FileBinaryResource) {
                            diskCache = ((com.facebook.binaryresource.FileBinaryResource) resource).getFile();
                        }
                    }
                    if (diskCache != null) {
                        imageView.setImage(new FileBitmapDecoderFactory(diskCache));
                    }
                }
            }
        }, UiThreadImmediateExecutorService.getInstance());

    }

    public void disableScrolling()
    {
        scrollable = false;
    }

    public void setOnExitListener(OnExitListener onExitListener)
    {
        this.exitListener = onExitListener;
    }

    public ArrayList<PhotoItem> getItems()
    {
        // Returns the live list, which PhotoBrowseActivity edits when deleting and returns on
        // finish.
        return items;
    }
}
