/*
 * Loads gallery bitmaps in the background, one cache entry per caller key, and reports each result
 * through the abstract onImageReady. load records or reuses the entry for a key and then calls
 * loadNext. loadNext keeps up to two ImageLoadTask instances running: the primary takes any
 * waiting entry, the secondary only one whose address ImageCacheLoader already reports as cached.
 * An entry goes from InValidate to Loading when a task starts, to Success or Error when it ends,
 * and from Success to HasCallback once delivered. Each finished task calls loadNext again, so
 * loading goes on until no entry waits or stop or destroy is called.
 */
package com.dortefen.android.lib.commons.imageloader;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.dortefen.android.lib.commons.ImageCacheLoader;
import com.dortefen.android.lib.commons.Logger2;
import com.dortefen.android.lib.commons.asynctask.AsyncTask;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * 用于画廊类的图片加载<br>
 * 异步解码图片<br>
 * 采用2个线程异步获取图片，一个线程优先获取当前图片，一个线程优先获取已经缓存的图片。<br>
 * 请使用onImageReady返回的key来定位图片，切勿使用数组下标。
 */
public abstract class ViewPagerImageLoader {

    private static final String TAG = "ViewPagerImageLoader";


    /**
     * Set by stop and destroy, cleared by resume; while set, load and loadNext do nothing and
     * finished tasks discard their bitmaps.
     */
    private boolean destroyed;
    private ImageLoadTask primaryTask;
    private ImageLoadTask secondaryTask;
    /**
     * Keyed by the caller's key, which is also what onImageReady reports back, so results are
     * matched by key rather than by position.
     */
    private final HashMap<Integer, CacheEntry> cacheEntries = new HashMap<Integer, CacheEntry>();
    private final LinkedList<CacheEntry> entryPool = new LinkedList<CacheEntry>();


    public ViewPagerImageLoader() {
    }

    /**
     * Restarts the loading chain after stop; entries still Loading at that point were set back to
     * InValidate by their tasks, so loadNext picks them up again.
     */
    public void resume() {
        this.destroyed = false;
        loadNext();
    }

    /**
     * @param callbackRef load时传进来的对象引用
     */
    public abstract void onImageReady(Bitmap bm, String url, int key, Object callbackRef, ImageState state);

    /**
     * 图片加载的状态．<br/>
     * Success表示图片有效．<br/>
     * Error表示图片加载失败．<br/>
     * HasCallback说明图片的值之前已经被返回过了
     */
    public static enum ImageState {
        InValidate, Loading, Success, Error, HasCallback
    }

    public static class CacheEntry {
        public int key;
        public Bitmap bitmap;
        public String url;
        public WeakReference<Object> callbackRef;
        public ImageState state = ImageState.InValidate;

        /**
         * Drops only the bitmap and state, keeping url and callback, so the entry can be loaded
         * again for the same address.
         */
        public void recycleBitmap() {
            if (bitmap != null) {
                bitmap.recycle();
                bitmap = null;
            }
            state = ImageState.InValidate;
        }

        public void reset() {
            if (bitmap != null) {
                bitmap.recycle();
                bitmap = null;
            }
            url = null;
            // An empty reference rather than null, so dispatchCallback's get() simply returns null
            // and the callback is skipped.
            callbackRef = new WeakReference<Object>(null);
            state = ImageState.InValidate;
        }
    }

    /**
     * 获取一个上次bitmap还没返回过的entry，用以创建新的异步任务。<br/>
     * 返回的结果可以确定一定不是正在异步加载的对象．<br/>
     * requireCached指定返回的对象必须是已经缓存过的<br/>
     */
    private CacheEntry findPendingEntry(boolean requireCached) {
        // Besides searching, this delivers every Success entry it passes over, turning it into
        // HasCallback. Loading, Error and HasCallback entries are skipped, so only an InValidate
        // entry can be returned, and HashMap order decides which one.
        for (Integer key : cacheEntries.keySet()) {
            CacheEntry entry = cacheEntries.get(key);
            if (entry.state == ImageState.Loading || entry.state == ImageState.Error) {
                continue;
            }
            if (entry.state == ImageState.Success) {
                dispatchCallback(entry);
                continue;
            }
            if (entry.state == ImageState.HasCallback) {
                continue;
            }
            if (requireCached) {
                // With requireCached, the first InValidate entry whose address is already cached
                // is chosen; if there is none, null comes back even when uncached entries wait.
                if (ImageCacheLoader.getInstance().isCached(Uri.parse(entry.url))) {
                    return entry;
                }
            } else {
                return entry;
            }
        }
        return null;
    }

    private void cancelTask(AsyncTask task) {
        if (task == null) {
            return;
        }
        task.cancel(true);
    }

    private void dispatchCallback(CacheEntry entry) {
        // Nothing is delivered once the callback object has been collected; a Success entry then
        // stays Success, so a later findPendingEntry pass can still deliver it.
        if (entry.callbackRef.get() == null) {
            return;
        }

        onImageReady(entry.bitmap, entry.url, entry.key, entry.callbackRef.get(), entry.state);
        if (entry.state == ImageState.Success) {
            entry.state = ImageState.HasCallback;
        }
    }

