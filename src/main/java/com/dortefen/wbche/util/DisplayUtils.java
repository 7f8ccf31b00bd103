/*
 * Converts dp to whole pixels using the display density of the application-wide context.
 */
package com.dortefen.wbche.util;

import android.content.Context;

import com.dortefen.weizhang.Application;

public class DisplayUtils {
    public static int dpToPx(float dp) {
        float density = getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to nearest, e.g. 3 dp at density 1.5 gives 4.5 + 0.5
        // = 5.
        return (int)(dp * density + 0.5f);
    }

    public static Context getContext() {
        return Application.getAppContext();
    }
}
