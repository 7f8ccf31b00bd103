/*
 * Compares dotted version strings one part at a time to decide whether a newer version is
 * available.
 */
package com.dortefen.weizhang.common;

import com.dortefen.android.lib.commons.Logger2;

public class VersionUtils {

    /**
     * Removes the dots and parses what is left, so "1.2.3" gives 123. Null or blank input gives 0,
     * and any other non-digit throws NumberFormatException.
     */
    public static int parseVersionNumber(String version) {
        if (version == null || version.trim().length() <= 0) {
            return 0;
        }
        version = version.replaceAll("\\.", "");
        return Integer.parseInt(version);
    }

    /**
     * The flattened numbers serve only the log line. The decision comes from compareVersionParts.
     * If either string cannot be flattened, the exception is caught before the comparison and the
     * result is false.
     */
    public static boolean isNewVersion(String oldVersion, String newVersion) {
        boolean isNew = false;
        try {
            int oldNumber = parseVersionNumber(oldVersion);
            int newNumber = parseVersionNumber(newVersion);
            Logger2.info("isNewVersion oldNumber:" + oldNumber + ",newNumber:" + newNumber);
            if (compareVersionParts(oldVersion, newVersion) > 0) {
                isNew = true;
            }
        } catch (Exception e) {
        }
        return isNew;
    }

    /**
     * Splits both strings on dots and treats missing parts as 0. The first part that differs
     * decides: 1 when the new part is larger, otherwise -1. For example, "1.9" against "1.10"
     * compares 9 with 10 and gives 1, while "1.0" against "1" gives 0.
     */
    private static int compareVersionParts(String oldVersion, String newVersion) {
        String[] oldParts = (oldVersion == null || oldVersion.trim().length() <= 0) ? new String[0] : oldVersion.split("\\.");
        String[] newParts = (newVersion == null || newVersion.trim().length() <= 0) ? new String[0] : newVersion.split("\\.");
        for (int i = 0; i < Math.max(oldParts.length, newParts.length); i++) {
            int oldPart = i < oldParts.length ? parseVersionNumber(oldParts[i]) : 0;
            int newPart = i < newParts.length ? parseVersionNumber(newParts[i]) : 0;
            if (oldPart != newPart) {
                return newPart > oldPart ? 1 : -1;
            }
        }
        return 0;
    }

}
