/*
 * Base for ListView adapters that keeps a swappable item list and a LayoutInflater made from the
 * given context; subclasses still supply getView. Count and item lookups treat a null list as
 * empty, and each item id is simply its position.
 */
package com.dortefen.wbche.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {
    public Context context;
    private List<T> items;
    protected LayoutInflater inflater;

    public BaseListAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;

        inflater = LayoutInflater.from(context);
    }

    public List<T> getItems() {
        return items;
    }

    /**
     * Only the reference is replaced, so callers must call notifyDataSetChanged themselves before
     * the list view shows the new items.
     */
    public void setItems(List<T> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        if (items != null) {
            return items.size();
        }

        return 0;
    }

    @Override
    public T getItem(int position) {
        if (items != null) {
            // Positions out of range throw from List.get; null comes back only when there is no
            // list at all.
            return items.get(position);
        }

        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
