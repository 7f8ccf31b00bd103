/*
 * Keeps its own ArrayList copy of the items for list adapters and appends through addItems with a
 * refresh; subclasses supply getView, and each item id is simply its position.
 */
package com.dortefen.weizhang.ui.adapters;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;

public abstract class BaseListAdapter<T> extends BaseAdapter {

	private ArrayList<T> items = new ArrayList<T>();

	public BaseListAdapter() {
		this(null);
	}

	/**
	 * A null list gives an empty adapter, and later changes to the caller's list do not reach this
	 * copy.
	 */
	public BaseListAdapter(ArrayList<T> items) {
		if (items != null) {
			this.items.addAll(items);
		}
	}

	/** 添加数据 */
	public void addItems(Collection<? extends T> items) {
		this.items.addAll(items);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public T getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

}
