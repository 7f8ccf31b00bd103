/*
 * Data of a WheelView: the item count, plus each index's shown text and value.
 */
package com.fenbetec.library;

import com.dortefen.weizhang.ui.views.WheelView;

/**
 * 滚轮的数据: 第 i 项的文字与值
 */
public abstract class WheelAdapter {

    public WheelView wheelView;

    public abstract int getItemCount();

    public abstract String getItem(int index);

    public abstract int getValue(int index);
}
