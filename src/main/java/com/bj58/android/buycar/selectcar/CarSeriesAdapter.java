/*
 * Lists car series rows, each showing an image, name, optional level tag, sales count and price.
 * setSeries replaces the list and addSeries appends to it, and both trigger a refresh. getView
 * reuses rows through SeriesViewHolder and resets every field that varies between rows, so
 * recycled rows show nothing left over from earlier beans.
 */
package com.bj58.android.buycar.selectcar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bj58.android.buycar.R;
import com.bj58.android.buycar.bean.CarSeriesBean;
import com.bj58.android.buycar.bean.CarStatistics;
import com.bj58.android.common.utils.UtilsString;
import com.jalledex.view.widget.QuametoDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * @class 描述 : 车系list adapter
 */
public class CarSeriesAdapter extends BaseAdapter {
    private Context context;
    private List<CarSeriesBean> series;
    private LayoutInflater inflater;
    /**
     * Stored from the constructor; getView does not read it.
     */
    private CarStatistics statistics;

    public CarSeriesAdapter(Context context, CarStatistics statistics) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        series = new ArrayList<>();
        this.statistics = statistics;
    }

    public void setSeries(List<CarSeriesBean> series) {
        // An empty input per UtilsString.isEmpty keeps the current series and skips the refresh.
        if (!UtilsString.isEmpty(series)) {
            this.series.clear();
            this.series.addAll(series);
            notifyDataSetChanged();
        }
    }

    public void addSeries(List<CarSeriesBean> series) {
        this.series.addAll(series);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return series.size();
    }

    @Override
    public Object getItem(int position) {
        return series.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SeriesViewHolder holder = null;
        if (convertView == null) {
            convertView=inflater.inflate(R.layout.item_car_select, parent,false);
            holder = new SeriesViewHolder();
            holder.image = (QuametoDraweeView) convertView.findViewById(R.id.sdv_car);
            holder.name = (TextView) convertView.findViewById(R.id.tv_car_name);
            holder.price = (TextView) convertView.findViewById(R.id.tv_car_price);
            holder.type = (TextView) convertView.findViewById(R.id.car_type);
            holder.sales = (TextView) convertView.findViewById(R.id.sales_num);
            holder.typeLabel = convertView.findViewById(R.id.tv_type);
            convertView.setTag(holder);
        } else {
            holder = (SeriesViewHolder) convertView.getTag();
        }
        CarSeriesBean bean = series.get(position);
        // The image URI is built from getImgUrl through UriUtil.parseUriOrNull.
        holder.image.setImageURI(com.facebook.common.util.UriUtil.parseUriOrNull(bean.getImgUrl()));

        holder.name.setText(bean.getName());
        LinearLayout.LayoutParams layoutParams;
        // The level tag and its label are shown together or hidden together.
        if (bean.getSeriesLevelName() != null) {
            holder.type.setText(bean.getSeriesLevelName());
            holder.type.setVisibility(View.VISIBLE);
            holder.typeLabel.setVisibility(View.VISIBLE);
            // Copies the current params into new LinearLayout params. A 12dp left margin separates
            // sales from the visible level tag; the other branch sets the margin back to 0,
            // because a recycled row may still carry the 12dp margin.
            layoutParams = new LinearLayout.LayoutParams(holder.sales.getLayoutParams());
            layoutParams.setMargins(com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(12.0F),0,0,0);
        } else {
            holder.type.setVisibility(View.GONE);
            holder.typeLabel.setVisibility(View.GONE);
            layoutParams = new LinearLayout.LayoutParams(holder.sales.getLayoutParams());
            layoutParams.setMargins(0,0,0,0);
        }
        holder.sales.setLayoutParams(layoutParams);

        if (bean.getSalesCount() != null) {
            // The string goes through Integer.parseInt, so "0120" shows as 销量120, and a
            // non-numeric value throws NumberFormatException.
            holder.sales.setText("销量"+Integer.parseInt(bean.getSalesCount()));
        } else {
            holder.sales.setText("");
        }

        // Rows whose hasPrice is not 1 show this fallback text in gray; rows with hasPrice 1 show
        // getShowPrice in orange.
        String showPrice = "暂无报价";
        int color = R.color.gray_a9a9a9;
        if (bean.getHasPrice() == 1) {
            showPrice = bean.getShowPrice();
            color = R.color.orange_ffa630;
        }

        holder.price.setText(showPrice);
        holder.price.setTextColor(context.getResources().getColor(color));
        return convertView;
    }

    static class SeriesViewHolder {
        public QuametoDraweeView image;
        public TextView name;
        public TextView price;
        public TextView type;
        public TextView sales;
        public View typeLabel;
    }
}
