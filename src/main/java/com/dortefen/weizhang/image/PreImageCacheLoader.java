/*
 * Keeps pages ("slots") of image URLs, loads their bitmaps on a fixed number of
 * ConcurrentAsyncTask workers plus one background worker, and hands each finished image to the
 * subclass through onImageLoaded. The subclass supplies calculateRange, the visible slot range,
 * and getUrls, a slot's URLs. updateShowRange (or loadImage) binds requests with display targets
 * to a slot, delivers what is already known and calls startLoading. startLoading fills free
 * workers with entries picked by findNextEntry; each task's onPostExecute stores the bitmap,
 * delivers it and calls startLoading again, so loading continues until nothing loadable remains.
 * Each ImageEntry moves from InValidate to Loading to Success or Error, and Success becomes
 * HasCallback once delivered.
 */
package com.dortefen.weizhang.image;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.dortefen.android.lib.commons.Logger2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 图片加载工具，负责需要显示的图片的加载，新的showRange，或者连续加载过程等。
 */
public abstract class PreImageCacheLoader {
    private static final String TAG = "imgload_" + PreImageCacheLoader.class.getSimpleName();

    /**
     * One image to show: its URL, the object it is shown in (held only weakly once bound), and
     * whether it is fetched into the cache before decoding.
     */
    public static class LoadRequest {
        public boolean cacheable;
        public Object target;
        public String url;
        public LoadRequest(boolean cache, Object target, String url) {
            this.cacheable = cache;
            this.target = target;
            this.url = url;
        }
    }
    
    public enum ImageState {
        /**
         * 需要加载
         */
        InValidate,
        /**
         * 正在加载
         */
        Loading,
        /**
         * 加载成功，等待回调
         */
        Success,
        /**
         * 加载失败
         */
        Error,
        /**
         * 已经回调
         */
        HasCallback
    }

    public static class ImageEntry {
        public String url;
        public ImageState state = ImageState.InValidate;
        public Bitmap bitmap;
        public WeakReference<Object> target;
        public int slot;
        public int position;
        public boolean cacheable;
        
        /**
         * Recycles any bitmap and returns the entry to an unbound InValidate state; target becomes
         * an empty WeakReference rather than null.
         */
        public void reset() {
            if (bitmap != null) {
                bitmap.recycle();
                bitmap = null;
            }
            slot = -1;
            position = -1;
            url = null;
            cacheable = true;
            target = new WeakReference<Object>(null);
            state = ImageState.InValidate;
        }

        /**
         * Leaves state and bitmap alone, so rebinding an entry that already has a loaded image
         * keeps it. An empty URL has nothing to load, so the entry is marked Success at once and
         * gets delivered with a null bitmap.
         */
        public void bind(int slot, int position, LoadRequest request) {
            this.slot = slot;
            this.position = position;
            this.url = request.url;
            this.cacheable = request.cacheable;
            this.target = new WeakReference<Object>(request.target);
            if (TextUtils.isEmpty(url)) {
                state = ImageState.Success;
            }
        }
        
        public void update(LoadRequest request) {
            // Keeps the entry when the new URL equals the bound one and the entry has not failed;
            // otherwise reset drops bitmap and state. A kept HasCallback entry goes back to
            // Success so it is delivered again to the new target.
            final boolean urlSame = !TextUtils.isEmpty(request.url) && request.url.equals(url);
            if (urlSame && state != ImageState.Error) {
            } else {
                reset();
            }
            if (state == ImageState.HasCallback) {
                state = ImageState.Success;
            }
        }

        /**
         * Unlike reset, this keeps the URL, target, slot and position, so the same entry can be
         * loaded again.
         */
        public void recycleBitmap() {
            if (bitmap != null) {
                bitmap.recycle();
                bitmap = null;
            }
            state = ImageState.InValidate;
        }
    }

    public static class PageSlot {
        public int start;
        public List<ImageEntry> entries = new ArrayList<ImageEntry>();

        public void reset() {
            for (ImageEntry entry : entries) {
                entry.reset();
            }
            entries.clear();
            start = -1;
        }
        
