package com.dortefen.weizhang.common;

import com.dortefen.android.lib.commons.Logger2;

public class VersionUtils {

    /**
     * Drops the dots and parses the rest, e.g. "5.2.1" gives 521. Null or blank gives 0; other
     * non-digits throw NumberFormatException.
     */
    public static int parseVersionNumber(String version) {
        if (version == null || version.trim().length() <= 0) {
            return 0;
        }
        version = version.replaceAll("\\.", "");
        return Integer.parseInt(version);
    }

    public static boolean isNewVersion(String oldVersion, String newVersion) {
        boolean isNew = false;
        // A parse failure is swallowed, so unparsable input reports not new.
        try {
            int oldNumber = parseVersionNumber(oldVersion);
            int newNumber = parseVersionNumber(newVersion);
            Logger2.info("isNewVersion oldNumber:" + oldNumber + ",newNumber:" + newNumber);
            if (newNumber > oldNumber) {
                isNew = true;
            }
        } catch (Exception e) {
        }
        return isNew;
    }

}
