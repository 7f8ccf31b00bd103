// Stand-in for MPAndroidChart 2.x's data.CandleEntry: a candle's high and low, its value halfway between.
package com.github.mikephil.charting.data;

public class CandleEntry extends Entry {
    private final float high;

    public CandleEntry(int xIndex, float high, float low, float open, float close) {
        super((high + low) / 2f, xIndex);
        this.high = high;
    }

    public float getHigh() {
        return high;
    }
}
