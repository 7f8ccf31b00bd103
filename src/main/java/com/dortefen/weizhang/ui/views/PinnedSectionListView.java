/*
 * After the list draws its rows, dispatchDraw finds the nearest section at or above the first
 * visible row. It asks the adapter for that row's view, measures it to the list's inner width and
 * draws it over the top of the list. The pinned view is kept between frames and rebuilt only when
 * the section changes. A header wrapper is unwrapped so the callback is looked for on the adapter
 * inside it.
 */
package com.dortefen.weizhang.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView that keeps the section row above the first visible row pinned at its top. Section
 * rows are those whose view type the adapter's PinnedSectionCallback marks as pinned.
 */
public class PinnedSectionListView extends ListView {

    public interface PinnedSectionCallback {
        boolean isPinnedSection(int viewType);
    }

    private View pinnedView;
    /**
     * The adapter position of the section now held in pinnedView, or -1 before one has been built.
     */
    private int pinnedPosition = -1;

    public PinnedSectionListView(Context context) {
        super(context);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        ListAdapter adapter = getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        if (!(adapter instanceof PinnedSectionCallback) || getChildCount() == 0) {
            return;
        }
        PinnedSectionCallback callback = (PinnedSectionCallback) adapter;
        // The adapter position of the first visible row. Header rows are subtracted, so while
        // headers are showing this can be negative and the search below finds nothing.
        int first = getFirstVisiblePosition() - getHeaderViewsCount();
        int section = -1;
        // Walks upward from the first visible row. For example, with rows 0 and 7 as sections and
        // row 12 first visible, section 7 is pinned.
        for (int i = Math.min(first, adapter.getCount() - 1); i >= 0; i--) {
            if (callback.isPinnedSection(adapter.getItemViewType(i))) {
                section = i;
                break;
            }
        }
        if (section < 0) {
            return;
        }
        if (section != pinnedPosition || pinnedView == null) {
            // Once a view exists, it is passed back to the adapter as convertView.
            pinnedView = adapter.getView(section, pinnedPosition < 0 ? null : pinnedView, this);
            int widthSpec = MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
            // The width is fixed to the list's inner width; the view chooses its own height.
            pinnedView.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            pinnedView.layout(0, 0, pinnedView.getMeasuredWidth(), pinnedView.getMeasuredHeight());
            pinnedPosition = section;
        }
        // The next section row pushes the pinned one up.
        int offset = 0;
        // Applies only when the row right below the first visible one is a section. If its top
        // (child 1) lies above the pinned view's bottom, for example top 30 with a 50-high pinned
        // view, the pinned view is drawn 20 px higher.
        if (first + 1 < adapter.getCount() && callback.isPinnedSection(adapter.getItemViewType(first + 1)) && getChildCount() > 1) {
            int nextTop = getChildAt(1).getTop();
            if (nextTop < pinnedView.getHeight()) {
                offset = nextTop - pinnedView.getHeight();
            }
        }
        canvas.save();
        // Draws in list coordinates, shifted by the padding and by the push offset.
        canvas.translate(getPaddingLeft(), getPaddingTop() + offset);
        pinnedView.draw(canvas);
        canvas.restore();
    }
}
