// Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.Polyline.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public final class Polyline extends Overlay {
    /**
     * Fixed here, while the SDK's Polyline can replace them with setPoints.
     */
    final List<LatLng> points;
    int width;
    int color;

    Polyline(List<LatLng> points, int width, int color) {
        this.points = points;
        this.width = width;
        this.color = color;
    }

    public void setWidth(int width) {
        this.width = width;
        changed();
    }

    public void setColor(int color) {
        this.color = color;
        changed();
    }
}
