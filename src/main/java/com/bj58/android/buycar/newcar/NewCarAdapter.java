/*
 * Feeds a RecyclerView with a run of header sections followed by a flattened, letter-grouped brand
 * list. The first viewTypes.size() positions take their type straight from viewTypes, and their
 * holders (types 1 to 4) are filled from whichever of banners, hot brands, hot boxes and select
 * tags has been set. Later positions index into items, which buildItems fills with a letter row
 * (type 6) before each group's brands (type 5). Each setter stores its data and calls
 * notifyDataSetChanged, and setBrandGroups rebuilds items first. Clicks from the banner, hot brand
 * and tag holders are forwarded to the single listener given to setListener.
 */
package com.bj58.android.buycar.newcar;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bj58.android.buycar.bean.BannerData;
import com.bj58.android.buycar.bean.CarBrandBean;
import com.bj58.android.buycar.bean.CarHotBoxBean;
import com.bj58.android.buycar.bean.CarSelectBean;
import com.bj58.android.buycar.bean.CarStatistics;
import com.bj58.android.buycar.newcar.holder.BannerHolder;
import com.bj58.android.buycar.newcar.holder.BrandIndexHolder;
import com.bj58.android.buycar.newcar.holder.CarBrandHolder;
import com.bj58.android.buycar.newcar.holder.HotBoxHolder;
import com.bj58.android.buycar.newcar.holder.HotBrandHolder;
import com.bj58.android.buycar.newcar.holder.SelectTagHolder;
import com.jalledex.view.holder.ClickableViewHolder;

import java.util.ArrayList;
import java.util.List;

public class NewCarAdapter extends RecyclerView.Adapter {
    /**
     * Ordered view type of each header position at the top of the list; its size is the offset
     * subtracted to turn an adapter position into an index into items.
     */
    private List<Integer> viewTypes;
    private OnItemClickListener listener;
    private CarStatistics statistics;
    private List<BannerData> banners;
    private List<CarBrandBean> hotBrands;
    private List<CarHotBoxBean> hotBoxes;
    List<CarSelectBean> selectBeans;
    private List<List<CarBrandBean>> brandGroups;
    private List<String> letters;
    /**
     * Flattened brand list built by buildItems: a bean with isFirst set before each group, then
     * that group's brands.
     */
    private List<CarBrandBean> items = new ArrayList<>();
    /**
     * Holds the last letter row created by buildItems; each pass of its loop overwrites it.
     */
    private CarBrandBean header;
    private Context context;
    /**
     * Position within hotBrands that HotBrandHolder marks with a red dot.
     */
    private int hotBrandIndex;
    private boolean firstRun = true;

    public NewCarAdapter(Context context, List<Integer> viewTypes, CarStatistics statistics) {
        this.context = context;
        this.viewTypes = viewTypes;
        this.statistics = statistics;
    }

    /**
     * A null brandGroups returns early and leaves items as it was. Each letter row takes its
     * letter from the first brand of its group, so groups of sizes 2 and 1 give five entries:
     * letter, brand, brand, letter, brand.
     */
    private void buildItems() {
        if (brandGroups == null) {
            return;
        }
        // Clearing first keeps a repeated call from appending a second copy of every group.
        items.clear();
        int count = brandGroups.size();
        for (int i = 0; i < count; i++) {
            header = new CarBrandBean();
            header.setFirst(true);
            header.setLetter(brandGroups.get(i).get(0).getFirstLetter());
            items.add(header);
            items.addAll(brandGroups.get(i));
        }
    }
    /**
     * Header count plus flattened entries; 3 header types and 5 items give 8 positions.
     */
    @Override
    public int getItemCount() {
        if (viewTypes != null && viewTypes.size() > 0) {
            return viewTypes.size() + items.size();
        }
        return items.size();
    }

    /**
     * Header positions return their stored type; later positions map into items and return 6 for a
     * letter row or 5 for a brand. With viewTypes [1, 2, 4], position 3 reads items[0], a letter
     * row, so the type is 6. The base type is returned only when items is empty.
     */
    @Override
    public int getItemViewType(int position) {
        if (viewTypes != null && viewTypes.size() > 0) {
            if (position < viewTypes.size()) {
                return viewTypes.get(position);
            } else {
                if (items.size() > 0) {
                    if (items.get(position - viewTypes.size()).isFirst()) {
                        return 6;
                    } else {
                        return 5;
                    }
                }
            }
        } else {
            if (items.size() > 0) {
                if (items.get(position).isFirst()) {
                    return 6;
                } else {
                    return 5;
                }
            }
        }
        return super.getItemViewType(position);
    }

