// Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.MapPoi: a point of interest on the base map.
// The stand-in draws no base map, so none is ever reported.
package com.baidu.mapapi.map;

public final class MapPoi {
    private MapPoi() {
    }
}
