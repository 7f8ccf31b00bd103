/*
 * Bean of ad display flags: booleans redpoint and newflag beside string fields redpoint1 and
 * newflag1, plus the string ad, all set and read without checks.
 */
package com.bj58.android.common.ad;

public class Tips {
    private String ad;
    private boolean redpoint;
    private boolean newflag;
    private String redpoint1;
    private String newflag1;

    public String getAd() {
        return ad;
    }

    public String getNewflag1() {
        return newflag1;
    }

    public String getRedpoint1() {
        return redpoint1;
    }

    public boolean isNewflag() {
        return newflag;
    }

    public boolean isRedpoint() {
        return redpoint;
    }
     public void setAd(String ad) {
        this.ad = ad;
    }

    public void setNewflag(boolean newflag) {
        this.newflag = newflag;
    }

    public void setNewflag1(String newflag1) {
        this.newflag1 = newflag1;
    }

    public void setRedpoint(boolean redpoint) {
        this.redpoint = redpoint;
    }

    public void setRedpoint1(String redpoint1) {
        this.redpoint1 = redpoint1;
    }

    @Override
    public String toString() {
        // The text lists the four flag fields but leaves out ad, so two Tips differing only in ad
        // print the same.
        return "Tips{" +
                "redpoint=" + redpoint +
                ", newflag=" + newflag +
                ", redpoint1=" + redpoint1 +
                ", newflag1=" + newflag1 +
                '}';
    }
}
