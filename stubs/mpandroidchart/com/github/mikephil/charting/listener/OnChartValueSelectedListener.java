// Stand-in for MPAndroidChart 2.x's listener.OnChartValueSelectedListener: told of a tap on an entry
// or away from the lines.
package com.github.mikephil.charting.listener;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.Highlight;

public interface OnChartValueSelectedListener {
    void onValueSelected(Entry entry, int dataSetIndex, Highlight highlight);

    void onNothingSelected();
}
