/*
 * Fills a pinned-header list of car types, using getItem, getGroup and getFooter from
 * BasePinnedListAdapter. getChildView binds one type row with its name, prices, saving tag, and
 * two buttons that log an event and open a web page through UtilsToolsParam.mWebcallback.
 * bindPinnedHeader builds the group header, with the group name and an optional count of people
 * who asked, and can animate that count on the first header. animateHeader is public so callers
 * can turn the animation off.
 */
package com.bj58.android.buycar.selectcar;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.bj58.android.buycar.R;
import com.bj58.android.buycar.bean.CarAnalyticsAll;
import com.bj58.android.buycar.bean.CarStatistics;
import com.bj58.android.buycar.bean.CarTypeBean;
import com.bj58.android.common.UtilsToolsParam;
import com.bj58.android.common.utils.ResourcesUtils;

import me.trojx.dancingnumber.DancingNumberView;

/**
 * @class 描述 : 车型list adapter
 */

public class CarTypeAdapter extends BasePinnedListAdapter<CarTypeBean, String> {
    private Context context;
    private CarStatistics statistics;
    /**
     * Read only in bindPinnedHeader for header 0; set it to false to stop the count from replaying
     * on every rebind.
     */
    public boolean animateHeader = true;
    int offset = 0;

    public CarTypeAdapter(Context context, CarStatistics statistics) {
        this.context = context;
        this.statistics = statistics;
    }

    @Override
    public View getChildView(int position, View convertView, ViewGroup parent) {
        final TypeViewHolder holder;
        final View result;
        if (convertView == null) {
            holder = new TypeViewHolder();
            result = LayoutInflater.from(context).inflate(R.layout.item_car_type_child, parent, false);
            holder.name = (TextView) result.findViewById(R.id.tv_car_type_name);
            holder.guidePrice = (TextView) result.findViewById(R.id.tv_car_type_guide);
            holder.price = (TextView) result.findViewById(R.id.tv_car_type_price);
            holder.saving = (TextView) result.findViewById(R.id.tv_car_type_save);
            holder.askButton = (Button) result.findViewById(R.id.btn_car_type_ask);
            holder.driveButton = (Button) result.findViewById(R.id.btn_car_type_drive);
            result.setTag(holder);
        } else {
            holder = (TypeViewHolder) convertView.getTag();
            result = convertView;
        }
        final CarTypeBean carType = (CarTypeBean) getItem(position);
        // When getItem returns null, the row keeps whatever a recycled view last showed.
        if (carType != null) {
            holder.name.setText(carType.getName());
            // Listeners are set again on each bind so that a recycled row captures the current
            // carType. If mWebcallback is null, the click only logs.
            holder.askButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CarAnalyticsAll.writeClientLogBoth("Type", "ListPrice", statistics);
                    if (UtilsToolsParam.mWebcallback!=null){
                        UtilsToolsParam.mWebcallback.jumpToWeb(context, ResourcesUtils.getString(R.string.ask_price), carType.getAskPirceUrl(), statistics);
                    }
                }
            });
            holder.driveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CarAnalyticsAll.writeClientLogBoth("Type","CarDrive", statistics);
                    if (UtilsToolsParam.mWebcallback!=null){
                        UtilsToolsParam.mWebcallback.jumpToWeb(context, ResourcesUtils.getString(R.string.reserve_drive), carType.getTryDrivingUrl(), statistics);
                    }
                }
            });

            String showPrice = "暂无报价";
            int color = R.color.color_999999;
            // With hasPrice 1, a sale price "X" shows as "X起" in orange. The saving tag is shown
            // only when hasSavePrice is also 1; in every other case it is set to GONE, so recycled
            // rows never keep a stale saving.
            if (carType.getHasPrice() == 1) {
                showPrice = carType.getSalePrice() + "起";
                color = R.color.orange_ffa630;
                if (carType.getHasSavePrice()==1){
                    holder.saving.setVisibility(View.VISIBLE);
                    holder.saving.setText("省"+carType.getSavePrice());
                }else {
                    holder.saving.setVisibility(View.GONE);
                }
            }else{
                holder.saving.setVisibility(View.GONE);
            }

            holder.price.setText(showPrice);
            holder.price.setTextColor(context.getResources().getColor(color));

            // The strike-through flag stays on the TextView's paint, so the else branch clears it
            // with setFlags(0). Otherwise a recycled row could strike through "暂无报价".
            if (carType.getHasGuidePrice()==1) {
                holder.guidePrice.setText(carType.getOrgPrice());
                holder.guidePrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG| Paint.ANTI_ALIAS_FLAG);
            } else {
                holder.guidePrice.setText("暂无报价");
                holder.guidePrice.getPaint().setFlags(0);
            }

        }
        return result;
    }

    static final class TypeViewHolder {
        TextView name;
        TextView price;
        TextView guidePrice;
        TextView saving;
        Button askButton;
        Button driveButton;
    }

    @Override
    public View bindPinnedHeader(int position, View convertView, ViewGroup parent, int headerState) {
        // Inflates a new header on every bind and ignores convertView, so visibility needs no
        // reset here.
        View result = LayoutInflater.from(context).inflate(R.layout.item_car_type_group, parent, false);
        TextView textView = (TextView) result.findViewById(R.id.tv_car_type_grounp_name);
        String group = getGroup(position);
        // An empty group name hides the whole header with GONE, not just the text.
        if (!TextUtils.isEmpty(group)) {
            result.setVisibility(View.VISIBLE);
            textView.setText(group);
        } else {
            result.setVisibility(View.GONE);
        }

        String footer = getFooter(position);
        DancingNumberView numberView = (DancingNumberView) result.findViewById(R.id.tv_people_count);
        // A null footer hides only the number view, while the group name stays visible.
        if (footer != null) {
            numberView.setText(footer + "人询问了底价");
        } else {
            numberView.setVisibility(View.GONE);
        }

        // Only header 0 gets setDuration(1000) and dance(), and only while animateHeader is
        // true. Because the header is rebuilt on every bind, this repeats each time header 0 is
        // bound.
        if (position == 0 && animateHeader) {
            numberView.setDuration(1000);
            numberView.dance();
        }

        return result;
    }
}
