/*
 * An image span that sizes its bitmap to the paint's text size and centers it vertically in the
 * line. getSize sets a square size×size box and adjusts the line metrics so the text font centers
 * on the image. draw repeats the sizing and offsets the drawing so the image sits midway between
 * the line's top and bottom.
 */
package com.jalledex.view.span;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class IconSpan extends ImageSpan {

    private int size;
    private int padding;

    public IconSpan(Context context, Bitmap bitmap) {
        super(context, bitmap);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        size = (int)paint.getTextSize();
        //获取跟文字有关的长和高
        Drawable drawable = getDrawable();
        drawable.setBounds(0, 0, size, size);
        canvas.save();
        // Centers the image in the line box. For example, top 0, bottom 60 and a size of 40 give a
        // transY of 10.
        int transY = ((bottom - top) - drawable.getBounds().bottom) / 2 + top;
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        size = (int)paint.getTextSize();

        Drawable drawable = getDrawable();
        drawable.setBounds(padding, 0, size + padding, size);
        Rect rect = drawable.getBounds();
        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;
            int drHeight = rect.bottom - rect.top;

            // Centers the font height on the drawable. For example, a drawable height of 40 and a
            // font height of 50 give top -5 and bottom 45, so ascent and top become -45 and
            // descent and bottom become -5.
            int top = drHeight / 2 - fontHeight / 2;
            int bottom = drHeight / 2 + fontHeight / 2;

            fm.ascent = -bottom;
            fm.top = -bottom;
            fm.bottom = top;
            fm.descent = top;
        }

        // The span width is the right edge of the bounds, which is size plus padding.
        return rect.right;
    }
}