    /**
     * Scans every entry for a letter row whose letter equals key and returns its index, or -1. The
     * loop does not stop at a match, so a repeated letter yields the last one. The result is an
     * index into items, not an adapter position; the two differ by viewTypes.size() when header
     * types are set.
     */
    public int getLetterPosition(String key) {
        int index = -1;
        if (items != null&&items.size()>0) {
            int count = items.size();
            for (int i = 0; i < count; i++) {
                CarBrandBean brandBean = items.get(i);
                if (brandBean.isFirst()&&!TextUtils.isEmpty(brandBean.getLetter()) && brandBean.getLetter().equals(key)) {
                    index = i;
                }
            }
        }
        return index;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The casts in onBindViewHolder depend on the factory returning the matching holder class
        // for each type number.
        return NewCarViewHolderFactory.createViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is recomputed from the position, so it goes through the same header and items
        // mapping as getItemViewType.
        int type = getItemViewType(position);
        switch (type) {
            case 0:
                break;
            case 1: {
                BannerHolder c = (BannerHolder) holder;
                if (banners != null) {
                    c.bind(banners);
                }
                // Set on every bind; the anonymous class reads the adapter's listener field at
                // click time, so a listener set after binding still receives clicks.
                c.setListener(new ClickableViewHolder.OnItemClickListener() {
                    @Override
                    public void onItemClick(int viewType, int position, View v) {
                        if (listener != null) {
                            listener.onItemClick(viewType, position, v);
                        }
                    }
                });
            }
            break;
            case 2: {
                HotBrandHolder c = (HotBrandHolder) holder;
                if (hotBrands != null) {
                    c.bind(hotBrands, hotBrandIndex, statistics);
                }
                c.setListener(new ClickableViewHolder.OnItemClickListener() {
                    @Override
                    public void onItemClick(int viewType, int position, View v) {
                        if (listener != null) {
                            listener.onItemClick(viewType, position, v);
                        }
                    }
                });
            }
            break;
            case 3: {
                // No click forwarding is set up for hot boxes.
                HotBoxHolder c = (HotBoxHolder) holder;
                if (hotBoxes != null) {
                    c.bind(hotBoxes, statistics);
                }
            }
            break;
            case 4: {
                SelectTagHolder c = (SelectTagHolder) holder;
                if (selectBeans != null) {
                    c.bind(selectBeans, statistics);
                }
                c.setListener(new ClickableViewHolder.OnItemClickListener() {
                    @Override
                    public void onItemClick(int viewType, int position, View v) {
                        if (listener != null) {
                            listener.onItemClick(viewType, position, v);
                        }
                    }
                });
            }
            break;
            case 5: {
                // Subtracting the header count maps the adapter position into items, the same
                // offset getItemViewType uses.
                int realIndex = position;
                if (viewTypes != null && viewTypes.size() > 0) {
                    realIndex = position - viewTypes.size();
                }
                CarBrandBean b = items.get(realIndex);
                CarBrandHolder bh = (CarBrandHolder) holder;
                bh.bind(b, statistics);
            }
            break;
            case 6: {//二级索引
                int realIndex = position;
                if (viewTypes != null && viewTypes.size() > 0) {
                    realIndex = position - viewTypes.size();
                }
                CarBrandBean b = items.get(realIndex);
                BrandIndexHolder ih = (BrandIndexHolder) holder;
                ih.bind(b);
            }
            break;
            default:
                break;
        }
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setBanners(List<BannerData> banners) {
        this.banners = banners;
        notifyDataSetChanged();
    }

    /**
     * index is the hot-brand position to flag with the red dot.
     */
    public void setHotBrands(List<CarBrandBean> hotBrands, int index) {
        this.hotBrands = hotBrands;
        this.hotBrandIndex = index;
        notifyDataSetChanged();
    }

    public void setBrandGroups(List<List<CarBrandBean>> brandGroups, List<String> letters) {
        this.brandGroups = brandGroups;
        this.letters = letters;
        // items must be rebuilt before notifying so getItemCount reports the new length.
        buildItems();
        notifyDataSetChanged();
    }

    public void setHotBoxes(List<CarHotBoxBean> beans) {
        hotBoxes = beans;
        notifyDataSetChanged();
    }

    public void setSelectBeans(List<CarSelectBean> beans) {
        this.selectBeans = beans;
        notifyDataSetChanged();
    }


    public void consumeFirstRun() {
        if (!firstRun) return;
        firstRun = false;
    }

    public void release() {


    }

    /**
     * Receives the section's view type (1 banner, 2 hot brand, 4 tag), the position within that
     * section and the clicked view.
     */
    public interface OnItemClickListener {
        void onItemClick(int viewType, int position, View v);
    }
}
