package com.dortefen.weizhang.common;

import com.baidu.mapapi.map.MapView;

/**
 * Map view set-up shared by the map screens: the SDK's zoom buttons are hidden (the screens zoom by
 * gesture or with their own buttons), and on the full-screen maps the scale bar as well.
 */
public class MapUtils {

    public static void hideZoomControl(MapView mapView) {
        mapView.showZoomControls(false);
    }

    public static void setupMapView(MapView mapView) {
        mapView.showZoomControls(false);
        mapView.showScaleControl(false);
    }

    public static void initMapView(MapView mapView) {
        setupMapView(mapView);
    }
}
