/*
 * Text view that draws its own text as a marquee sliding from right to left. Each onDraw paints
 * the string 5 pixels further left and then invalidates to request the next frame. Once the text
 * has fully left the view, it wraps back to the right edge. The view width and the text width are
 * cached on the first draw.
 */
package com.dortefen.weizhang.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dortefen.android.lib.commons.Logger2;

/**
 * 重写的textview 可以水平滚动
 */
public class AutoScrollTextView extends TextView {

    private Paint paint;
    private float textY = 0;
    private float viewWidth = 0;
    private float textLength = 0;
    private float scrollOffset = 0;
    private boolean isStarting = true;

    public AutoScrollTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initPaint();
    }

    public AutoScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initPaint();
    }

    private void initPaint() {
        paint = this.getPaint();
        textY = this.getTextSize() + this.getPaddingTop();
    }

    private float getTextLength() {
        return paint.measureText(this.getText().toString());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (viewWidth == 0) {
            viewWidth = this.getWidth();
            textLength = getTextLength();
            textY = this.getTextSize() + this.getPaddingTop();
            Logger2.info("AutoScrollTextView", "viewWidth = " + viewWidth + ", textLength = " + textLength + ", viewY = " + textY);
        }
        paint.setColor(this.getCurrentTextColor());
        // With an offset of 0 the text starts at the right edge. super.onDraw is not called, so
        // this drawText is the only drawing of the text.
        canvas.drawText(this.getText().toString(), viewWidth - scrollOffset, textY, paint);
        if (!isStarting) {
            return;
        }
        scrollOffset += 5f;
        // Example: with a width of 300 and a text 200 wide, x starts at 300 and falls. Once the
        // offset passes 500, the text's right end is beyond the left edge, so x goes back to 300.
        if (scrollOffset > viewWidth + textLength)
            scrollOffset = 0;
        invalidate();
    }

}
