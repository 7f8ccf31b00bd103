/*
 * Chart marker, built on MPAndroidChart's MarkerView, that shows the value of the touched entry as
 * a whole-number percentage and is placed centred above the point.
 */
package com.dortefen.weizhang.ui.views;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.Utils;
import com.dortefen.weizhang.R;

public class CustomMarkerView extends MarkerView {

    private TextView markerTv;

    public CustomMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        // The layout passed as layoutResource must contain R.id.marker_tv.
        markerTv = (TextView) findViewById(R.id.marker_tv);
    }

    @Override
    public void refreshContent(Entry e, int dataSetIndex) {
        if (e instanceof CandleEntry) {
            CandleEntry typedEntry = (CandleEntry) e;
            // Candle entries show their high value and other entries show getVal(). formatNumber
            // is called with zero decimals and with its boolean flag set.
            markerTv.setText("" + Utils.formatNumber(typedEntry.getHigh(), 0, true) + "%");
        } else {
            markerTv.setText("" + Utils.formatNumber(e.getVal(), 0, true) + "%");
        }
    }

    @Override
    public int getXOffset() {
        // A negative half-width shifts the marker left so that it is centred on the point, and the
        // negative height below lifts it above the point.
        return -(getWidth() / 2);
    }

    @Override
    public int getYOffset() {
        return -getHeight();
    }

}
