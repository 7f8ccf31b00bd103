/*
 * Extends CarSeriesBean with the adtitle and isad keys, so one JSON object fills the inherited
 * series fields and these two at once.
 */
package com.bj58.android.buycar.bean;

import com.google.gson.annotations.SerializedName;

public class CarHotBoxBean extends CarSeriesBean {
    @SerializedName(value = "adtitle")
    private String titlte ;
    /**
     * isad is read as a JSON number into an int, so a missing key leaves 0.
     */
    @SerializedName(value = "isad")
    private int adFlag ;

    public String getTitlte() {
        return titlte;
    }

    public void setTitlte(String titlte) {
        this.titlte = titlte;
    }

    public int getAdFlag() {
        return adFlag;
    }

    public void setAdFlag(int adFlag) {
        this.adFlag = adFlag;
    }
}
