/*
 * Abstract lookup that a host subclass supplies; only getVehicleType has a body here, and it
 * returns 0 unless overridden.
 */
package com.bj58.android.ad.guide;

/**
 * 宿主应用提供的广告位信息：按广告位 key 给出刷新间隔（秒），按位置给出轮播间隔（秒）。
 */
public abstract class AdSlotIndexer {
    public abstract int count();

    public abstract int indexOfKey(String key);

    public abstract int indexOf(String placement);

    /**
     * 1 货车，2 客车，其他为小车；宿主不区分车型时为小车。
     */
    public int getVehicleType() {
        return 0;
    }
}
