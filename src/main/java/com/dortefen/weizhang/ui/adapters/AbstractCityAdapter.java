package com.dortefen.weizhang.ui.adapters;

import android.widget.BaseAdapter;

/**
 * 城市选择Adapter
 * 
 * @包名 com.dortefen.weizhang.ui.adapters.AbstractCityAdapter.java
 */
public abstract class AbstractCityAdapter extends BaseAdapter {
}
