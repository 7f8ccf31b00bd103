/*
 * Shows select tags as a table of four columns in a container, replacing the previous table on
 * every bind and hiding the divider. A tap on a tag writes a client log with the tag's 1-based
 * position as its id, then reports type 4 and the 0-based position to the listener. The last row
 * is filled with invisible tag cells so all rows have four cells.
 */
package com.bj58.android.buycar.newcar.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.bj58.android.buycar.R;
import com.bj58.android.buycar.bean.CarAnalyticsAll;
import com.bj58.android.buycar.bean.CarSelectBean;
import com.bj58.android.buycar.bean.CarStatistics;
import com.bj58.android.common.utils.UtilsPixel;
import com.jalledex.view.holder.ClickableViewHolder;

import java.util.List;

public class SelectTagHolder extends ClickableViewHolder {
    private LinearLayout container;
    private View divider;
    private Context context;

    private int columns = 4;


    public SelectTagHolder(View itemView) {
        super(itemView);
        container = (LinearLayout) itemView.findViewById(R.id.ll_container);
        divider = itemView.findViewById(R.id.view_divide);
        context = itemView.getContext();
    }

    private TableLayout buildTable(List<CarSelectBean> datas, CarStatistics statistics) {
        TableLayout table = (TableLayout) LayoutInflater.from(context).inflate(R.layout.car_buying_table, null);
        TableRow row = null;
        int dataCount = datas.size();
        int columnIndex = 0;
        for (int i = 0; i < dataCount; i++) {
            final int position = i;
            CarSelectBean bean = datas.get(i);
            // Computed before the null check, so the label stays the list position plus one even
            // when earlier null beans were skipped.
            final String label = String.valueOf(i + 1);
            if (bean == null) {
                continue;
            }
            // A new row starts after every columns shown tags. 6 tags give rows of 4 and 2.
            if (row == null || columnIndex == columns) {
                row = new TableRow(context);
                columnIndex = 1;
            } else {
                columnIndex++;
            }
            final View item = LayoutInflater.from(context).inflate(R.layout.item_car_buying_tag, row, false);
            TextView tagView = (TextView) item.findViewById(R.id.tv_car_quick_find);
            tagView.setText(bean.getTag());
            tagView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CarAnalyticsAll.writeClientLogWithIdAndChannel("Car","SelectPrice", label, statistics);
                    if (listener != null) {
                        listener.onItemClick(4, position, v);
                    }
                }
            });
            row.addView(item);
            // A row joins the table as soon as it gets its first tag; the child count test always
            // holds right after addView.
            if (columnIndex == 1 && row.getChildCount() > 0) {
                table.addView(row);
            }
        }
        // Six tags end with columnIndex 2, so 2 invisible cells pad the second row; eight tags end
        // at 4 and add none. With no non-null tags row stays null and nothing is padded.
        int shouldAddRemain = columns - columnIndex;
        if (shouldAddRemain > 0 && row != null) {
            for (int j = 0; j < shouldAddRemain; j++) {
                View item = LayoutInflater.from(context).inflate(R.layout.item_car_buying_tag, row, false);
                item.setVisibility(View.INVISIBLE);
                row.addView(item);
            }
        }
        // Horizontal padding is 10 dp converted to pixels; the vertical 20 is raw pixels.
        table.setPadding(UtilsPixel.fromDipToPx(context, 10), 20, UtilsPixel.fromDipToPx(context, 10), 20);
        return table;
    }

    public void bind(List<CarSelectBean> datas, CarStatistics statistics) {
        // The container is made visible again if it was gone, and the divider is hidden on every
        // bind.
        if (container.getVisibility() == View.GONE) {
            container.setVisibility(View.VISIBLE);
        }
        divider.setVisibility(View.GONE);
        container.removeAllViews();
        container.addView(buildTable(datas, statistics));
    }
}
