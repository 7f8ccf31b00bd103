/*
 * Constant directory names for logs waiting to be uploaded; each begins with a slash.
 */
package com.alnolin.common;

public class LegoConfig {

    /**
     * 待上传日志的目录 (在数据目录下)
     */
    public static class LogDirs {
        public static final String OPENCLIENT_DIR = "/openclient";
        public static final String MARKING_DIR = "/marking";
    }
}
