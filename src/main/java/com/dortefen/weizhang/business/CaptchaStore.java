package com.dortefen.weizhang.business;

import com.dortefen.weizhang.beans.CaptchasBean;

import java.util.HashMap;
import java.util.Map;

/**
 * The captchas a query asked for, by key, and the key of the one being answered. The legacy
 * query list clears it on every resume and when it is left.
 */
public class CaptchaStore {

    public static final Map<String, CaptchasBean> captchas = new HashMap<String, CaptchasBean>();

    public static String currentKey;

    public static void reset() {
        captchas.clear();
        currentKey = null;
    }
}
