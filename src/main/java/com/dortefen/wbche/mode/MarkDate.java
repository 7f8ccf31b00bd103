/*
 * One cell of the sign calendar: a year, month and day, with flags for signed, invalid and linked.
 * getMouthData builds a run of unsigned cells numbered from 1 to day. The one-argument constructor
 * sets only the invalid flag and leaves the date fields at zero.
 */
package com.dortefen.wbche.mode;

import java.util.ArrayList;
import java.util.List;

public class MarkDate {
    // 年
    private int year;
    // 月
    private int mouth;
    // 日
    private int day;

    // 是否为无效签到
    private boolean isInvalid;
    // 是否已经签到
    private boolean isSign;
    /**
     * This flag defaults to false, and neither constructor sets it; only setLinkedSign changes it.
     */
    private boolean isLinkedSign;

    public MarkDate(int year, int mouth, int day, boolean isSign) {
        super();
        this.year = year;
        this.mouth = mouth;
        this.day = day;
        this.isSign = isSign;
    }

    public MarkDate(boolean isInvalid) {
        this.isInvalid = isInvalid;
    }

    /**
     * For example, (year, 3, 31) gives 31 cells with days 1 to 31, and a day of zero or less gives
     * an empty list. The month and day count are not checked against each other.
     */
    public static List<MarkDate> getMouthData(int year, int mouth, int day) {
        List<MarkDate> data = new ArrayList<MarkDate>();
        for (int i = 1; i <= day; i++) {
            data.add(new MarkDate(year, mouth, i, false));
        }

        return data;
    }

    public int getDay() {
        return day;
    }

    public int getMouth() {
        return mouth;
    }

    public int getYear() {
        return year;
    }

    public boolean isInvalid() {
        return isInvalid;
    }

    public boolean isLinkedSign() {
        return isLinkedSign;
    }

    public boolean isSign() {
        return isSign;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setIsInvalid(boolean isInvalid) {
        this.isInvalid = isInvalid;
    }

    public void setLinkedSign(boolean isLinkedSign) {
        this.isLinkedSign = isLinkedSign;
    }

    public void setMouth(int mouth) {
        this.mouth = mouth;
    }

    public void setSign(boolean isSign) {
        this.isSign = isSign;
    }

    public void setYear(int year) {
        this.year = year;
    }
}
