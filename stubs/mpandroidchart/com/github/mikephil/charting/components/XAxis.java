// Stand-in for MPAndroidChart 2.x's components.XAxis: its position; every label is drawn, so
// resetLabelsToSkip has nothing to do.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
    public enum XAxisPosition {
        TOP, BOTTOM
    }

    XAxisPosition position = XAxisPosition.TOP;

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    public void resetLabelsToSkip() {
    }

    public XAxisPosition getPosition() {
        return position;
    }
}
