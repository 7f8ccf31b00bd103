/*
 * Keeps banner listeners through weak references, so registration alone does not keep them
 * reachable, and ignores duplicates by equals. register and unregister delegate to addListener and
 * removeListener, while the BannerTimer start and stop are left to subclasses.
 */
package com.bj58.android.ad.banner.exercise.base;

import com.bj58.android.ad.banner.bean.AllBannerResult;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 概述：管理队列
 */

public abstract class BannerListenerManager<T> implements BannerTimer {

    /**
     * References whose listener was collected stay in the list as cleared entries; both loops skip
     * them through the null check.
     */
    private ArrayList<WeakReference<BannerListener<T>>> listeners = new ArrayList<>();

    public void register(BannerListener listener) {
        addListener(listener);
    }

    public void unregister(BannerListener listener) {
        removeListener(listener);
    }


    public void addListener(BannerListener<T> listener) {
        // Null is ignored, which also makes register and unregister no-ops for a null listener.
        if (listener == null) {
            return;
        }
        // A listener already present among the live entries by equals is not added a second time.
        for (WeakReference<BannerListener<T>> item : listeners) {
            BannerListener tempListener = item.get();
            if ((tempListener != null) && tempListener.equals(listener)) {
                return;
            }
        }
        WeakReference<BannerListener<T>> weakReference = new WeakReference(listener);
        listeners.add(weakReference);
    }

    /**
     * The parameter is typed to AllBannerResult regardless of T; matching still uses equals only.
     */
    public void removeListener(BannerListener<AllBannerResult> listener) {
        if (listener == null) {
            return;
        }
        for (WeakReference<BannerListener<T>> item : listeners) {
            BannerListener<T> tempListener = item.get();
            if ((tempListener != null) && tempListener.equals(listener)) {
                // Removing during the for-each is only workable because the method returns right
                // after; continuing the loop would throw ConcurrentModificationException.
                listeners.remove(item);
                return;
            }
        }
    }


}
