/*
 * Keeps car-channel state in two places. Four tab counters live only in static fields and are lost
 * when the process ends. The enter flag, red-dot time, red-dot state and exam code are written to
 * and read from a private SharedPreferences file named "buyCar". Every preference accessor calls
 * ensurePrefs first, so the file is opened lazily on first use.
 */
package com.bj58.android.buycar;

import android.content.Context;
import android.content.SharedPreferences;

import com.bj58.android.common.UtilsToolsParam;

public class CarRedStore {
    /**
     * Null until the first preference accessor runs ensurePrefs; after that the same instance is
     * reused.
     */
    private static SharedPreferences prefs;
    private static String prefsName = "buyCar";

    /**
     * These counters are plain statics and are never written to preferences, so they reset with
     * the process.
     */
    public static int firstCarTab;
    public static int secondCarTab;
    public static int thirdCarTab;
    public static int fourthCarTab;

    public static void setFirstCarTab(int value) {
        firstCarTab = value;
    }

    public static void setSecondCarTab(int value) {
        secondCarTab = value;
    }

    public static void setThirdCarTab(int value) {
        thirdCarTab = value;
    }

    public static int getThirdCarTab() {
        return thirdCarTab;
    }

    public static void setFourthCarTab(int value) {
        fourthCarTab = value;
    }

    public static int getFourthCarTab() {
        return fourthCarTab;
    }

    public static void setEnterSecCar(Boolean value) {
        ensurePrefs();
        prefs.edit().putBoolean("is_enter_sec_car", value).apply();
    }

    public static void setSaveCarRedTime(long value) {
        ensurePrefs();
        prefs.edit().putLong("save_car_red_time", value).apply();
    }

    public static void setShowCarRed(int value) {
        ensurePrefs();
        prefs.edit().putInt("show_car_red", value).apply();
    }

    public static int getShowCarRed() {
        ensurePrefs();
        // Returns -2 when nothing has been stored yet, so callers can tell "never set" apart from
        // any value they write.
        return prefs.getInt("show_car_red", -2);
    }
    public static void setExamExpandCode(String value) {
        ensurePrefs();
        prefs.edit().putString("exam_expand_code", value).apply();
    }

    public static boolean isEnterSecCar() {
        ensurePrefs();
        return prefs.getBoolean("is_enter_sec_car", false);
    }
    public static long getSaveCarRedTime() {
        ensurePrefs();
        // Returns 0 when no time has been saved yet.
        return prefs.getLong("save_car_red_time", 0L);
    }

    public static String getExamExpandCode() {
        ensurePrefs();
        return prefs.getString("exam_expand_code", "");
    }

    /**
     * Opens the preferences from UtilsToolsParam.getParamContext(), so that context must be
     * available before the first read or write.
     */
    private static void ensurePrefs() {
        if (prefs == null) {
            prefs = UtilsToolsParam.getParamContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        }
    }
}
