/*
 * Supplies an item count and builds a View for each position inside a parent.
 */
package com.dortefen.wbche.view.loopwall;

import android.view.View;
import android.view.ViewGroup;

public interface LoopAdapter
{
	/**
	 * 该适配器有多少项
	 */
	public int getCount();

	/**
	 * @param position 当前显示的索引
	 */
	public View getView(int position, ViewGroup parent);

}
