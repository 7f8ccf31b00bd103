/*
 * Holds two shared static name fields and a fixed default code of -1.
 */
package com.dortefen.weizhang.common;

/**
 * 全局默认配置类
 */
public class AppDefaults {

    public static String primaryName, secondaryName;

    public AppDefaults() {
        super();
    }

    public static int getDefaultCode() {
        return -1;
    }

}
