// Stand-in for MPAndroidChart 2.x's components.YAxis: b(int) = setLabelCount,
// e(boolean) = setStartAtZero, c(float) = setAxisMaxValue, b(float) = setAxisMinValue.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    int labelCount = 6;
    boolean startAtZero = true;
    Float axisMax;
    Float axisMin;

    public void b(int count) {
        labelCount = Math.max(2, Math.min(25, count));
    }

    public void e(boolean startAtZero) {
        this.startAtZero = startAtZero;
    }

    public void c(float max) {
        axisMax = max;
    }

    public void b(float min) {
        axisMin = min;
    }

    public int getLabelCount() {
        return labelCount;
    }

    public boolean isStartAtZero() {
        return startAtZero;
    }

    public Float getAxisMaxValue() {
        return axisMax;
    }

    public Float getAxisMinValue() {
        return axisMin;
    }
}
