/*
 * Renders car series rows for a pinned-header list. Each child row shows a series name, an image,
 * a price text and an optional flag icon. Each header shows its group string, or hides itself when
 * that string is empty. Child views are reused through a ViewHolder stored as the view's tag, so
 * inflating and looking up views happens only when no recycled view is passed in.
 */
package com.bj58.android.buycar.newcar;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bj58.android.buycar.R;
import com.bj58.android.buycar.bean.CarSeriesBean;
import com.bj58.android.buycar.selectcar.BasePinnedListAdapter;
import com.jalledex.view.widget.QuametoDraweeView;

public class CarSeriesAdapter extends BasePinnedListAdapter<CarSeriesBean, String> {
    private Context context;

    public CarSeriesAdapter(Context context) {
        this.context = context;
    }

    @Override
    public View getChildView(int groupPosition, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // With no view to reuse, the row is inflated once and its four child views are cached in a
        // tag. Later calls with a recycled view read them back from the tag instead.
        if (null == convertView) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_car_series_child, parent, false);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_series_name);
            viewHolder.logoView = (QuametoDraweeView) convertView.findViewById(R.id.sdv_series_car);
            viewHolder.priceText = (TextView) convertView.findViewById(R.id.tv_series_price);
            viewHolder.flagImage = (ImageView) convertView.findViewById(R.id.iv_car_flag);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The item is looked up by the position passed in as groupPosition. When it is null, the
        // view is returned without rebinding.
        CarSeriesBean item = (CarSeriesBean) getItem(groupPosition);
        if (item != null) {
            viewHolder.nameText.setText(item.getName());
            viewHolder.logoView.setImageURI(com.facebook.common.util.UriUtil.parseUriOrNull(item.getImgUrl()));

            // The gray placeholder text stays unless hasPrice is exactly 1. In that case the show
            // price is used in orange. Any other value, 0 included, keeps the placeholder.
            String price = "暂无报价";
            int priceColor = R.color.gray_a9a9a9;
            if (item.getHasPrice() == 1) {
                price = item.getShowPrice();
                priceColor = R.color.orange_ffa630;
            }
            viewHolder.priceText.setText(price);
            // getColor turns the color resource id chosen above into the actual color int that
            // setTextColor needs.
            viewHolder.priceText.setTextColor(context.getResources().getColor(priceColor));

            // Tag types 1, 2 and 3 show the hot, discount and new drawables. Every other value, 0
            // included, hides the flag. Every branch sets visibility because a recycled row may
            // still show the previous row's flag.
            if (item.getTagType() != 0) {
                if (item.getTagType() == 1) {
                    viewHolder.flagImage.setVisibility(View.VISIBLE);
                    viewHolder.flagImage.setImageResource(R.drawable.car_flag_hot);
                } else if (item.getTagType() == 2) {
                    viewHolder.flagImage.setVisibility(View.VISIBLE);
                    viewHolder.flagImage.setImageResource(R.drawable.car_flag_discount);
                } else if (item.getTagType() == 3) {
                    viewHolder.flagImage.setVisibility(View.VISIBLE);
                    viewHolder.flagImage.setImageResource(R.drawable.car_flag_new);
                } else {
                    viewHolder.flagImage.setVisibility(View.GONE);
                }
            } else {
                viewHolder.flagImage.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    @Override
    public View bindPinnedHeader(int groupPosition, View convertView, ViewGroup parent, int lastClickChildPosition) {
        // The header layout is inflated only when no view is passed in. The text view is looked up
        // again on every call, since no holder is cached for headers.
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_car_buying_group, parent, false);
        }
        TextView textView = (TextView) convertView.findViewById(R.id.tv_car_brand_index);
        String group = getGroup(groupPosition);
        // A null or empty group string hides the whole header view rather than showing a blank
        // label.
        if (!TextUtils.isEmpty(group)) {
            convertView.setVisibility(View.VISIBLE);
            textView.setText(group);
        } else {
            convertView.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Caches the child row's views so findViewById runs only once per inflated row.
     */
    static final class ViewHolder {
        TextView nameText;
        QuametoDraweeView logoView;
        TextView priceText;
        ImageView flagImage;
    }
}