        /**
         * With the same count, entries are rebound in place and keep their states and bitmaps.
         * With a different count, for example 3 entries and 4 requests, all entries are reset and
         * 4 fresh InValidate entries are made. Null requests leave the page as it is.
         */
        public void setRequests(int slot, LoadRequest[] requests) {
            if (requests == null) {
                return;
            }
            if (requests.length == entries.size()) {
                for (int i=entries.size()-1; i>=0; i--) {
                    ImageEntry entry = entries.get(i);
                    if (entry != null) {
                        entry.bind(slot, i, requests[i]);
                    }
                }
            } else {
                reset();
                for (int i=0, I=requests.length; i<I; i++) {
                    ImageEntry entry = new ImageEntry();
                    entry.bind(slot, i, requests[i]);
                    entries.add(entry);
                }
            }
        }
        
        public void updateRequests(LoadRequest[] requests) {
            // Runs before setRequests. With a matching count, each entry keeps or resets according
            // to its own URL; null requests or a different count reset the whole page.
            final boolean updateAll = (requests != null && requests.length == entries.size());

            if (updateAll) {
                for (int i=0, I=requests.length; i<I; i++) {
                    entries.get(i).update(requests[i]);
                }
            } else {
                reset();
            }
        }
    }

    public static class ShowRange {
        public int start;
        public int end;
        public ShowRange(int s, int e) {
            start = s;
            end = e;
        }
        
        @Override
        public String toString() {
            return "[" + start + ", " + end + "]";
        }
    }

    /**
     * Pages keyed by slot number. updateShowRange, findLoadableEntry, obtainSlot and onPostExecute
     * all read and change it.
     */
    private final HashMap<Integer, PageSlot> mSlots;
    private final int mMaxSlots;
    private final boolean mLowQuality;
    private final boolean mUseCache;

    /**
     * One element per worker, null until first used; an element is replaced once its task reports
     * isDone.
     */
    private final LoadBitmapTask[] mTasks;
    /**
     * Extra single worker that takes only entries whose URL is already cached, started after the
     * main workers are filled.
     */
    private LoadBitmapTask mBackgroundTask;

    private final ShowRange mShowRange = new ShowRange(-1, -1);

    /**
     * Scratch target for calculateRange, so an invalid result leaves mShowRange untouched.
     */
    private final ShowRange mTempShowRange = new ShowRange(-1, -1);

    /**
     * Checked by startLoading, updateShowRange and every task. When it is set, tasks recycle their
     * bitmaps and deliver nothing.
     */
    private boolean mStopped;
    /**
     * When true, Success entries are not delivered and only already-cached entries are picked for
     * loading.
     */
    private boolean mSuppressCallbacks = false;
    
    /**
     * 构造函数
     * @param maxSlots loader所能保存的最大slot数
     * @param workerCount loader的worker数目
     * @param lowQuality 加载的bitmap是否低品质
     * @param useCache 是否按较大尺寸解码图片
     */
    public PreImageCacheLoader(int maxSlots, int workerCount, boolean lowQuality,
            boolean useCache) {
        mMaxSlots = maxSlots;
        mSlots = new HashMap<Integer, PageSlot>();
        mLowQuality = lowQuality;
        mUseCache = useCache;
        mTasks = new LoadBitmapTask[workerCount];
    }

    /**
     * A field initializer runs at construction, so ImageLoaderUtils.init must already have run, or
     * getInstance throws.
     */
    private ImageLoaderUtils mLoaderUtils = ImageLoaderUtils.getInstance();
    
