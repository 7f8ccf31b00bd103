// Stand-in for MPAndroidChart 2.x's data.LineDataSet: one line's entries and look (line width and
// circle size in dp).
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

    public void setColor(int color) {
        this.color = color;
    }

    /**
     * Kept as given in dp; the library clamps the width to 0.2–10 and converts it to pixels.
     */
    public void setLineWidth(float width) {
        lineWidth = width;
    }

    public void setCircleColor(int color) {
        circleColor = color;
    }

    /**
     * Kept in dp here, where the library converts the radius to pixels.
     */
    public void setCircleSize(float radius) {
        circleRadius = radius;
    }

    public void setDrawCircleHole(boolean enabled) {
        drawCircleHole = enabled;
    }

    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }

    public void setHighLightColor(int color) {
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
