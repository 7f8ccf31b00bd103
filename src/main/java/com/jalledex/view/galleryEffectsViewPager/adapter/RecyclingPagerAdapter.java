/*
 * Recycles page views: destroyItem detaches a page and hands it to a RecycleBin keyed by position
 * and view type, and instantiateItem pulls a matching scrap view back out as the convertView,
 * possibly null, for the subclass's getView. The page view itself is the object ViewPager tracks,
 * so isViewFromObject compares identity.
 */
package com.jalledex.view.galleryEffectsViewPager.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

public abstract class RecyclingPagerAdapter extends PagerAdapter {

    private final RecycleBin recycleBin;

    public RecyclingPagerAdapter() {
        this(new RecycleBin());
    }

    RecyclingPagerAdapter(RecycleBin recycleBin) {
        this.recycleBin = recycleBin;
        // getViewTypeCount runs inside the constructor, so a subclass override must not depend on
        // the subclass's own fields, which are not yet set.
        this.recycleBin.setViewTypeCount(getViewTypeCount());
    }

      public   int getItemCount(){
        	return  0;
       }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        int viewType = getItemViewType(position);
        // ITEM_VIEW_TYPE_IGNORE marks pages that are never put into scrap.
        if (viewType != AdapterView.ITEM_VIEW_TYPE_IGNORE) {
            recycleBin.addScrapView(view, position, viewType);
        }
    }

    public int getItemViewType(int position) {
        return 0;
    }

    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        View scrapView = null;
        int viewType = getItemViewType(position);
        if (viewType != AdapterView.ITEM_VIEW_TYPE_IGNORE) {
            scrapView = recycleBin.getScrapView(position, viewType);
        }
        View view = getView(position, scrapView, container);
        container.addView(view);
        return view;
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public abstract View getView(int position, View convertView, ViewGroup container);

    @Override
    public void notifyDataSetChanged() {
        recycleBin.moveActiveViewsToScrap();
        super.notifyDataSetChanged();
    }
}