    private ImageEntry findLoadableEntry(int slot, boolean onlyFromCache, boolean preload) {
        PageSlot page = mSlots.get(slot);
        // A slot seen for the first time is built from getUrls with cacheable requests and no
        // target, so its entries are loaded but never delivered by deliverEntry. A null or empty
        // list leaves the slot unbuilt, so getUrls is asked again on the next search.
        if (page == null) {
            String[] urls = getUrls(slot);
            if (urls == null) {
                return null;
            }
            if (urls.length == 0) {
                return null;
            }
            page = obtainSlot(slot);
            mSlots.put(slot, page);
            page.reset();

            LoadRequest[] requests = new LoadRequest[urls.length];
            for (int idx=0, N=urls.length; idx<N; idx++) {
                requests[idx] = new LoadRequest(true, null, urls[idx]);
            }
            page.setRequests(slot, requests);
        }

        for (int i=0, I=page.entries.size(); i<I; i++) {
            ImageEntry entry = page.entries.get(i);
            if (entry == null) {
                continue;
            }
            if (entry.state == ImageState.Loading || entry.state == ImageState.Error
                    || entry.state == ImageState.HasCallback) {
                continue;
            }
            // A Success entry met here is delivered, so results held back earlier get reported
            // during a later search.
            if (entry.state == ImageState.Success) {
                if (!mSuppressCallbacks) {
                    deliverEntry(entry);
                }
                continue;
            }

            //判断可用于loading的图片url是否可用：
            //1.mSuppressCallbacks时保证从cache中加载图片，要满足既这张图片不能是网络下载的，要么是本地的，要么是本地缓存的
            //2.onlyFromCache只从本地缓存获取图片
            //3.其他图片都是可以的
            if (mSuppressCallbacks && !mLoaderUtils.isCached(Uri.parse(entry.url))) {
                continue;
            }
            if (onlyFromCache && !mLoaderUtils.isCached(Uri.parse(entry.url)) ) {
                continue;
            }
            // Entries are tried in position order; the first InValidate entry that passes the
            // cache filters wins.
            return entry;
        }
        return null;
    }

    private ImageEntry findNextEntry(boolean onlyFromCache) {
        syncShowRange();

        // Visible slots come first, then slots after and before the range in turn. For [5, 8] the
        // order is 5, 6, 7, 8, 9, 4, 10, 3, 11, 2. When start is below 3, getUrls is also asked
        // for negative slots.
        for (int slot=mShowRange.start; slot<=mShowRange.end; slot++) {
            ImageEntry entry = findLoadableEntry(slot, onlyFromCache, false);
            if (entry != null) {
                return entry;
            }
        }

        for (int count=1; count<=3; count++) {
            ImageEntry entry = findLoadableEntry(mShowRange.end + count, onlyFromCache, true);
            if (entry != null) {
                return entry;
            }
            entry = findLoadableEntry(mShowRange.start - count, onlyFromCache, true);
            if (entry != null) {
                return entry;
            }
        }
        return null;
    }
    
    private void deliverEntry(ImageEntry entry) {
        deliverEntry(entry, false);
    }
    
    private void deliverEntry(ImageEntry entry, boolean forceUpdate) {
        // With no target or a collected one, the state is left as it is, so a Success entry can
        // still be delivered later.
        if (entry == null || entry.target == null || entry.target.get() == null) {
            return;
        }
        onImageLoaded(
                entry.bitmap, entry.url,
                entry.slot, entry.position, entry.target.get(),
                entry.state, forceUpdate);
        // Only Success becomes HasCallback. An Error entry stays Error, which findLoadableEntry
        // skips until updateShowRange recycles it.
        if (entry.state == ImageState.Success) {
            entry.state = ImageState.HasCallback;
        }
    }

    /**
     * Below mMaxSlots a fresh page is made. Otherwise the stored page farthest from the show range
     * is removed and reused, or a fresh page is made when every stored page lies inside the range;
     * the caller must reset it, which recycles its old bitmaps.
     */
    private PageSlot obtainSlot(int slot) {
        if (mSlots.size() < mMaxSlots) {
            return new PageSlot();
        }
        int maxDist = -1 ;
        int maxDistSlot = -1;
        for (Integer key : mSlots.keySet()) {
            int dist;
            // For range [5, 8]: key 2 -> 3, key 10 -> 2. Keys 5 to 8 are never
            // evicted.
            if (key < mShowRange.start) {
                dist = mShowRange.start - key;
            } else if (key > mShowRange.end) {
                dist = key - mShowRange.end;
            } else {
                continue;
            }
            if (dist > maxDist) {
                maxDist = dist;
                maxDistSlot = key;
            }
        }
        // Every stored page lies inside the range, so nothing is evicted and the map then holds
        // more than mMaxSlots pages.
        if (maxDist < 0) {
            return new PageSlot();
        }
        return mSlots.remove(maxDistSlot);
    }

    private void syncShowRange() {
        calculateRange(mTempShowRange);
        // For example, (3, 1) and (-4, -1) are ignored and the previous range stays, while (-2, 4)
        // becomes [0, 4].
        if (mTempShowRange.start > mTempShowRange.end || mTempShowRange.end < 0) {
            return;
        }
        if (mTempShowRange.start < 0) {
            mTempShowRange.start = 0;
        }
        mShowRange.start = mTempShowRange.start;
        mShowRange.end = mTempShowRange.end;
    }

