/*
 * Shows exchangeable goods in a two-column grid and reuses recycled rows through a Holder kept in
 * each row's tag. Each bind sets the picture and name. It writes the price as two styled segments,
 * the current value and then "/value" plus the unit. It marks the exchange button selected when
 * the current value reaches the required value. Taps on that button go to the listener set through
 * setListener.
 */
package com.dortefen.wbche.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.HomeSignGoodsBean;
import com.dortefen.weizhang.utils.WelfareTextUtils;
import com.dortefen.weizhang.utils.UriUtils;
import com.dortefen.wbche.adapter.base.BaseListAdapter;

import java.util.List;

/**
 * 兑换的adapter
 */
public class ExchangeListAdapter extends BaseListAdapter<HomeSignGoodsBean> {
    private OnExchangeClickListener listener;

    public ExchangeListAdapter(Context context, List<HomeSignGoodsBean> items) {
        super(context, items);
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // The Holder constructor stores itself as the view's tag, so a recycled convertView always
        // carries the holder that the else branch reads back.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_exchange_thing, null);
            holder = new Holder(convertView);
        } else {
            holder = (Holder) convertView.getTag();
        }
        final HomeSignGoodsBean item = getItem(position);
        // A new click listener is attached on each bind so that a recycled row reports its current
        // item, not the item it showed before.
        holder.tv_exchange.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onExchangeClick(item);
                }
            }
        });
        holder.iv_img.setImageURI(UriUtils.parseUri(item.getGoodspicurl()));
        holder.tv_name.setText(item.getGoodsname());
        String curValue = item.getCurrentvaule();
        // The "/value" part is dropped when the value is "-1" or the goods id is 3. Otherwise, for
        // example, value "100" gives "/100", and the unit, if any, is appended.
        String value = item.getValue().equals("-1") || item.getGoodsid() == 3 ? "" : "/" + item.getValue();

        value += !TextUtils.isEmpty(item.getUnit()) ? item.getUnit() : "";

        String[] arrs = {curValue, value};
        CharSequence cs = WelfareTextUtils.buildSegmentedSpan(arrs, new int[]{R.style.SignCurValue, R.style.SignValue});
        holder.tv_price_num.setText(cs);
        // Both strings must parse as numbers, or parseDouble throws NumberFormatException. For
        // example, current "120" and value "100" select the button, while "80" against "100"
        // clears it.
        if (Double.parseDouble(item.getCurrentvaule()) >= Double.parseDouble(item.getValue())) {
            holder.tv_exchange.setSelected(true);
        } else {
            holder.tv_exchange.setSelected(false);
        }
        // Every visibility is set in both branches because recycled rows keep whatever state their
        // previous position left behind. Even positions form the left column, which has no left
        // divider.
        if (position % 2 == 0) {
            holder.line_left.setVisibility(View.INVISIBLE);
        } else {
            holder.line_left.setVisibility(View.VISIBLE);
        }
        // With 5 items there are 3 rows, and position 4 lies in row ceil(5/2) = 3, so it is the
        // last row and its bottom line is hidden.
        int countLine = getLineCount(getCount());
        int curLine = getLineCount(position + 1);
        if (curLine == countLine) {
            holder.line_bottom.setVisibility(View.INVISIBLE);
        } else {
            holder.line_bottom.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    class Holder {
        @Bind(R.id.line_left)
        public View line_left;

        @Bind(R.id.line_bottom)
        public View line_bottom;

        @Bind(R.id.iv_img)
        public SimpleDraweeView iv_img;

        @Bind(R.id.tv_name)
        public TextView tv_name;

        @Bind(R.id.tv_price_num)
        public TextView tv_price_num;

        @Bind(R.id.tv_exchange)
        public TextView tv_exchange;

        public Holder(View view) {
            ButterKnife.bind(this, view);
            view.setTag(this);
        }
    }

    /**
     * 得到总行数
     */
    private int getLineCount(int size) {
        int base = size / 2;
        int result = size % 2 == 0 ? 0 : 1;
        return base + result;
    }

    public void setListener(OnExchangeClickListener listener) {
        this.listener = listener;
    }

    public interface OnExchangeClickListener {
        public void onExchangeClick(HomeSignGoodsBean item);
    }

}
