/*
 * Shows one image per URL in a ViewPager, reusing page views that destroyItem has pooled.
 * instantiateItem binds a holder to its position and starts the image loader with that position as
 * the load index. Both image views share one click listener, set when the view is first inflated.
 */
package com.dortefen.weizhang.ui.adapters;

import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dortefen.android.lib.commons.Logger2;
import com.dortefen.android.lib.commons.imageloader.ViewPagerImageLoader;
import com.dortefen.weizhang.R;

import java.util.LinkedList;
import java.util.List;

public class BigImageAdapter extends PagerAdapter {

    private LayoutInflater           inflater;
    private List<String> urls;
    private LinkedList<View>         recycledViews;

    private View.OnClickListener     clickListener;

    private boolean                  looping;

    private ViewPagerImageLoader imageLoader;

    public static class ImageViewHolder {
        public int       position;
        public ImageView showImage;
        public ImageView stateImage;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (!(object instanceof View)) {
            return;
        }
        View view = (View)object;
        container.removeView(view);
        recycledViews.add(view);
        Logger2.info("pagerdev", "destroyItem " + position + "; size=" + container.getChildCount());
    }

    @Override
    public int getCount() {
        if (urls == null) {
            return 0;
        }
        return urls.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = null;
        ImageViewHolder holder = null;

        // Only newly inflated views get listeners; pooled views keep the ones set here.
        if (recycledViews.size() == 0) {
            view = inflater.inflate(R.layout.big_image_item, container, false);
            holder = new ImageViewHolder();
            holder.showImage = (ImageView)view.findViewById(R.id.show_image);
            holder.stateImage = (ImageView)view.findViewById(R.id.state_image);
            view.setTag(holder);
            holder.showImage.setOnClickListener(clickListener);
            holder.stateImage.setOnClickListener(clickListener);
        } else {
            view = recycledViews.remove(0);
            holder = (ImageViewHolder)view.getTag();
        }

        // Updated on each bind because a pooled holder still holds the position it last showed.
        holder.position = position;

        String url = urls.get(position);

        // An empty URL puts the view straight back in the pool and returns an empty string as the
        // page key. isViewFromObject never matches that key, and destroyItem's instanceof check
        // skips it later.
        if (TextUtils.isEmpty(url)) {
            recycledViews.add(view);
            return "";
        }

        imageLoader.load(url, holder, position);

        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        Logger2.info("pagerdev", "instantiateItem " + position + "; size="
                + container.getChildCount());

        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
