package com.dortefen.weizhang.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Input checks of the Beijing entry-card form.
 */
public class ValidateUtils {

    /**
     * A driving-licence number is the holder's ID number: 18 characters (17 digits and a digit or
     * X), or an old 15-digit one.
     */
    private static final Pattern DRIVE_CODE = Pattern.compile("^(\\d{17}[\\dXx]|\\d{15})$");

    /**
     * A plate: province character, letter, then 5 (6 for new-energy plates) letters or digits,
     * e.g. 冀A12345.
     */
    private static final Pattern CAR_NUM = Pattern.compile("^[\\u4e00-\\u9fa5][A-Za-z][A-Za-z0-9]{5,6}$");

    public static boolean isDriveCodeValid(String driveCode) {
        return !TextUtils.isEmpty(driveCode) && DRIVE_CODE.matcher(driveCode).matches();
    }

    public static boolean isCarNumValid(String carNum) {
        return !TextUtils.isEmpty(carNum) && CAR_NUM.matcher(carNum).matches();
    }
}
