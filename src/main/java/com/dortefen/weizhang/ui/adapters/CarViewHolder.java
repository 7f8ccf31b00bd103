package com.dortefen.weizhang.ui.adapters;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of one car page of the old home's car flow, kept as the page view's tag.
 */
public class CarViewHolder {
	public ImageView emptyImage;
	public TextView plateNum;
	public TextView untreatedCount;
	public TextView illegalMoney;
	public TextView illegalPoints;
}
