/*
 * Abstract LoopAdapter that holds a Context and a list of items; subclasses still implement
 * getView and read items by position through getItem.
 */
package com.dortefen.wbche.view.loopwall;

import android.content.Context;

import java.util.List;

public abstract class BaseLoopAdapter<T> implements LoopAdapter
{
	private Context context;
	private List<T> items = null;

	public BaseLoopAdapter(Context context, List<T> items)
	{
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount()
	{
		// A null list counts as zero items, so getCount never throws on it.
		if (items == null) { return 0; }
		return items.size();
	}
	
	public T getItem(int position)
	{
		return items.get(position);
	}

	public Context getContext()
	{
		return context;
	}
}
