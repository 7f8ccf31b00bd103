package com.dortefen.weizhang.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * Joins texts into one line, each part in its own colour.
 */
public class SpannableUtil {

    /**
     * texts[i] is drawn in the colour resource colorIds[i]; both arrays have the same length.
     */
    public static SpannableString buildColorText(String[] texts, int[] colorIds) {
        StringBuilder builder = new StringBuilder();
        for (String text : texts) {
            builder.append(text);
        }
        SpannableString span = new SpannableString(builder.toString());
        int start = 0;
        for (int i = 0; i < texts.length; i++) {
            int end = start + texts[i].length();
            span.setSpan(new ForegroundColorSpan(ResourceUtils.getColorById(colorIds[i])), start, end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            start = end;
        }
        return span;
    }
}
