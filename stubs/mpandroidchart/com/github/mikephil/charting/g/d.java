// Stand-in for MPAndroidChart 2.x's utils.Highlight (obfuscated name g.d): the selected entry.
package com.github.mikephil.charting.g;

public class d {
    private final int xIndex;
    private final int dataSetIndex;

    public d(int xIndex, int dataSetIndex) {
        this.xIndex = xIndex;
        this.dataSetIndex = dataSetIndex;
    }

    public int getXIndex() {
        return xIndex;
    }

    public int getDataSetIndex() {
        return dataSetIndex;
    }
}
