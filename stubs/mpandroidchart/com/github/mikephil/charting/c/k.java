// Stand-in for MPAndroidChart 2.x's data.CandleEntry (obfuscated name c.k): b() = getHigh.
package com.github.mikephil.charting.c;

public class k extends o {
    private final float high;

    public k(int xIndex, float high, float low, float open, float close) {
        super((high + low) / 2f, xIndex);
        this.high = high;
    }

    public float b() {
        return high;
    }
}
