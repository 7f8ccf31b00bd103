/*
 * Serializable entry of four Strings, title, value, defaultvalue and key. They are exposed only
 * through getters, and the class declares no setters or constructor.
 */
package com.dortefen.weizhang.beans;

import java.io.Serializable;

public class IllegalOrderUserinfoBean implements Serializable {

    private String title;
    private String value;
    private String defaultvalue;
    private String key;

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }

    public String getDefaultvalue() {
        return defaultvalue;
    }

    public String getKey() {
        return key;
    }
}