    private void loadNext() {
        if (destroyed) {
            return;
        }

        if (primaryTask == null || primaryTask.isFinished()) {
            CacheEntry entry = findPendingEntry(false);
            if (entry != null) {
                // Marking the entry Loading before the secondary search makes findPendingEntry
                // skip it, so the two tasks never start on the same entry in one call.
                entry.state = ImageState.Loading;
                primaryTask = new ImageLoadTask(entry.url, entry.key);
                primaryTask.execute();
            }
        }



        if (secondaryTask == null || secondaryTask.isFinished()) {
            CacheEntry entry = findPendingEntry(true);
            if (entry == null) {
                return;
            }
            entry.state = ImageState.Loading;
            secondaryTask = new ImageLoadTask(entry.url, entry.key);
            secondaryTask.execute();
        }
    }



    /**
     * 加载一张图片．<br/>
     * 加载失败不影响其它正在异步的图片加载<br/>
     * 加载完会调用onImageReady<br/>
     */
    public void load(final String url, Object callbackRef, int key) {
        if (destroyed) {
            return;
        }

        CacheEntry entry = cacheEntries.get(key);
        if (entry == null) {
            if (entryPool.size() > 0) {
                entry = entryPool.removeFirst();
            } else {
                entry = new CacheEntry();
            }
            cacheEntries.put(key, entry);
            entry.reset();



        } else {
            // The entry is cleared when the address is empty, changed, or its last load failed; a
            // matching address keeps its bitmap and its Loading or Success state, so no second
            // task starts for it.
            if (TextUtils.isEmpty(url) || !url.equals(entry.url) || entry.state == ImageState.Error) {
                entry.reset();
            }
            // 已回调过的图片重新加载时恢复为Success，以便再次回调
            if (entry.state == ImageState.HasCallback) {
                entry.state = ImageState.Success;
            }
        }

        entry.key = key;
        entry.url = url;
        entry.callbackRef = new WeakReference<Object>(callbackRef);

        // After reset the bitmap is null, so an empty address is reported at once as Success with
        // no bitmap and is never fetched.
        if (TextUtils.isEmpty(url)) { // url为空时直接按成功回调
            entry.state = ImageState.Success;
        }

        // The current state is reported straight away, even with no bitmap yet, so the caller
        // hears about InValidate and Loading entries as well as finished ones.
        switch (entry.state) {
            case InValidate:
            case Success:
            case Loading:
                dispatchCallback(entry);
                break;
            case Error:
                entry.recycleBitmap();
                dispatchCallback(entry);
                break;
        }

        loadNext();
    }

    public void stop() {
        destroyed = true;
        Logger2.info("stop mHasDestoryed " + destroyed);
    }

    public void destroy() {
        destroyed = true;
        release();
    }

    /**
     * Cancels both tasks, recycles every bitmap and empties the map; destroyed is left as it is,
     * so load still works afterwards unless destroy made the call.
     */
    public void release() {
        this.cancelTask(primaryTask);
        this.cancelTask(secondaryTask);
        primaryTask = null;
        secondaryTask = null;
        for (Map.Entry<Integer, CacheEntry> entry : cacheEntries.entrySet()) {
            CacheEntry cacheEntry = entry.getValue();
            cacheEntry.reset();
        }
        cacheEntries.clear();
    }

    private class ImageLoadTask extends AsyncTask<Void, Void, Bitmap> {

        private final String url;
        private final int key;
        private boolean finished = false;

        public ImageLoadTask(String url, int key) {
            super();
            this.url = url;
            this.key = key;
            Logger2.info("createTask [" + key + ", " + url + "]");
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            return BitmapLoader.loadBitmap(url);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // Set first, so loadNext below treats this slot as free and can start a new task in
            // it.
            finished = true;

            // After stop or destroy the result is thrown away; an entry still Loading this address
            // returns to InValidate so that resume reloads it.
            if (destroyed) {
                if (result != null) {
                    result.recycle();
                }
                CacheEntry pending = cacheEntries.get(key);
                if (pending != null && pending.state == ImageState.Loading && url.equals(pending.url)) {
                    pending.state = ImageState.InValidate;
                }
                return;
            }

            // The result is kept only while the entry is still Loading the same address; otherwise
            // the entry was reset, reused or already resolved while the task ran, and the bitmap
            // is recycled.
            CacheEntry cacheEntry = cacheEntries.get(key);
            if (cacheEntry == null) {
                if (result != null) {
                    result.recycle();
                }
            } else {
                switch (cacheEntry.state) {
                    case InValidate:
                        if (result != null) {
                            result.recycle();
                        }
                        break;
                    case HasCallback:
                        if (result != null) {
                            result.recycle();
                        }
                        break;
                    case Success:
                        if (result != null) {
                            result.recycle();
                        }
                        break;
                    case Error:
                        if (result != null) {
                            result.recycle();
                        }
                        break;
                    case Loading:
                        if (url.equals(cacheEntry.url)) {

                            // A null bitmap means the load failed; the Error state keeps
                            // findPendingEntry from retrying until load is called again for this
                            // key.
                            if (result == null) {
                                cacheEntry.state = ImageState.Error;
                                Logger2.info("request ***error [" + key + ", " + url + ", " + cacheEntry.state + "]");
                            } else {
                                cacheEntry.bitmap = result;
                                cacheEntry.state = ImageState.Success;
                            }
                            dispatchCallback(cacheEntry);
                        } else {
                            if (result != null) {
                                result.recycle();
                            }
                        }
                        break;
                }
                Logger2.info("request over [" + key + ", " + url + ", " + cacheEntry.state + "]");
            }

            loadNext();
        }

        public boolean isFinished() {
            return finished;
        }

    }


}
