// Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.Projection: screen pixels <-> degrees.
// Web Mercator: at zoom z the world is 256 * 2^z pixels wide, with the map's target at the
// centre of the view.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public final class Projection {
    private final MapStatus status;
    private final int width;
    private final int height;

    Projection(MapStatus status, int width, int height) {
        this.status = status;
        this.width = width;
        this.height = height;
    }

    private double worldSize() {
        return 256 * Math.pow(2, status.zoom);
    }

    private static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    public LatLng fromScreenLocation(Point point) {
        double size = worldSize();
        double x = (status.target.longitude + 180) / 360 * size + point.x - width / 2.0;
        double y = mercatorY(status.target.latitude) * size + point.y - height / 2.0;
        double n = Math.PI - 2 * Math.PI * y / size;
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(n))), x / size * 360 - 180);
    }

    public Point toScreenLocation(LatLng latLng) {
        double size = worldSize();
        double dx = (latLng.longitude - status.target.longitude) / 360 * size;
        double dy = (mercatorY(latLng.latitude) - mercatorY(status.target.latitude)) * size;
        return new Point((int) Math.round(width / 2.0 + dx), (int) Math.round(height / 2.0 + dy));
    }
}