    protected void startLoading() {
        if (mStopped) {
            return;
        }
        // Fills each empty or finished worker and stops at the first search that finds nothing,
        // since later workers would search the same entries.
        for (int i=0, I=mTasks.length; i<I; i++) {
            LoadBitmapTask task = mTasks[i];
            if (task == null || task.isDone()) {
                ImageEntry entry = findNextEntry(false);
                if (entry == null) {
                    break;
                }
                // Marked Loading before the next worker searches, so the same entry is never
                // handed out twice.
                entry.state = ImageState.Loading;
                // The arguments land in the task as position = slot and index = position within
                // the slot, which is how onPostExecute finds the entry again. cacheable becomes
                // the task's fromCache, and mUseCache becomes its highRes.
                task = new LoadBitmapTask(
                        entry.url, entry.slot, entry.position,entry.cacheable,
                        mLowQuality, mUseCache);
                mTasks[i] = task;
                task.execute();
            }
        }
        if (mBackgroundTask != null && !mBackgroundTask.isDone()) {
            return;
        }
        ImageEntry entry = findNextEntry(true);
        if (entry == null) {
            return;
        }
        entry.state = ImageState.Loading;
        mBackgroundTask = new LoadBitmapTask(
                entry.url, entry.slot, entry.position, entry.cacheable,
                mLowQuality, mUseCache);
        mBackgroundTask.execute();
    }

    /**
     * 更新显示范围，并加载指定slot的数据
     * 
     * @param slot 需要加载指定slot的数据
     * @param requests 更新指定slot的数据
     */
    public void updateShowRange(int slot, LoadRequest... requests) {
        if (mStopped) {
            return;
        }

        syncShowRange();

        Logger2.info(TAG, "updateShowRange TempShowRange " + mTempShowRange + "; ShowRange " + mShowRange);

        // A new page is reset and then filled by setRequests. An existing page first keeps or
        // resets entries per URL through updateRequests, and setRequests then rebinds them to the
        // new targets.
        PageSlot page = mSlots.get(slot);
        if (page == null) {
            page = obtainSlot(slot);
            mSlots.put(slot, page);
            page.reset();
        } else {
            page.updateRequests(requests);
        }
        page.setRequests(slot, requests);
        for (ImageEntry entry : page.entries) {
            if (entry == null) {
                continue;
            }
            Logger2.info(TAG, "loadbitmap [" + slot + ", " + entry.url + "]");
            // InValidate and Loading entries are delivered without a bitmap. An Error entry is
            // recycled back to InValidate and delivered the same way, so it loads again. A Success
            // entry is delivered with forceUpdate set, and HasCallback entries are skipped.
            switch (entry.state) {
            case InValidate:
            case Loading:
                break;
            case Error:
                entry.recycleBitmap();
                break;
            case Success:
                deliverEntry(entry, true);
                continue;
            default:
                continue;
            }
            // Make one change at least.
            deliverEntry(entry);
        }
        startLoading();
    }

    /**
     * 当showRange中图片加载完成，图片加载回调
     * 
     * @param bitmap 图片
     * @param url 图片地址
     * @param slot 哪一（段）页
     * @param position 在slot的url位置
     * @param target url 的图片在哪里显示
     * @param imageState 图片加载状态
     * @param isForceUpdate 是否更新
     */
    public abstract void onImageLoaded(Bitmap bitmap, String url, int slot,
            int position,Object target, ImageState imageState, boolean isForceUpdate);

