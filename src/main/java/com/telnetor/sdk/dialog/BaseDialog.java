/*
 * Dialog base class whose static helper breaks a message into lines that fit the width of the
 * custom dialog's message area, measured with a 24-pixel paint.
 */
package com.telnetor.sdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Paint;
import android.text.TextUtils;

import com.telnetor.sdk.R;

import java.util.Vector;

public class BaseDialog extends Dialog {
    public BaseDialog(Context context) {
        super(context);
    }

    public BaseDialog(Context context, int theme) {
        super(context, theme);
    }

    public BaseDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public static String[] splitMessage(Activity activity, String text) {
        // Null, empty or whitespace-only text yields null rather than an empty array.
        if (TextUtils.isEmpty(text) || text.trim().length() <= 0) {
            return null;
        }
        Paint paint = new Paint();
        Resources res = activity.getResources();
        paint.setTextSize(24);
        // 文本显示的一行宽度
        int line_width = res.getDimensionPixelSize(R.dimen.customdialog_message_textwidth);
        // 文本总宽度
        int total_width = (int) paint.measureText(text);

        int div = total_width / line_width;
        // Text narrower than one line comes back whole as a single element.
        if (div <= 0) {
            return new String[]{text};
        }

        int mod = total_width % line_width;

        int start = 0;
        int k = 0;

        Vector<String> textInner = new Vector<String>();

        // Each time the span from start through k would exceed the line width, the line is cut
        // before k, and the last character flushes the rest. With a 100-pixel line and seven
        // 30-pixel characters "abcdefg", the cuts give "abc", "def" and "g".
        while (k < text.length()) {
            if ((int) paint.measureText(text, start, k + 1) > line_width) {
                textInner.add(text.substring(start, k));

                start = k;

            }
            if (k == text.length() - 1) {
                textInner.add(text.substring(start));
            }
            k++;
        }

        String[] messages = new String[textInner.size()];

        for (int x = 0; x < textInner.size(); x++) {
            messages[x] = textInner.elementAt(x);
        }

        textInner.clear();

        return messages;

    }

}
