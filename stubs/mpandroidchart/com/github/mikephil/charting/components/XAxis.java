// Stand-in for MPAndroidChart 2.x's components.XAxis: a(XAxisPosition) = setPosition,
// j() = resetLabelsToSkip (every label is drawn).
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
    public enum XAxisPosition {
        TOP, BOTTOM
    }

    XAxisPosition position = XAxisPosition.TOP;

    public void a(XAxisPosition position) {
        this.position = position;
    }

    public void j() {
    }

    public XAxisPosition getPosition() {
        return position;
    }
}
