/*
 * Lays out banners as a table of tappable cells, columns per row, in a frame container, replacing
 * what was shown on each non-empty bind. Each cell shows the banner image and its action title and
 * carries its BannerData as the view tag. A click is reported as type 1, position 0, so a receiver
 * reads the tag to tell banners apart. The last row is padded with invisible cells so its cells
 * line up with full rows.
 */
package com.bj58.android.buycar.newcar.holder;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.bj58.android.buycar.R;
import com.bj58.android.buycar.bean.BannerData;
import com.jalledex.view.CommonDraweeView;
import com.jalledex.view.holder.ClickableViewHolder;

import java.util.List;

public class BannerHolder extends ClickableViewHolder {
    private FrameLayout container;
    private Context context;
    private int columns = 5;//列

    public BannerHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        container = (FrameLayout) itemView.findViewById(R.id.fl_new_car_container);
    }

    private TableLayout buildGrid(List<BannerData> banners) {
        TableLayout table = (TableLayout) LayoutInflater.from(container.getContext()).inflate(R.layout.car_buying_table, null);
        TableRow row = null;
        int count = banners.size();
        int columnIndex=0;
        for (int i = 0; i < count; i++) {
            BannerData bean = banners.get(i);
            // A null banner is skipped without taking a column.
            if (bean == null) {
                continue;
            }
            // A new row is started once the current row holds columns non-null banners.
            if (row == null || columnIndex == columns) {
                row = new TableRow(container.getContext());
                columnIndex=1;
            }else {
                columnIndex++;
            }
            LayoutInflater li = LayoutInflater.from(container.getContext());
            View v = li.inflate(R.layout.item_car_buying_hot_brand, row, false);
            CommonDraweeView picView = (CommonDraweeView) v.findViewById(R.id.sdv_car);
            TextView titleView = (TextView) v.findViewById(R.id.tv_car_brand);
            picView.setImageURISized(Uri.parse(bean.imageurl), CommonDraweeView.VIEW_WIDTH_SUPER_SMALL);

            // With an empty title the inflated cell keeps its default text.
            if (!TextUtils.isEmpty(bean.action.getTitle())) {
                titleView.setText(bean.action.getTitle());
            }


            v.setTag(bean);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(1, 0, v);
                    }
                }
            });
            row.addView(v);
            // A row is attached to the table when its first cell lands; cells added afterwards
            // still show because the same row object is kept.
            if (columnIndex == 1) {
                table.addView(row);
            }
        }
        // Seven banners over 5 columns end with columnIndex 2, so 3 invisible cells are added; a
        // full last row adds none.
        int shouldAddRemain=columns-columnIndex;
        if(shouldAddRemain>0 && row != null){
            for (int j = 0; j < shouldAddRemain; j++) {
                View v=LayoutInflater.from(container.getContext()).inflate(R.layout.item_car_buying_hot_brand, row, false);
                v.setVisibility(View.INVISIBLE);
                row.addView(v);
            }
        }
        return table;
    }

    /**
     * An empty list leaves the previous grid in place.
     */
    public void bind(List<BannerData> banners) {
        if (banners.size() > 0) {
            container.removeAllViews();
            container.addView(buildGrid(banners));
        }
    }

}
