// Stand-in for MPAndroidChart 2.x's components.YAxis: its label count (2 to 25), whether it starts
// at zero, and its fixed maximum and minimum when set.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    int labelCount = 6;
    boolean startAtZero = true;
    Float axisMax;
    Float axisMin;

    public void setLabelCount(int count) {
        labelCount = Math.max(2, Math.min(25, count));
    }

    public void setStartAtZero(boolean startAtZero) {
        this.startAtZero = startAtZero;
    }

    public void setAxisMaxValue(float max) {
        axisMax = max;
    }

    public void setAxisMinValue(float min) {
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
