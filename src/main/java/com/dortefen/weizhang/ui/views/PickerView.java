/*
 * Fills a vertical LinearLayout inside the scroll view with fixed-height rows: offset blank rows,
 * one row per item, then offset blank rows. The height is forced to 2 * offset + 1 rows, so when
 * the column is scrolled to index * itemHeight, that item sits in the middle. Lifting or
 * cancelling a touch starts settleTask, which polls the scroll position until it stops, then snaps
 * to the nearest item, colours it and reports it. setOffset must be called before setItems,
 * because the blank rows are added only there.
 */
package com.dortefen.weizhang.ui.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A scrolling column of text rows with one row selected in the middle. offset blank rows stand
 * above and below the items, so 2 * offset + 1 rows show; when a scroll settles the column snaps to
 * the nearest item and reports it.
 */
public class PickerView extends ScrollView {
    public interface OnWheelViewListener {
        void onSelected(int selectedIndex, String item);
    }

    private LinearLayout container;
    /**
     * The view's own copy of the items. setItems clears it and refills it.
     */
    private List<String> items = new ArrayList<String>();
    private int offset = 1;
    /**
     * 40 dp converted to pixels in init. Every row and the measured height use it.
     */
    private int itemHeight;
    private OnWheelViewListener onWheelViewListener;

    /**
     * Polls every 50 ms. While the scroll position differs from the last reading, the fling is
     * still running and the task reposts itself. Two equal readings in a row mean the scroll has
     * stopped.
     */
    private final Runnable settleTask = new Runnable() {
        private int lastY = -1;

        @Override
        public void run() {
            int y = getScrollY();
            if (y != lastY) {
                lastY = y;
                postDelayed(this, 50);
                return;
            }
            // Resets the reading so the next settle starts its comparison fresh.
            lastY = -1;
            if (itemHeight > 0) {
                // Rounds to the nearest row. With itemHeight 120, a stop at 170 gives round(1.42)
                // = 1 and snaps to 120; a stop at 190 gives 2 and snaps to 240.
                int index = Math.round(y / (float) itemHeight);
                // Keeps the index within the items. With no items, min gives -1 and max brings it
                // back to 0, and select then reports nothing.
                index = Math.max(0, Math.min(index, items.size() - 1));
                smoothScrollTo(0, index * itemHeight);
                select(index);
            }
        }
    };

    public PickerView(Context context) {
        super(context);
        init(context);
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setVerticalScrollBarEnabled(false);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        addView(container);
        itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setItems(List<String> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        container.removeAllViews();
        for (int i = 0; i < offset; i++) {
            container.addView(createRow(""));
        }
        for (String item : items) {
            container.addView(createRow(item));
        }
        for (int i = 0; i < offset; i++) {
            container.addView(createRow(""));
        }
        // Marks the first item and reports it. The scroll position is not changed here.
        select(0);
    }

    private TextView createRow(String text) {
        TextView tv = new TextView(getContext());
        tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setText(text);
        return tv;
    }

    /**
     * A child's index is the item index plus offset, because the blank rows come first; with
     * offset 1, item 0 is child 1. The listener is skipped for an index past the items, which also
     * covers an empty list.
     */
    private void select(int index) {
        for (int i = 0; i < container.getChildCount(); i++) {
            ((TextView) container.getChildAt(i)).setTextColor(i == index + offset ? Color.BLACK : Color.GRAY);
        }
        if (onWheelViewListener != null && index < items.size()) {
            onWheelViewListener.onSelected(index, items.get(index));
        }
    }

    public void setOnWheelViewListener(OnWheelViewListener listener) {
        onWheelViewListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is exact whatever the parent asks. For example, offset 1 with 40 dp rows
        // gives 120 dp, showing three rows.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(itemHeight * (offset * 2 + 1), MeasureSpec.EXACTLY));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            // A pending settle is removed first, so each lift or cancel leaves one polling chain.
            removeCallbacks(settleTask);
            postDelayed(settleTask, 50);
        }
        return super.onTouchEvent(ev);
    }
}
