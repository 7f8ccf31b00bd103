/*
 * Draws a pinned group header over a ListView whose adapter implements PinnedAdapter. setAdapter
 * keeps the adapter's PinnedAdapter side and drops the cached header. After each normal draw,
 * dispatchDraw finds the group of the first visible row and rebuilds and lays out the header only
 * when the group or the data changed. It then draws the header at the top padding, shifted up
 * while the group's last row leaves. The group listener is called from dispatchDraw, so it hears a
 * change only when the list redraws.
 */
package com.dortefen.weizhang.ui.views.listview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView whose rows are grouped: the header of the group at the top stays pinned there, and
 * is pushed up by the next group's header. Listeners hear when the top group changes.
 */
public class GroupPinnedListView extends ListView {

    /**
     * What the list needs from its adapter to find the group of a row and draw its header.
     */
    public interface PinnedAdapter {
        /**
         * Asked on every draw that gets this far; true forces a rebuild of the header even when
         * the group is the same.
         */
        boolean consumeDataChanged();

        /**
         * Group of an adapter position, counted without the list's header views.
         */
        int getGroupIndex(int position);

        /**
         * True for the row whose leaving pushes the pinned header up.
         */
        boolean isLastInGroup(int position);

        /**
         * Builds a group's header, with the cached one offered as convertView; null means nothing
         * is drawn.
         */
        View getSectionView(int groupPosition, View convertView, ViewGroup parent, int viewFlags);
    }

    public interface OnChangeGroupPositionListener {
        void onChangeGroupPosition(int chooseIndex);
    }

    /**
     * The adapter as a PinnedAdapter, or null when it is not one, which turns pinning off.
     */
    private PinnedAdapter pinnedAdapter;
    private View pinnedView;
    /**
     * Group the cached header shows; -1 means none has been built yet.
     */
    private int pinnedGroup = -1;
    /**
     * How far the header is shifted up: 0 or negative.
     */
    private int pinnedOffset;
    private OnChangeGroupPositionListener groupPositionListener;

    public GroupPinnedListView(Context context) {
        super(context);
    }

    public GroupPinnedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GroupPinnedListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        pinnedAdapter = adapter instanceof PinnedAdapter ? (PinnedAdapter) adapter : null;
        pinnedView = null;
        // Clearing the cache makes the next draw rebuild the header for the new adapter.
        pinnedGroup = -1;
        super.setAdapter(adapter);
    }

    public void setGroupAdapter(ListAdapter adapter) {
        setAdapter(adapter);
    }

    public void setOnChangeGroupPositionLisenter(OnChangeGroupPositionListener listener) {
        groupPositionListener = listener;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Rows are drawn first so the header lands on top of them.
        super.dispatchDraw(canvas);
        ListAdapter adapter = getAdapter();
        if (pinnedAdapter == null || adapter == null) {
            return;
        }
        // Position as the adapter counts it; while a list header view is at the top, nothing is
        // pinned.
        int position = getFirstVisiblePosition() - getHeaderViewsCount();
        // Nor when the top row lies past the data rows, such as a footer.
        if (position < 0 || position >= adapter.getCount() - getHeaderViewsCount() - getFooterViewsCount()) {
            return;
        }
        int group = pinnedAdapter.getGroupIndex(position);
        if (pinnedAdapter.consumeDataChanged() || group != pinnedGroup || pinnedView == null) {
            pinnedView = pinnedAdapter.getSectionView(group, pinnedView, this, 225);
            if (pinnedView == null) {
                // With no header view, pinnedGroup stays unchanged, so the next draw tries again.
                return;
            }
            // The header is never added as a child, so it is measured to the list's inner width
            // and its own height, then laid out at 0,0 by hand; otherwise it would have no size.
            int widthSpec = MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
            pinnedView.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            pinnedView.layout(0, 0, pinnedView.getMeasuredWidth(), pinnedView.getMeasuredHeight());
            // A rebuild for changed data within the same group does not notify the listener.
            if (group != pinnedGroup && groupPositionListener != null) {
                groupPositionListener.onChangeGroupPosition(group);
            }
            pinnedGroup = group;
        }
        // The last row of a group pushes the pinned header up as it leaves the top.
        pinnedOffset = 0;
        View first = getChildAt(0);
        // When the first visible row is the last of its group and its bottom is above the header's
        // bottom, the header moves up by the difference: a 40 px header with the row's bottom 25
        // px below the top padding gets an offset of -15.
        if (first != null && pinnedAdapter.isLastInGroup(position) && first.getBottom() - getPaddingTop() < pinnedView.getHeight()) {
            pinnedOffset = first.getBottom() - getPaddingTop() - pinnedView.getHeight();
        }
        canvas.save();
        // Drawn at the padding corner, matching the width used to measure it.
        canvas.translate(getPaddingLeft(), getPaddingTop() + pinnedOffset);
        pinnedView.draw(canvas);
        canvas.restore();
    }
}
