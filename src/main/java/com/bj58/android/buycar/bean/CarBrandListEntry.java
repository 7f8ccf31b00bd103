/*
 * Wraps a CarBrandList under the JSON key list, so the whole object is read in one step.
 */
package com.bj58.android.buycar.bean;

public class CarBrandListEntry {
    private CarBrandList list ;

    public CarBrandList getList() {
        return list;
    }

    public void setList(CarBrandList list) {
        this.list = list;
    }

    @Override
    public String toString() {
        return "CarBrandListEntry{" +
                "list=" + list +
                '}';
    }
}
