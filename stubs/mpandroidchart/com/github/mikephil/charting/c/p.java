// Stand-in for MPAndroidChart 2.x's data.LineData (obfuscated name c.p): the x labels and the lines.
package com.github.mikephil.charting.c;

import java.util.List;

public class p {
    private final List<String> xVals;
    private final List<q> dataSets;

    public p(List<String> xVals, List<q> dataSets) {
        this.xVals = xVals;
        this.dataSets = dataSets;
    }

    public List<String> getXVals() {
        return xVals;
    }

    public List<q> getDataSets() {
        return dataSets;
    }
}
