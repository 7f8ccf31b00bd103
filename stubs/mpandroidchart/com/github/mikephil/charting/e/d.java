// Stand-in for MPAndroidChart 2.x's listener.OnChartValueSelectedListener (obfuscated name e.d):
// a(entry, dataSetIndex, highlight) = onValueSelected, a() = onNothingSelected.
package com.github.mikephil.charting.e;

import com.github.mikephil.charting.c.o;

public interface d {
    void a(o entry, int dataSetIndex, com.github.mikephil.charting.g.d highlight);

    void a();
}
