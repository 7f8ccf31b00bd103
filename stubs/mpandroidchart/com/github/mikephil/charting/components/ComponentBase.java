// Stand-in for MPAndroidChart 2.x's components.ComponentBase: d(boolean) = setEnabled,
// a(int) = setTextColor, a(float) = setTextSize (dp).
package com.github.mikephil.charting.components;

public abstract class ComponentBase {
    boolean enabled = true;
    int textColor = 0xFF000000;
    float textSize = 10f;

    public void d(boolean enabled) {
        this.enabled = enabled;
    }

    public void a(int color) {
        textColor = color;
    }

    public void a(float size) {
        textSize = size;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getTextColor() {
        return textColor;
    }

    public float getTextSize() {
        return textSize;
    }
}
