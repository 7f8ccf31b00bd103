/*
 * Draws from two numbers set by setCurrent: the shown index and the item count. setCurrent can be
 * called only from this package, and it stores both values and redraws. Measuring and drawing use
 * the same 4 dp radius.
 */
package com.dortefen.weizhang.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * One dot per item of a {@link ViewFlow}; the dot of the shown item is filled.
 */
public class CircleFlowIndicator extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int current;
    private int count;

    public CircleFlowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only invalidates, so the size asked for in onMeasure follows a new count at the next layout
     * pass.
     */
    void setCurrent(int current, int count) {
        this.current = current;
        this.count = count;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each dot takes a slot four radii wide. At density 2 (radius 8 px), five dots ask for 160
        // px of width and 24 px of height.
        int radius = (int) (4 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(count * radius * 4, widthMeasureSpec), resolveSize(radius * 3, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = 4 * getResources().getDisplayMetrics().density;
        // left is the centre of the first dot, so the row sits centred. For example, width 200,
        // count 5 and radius 8 give (200 − 160) / 2 + 16 = 36, with the next centres at 68, 100
        // and so on.
        float left = (getWidth() - count * radius * 4) / 2 + radius * 2;
        for (int i = 0; i < count; i++) {
            paint.setStyle(i == current ? Paint.Style.FILL : Paint.Style.STROKE);
            paint.setColor(i == current ? Color.parseColor("#2d3234") : Color.GRAY);
            canvas.drawCircle(left + i * radius * 4, getHeight() / 2f, radius, paint);
        }
    }
}
