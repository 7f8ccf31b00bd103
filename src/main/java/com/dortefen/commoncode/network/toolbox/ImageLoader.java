/*
 * Loads bitmaps on the main thread. It answers from a BitmapCache when it can; otherwise it queues
 * one request per distinct combination of url, size and scale type. Each caller gets an
 * ImageContainer at once. Callers asking for the same key at the same time share one
 * BatchedRequest in inFlight. Cancelling a container removes it from its batch, and the network
 * request is cancelled once no container remains.
 */
package com.dortefen.commoncode.network.toolbox;

import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.ImageView;

import com.dortefen.commoncode.network.Request;
import com.dortefen.commoncode.network.RequestErrorListener;
import com.dortefen.commoncode.network.ResponseListener;

import java.util.HashMap;
import java.util.LinkedList;

public class ImageLoader {
    private RequestErrorListener requestQueue;

    private BitmapCache bitmapCache;

    /**
     * Requests queued but not yet finished, keyed by cache key; each entry holds every container
     * waiting on that request.
     */
    private HashMap<String, BatchedRequest> inFlight = new HashMap<String, BatchedRequest>();

    /**
     * Second lookup that cancelRequest uses when a key is not in inFlight.
     */
    private HashMap<String, BatchedRequest> batched = new HashMap<String, BatchedRequest>();

    public ImageLoader(RequestErrorListener requestQueue, BitmapCache bitmapCache) {
        this.requestQueue = requestQueue;
        this.bitmapCache = bitmapCache;
    }

    /**
     * Size and scale type are placed ahead of the url, so one url at different sizes gets separate
     * cache entries; url u at 100x200 with scale ordinal 3 gives #W100#H200#S3u.
     */
    private static String buildCacheKey(String url, int maxWidth, int maxHeight,
                                        ImageView.ScaleType scaleType) {
        return new StringBuilder(url.length() + 12).append("#W").append(
                maxWidth).append("#H").append(maxHeight).append("#S")
                .append(scaleType.ordinal()).append(url).toString();
    }

    /**
     * Throws unless the call is on the main looper; get calls this before touching the plain
     * HashMaps above.
     */
    private void checkMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException(
                    "ImageLoader must be invoked from the main thread.");
        }
    }

    /**
     * Builds a LOW-priority ImageRequest2 that decodes to RGB_565 within the given bounds;
     * subclasses can override it because it is protected.
     */
    protected Request<Bitmap> makeImageRequest(String requestUrl, int maxWidth,
                                               int maxHeight, ImageView.ScaleType scaleType, String cacheKey) {
        return new ImageRequest2(requestUrl,
                new ResponseListener<Bitmap>() {
                },
                maxWidth,
                maxHeight,
                scaleType,
                Bitmap.Config.RGB_565);
    }

    public ImageContainer get(String requestUrl,
                              final ImageListener imageListener, int maxWidth, int maxHeight,
                              ImageView.ScaleType scaleType) {

        checkMainThread();

        final String cacheKey = buildCacheKey(requestUrl, maxWidth, maxHeight, scaleType);
        Bitmap cachedBitmap = bitmapCache.getBitmap(cacheKey);
        // On a cache hit the container has no cache key and no listener, so cancelRequest on it
        // does nothing; the listener is called once, with isImmediate true.
        if (cachedBitmap != null) {
            ImageContainer container = new ImageContainer(cachedBitmap, requestUrl, null, null);
            imageListener.onResponse(container, true);
            return container;
        }

        // On a miss the listener is called right away with a container whose bitmap is null,
        // before any request is queued.
        ImageContainer imageContainer = new ImageContainer(null, requestUrl, cacheKey, imageListener);
        imageListener.onResponse(imageContainer, true);

        // A request already in flight for the same key is shared: the new container joins it and
        // no second request is queued.
        BatchedRequest batchedRequest = inFlight.get(cacheKey);
        if (batchedRequest != null) {
            batchedRequest.addContainer(imageContainer);
            return imageContainer;
        }
        Request<Bitmap> newRequest = makeImageRequest(requestUrl, maxWidth,
                maxHeight, scaleType, cacheKey);

        newRequest.setTag("ImageLoader");
        requestQueue.add(newRequest);
        inFlight.put(cacheKey,
                new BatchedRequest(newRequest, imageContainer));
        return imageContainer;
    }

    public class ImageContainer {

        private Bitmap bitmap;
        private final String requestUrl;
        private final String cacheKey;
        private final ImageListener listener;

        public ImageContainer(Bitmap bitmap, String requestUrl, String cacheKey, ImageListener listener) {
            this.bitmap = bitmap;
            this.requestUrl = requestUrl;
            this.cacheKey = cacheKey;
            this.listener = listener;
        }

        /**
         * Containers from cache hits have no listener and return at once. Any other container
         * leaves its batch, and the shared request is cancelled and removed from inFlight only
         * when this was the last container waiting on it.
         */
        public void cancelRequest() {
            if (listener == null) {
                return;
            }
            BatchedRequest request = inFlight.get(cacheKey);
            if (request != null) {
                boolean canceled = request.removeContainer(this);
                if (canceled) {
                    inFlight.remove(cacheKey);
                }
            } else {
                // In the batched map, removeContainer likewise cancels the request once the list
                // is empty, and the entry is then removed.
                request = batched.get(cacheKey);
                if (request != null) {
                    request.removeContainer(this);
                    if (request.containers.size() == 0) {
                        batched.remove(cacheKey);
                    }
                }
            }
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public String getRequestUrl() {
            return requestUrl;
        }
    }

    /**
     * Callback for container updates; both calls made inside get pass isImmediate as true.
     */
    public interface ImageListener extends ResponseListener {
        void onResponse(ImageContainer response, boolean isImmediate);
    }

    public interface BitmapCache {
        Bitmap getBitmap(String key);
    }

    /**
     * One network request together with the containers waiting on it; removeContainer cancels the
     * request and returns true when the last container leaves.
     */
    private class BatchedRequest {
        private final Request<?> request;
        private final LinkedList<ImageContainer> containers = new LinkedList<ImageContainer>();

        public BatchedRequest(Request<?> request, ImageContainer container) {
            this.request = request;
            containers.add(container);
        }

        public void addContainer(ImageContainer container) {
            containers.add(container);
        }

        public boolean removeContainer(ImageContainer container) {
            containers.remove(container);
            if (containers.size() == 0) {
                request.cancel();
                return true;
            }
            return false;
        }
    }
}
