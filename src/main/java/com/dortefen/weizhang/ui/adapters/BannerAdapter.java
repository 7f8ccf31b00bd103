/*
 * Drives a ViewPager of ad banners that loops when more than one ad is present, building pages
 * from a pool of recycled views. createItemView binds an ad index to a view holder and asks the
 * shared image loader for the picture. The loader's callback writes the bitmap into the holder
 * only if the holder still points at the index the load was started for. The type given at
 * construction decides which log events the click listener writes, and setAds resumes the loader
 * before asking for every page to be rebuilt.
 */
package com.dortefen.weizhang.ui.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alnolin.clientlog.LegoLogManager;
import com.dortefen.android.lib.commons.Logger2;
import com.dortefen.android.lib.commons.imageloader.ViewPagerImageLoader;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.AdBean;
import com.dortefen.weizhang.ui.views.CommonAdTextView;
import com.dortefen.weizhang.utils.JumpActionUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class BannerAdapter extends PagerAdapter {

    private static final String TAG = BannerAdapter.class.getSimpleName();
    private LayoutInflater inflater;
    private Context context;
    /**
     * Filled by destroyItem and drained by createItemView, so page views are reused instead of
     * inflated on each swipe.
     */
    private LinkedList<View> recycledViews = new LinkedList<View>();
    /**
     * Internal copy of the ads. The constructor leaves it empty when given null.
     */
    private ArrayList<AdBean> ads = new ArrayList<AdBean>();

    /* 3: 车周边的banner图 、4：宝箱 */
    private int type;

    public BannerAdapter(Context context, List<AdBean> ads, int type) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.type = type;
        if (ads == null) {
            return;
        } else {
            this.ads.addAll(ads);
        }
    }

    public static class BannerViewHolder {
        public ImageView image;
        public CommonAdTextView adText;
        public int position;
    }

    /**
     * The holder passed as data may have been reused for another ad since the load began. For
     * example, a view loading index 2 is recycled and rebound to index 0, so holder.position
     * becomes 0 and the late callback for index 2 is ignored. A failed or null bitmap shows the
     * error drawable centered, while a good one is stretched to fill.
     */
    private ViewPagerImageLoader imageLoader = new ViewPagerImageLoader() {
        @Override
        public void onImageReady(Bitmap bitmap, String source, int loaderIndex,
                                 Object data, ImageState imageState) {
            BannerViewHolder viewHolder = (BannerViewHolder)data;

            if (viewHolder.position != loaderIndex) {
                return;
            }

            if (imageState == ImageState.Success && bitmap != null) {
                viewHolder.image.setScaleType(ImageView.ScaleType.FIT_XY);
                viewHolder.image.setImageBitmap(bitmap);
            } else {
                viewHolder.image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                viewHolder.image.setImageResource(R.drawable.banner_error);
            }
        }
    };

    /**
     * Reads the ad index from the holder tag, which already holds the folded index, so ads.get
     * stays in range. Types 3 and 4 each write two log events, one keyed by source and one by id.
     * Other types only jump.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            BannerViewHolder viewHolder = (BannerViewHolder)v.getTag();
            AdBean entity = ads.get(viewHolder.position);
            // 点击跳转
            JumpActionUtils.jump(context, entity);
            if (type == 3) {
                /** 乐高埋点添加 当前页面点击 **/
                LegoLogManager.logActionWithParam(context, "csggbanner", "click",
                        entity.getSource() + "");
            } else if (type == 4) {
                /** 乐高埋点添加 当前页面点击 **/
                LegoLogManager.logActionWithParam(context, "bbxggbanner", "click",
                        entity.getSource() + "");
            }

            if (type == 3) {
                LegoLogManager.logActionWithParam(context, "carmarket", "clickbanner",
                        entity.getId());
            } else if (type == 4) {
                LegoLogManager.logActionWithParam(context, "treasure", "clickbanner",
                        entity.getId());
            }
        }
    };

    public View createItemView(ViewGroup container, int position) {
        View view = null;
        BannerViewHolder holder = null;

        // Folds a looping position into the list: two ads and position 5 give index 1. Callers
        // must not ask for a page while the list is empty.
        int index = position % ads.size();

        if (recycledViews.size() > 0) {
            view = recycledViews.remove(0);
            holder = (BannerViewHolder)view.getTag();
        }

        // 没有可复用的view时新建
        if (holder == null || view == null) {
            view = inflater.inflate(R.layout.banner_ads, container, false);
            holder = new BannerViewHolder();
            holder.image = (ImageView)view.findViewById(R.id.banner_show_image);
            holder.adText = (CommonAdTextView)view.findViewById(R.id.public_ad_view);
            view.setTag(holder);
        }

        // Stored as the folded index so the click listener and the image callback can both work
        // against the ads list directly.
        holder.position = index;
        view.setOnClickListener(itemClickListener);

        String url = ads.get(index).getImgurl();
        // An empty URL skips the loader and shows the error drawable right away, so a stale image
        // from a recycled view is not left in place.
        if (TextUtils.isEmpty(url)) {
            holder.image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            holder.image.setImageResource(R.drawable.banner_error);
        } else {
            imageLoader.load(url, holder, index);
        }

        holder.adText.setAdText(ads.get(index).getAdsource(), ads.get(index).getAdtext());

        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        return view;
    }

    /**
     * Applies the same modulo as createItemView, so callers may pass raw looping positions. It
     * throws on an empty list.
     */
    public AdBean getAdAt(int position) {
        return ads.get(position % ads.size());
    }

    public ArrayList<AdBean> getAds() {
        return ads;
    }

    /**
     * Copies the new ads, resumes the loader, then notifies. Because getItemPosition returns
     * POSITION_NONE, every page is rebuilt with the new list.
     */
    public void setAds(List<AdBean> ads) {
        this.ads.clear();
        this.ads.addAll(ads);
        reloadImages();
        notifyDataSetChanged();
    }

    public void reloadImages() {
        imageLoader.resume();
    }

    public void pauseImages() {
        imageLoader.stop();
    }

    public void resumeImages() {
        imageLoader.destroy();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Logger2.info(TAG, "destroyItem,position:" + position);
        View view = (View)object;
        container.removeView(view);
        recycledViews.add(view);
    }

    @Override
    public int getCount() {
        // Zero ads give no pages and exactly one ad gives one fixed page. Any larger size
        // reports Integer.MAX_VALUE.
        if (ads.size() <= 1) {
            return ads.size();
        }
        // 无限循环
        return Integer.MAX_VALUE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return createItemView(container, position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Forces all pages to be recreated on a data change whenever pages exist, since recycled views
     * carry bindings from the old list.
     */
    @Override
    public int getItemPosition(Object object) {
        if (getCount() > 0) {
            return PagerAdapter.POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

}
