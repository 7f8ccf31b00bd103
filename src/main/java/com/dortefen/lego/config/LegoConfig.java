/*
 * Constant relative directory names used for log uploads.
 */
package com.dortefen.lego.config;

public class LegoConfig {

    /**
     * 待上传日志的目录 (在 lego 目录下)
     */
    public static class LogDirs {
        /**
         * Each name starts with a slash, so it can be appended directly to a base path.
         */
        public static final String OPENCLIENT = "/openclient";
        public static final String MARKING = "/marking";
    }
}
