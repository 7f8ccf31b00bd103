/*
 * Shows up to five hot brands as one table row of tappable cells, marking the brand at index with
 * a red dot badge. A tap hides that badge when it is on the tapped brand, reports type 2 and the
 * brand's position to the listener, and opens the brand's series list. Each bind discards the
 * previous table and builds a new one.
 */
package com.bj58.android.buycar.newcar.holder;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.bj58.android.buycar.R;
import com.bj58.android.buycar.activity.CarSeriesListActivity;
import com.bj58.android.buycar.bean.CarBrandBean;
import com.bj58.android.buycar.bean.CarStatistics;
import com.bj58.android.common.utils.BadgeView;
import com.bj58.android.common.utils.UIUtils;
import com.jalledex.view.CommonDraweeView;
import com.jalledex.view.holder.ClickableViewHolder;

import java.util.List;

public class HotBrandHolder extends ClickableViewHolder {
    private LinearLayout container;
    private BadgeView redDot;
    private View divider;
    private Context context;
    private int columns = 5;

    public HotBrandHolder(View itemView) {
        super(itemView);
        container = (LinearLayout) itemView.findViewById(R.id.ll_container);
        divider = itemView.findViewById(R.id.view_divide);
        context = itemView.getContext();
    }

    private TableLayout buildGrid(List<CarBrandBean> brands, final int index, final CarStatistics statistics) {
        LayoutInflater inflater = LayoutInflater.from(context);
        TableLayout table = (TableLayout) inflater.inflate(R.layout.car_buying_table, null);
        TableRow row = null;
        int count = brands.size();
        // Caps the shown brands at 5, matching columns, so every cell fits the single row.
        if (count < 5) {
            count = count;
        } else {
            count = 5;
        }
        int columnIndex = 0;
        for (int i = 0; i < count; i++) {
            // position is the index into brands; skipped null entries still use up an index, so it
            // can differ from the cell's column.
            final int position = i;
            final CarBrandBean bean = brands.get(position);
            if (bean == null) {
                continue;
            }
            // row is never replaced, so one TableRow holds every cell and columnIndex counts the
            // non-null brands added.
            if (row == null) {
                row = new TableRow(context);
                columnIndex = 1;
            } else {
                columnIndex++;
            }
            LayoutInflater li = LayoutInflater.from(context);
            View v = li.inflate(R.layout.item_car_buying_hot_brand, row, false);
            CommonDraweeView picView = (CommonDraweeView) v.findViewById(R.id.sdv_car);
            TextView nameView = (TextView) v.findViewById(R.id.tv_car_brand);
            picView.setImageURISized(Uri.parse(bean.getBrandPicUrl()), CommonDraweeView.VIEW_WIDTH_SUPER_SMALL);
            nameView.setText(bean.getBrandName());
            // An index outside the shown range, such as -1, shows no dot. The badge is kept in
            // redDot so the click can hide it.
            if (i == index) {
                redDot = UIUtils.createRedPoint(context, picView);
                redDot.show();
            }
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (position == index) {
                        redDot.hide();
                    }
                    listener.onItemClick(2,position,view);
                    CarSeriesListActivity.start(context, bean.getBrandId(), 2, statistics);
                }
            });
            row.addView(v);
            // The row is attached to the table when its first cell lands.
            if (row.getChildCount() == 1) {
                table.addView(row);
            }
        }
        // Three non-null brands leave 2 invisible cells to fill the row to five.
        int shouldAddRemain = columns - columnIndex;
        if (shouldAddRemain > 0 && row != null) {
            for (int j = 0; j < shouldAddRemain; j++) {
                View v = LayoutInflater.from(context).inflate(R.layout.item_car_buying_hot_brand, row, false);
                v.setVisibility(View.INVISIBLE);
                row.addView(v);
            }
        }
        return table;
    }

    public void bind(List<CarBrandBean> brands, int index, CarStatistics statistics) {
        container.removeAllViews();
        container.addView(buildGrid(brands, index, statistics));
    }

}
