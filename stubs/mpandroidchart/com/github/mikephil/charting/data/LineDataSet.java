// Stand-in for MPAndroidChart 2.x's data.LineDataSet: one line's entries and look. d(int) = setColor,
// b(float) = setLineWidth (dp), g(int) = setCircleColor, a(float) = setCircleRadius (dp),
// c(boolean) = setDrawCircleHole, a(boolean) = setDrawValues, h(int) = setHighLightColor.
package com.github.mikephil.charting.data;

import java.util.List;

public class LineDataSet {
    final List<Entry> entries;
    final String label;
    int color = 0xFF8CEAFF;
    float lineWidth = 1f;
    int circleColor = 0xFF8CEAFF;
    float circleRadius = 4f;
    boolean drawCircleHole = true;
    boolean drawValues = true;
    int highlightColor = 0xFFBB73;

    public LineDataSet(List<Entry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public void d(int color) {
        this.color = color;
    }

    public void b(float width) {
        lineWidth = width;
    }

    public void g(int color) {
        circleColor = color;
    }

    public void a(float radius) {
        circleRadius = radius;
    }

    public void c(boolean enabled) {
        drawCircleHole = enabled;
    }

    public void a(boolean enabled) {
        drawValues = enabled;
    }

    public void h(int color) {
        highlightColor = color;
    }

    public List<Entry> getEntries() {
        return entries;
    }

    public int getColor() {
        return color;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public int getCircleColor() {
        return circleColor;
    }

    public float getCircleRadius() {
        return circleRadius;
    }

    public boolean isDrawCircleHole() {
        return drawCircleHole;
    }

    public boolean isDrawValues() {
        return drawValues;
    }
}
