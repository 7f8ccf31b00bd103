/*
 * Pages car cards in a ViewPager. Each entry of carGroups is one page, and each page layout has
 * three slots. A page fills its slots with cards for up to three cars, followed by one add-car
 * card in the next free slot, and an empty group shows a single add-car card. Card and refresh
 * taps report the group and car index to OnCarActionListener only while clickable is true, and
 * add-car taps ignore that flag. getItemPosition returns POSITION_NONE whenever data exists, so
 * notifyDataSetChanged rebuilds every page after setCarGroups.
 */
package com.dortefen.wbche.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.CarDetailBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页违章查询的车辆分页adapter，每页最多三个卡片，不足时显示添加车辆
 */

public class TabCheckIllegalAdapter extends PagerAdapter {

    private final Context context;
    private List<List<CarDetailBean>> carGroups;
    private OnCarActionListener listener;
    private boolean clickable;

    public TabCheckIllegalAdapter(Context context) {
        this.context = context;
        carGroups = new ArrayList<>();
    }

    /**
     * The background image follows the slot the card sits in, so an add-car card in the second
     * slot uses the second slot's background.
     */
    private void addAddCarItem(final ViewGroup parent) {
        final View v_addCar = View.inflate(context, R.layout.item_home_weizhang_add, null);
        ImageView iv_bg = (ImageView) v_addCar.findViewById(R.id.iv_bg);
        if (parent.getId() == R.id.fl_item_1) {
            iv_bg.setImageResource(R.drawable.item_weizhang_bg01);

        } else if (parent.getId() == R.id.fl_item_2) {
            iv_bg.setImageResource(R.drawable.item_weizhang_bg02);
        } else if (parent.getId() == R.id.fl_item_3) {
            iv_bg.setImageResource(R.drawable.item_weizhang_bg03);
        }
        // Unlike the car card clicks, this click is not gated by clickable, so adding a car stays
        // possible while cards are disabled.
        v_addCar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onAddCarClick(view);
                }
            }
        });
        parent.addView(v_addCar);
    }

    private void addCarItem(final ViewGroup parent, final int groupPosition, final int carPosition) {
        final CarDetailBean car = carGroups.get(groupPosition).get(carPosition);
        final View v_car = View.inflate(context, R.layout.item_home_weizhang, null);
        ImageView iv_bg = (ImageView) v_car.findViewById(R.id.iv_item_bg);

        TextView tv_plate_num = (TextView) v_car.findViewById(R.id.tv_plate_num);
        TextView tv_illegalcount = (TextView) v_car.findViewById(R.id.tv_weizhang_num);
        TextView tv_illegalpoints = (TextView) v_car.findViewById(R.id.tv_point_penalty);
        TextView tv_illegalmoney = (TextView) v_car.findViewById(R.id.tv_fine);
        ImageView iv_refresh = (ImageView) v_car.findViewById(R.id.iv_refresh);

        // The background follows the car's index on the page. An index above 2 keeps the layout's
        // default image.
        switch (carPosition) {
            case 0:
                iv_bg.setImageResource(R.drawable.item_weizhang_bg01);
                break;
            case 1:
                iv_bg.setImageResource(R.drawable.item_weizhang_bg02);
                break;
            case 2:
                iv_bg.setImageResource(R.drawable.item_weizhang_bg03);
                break;
            default:
                break;
        }
        iv_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The whole card view is passed rather than the refresh icon, so the listener can
                // update the card's contents.
                if (listener != null && clickable)
                    listener.onRefreshClick(v_car, groupPosition, carPosition);
            }
        });
        String plateNum = car.getPlateNum();
        // A space is inserted after the first two characters, so "AB12345" shows as "AB 12345". A
        // plate shorter than two characters makes substring throw.
        tv_plate_num.setText(new StringBuilder(plateNum.substring(0, 2)).append(" ").append(plateNum.substring(2)));
        tv_illegalcount.setText(car.getIllegalcount() + "个");
        tv_illegalpoints.setText(car.getIllegalpoints() + "分");
        tv_illegalmoney.setText(car.getIllegalmoney() + "元");

        v_car.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null && clickable)
                    listener.onCardClick(v_car, groupPosition, carPosition);
            }
        });
        parent.addView(v_car);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Each page object is the page view itself, as returned by createPage, so destroyItem can
        // remove it directly and isViewFromObject can compare by identity.
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return createPage(container, position);
    }

    public View createPage(ViewGroup container, int position) {
        // Builds a page and adds it to the container. The container needs it attached before
        // instantiateItem returns the view.
        View item = View.inflate(context, R.layout.layout_check_illeqal_item, null);
        ViewGroup card1 = (ViewGroup) item.findViewById(R.id.fl_item_1);
        ViewGroup card2 = (ViewGroup) item.findViewById(R.id.fl_item_2);
        ViewGroup card3 = (ViewGroup) item.findViewById(R.id.fl_item_3);
        // The size check comes first, so get is never called on an empty list. A group with no
        // cars gets one add-car card in the first slot.
        if (carGroups.size() == 0 || carGroups.get(position).size() == 0) {
            addAddCarItem(card1);
            container.addView(item);
            return item;
        }
        List<CarDetailBean> currentcars = carGroups.get(position);
        // Only group sizes one to three are laid out, matching the three slots. For example, two
        // cars fill slots 1 and 2 and the add-car card takes slot 3.
        if (currentcars.size() == 1) {
            addCarItem(card1, position, 0);
            addAddCarItem(card2);
        } else if (currentcars.size() == 2) {
            addCarItem(card1, position, 0);
            addCarItem(card2, position, 1);
            addAddCarItem(card3);
        } else if (currentcars.size() == 3) {
            addCarItem(card1, position, 0);
            addCarItem(card2, position, 1);
            addCarItem(card3, position, 2);
        }
        container.addView(item);
        return item;
    }


    /**
     * Returns the adapter's own list, not a copy, so changes a caller makes to it show on the next
     * page rebuild.
     */
    public List<List<CarDetailBean>> getCarGroups() {
        return carGroups;
    }

    /**
     * 此方法会设置clickable 为true {@link #setClickable}
     */
    public void setListener(OnCarActionListener listener) {
        this.listener = listener;
        clickable = true;
    }

    /**
     * 设置车辆信息,数据更新 *
     */
    public void setCarGroups(List<List<CarDetailBean>> carGroups) {
        // Only the reference is replaced. The pager redraws after notifyDataSetChanged is called,
        // and since getItemPosition then returns POSITION_NONE, every page is rebuilt.
        this.carGroups = carGroups;
    }

    @Override
    public int getCount() {
        return carGroups.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object detailObj) {
        return view == detailObj;
    }

    /**
     * 有数据时返回 {@link PagerAdapter#POSITION_NONE}，使数据更新后所有页面重新创建
     */
    @Override
    public int getItemPosition(Object object) {
        // With no groups, the base class answer applies, and PagerAdapter's default is
        // POSITION_UNCHANGED.
        return carGroups.size() > 0 ? PagerAdapter.POSITION_NONE : super.getItemPosition(object);
    }

    /**
     * 设置是否可以点击表格 *
     */
    public void setClickable(boolean enable) {
        // Affects card and refresh clicks on pages already built as well, because their click
        // handlers read this field when a tap happens.
        clickable = enable;
    }

    public interface OnCarActionListener {
        public void onCardClick(View v, int groupPosition, int carPosition);

        public void onRefreshClick(View v, int groupPosition, int carPosition);

        public void onAddCarClick(View v);
    }
}
