/*
 * ListView that draws a group header over its top rows after the normal children are drawn, taking
 * the group lookup and header views from a PinnedHeaderAdapter. The header view is reused between
 * frames and rebound only when the group changes or the adapter asks. Every constructor turns off
 * the paging and pull refresh inherited from PagingListView.
 */
package com.bj58.android.buycar.views.grouppinnedview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

/**
 * 分组列表：当前最上方可见行所在分组的标题固定在列表顶部；分组最后一行滑出时，标题随之被顶上去。
 * 分组列表一次给出全部数据，不做下拉刷新和上拉分页。
 */
public class GroupPinnedListView extends PagingListView {

    public interface PinnedHeaderAdapter {
        /**
         * 数据变化后返回一次 true，要求重新绑定固定标题。
         */
        boolean isPinnedHeaderEnabled();

        int getGroupForPosition(int position);

        /**
         * 该行是所在分组的最后一行。
         */
        boolean isGroupHeaderPosition(int position);

        View bindPinnedHeader(int groupPosition, View convertView, ViewGroup parent, int alpha);
    }

    /**
     * Never added as a child; dispatchDraw measures, lays out and draws it by hand.
     */
    private View pinnedHeader;
    /**
     * Holds -1 before any binding, so the first draw always binds.
     */
    private int pinnedGroup = -1;

    public GroupPinnedListView(Context context) {
        super(context);
        disablePaging();
    }

    public GroupPinnedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        disablePaging();
    }

    public GroupPinnedListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        disablePaging();
    }

    private void disablePaging() {
        setPullRefreshEnabled(false);
        setPullLoadEnabled(false);
    }

    private PinnedHeaderAdapter getPinnedAdapter() {
        ListAdapter adapter = getAdapter();
        // ListView wraps the adapter once header or footer views are added, so the inner adapter
        // is checked instead.
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter instanceof PinnedHeaderAdapter ? (PinnedHeaderAdapter) adapter : null;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        PinnedHeaderAdapter adapter = getPinnedAdapter();
        // Adapter positions do not count the list's own header views, hence the subtraction; only
        // rows inside the data range get a pinned header.
        int position = getFirstVisiblePosition() - getHeaderViewsCount();
        if (adapter == null || position < 0 || position >= getAdapter().getCount() - getHeaderViewsCount() - getFooterViewsCount()
                || getChildCount() == 0) {
            return;
        }
        int group = adapter.getGroupForPosition(position);
        // isPinnedHeaderEnabled is evaluated first on every draw, so a true answer is consumed
        // even when the group is unchanged.
        if (adapter.isPinnedHeaderEnabled() || group != pinnedGroup || pinnedHeader == null) {
            pinnedGroup = group;
            pinnedHeader = adapter.bindPinnedHeader(group, pinnedHeader, this, 255);
        }
        if (pinnedHeader == null || pinnedHeader.getVisibility() != VISIBLE) {
            return;
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // The width matches the list's content width; the height is whatever the header asks for.
        pinnedHeader.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int height = pinnedHeader.getMeasuredHeight();
        pinnedHeader.layout(0, 0, width, height);
        int offset = 0;
        // Example: a header 48 tall and a first-row bottom 30 below the padding give an offset of
        // -18, so the header slides up 18 pixels as that row leaves.
        if (adapter.isGroupHeaderPosition(position)) {
            int bottom = getChildAt(0).getBottom() - getPaddingTop();
            if (bottom < height) {
                offset = bottom - height;
            }
        }
        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop() + offset);
        pinnedHeader.draw(canvas);
        canvas.restore();
    }
}
