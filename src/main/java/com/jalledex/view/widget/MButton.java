/*
 * Draws a button whose left compound drawable and text are centered together as one block.
 */
package com.jalledex.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

/**
 * drawableLeft图标 ，文字整体居中显示在按钮中心，被显示在中央
 */
public class MButton extends AppCompatButton {
    public MButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The block is text width plus drawable width plus padding; right padding takes the rest
        // so content starts at the left, and the canvas shifts by half the rest. Example: width
        // 300, text 100, drawable 40, padding 10 gives block 150, right padding 150, shift 75.
        Drawable[] drawables = getCompoundDrawables();
        if (drawables != null) {
            Drawable leftDrawable = drawables[0];
            if (leftDrawable != null) {
                float textWidth = getPaint().measureText(getText().toString());
                int drawablePadding = getCompoundDrawablePadding();
                int drawableWidth = 0;
                drawableWidth = leftDrawable.getIntrinsicWidth();
                float bodyWidth = textWidth + drawableWidth + drawablePadding;
                setPadding(0, 0, (int) (getWidth() - bodyWidth), 0);
                canvas.translate((getWidth() - bodyWidth) / 2, 0);
            }
        }
        super.onDraw(canvas);
    }
}
