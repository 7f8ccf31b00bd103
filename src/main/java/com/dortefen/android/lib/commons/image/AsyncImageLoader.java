/*
 * Starts one LoadTask for each loadImage call. The task stays in tasks until its result arrives or
 * clear cancels it. Its bitmap is then passed, with the caller's holder and position, to
 * onImageLoaded.
 */
package com.dortefen.android.lib.commons.image;

import android.graphics.Bitmap;

import com.dortefen.android.lib.commons.asynctask.AsyncTask;
import com.dortefen.android.lib.commons.imageloader.BitmapLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 后台加载网络图片 (经 ImageCacheLoader 缓存), 在主线程交给子类的 onImageLoaded 绑定到 holder
 */
public abstract class AsyncImageLoader<H> {

    /**
     * Holds the tasks still in flight; each task removes itself when its result arrives.
     */
    private final List<LoadTask> tasks = new ArrayList<LoadTask>();

    protected abstract void onImageLoaded(H holder, Bitmap bitmap, int position);

    public void loadImage(String url, H holder, int position) {
        LoadTask task = new LoadTask(holder, position);
        tasks.add(task);
        task.execute(url);
    }

    /**
     * 取消未完成的加载
     */
    public void clear() {
        for (LoadTask task : tasks) {
            task.cancel(true);
        }
        tasks.clear();
    }

    private class LoadTask extends AsyncTask<String, Void, Bitmap> {

        private final H holder;

        private final int position;

        /**
         * Holder and position are captured when the request is made, so the callback receives the
         * position that was asked for, even if the holder has been reused since.
         */
        LoadTask(H holder, int position) {
            this.holder = holder;
            this.position = position;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            return BitmapLoader.loadBitmap(params[0]);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // Removed before the callback, so the list holds only unfinished tasks while
            // onImageLoaded runs.
            tasks.remove(this);
            onImageLoaded(holder, bitmap, position);
        }
    }
}