    /**
     * 计算showRange，以(start, end)返回
     * @param range (start,end)
     */
    public abstract void calculateRange(ShowRange range);
    /**
     * Treats position as the slot number and binds a single request to it.
     */
    public void loadImage(String url, boolean cacheable, Object target, int position) {
        updateShowRange(position, new LoadRequest(cacheable, target, url));
    }
    /**
     * 获取指定slot的图片地址
     */
    public abstract String[] getUrls(int slot);
    /**
     * doInBackground runs on a pool thread; onPostExecute runs on the main thread, and only there
     * are mSlots and the entries touched.
     */
    private class LoadBitmapTask extends
            ConcurrentAsyncTask<Void, Void, Bitmap> {
        private final String url;
        private final int position;
        private final boolean mHighRes;
        private final boolean mFromCache;
        private final boolean mLowQuality;
        private final int index;
        private boolean mDone = false;

        public LoadBitmapTask(String url, int position, int index,
                boolean fromCache, boolean lowQuality, boolean highRes) {
            this.url = url;
            this.position = position;
            this.index = index;
            this.mFromCache = fromCache;
            this.mLowQuality = lowQuality;
            this.mHighRes = highRes;
            Logger2.info(TAG, "createTask [" + position + ", " + url + "]");
        }
        
        private Bitmap decodeBitmap(String url, boolean lowQuality,
                boolean highRes) {
            // Pixel budgets passed to ImageUtils: 640 x 480 = 307200 with highRes, otherwise 320 x
            // 160 = 51200. With lowQuality the config is left to ImageUtils; otherwise ARGB_8888
            // is requested.
            final int targetPixels = (highRes) ? 640 * 480 : 320 * 160;
            if (lowQuality) {
                return ImageUtils.loadBitmap(url, -1, targetPixels);
            }
            return ImageUtils.loadBitmapWithConfig(url, -1, targetPixels,
                    Bitmap.Config.ARGB_8888);
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            Bitmap bitmap = null;
            try {
                // A cacheable URL is first fetched without decoding and then decoded from its
                // cache path. If it is still not cached, null is returned, which onPostExecute
                // turns into Error.
                if (mFromCache) {
                    Uri uri = Uri.parse(url);
                    if (!mLoaderUtils.isCached(uri)) {
                        mLoaderUtils.prefetch(uri);
                    }
                    String cachePath;
                    if (mLoaderUtils.isCached(uri)) {
                        cachePath = mLoaderUtils.getCachePath(uri);
                    } else {
                        return null;
                    }
                    if (mStopped) {
                        return null;
                    }
                    bitmap = decodeBitmap(cachePath, mLowQuality, mHighRes);
                    // Checked again after the decode, so a stop during a slow decode recycles the
                    // bitmap instead of returning it.
                    if (mStopped) {
                        if (bitmap != null) {
                            bitmap.recycle();
                        }
                        return null;
                    }
                    return bitmap;
                } else {
                    return decodeBitmap(url, mLowQuality, mHighRes);
                }
            } catch (Exception e) {
            }
            // Reached when an exception was swallowed, with a null bitmap that onPostExecute
            // reports as Error.
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // Set first, so the startLoading calls below see this worker as free.
            mDone = true;
            if (mStopped) {
                if (result != null) {
                    result.recycle();
                }
                return;
            }
            // The page may have been evicted, or rebuilt shorter, while the task ran; the result
            // then has no entry, so it is recycled and loading moves on.
            PageSlot page = mSlots.get(position);
            if (page == null || index >= page.entries.size()) {
                if (result != null) {
                    result.recycle();
                }
                startLoading();
                return;
            }
            ImageEntry entry = page.entries.get(index);
            
            // Only a Loading entry still bound to this URL takes the result. Any other state, or a
            // different URL, means the request is stale and the bitmap is recycled.
            switch (entry.state) {
            case HasCallback:
            case Success:
            case Error:
            case InValidate:
                if (result != null) {
                    result.recycle();
                }
                break;
            case Loading:
                if (!url.equals(entry.url)) {
                    if (result != null) {
                        result.recycle();
                    }
                    break;
                }
                if (result == null) {
                    entry.state = ImageState.Error;
                    Logger2.info(TAG, "request ***error [" + position + ", " + url
                            + ", " + entry.state + "]");
                } else {
                    entry.bitmap = result;
                    entry.state = ImageState.Success;
                    if (mSuppressCallbacks) {
                        // With callbacks suppressed, the entry stays Success and a later
                        // findLoadableEntry pass delivers it.
                        break;
                    }
                }
                // Error entries are delivered too, with a null bitmap and the Error state.
                deliverEntry(entry);
                break;
            }
            Logger2.info(TAG, "request over [" + position + ", " + url
                    + ", " + entry.state + "]");
            // Chains the next load onto this worker's completion.
            startLoading();
        }
        public boolean isDone() {
            return mDone;
        }

    }

}
