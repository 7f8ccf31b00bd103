/*
 * Holds detached pager views for reuse, one SparseArray per view type keyed by the page position
 * the view last showed. setViewTypeCount must run first to create the arrays. addScrapView files a
 * view, and getScrapView takes one back out through findScrapView. moveActiveViewsToScrap empties
 * the activeViews array into scrap and then prunes each type to the size of activeViews.
 */
package com.jalledex.view.galleryEffectsViewPager.adapter;

import android.os.Build;
import android.util.SparseArray;
import android.view.View;

public class RecycleBin {
    private SparseArray<View>[] scrapViews;

    private int viewTypeCount;

    private SparseArray<View> singleScrapViews;

    /**
     * Negative types, such as the -1 left in cleared activeViewTypes slots, never go into scrap.
     */
    protected boolean shouldRecycleViewType(int viewType) {
        return viewType >= 0;
    }

    /**
     * Prefers the view at exactly this position; otherwise takes the one with the largest key,
     * since SparseArray keeps keys ascending. With keys {1, 4, 7}, position 4 returns the view at
     * 4 and position 5 the view at 7. The view is removed either way, so it is handed out once; an
     * empty array gives null.
     */
    static View findScrapView(SparseArray<View> scrapViews, int position) {
        int fromPosition = position;
        final int size = scrapViews.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                final int viewPosition = scrapViews.keyAt(i);
                final View view = scrapViews.get(viewPosition);
                if (viewPosition == fromPosition) {
                    scrapViews.remove(viewPosition);
                    return view;
                }
            }
            final int index = size - 1;
            final View r = scrapViews.valueAt(index);
            scrapViews.remove(scrapViews.keyAt(index));
            return r;
        } else {
            return null;
        }
    }

    /**
     * Removes entries from the top index down until each type holds at most activeViews.length
     * views; with 5 scraps and 3 slots, indexes 4 and 3 go.
     */
    private void pruneScrapViews() {
        final int maxViews = activeViews.length;
        final int viewTypeCount = this.viewTypeCount;
        final SparseArray<View>[] scrapViews = this.scrapViews;
        for (int i = 0; i < viewTypeCount; ++i) {
            final SparseArray<View> scrapView = scrapViews[i];
            final int size = scrapView.size();
            final int extras = size - maxViews;
            int index = size - 1;
            for (int j = 0; j < extras; j++) {
                scrapView.remove(scrapView.keyAt(index--));
            }
        }
    }

    View getScrapView(int position, int type) {
        // With a single type the type argument is ignored; otherwise an out-of-range type yields
        // null rather than an exception.
        if (viewTypeCount == 1) {
            return findScrapView(singleScrapViews, position);
        } else {
            if (type >= 0 && type < scrapViews.length) {
                return findScrapView(scrapViews[type], position);
            }
        }
        return null;
    }

    void moveActiveViewsToScrap() {
        final View[] activeViews = this.activeViews;
        final int[] activeViewTypes = this.activeViewTypes;
        final int count = activeViews.length;
        final boolean multipleScraps = viewTypeCount > 1;
        SparseArray<View> scrapViews = singleScrapViews;

        // Each slot is cleared before the type check, so views of a non-recyclable type are
        // dropped; recycled ones are keyed by slot index.
        for (int i = count - 1; i >= 0; --i) {
            final View victim = activeViews[i];
            if (victim != null) {
                int whichScrap = activeViewTypes[i];
                activeViews[i] = null;
                activeViewTypes[i] = -1;
                if (!shouldRecycleViewType(whichScrap)) {
                    continue;
                }
                if (multipleScraps) {
                    scrapViews = this.scrapViews[whichScrap];
                }
                scrapViews.put(i, victim);
                // setAccessibilityDelegate exists only from API 14; clearing it keeps a delegate
                // from an earlier binding off the reused view.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    victim.setAccessibilityDelegate(null);
                }
            }
        }
        pruneScrapViews();
    }

    private View[] activeViews = new View[0];
    private int[] activeViewTypes = new int[0];

    /**
     * Rebuilding the arrays discards any views already in scrap; singleScrapViews aliases the
     * first array for single-type lookups.
     */
    public void setViewTypeCount(int viewTypeCount) {
        if (viewTypeCount < 1) {
            throw new IllegalArgumentException("Can't have a viewTypeCount < 1");
        }
        // noinspection unchecked
        SparseArray<View>[] scrapViews = new SparseArray[viewTypeCount];
        for (int i = 0; i < viewTypeCount; i++) {
            scrapViews[i] = new SparseArray<View>();
        }
        this.viewTypeCount = viewTypeCount;
        singleScrapViews = scrapViews[0];
        this.scrapViews = scrapViews;
    }

    void addScrapView(View scrap, int position, int viewType) {
        final SparseArray<View> scrapViews;
        if (viewTypeCount == 1) {
            scrapViews = singleScrapViews;
        } else {
            scrapViews = this.scrapViews[viewType];
        }
        scrapViews.put(position, scrap);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            scrap.setAccessibilityDelegate(null);
        }
    }
}
