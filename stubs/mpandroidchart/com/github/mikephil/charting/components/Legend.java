// Stand-in for MPAndroidChart 2.x's components.Legend: the names and colours of the lines.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
