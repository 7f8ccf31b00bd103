/*
 * Renders a month grid of sign-in days, seven cells per row, from a list of MarkDate items held by
 * BaseListAdapter. Each getView call builds a fresh cell and compares the date with today's system
 * date to choose the icon and colours. Today shows a selected background with a signed or unsigned
 * mark. Earlier days of the current month show a tick, a linked tick or a cross. Taps on valid
 * cells go to the OnDateClickListener set through setOnDateClickListener, which may be null. Grid
 * divider lines are hidden on the first column and on the last row.
 */
package com.dortefen.wbche.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortefen.wbche.adapter.base.BaseListAdapter;
import com.dortefen.wbche.mode.MarkDate;
import com.dortefen.weizhang.R;

import java.util.Calendar;
import java.util.List;

public class CalendarAdapter extends
        BaseListAdapter<MarkDate> {
    private OnDateClickListener listener;
    private final long dayMillis = 1000 * 60 * 60 * 24;

    public CalendarAdapter(Context context, List<MarkDate> items) {
        super(context, items);
    }

    public void setOnDateClickListener(OnDateClickListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new cell is inflated on every call and convertView is not reused, so no state carries
        // over from a previous position.
        View item = View.inflate(context, R.layout.item_calendar, null);
        final TextView tv_day = (TextView) item.findViewById(R.id.tv_day);
        final ImageView iv_status = (ImageView) item.findViewById(R.id.iv_status);
        View ll_selected_bg = item.findViewById(R.id.ll_selected_bg);
        View line_left = item.findViewById(R.id.line_left);
        View line_bottom = item.findViewById(R.id.line_bottom);
        final MarkDate date = getItem(position);
        int year = date.getYear();
        int mouth = date.getMouth();
        int day = date.getDay();
        Calendar calendar = Calendar.getInstance();
        int y = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so one is added before it is compared with the date's
        // getMouth value.
        int m = calendar.get(Calendar.MONTH) + 1;
        int d = calendar.get(Calendar.DATE);
        boolean invalid = date.isInvalid();// 无效
        // Invalid cells keep their space in the grid but hide their text and icon and ignore taps,
        // which keeps later days in the right weekday column.
        if (!invalid) {
            item.setVisibility(View.VISIBLE);
            item.setClickable(true);
            item.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The listener is read when the tap happens, so a listener set after the cell
                    // was built still receives it.
                    if (listener != null) {
                        listener.onDateClick(date);
                    }
                }
            });

            tv_day.setTextColor(context.getResources().getColor(R.color.text_666));
            tv_day.setText(String.valueOf(date.getDay()));
            // Dates in another month or year match none of these branches and keep the layout's
            // default icon state.
            if (year == y && mouth == m && day == d) {// 今天
                if (!date.isSign()) {// 未签
                    iv_status.setVisibility(View.VISIBLE);
                    iv_status.setImageResource(R.drawable.shape_today_un_sign);
                    ll_selected_bg.setBackgroundResource(R.drawable.shape_date_selected);
                    tv_day.setTextColor(context.getResources().getColor(R.color.white));
                } else {// 签到
                    iv_status.setVisibility(View.VISIBLE);
                    ll_selected_bg.setBackgroundResource(R.drawable.shape_date_selected);
                    tv_day.setTextColor(context.getResources().getColor(R.color.white));
                    iv_status.setImageResource(R.drawable.icon_date_cur_gou);
                }
            } else if (year == y && mouth == m && day < d) {// 历史
                iv_status.setVisibility(View.VISIBLE);
                iv_status.setImageResource(date.isSign() ? R.drawable.icon_date_unlinked_gou : R.drawable.icon_date_x);
                // A linked sign-in replaces the tick picked on the line above. A linked day that
                // is not signed would still show the linked tick, because this check ignores
                // isSign.
                if (date.isLinkedSign()) {// 连续签到
                    iv_status.setImageResource(R.drawable.icon_date_linked_gou);
                }

            } else if (year == y && mouth == m && day > d) {
                iv_status.setVisibility(View.INVISIBLE);
            }
        } else {
            tv_day.setVisibility(View.INVISIBLE);
            iv_status.setVisibility(View.INVISIBLE);
            item.setClickable(false);
        }

        // Positions 0, 7, 14 and so on start a row, so they have no left divider.
        if (position % 7 == 0) {
            line_left.setVisibility(View.INVISIBLE);
        }
        // This compares the row of this cell with the total number of rows. For example, 35 cells
        // give 5 rows and position 28 falls in row ceil(29/7) = 5, so its bottom line is hidden.
        int countLine = getWeekLineCount(getCount());
        int curLine = getWeekLineCount(position + 1);
        if (curLine == countLine) {
            line_bottom.setVisibility(View.INVISIBLE);
        }
        return item;
    }

    public interface OnDateClickListener {
        public void onDateClick(MarkDate date);
    }

    /**
     * 得到总行数
     */
    private int getWeekLineCount(int size) {
        int base = size / 7;
        int result = size % 7 == 0 ? 0 : 1;
        return base + result;
    }

}
