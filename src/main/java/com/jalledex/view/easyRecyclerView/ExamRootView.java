/*
 * A list screen container that puts a RecyclerView, with a loading view over it, inside a
 * pull-to-refresh layout. Rows come from ItemDelegate objects kept in a sparse array keyed by view
 * type. For each position, the first delegate whose isForPosition accepts it supplies both the
 * view type and the binding. The inner adapter asks this view for its count, types, delegates and
 * binding, so the delegates set on this view drive everything the list shows. setmLayoutManager
 * attaches the layout manager and the adapter, so the list shows nothing until it is called.
 */
package com.jalledex.view.easyRecyclerView;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.util.SparseArrayCompat;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.jalledex.view.QuametoLoadingView;
import com.jalledex.view.widget.refreshlayout.QuametoRefreshLayout;
import com.jalledex.view.widget.refreshlayout.OnRefreshListener;

import java.util.List;

public class ExamRootView<T> extends RelativeLayout {

    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * View type mapped to delegate. SparseArrayCompat keeps its keys sorted, so delegates are
     * tried in ascending view-type order.
     */
    protected SparseArrayCompat<ItemDelegate> items = new SparseArrayCompat<>();
    protected Context context;
    protected QuametoLoadingView loadingView;
    protected ExamAdapter adapter;
    protected RelativeLayout contentLayout;
    private QuametoRefreshLayout refreshLayout;

    public ExamRootView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExamRootView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // With a null context nothing is built and the child views stay null.
        if (context != null) {
            this.context = context;
            init(context);
        }
    }

    public int getViewType(int position) {
        // Returns the key of the first matching delegate. For example, with delegates under keys 1
        // and 2 that both accept position 0, position 0 gets type 1.
        for (int i = 0; i < items.size(); i++) {
            ItemDelegate<T> delegate = items.valueAt(i);
            if (delegate.isForPosition(position)) {
                return items.keyAt(i);
            }
        }
        // Reached when no delegate accepts the position; every position the adapter reports must
        // be claimed by some delegate.
        throw new IllegalArgumentException(
                "在 position = " + position + " 上没有匹配的item");
    }

    protected void init(Context context) {
        // Children cannot take focus, so focusable rows do not grab it from this view.
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        refreshLayout = new QuametoRefreshLayout(context);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        refreshLayout.setLayoutParams(lp);
        // Only pull-down refresh is on; load-more at the bottom is off.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setOnQuametoRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(QuametoRefreshLayout refreshLayout) {
                // The listener only finishes the refresh with a 1300 delay and reloads nothing, so
                // a pull just plays the header animation and its texts.
                ExamRootView.this.refreshLayout.finishRefresh(1300);
            }
        });

        ExamRootHeaderView header = new ExamRootHeaderView(context);
        header.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        refreshLayout.setRefreshHeader(header);
        contentLayout = new RelativeLayout(this.context);
        LayoutParams contentLp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        contentLayout.setLayoutParams(contentLp);
        // Added after the RecyclerView, so it is drawn on top of the list and covers it while
        // loading.
        loadingView = new QuametoLoadingView(context);
        RelativeLayout.LayoutParams loadingLp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        loadingView.setLayoutParams(loadingLp);
        recyclerView = new RecyclerView(this.context);
        recyclerView.setLayoutParams(loadingLp);
        contentLayout.addView(recyclerView);
        contentLayout.addView(loadingView);
        // The loading state shows from construction until a caller changes it.
        loadingView.showLoading();
        // Nesting is this view, then the refresh layout, then the content layout holding the list
        // and the loading view.
        refreshLayout.addView(contentLayout);
        addView(refreshLayout);
    }

    public void bindItem(ItemViewHolder holder, T t, int position) {
        // Uses the same first-match rule as getViewType, so a position binds with the delegate
        // that chose its type.
        for (int i = 0; i < items.size(); i++) {
            ItemDelegate<T> delegate = items.valueAt(i);
            if (delegate.isForPosition(position)) {
                delegate.convert(holder, t, position);
                return;
            }
        }
        throw new IllegalArgumentException(
                "在 position = " + position + " 上没有匹配的item");
    }

    public ItemDelegate<T> getItemDelegate(int itemViewType) {
        return items.get(itemViewType);
    }

    /**
     * 测第一个看到的view的高度
     */
    public int getFirstViewHeight(){
        if(recyclerView == null){
            return 0;
        }
        View view = recyclerView.getChildAt(0);
        if(view == null){
            return 0;
        }
        Rect r = new Rect();
        // The hit rect is in the RecyclerView's coordinates, so bottom is how far the first
        // visible child reaches down. A child 200 tall scrolled up by 50 has top -50 and bottom
        // 150, giving 150.
        view.getHitRect(r);
        return r.bottom;
    }

    public int getItemCount() {
        // Counts registered delegates, which is also the row count the adapter reports.
        return items.size();
    }

    public SparseArrayCompat<ItemDelegate> getmItems() {
        return items;
    }

    public RecyclerView getmRecyclerView() {
        return recyclerView;
    }

    public void setmLayoutManager(RecyclerView.LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        // Auto-measure is turned on before the manager is attached.
        this.layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter is set here, after the layout manager, so this call is what makes the list
        // show rows.
        recyclerView.setAdapter(adapter);
    }

    class ExamAdapter extends RecyclerView.Adapter {

        ExamRootView owner;
        protected List<T> data;

        private boolean hasData() {
            return owner.items.size() > 0;
        }

        @Override
        public int getItemCount() {
            // One row per registered delegate; with no delegates the list is empty.
            if (hasData()) {
                return owner.items.size();
            } else {
                return 0;
            }
        }

        @Override
        public int getItemViewType(int position) {
            if (hasData()) return owner.getViewType(position);
            // Without delegates it falls back to the RecyclerView default type.
            return super.getItemViewType(position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((ItemViewHolder) holder, position);
        }

        public void bindHolder(ItemViewHolder holder, int position) {
            // With data, the row's element is passed to the delegate; with an empty list the
            // delegate gets null and must bind without data.
            if (data.size() > 0) {
                owner.bindItem(holder, data.get(position), holder.getAdapterPosition());
            } else {
                owner.bindItem(holder, null, holder.getAdapterPosition());
            }
        }

        /**
         * Hook called for each new holder; it does nothing here and is left for subclasses.
         */
        public void onViewCreated(ItemViewHolder holder, View itemView) {

        }

        public ItemViewHolder createHolder(ViewGroup parent, int viewType) {
            //拿到ItemDelegate对象
            ItemDelegate<T> delegate = owner.getItemDelegate(viewType);
            int layoutId = -1;
            ItemViewHolder holder = null;
            //根据返回不同的布局文件创建不同的ItemView
            if (!delegate.hasView()) {
                layoutId = delegate.getLayoutRes();
                holder = ItemViewHolder.create(owner.context, parent, layoutId);
            } else {
                View itemView = delegate.getView();
                holder = ItemViewHolder.create(owner.context, itemView);
            }

            onViewCreated(holder, holder.getItemView());
            return holder;
        }
    }
}
