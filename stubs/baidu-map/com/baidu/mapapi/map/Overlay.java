// Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.Overlay: a shape kept by BaiduMap.
package com.baidu.mapapi.map;

public abstract class Overlay {
    BaiduMap map;
    int zIndex;

    public void setZIndex(int zIndex) {
        this.zIndex = zIndex;
        changed();
    }

    void changed() {
        if (map != null) {
            map.overlaysChanged();
        }
    }
}
