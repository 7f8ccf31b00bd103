/*
 * Small view helpers: one builds a red badge dot on a target view, and the other colors part of a
 * string with a color resource.
 */
package com.bj58.android.common.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.bj58.android.common.R;
import com.bj58.android.common.UtilsToolsParam;

public class UIUtils {
    public static BadgeView createRedPoint(Context context, View targetView){
        // Configures an empty-text badge limited to 8dp in both dimensions, with its text color
        // taken from the shared parameter context's resources.
        BadgeView bv = new BadgeView(context, targetView);
        bv.setTextColor(UtilsToolsParam.getParamContext().getResources().getColor(
                R.color.color_ff5959));
        bv.setMaxWidth(UtilsPixel.fromDipToPx(context, 8));
        bv.setMaxHeight(UtilsPixel.fromDipToPx(context, 8));
        bv.setBadgePosition(2);
        bv.setBadgeMargin(0);
        bv.setText("");
        return bv;
    }

    public static SpannableString getHighlightText(String value, int firstIndex, int lastIndex,
                                                   int colorId) {
        SpannableString spann = new SpannableString(value);
        int color = UtilsToolsParam.getParamContext().getResources().getColor(colorId);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(color);
        // Colors characters from firstIndex up to, but not including, lastIndex; for "abcdef" with
        // 1 and 3, only "bc" changes. Exclusive-exclusive means text later inserted at either edge
        // is not colored.
        spann.setSpan(foregroundColorSpan, firstIndex, lastIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spann;
    }
}
