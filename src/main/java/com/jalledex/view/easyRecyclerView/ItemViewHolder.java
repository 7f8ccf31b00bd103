/*
 * Holder for delegate rows, built from a given view or by inflating a layout resource into the
 * parent. It keeps the context and the item view. The layout-based create inflates without
 * attaching, so the parent's layout params apply while RecyclerView still adds the view itself.
 */
package com.jalledex.view.easyRecyclerView;

import android.content.Context;
import android.support.v4.util.SparseArrayCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * item的holder
 */
public class ItemViewHolder extends RecyclerView.ViewHolder {

    private SparseArrayCompat<View> views;

    private Context context;
    private View view;

    private ItemViewHolder(Context context, View itemView) {
        super(itemView);
        this.view = itemView;
        this.context = context;
        this.views = new SparseArrayCompat<>();
    }

    public static ItemViewHolder create(Context context, View itemView) {
        return new ItemViewHolder(context, itemView);
    }

    public static ItemViewHolder create(Context context, ViewGroup parent, int layoutId) {
        View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return ItemViewHolder.create(context, itemView);
    }

    public View getItemView() {
        return view;
    }
}
