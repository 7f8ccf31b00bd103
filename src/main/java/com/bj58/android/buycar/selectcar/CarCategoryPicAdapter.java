/*
 * Backs a three-column photo grid for one album category. setData copies the category's pictures
 * into pictures, then appends null entries until the count is a multiple of spanCount. getView
 * sends real entries to getPictureView and the null entries to getPlaceholderView. Position 0 gets
 * a larger cell with the category name and picture count, and its click calls
 * CarPicListActivity.start; every other cell's click calls CarPicDetailActivity.start at its own
 * position. setData must run before position 0 is bound, because that cell reads category.
 */
package com.bj58.android.buycar.selectcar;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bj58.android.buycar.R;
import com.bj58.android.buycar.activity.CarPicDetailActivity;
import com.bj58.android.buycar.activity.CarPicListActivity;
import com.bj58.android.buycar.bean.CarCategoryBean;
import com.bj58.android.buycar.bean.CarCategoryInfo;
import com.bj58.android.buycar.bean.CarPicBean;
import com.bj58.android.buycar.bean.CarPicDetailBean;
import com.bj58.android.buycar.bean.CarStatistics;
import com.bj58.android.common.utils.UtilsString;
import com.bj58.android.commonanalytics.AnalyticsAgent;
import com.jalledex.view.widget.QuametoDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * @class 描述 : 相册分类adapter
 */
public class CarCategoryPicAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Column count of the grid; padding rounds the item count up to a multiple of this value.
     */
    private int spanCount = 3;
    /**
     * Number of null placeholders appended by the last setData, from 0 to spanCount - 1.
     */
    private int padCount;
    /**
     * Real pictures followed by padCount nulls; getCount and getView both index this list, so
     * placeholders count as grid cells.
     */
    private ArrayList<CarPicDetailBean> pictures;
    private CarPicBean picBean;
    private ArrayList<String> tags;
    private ArrayList<CarCategoryBean> categories;
    private CarCategoryInfo.CategoryBean category;
    private CarStatistics statistics;

    public CarCategoryPicAdapter(Context context, CarStatistics statistics) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        pictures = new ArrayList<>();
        this.statistics = statistics;
    }

    private View getPictureView(View convertView, final int position, ViewGroup parent) {
        final CategoryViewHolder holder;
        final View result;
        CategoryViewHolder tagged = convertView == null ? null : (CategoryViewHolder) convertView.getTag();
        // A recycled view is reused only when its holder has the field this position needs: image
        // for position 0, otherImage for the rest. Placeholder views carry no tag, so recycling
        // one always inflates a new cell.
        if (tagged == null || (position == 0 ? tagged.image == null : tagged.otherImage == null)) {
            holder = new CategoryViewHolder();
            if (position == 0) {
                result = inflater.inflate(R.layout.item_category_type_one, parent, false);
                holder.image = (QuametoDraweeView) result.findViewById(R.id.sdv_default);
                holder.description = (TextView) result.findViewById(R.id.tvDes);
                holder.count = (TextView) result.findViewById(R.id.tvNum);
            } else {
                result = inflater.inflate(R.layout.item_category_type_two, parent, false);
                holder.otherImage = (QuametoDraweeView) result.findViewById(R.id.sdv_other);
            }
            result.setTag(holder);
        } else {
            holder = tagged;
            result = convertView;
        }
        // Only reached for non-null entries, since getView sends nulls to the placeholder path.
        CarPicDetailBean bean = pictures.get(position);
        if (position == 0) {
            holder.image.setImageURI(bean.getPicUrl());
            // Count and name come from the category, not from the picture bean, so category must
            // already be set.
            holder.count.setText(category.getPictureCount() + "张");
            holder.description.setText(category.getCategoryName());
            result.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsAgent.onEvent("TypePicture", "ListPicture");
                    CarPicListActivity.start(context, picBean, tags, statistics);
                }
            });
        } else {
            holder.otherImage.setImageURI(bean.getPicUrl());
            result.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsAgent.onEvent("TypePicture", "Picture");
                    // Passes the whole pictures list with this cell's index, so the list handed on
                    // still ends with the null placeholders.
                    CarPicDetailActivity.start(context, pictures, position, picBean, tags, categories, "car_group", statistics);
                }
            });
        }
        return result;
    }

    /**
     * Inflates a fresh cell on every call and never reuses convertView, so each placeholder is a
     * new view.
     */
    private View getPlaceholderView(ViewGroup parent) {
        ViewGroup result = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.item_category_type_two, parent, false);
        if (result != null) {
            result.setVisibility(View.VISIBLE);
            result.setBackgroundColor(Color.WHITE);
            // Children are made INVISIBLE rather than GONE so the empty cell keeps its measured
            // size and the last grid row stays aligned.
            int count = result.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = result.getChildAt(i);
                child.setVisibility(View.INVISIBLE);
            }
        }
        return result;
    }

    /**
     * The casts require the caller to pass ArrayList instances. When UtilsString.isEmpty reports
     * data as empty, the references are still stored, but the list is not rebuilt and no refresh
     * happens.
     */
    public void setData(CarCategoryInfo.CategoryBean data, CarPicBean picBean, List<String> tags, List<CarCategoryBean> categories) {
        this.category = data;
        this.picBean = picBean;
        this.tags = (ArrayList<String>) tags;
        this.categories = (ArrayList<CarCategoryBean>) categories;
        if (!UtilsString.isEmpty(data)) {
            pictures.clear();
            padCount = 0;
            if (data.getPicture().size() > 0) {
                pictures.addAll(data.getPicture());
                // For example, 7 pictures give 7 % 3 = 1, so 2 placeholders are added (9 cells).
                // With 6 pictures the result is 3, which the check below resets to 0. An empty
                // picture list leaves padCount at 0 and the grid empty.
                padCount = (spanCount - (pictures.size() % spanCount));
                if (padCount == spanCount) {
                    padCount = 0;
                }
            }
            addPlaceholders();
            notifyDataSetChanged();
        }
    }

    private void addPlaceholders() {
        if (padCount == spanCount) {
            return;
        }
        for (int i = 0; i < padCount; i++) {
            pictures.add(null);
        }
    }

    @Override
    public int getCount() {
        return pictures.size();
    }

    @Override
    public Object getItem(int position) {
        return pictures.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Null entries are the padding added by setData.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (pictures.get(position) != null) {
            return getPictureView(convertView, position, parent);
        }
        return getPlaceholderView(parent);
    }

    class CategoryViewHolder {
        QuametoDraweeView image;
        QuametoDraweeView otherImage;
        TextView description;
        TextView count;
    }

}
