/*
 * Lays out Adapter items as a table: each run of numColumns items goes into a new TableRow with
 * all columns stretched, and the last row is padded with invisible views. Built item views are
 * kept in a list for reuse as convertView and for radio-style selection. The table is rebuilt when
 * a non-empty adapter is set or the adapter reports a change, and a click reports the adapter item
 * and position.
 */
package com.jalledex.view.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.TableLayout;
import android.widget.TableRow;

import java.util.LinkedList;

/**
 * 列表
 */
public class QuametoLightGridView extends TableLayout {





    public QuametoLightGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setStretchAllColumns(true);
    }

    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        public  void onItemClick(Object item, View view, final int position);
    }

    /**
     * Item views indexed by adapter position.
     */
    private LinkedList<View> childViews = new LinkedList<>();

    /**
     * 回收利用之前已经创建好的子控件
     */
    private View obtainRecycledView(int position) {
        // Returns the view built earlier for this position, detached from its row so it can be
        // added again; null when none is stored.
        if (childViews.size() <= position)
            return null;
        View childView = childViews.get(position);
        if (childView == null) {
            return childView;
        }
        ViewGroup parent = (ViewGroup) childView.getParent();
        if (parent != null)
            parent.removeView(childView);

        return childView;

    }

    private void layoutItems() {
        // Nothing is built without an adapter or with zero items.
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        int adapterCount = adapter.getCount();

        TableRow rowLayout = null;
        int countCell = 0;

        for (int position = 0; position < adapterCount; position++) {
            countCell++;
            // A new row starts at every multiple of numColumns; countCell counts the cells in the
            // current row.
            if (position % numColumns == 0) {
                countCell = 1;
                rowLayout = new TableRow(getContext());

            }
            View convertView = obtainRecycledView(position);
            View itemView = adapter.getView(position, convertView, rowLayout);
            if (itemView == null) {
                // Message says the adapter's getView must not return null.
                throw new IllegalStateException("Adapter的getview返回不能为空");
            }
            // Inserting at position keeps childViews in adapter order.
            childViews.add(position, itemView);

            rowLayout.addView(itemView);

            // The row joins the table when its first item goes in, and later items are added to
            // the already attached row; every row after the first gets verticalSpacing as its top
            // margin.
            if (position % numColumns == 0) {


                if (rowLayout.getChildCount() > 0) {
                    if (verticalSpacing != 0 && position > 0) {

                        LayoutParams params = new LayoutParams();
                        params.topMargin = verticalSpacing;
                        addView(rowLayout, params);
                    } else
                        addView(rowLayout);

                }
            }
            final int finalPosition = position;
            final View itemView1 = itemView;
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(adapter.getItem(finalPosition), itemView1, finalPosition);
                    }
                    setViewSelectState(v);
                }
            });


        }
        View emptyView;
        // Pads the last row to numColumns cells so stretched columns keep equal widths: 10 items
        // in 4 columns leave countCell at 2, so two invisible views are added; a full row adds
        // none.
        for (int i = 0; i < numColumns - countCell; i++) {
            emptyView = new View(getContext());
            emptyView.setVisibility(View.INVISIBLE);
            rowLayout.addView(emptyView);

        }
    }

    private void clearItems() {
        removeAllViews();
        childViews.clear();
    }

    private boolean radioMode;


    /**
     * In radio mode only the clicked view is marked selected; otherwise selection is left alone.
     */
    private void setViewSelectState(View v) {
          if (!radioMode) return;
        for (View view : childViews) {
            if (view != null) {
                view.setSelected(v == view);
            }
        }
    }



    private Adapter adapter;
    private AdapterDataObserver dataSetObserver;
    private int verticalSpacing =0;
    private int numColumns =4;



    /**
     * Moves the observer from the old adapter to the new one. Rows are rebuilt only when the new
     * adapter has items, so setting null or an empty adapter leaves existing rows shown.
     */
    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataSetObserver);
        }
        this.adapter = adapter;
        if (this.adapter != null) {
            dataSetObserver = new AdapterDataObserver();
            this.adapter.registerDataSetObserver(dataSetObserver);
        }

        if (this.adapter != null && this.adapter.getCount() != 0) {
            clearItems();
            layoutItems();
        }
    }

    /**
     * Takes effect on the next rebuild; existing rows are not relaid.
     */
    public void setNumColumns(int numColumns) {
        if (numColumns != this.numColumns) {
            this.numColumns = numColumns;
        }
    }
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setRadioMode(boolean radioMode) {
        this.radioMode=radioMode;
    }

    /**
     * Like numColumns, applies only from the next rebuild.
     */
    public void setVerticalSpacing(int verticalSpacing) {
          if(verticalSpacing!=this.verticalSpacing){
              this.verticalSpacing=verticalSpacing;
          }
    }

    /**
     * A change notice rebuilds the whole table; invalidation is ignored.
     */
    private class AdapterDataObserver extends DataSetObserver {
        @Override
        public void onInvalidated() {
        }

        @Override
        public void onChanged() {
            clearItems();
            layoutItems();
        }


    }
}
