// Stand-in for MPAndroidChart 2.x's listener.OnChartValueSelectedListener:
// a(entry, dataSetIndex, highlight) = onValueSelected, a() = onNothingSelected.
package com.github.mikephil.charting.listener;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.Highlight;

public interface OnChartValueSelectedListener {
    void a(Entry entry, int dataSetIndex, Highlight highlight);

    void a();
}
