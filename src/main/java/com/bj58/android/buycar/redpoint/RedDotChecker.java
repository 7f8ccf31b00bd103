/*
 * Scans a list of download items and reports whether none of them asks for a "new" badge or red
 * point.
 */
package com.bj58.android.buycar.redpoint;

import com.bj58.android.buycar.bean.AdDownloadItem;

import java.util.List;

public class RedDotChecker {

    /**
     * Returns false as soon as an item has its new flag or red point set to "true".
     */
    public static boolean isWithoutRedDot(List<AdDownloadItem> list) {
        // Starts as true, so a null or empty list counts as having no red dot.
        boolean save = true;
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                AdDownloadItem item = list.get(i);
                // Items that are null or have no tips are skipped and never clear the result.
                if (item != null && item.getTips() != null) {
                    // Only the exact string "true" counts; any other value, including "TRUE", is
                    // treated as no flag.
                    if (item.getTips().getNewflag1() != null && item.getTips().getNewflag1().equals("true")) {
                        save = false;
                        break;
                    }
                    if (item.getTips().getRedpoint1() != null && item.getTips().getRedpoint1().equals("true")){
                        save = false;
                        break;
                    }
                }
            }
        }
        return save;
    }
}
