// Stand-in for MPAndroidChart 2.x's data.Entry (the library is not served): one value at one x
// index.
package com.github.mikephil.charting.data;

public class Entry {
    private final float val;
    private final int xIndex;

    public Entry(float val, int xIndex) {
        this.val = val;
        this.xIndex = xIndex;
    }

    public int getXIndex() {
        return xIndex;
    }

    public float getVal() {
        return val;
    }
}
