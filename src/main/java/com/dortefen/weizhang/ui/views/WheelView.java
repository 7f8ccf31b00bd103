/*
 * Draws a vertical list of adapter strings that the user drags or flings, and reports the row
 * resting between the two selection lines. One offset field holds the list position: zero centres
 * the first row, and each later row needs another itemHeight of negative offset. Drags change
 * offset directly, while flings and snaps run through the inherited scroller, which feeds
 * positions back through setScrollPosition as offset = -y. onMeasure must run with an adapter
 * present before drawing, since it sets the text origin, total length and line positions that
 * onDraw and clampOffset use.
 */
package com.dortefen.weizhang.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;

import com.fenbetec.library.ScrollableView;
import com.fenbetec.library.WheelAdapter;
import com.dortefen.weizhang.R;

public class WheelView extends ScrollableView implements View.OnClickListener {

    /**
     * 每个Item在未选中时，实际占用的高度
     */
    private float itemHeight;

    /**
     * 文字与文字之间的距离
     */
    private float itemSpacingDpToPx;

    /**
     * 文字高度
     */
    private float textSize;

    /**
     * 选中线 上下
     */
    private float topLine;
    private float bottomLine;

    /**
     * 整个wheel上下边界; 上下边界在选中线之外
     */
    private float upperBound;
    private float lowerBound;

    private VelocityTracker velocityTracker;//滑动速度跟踪器
    private float lastY;//最后一次记录的坐标
    private float offset;//移动位置偏移量
    private int alignment;// 文字对齐方式：0为居中，其它为右对齐
    private float textY;//文字UI绘制时开始位置
    
    private WheelAdapter adapter;

    private Paint textPaint;// 文字画笔，未选中字体颜色
    private Paint selectedPaint;// 字体颜色，选中后字体颜色
    private Paint hintPaint;// 选中线之间的文字颜色
    private Paint dividerPaint;// 分割线画笔
    
    /**
     * text化后总长度
     */
    private float totalLength;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.wheel);
        final int textColor = a.getColor(R.styleable.wheel_wheel_2_text_color, Color.WHITE);
        final int textSelectedColor = a.getColor(R.styleable.wheel_wheel_3_selected_color, Color.WHITE);
        final int lineColor = a.getColor(R.styleable.wheel_wheel_4_line_color, Color.WHITE);

        textSize = a.getDimension(R.styleable.wheel_wheel_6_text_size, -1);
        final int dividerColor = a.getColor(R.styleable.wheel_wheel_5_divider_color, Color.WHITE);
        itemSpacingDpToPx = a.getDimension(R.styleable.wheel_wheel_1_item_spacing, -1);
        // Both dimensions default to -1 when the attribute is absent, so the layout relies on the
        // XML setting them; 40px text with 20px spacing makes a 60px row.
        itemHeight = textSize + itemSpacingDpToPx;
        alignment = a.getInt(R.styleable.wheel_wheel_7_alignment, -1);
        a.recycle();

        // 普通item的字体颜色
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);

        // 选中item的字体颜色
        selectedPaint = new TextPaint(textPaint);
        hintPaint = new TextPaint(textPaint);

        selectedPaint.setColor(textSelectedColor);

        // 提示文字颜色

        hintPaint.setColor(lineColor);
        dividerPaint = new Paint();

        dividerPaint.setColor(dividerColor);
    }

    /**
     * Draw Item Words
     */
    private void drawItems(Canvas canvas, Paint paint) {
        final WheelAdapter adapter = this.adapter;
        // Right alignment uses the wider of the first and last rows as the column width; middle
        // rows are not measured for it.
        float textMax = Math.max(paint.measureText(adapter.getItem(0)),
                paint.measureText(adapter.getItem(adapter.getItemCount() - 1)));
        final int itemCount = adapter.getItemCount();
        int canvasWidth = getMeasuredWidth();
        for (int i = 0; i < itemCount; ++i) {
            String text = adapter.getItem(i);
            float textWidth = paint.measureText(text);
            float x = 0;
            // For right alignment every text ends at centre + textMax/2: width 200, textMax 60 and
            // a 40px text give x = 100 - 30 + 60 - 40 = 90, ending at 130.
            if (alignment == 0) {
                // 居中
                x = canvasWidth / 2 - textWidth / 2 + getPaddingLeft() - getPaddingRight();
            } else {
                // 右对齐
                x = canvasWidth / 2 - textMax / 2 + textMax - textWidth + getPaddingLeft()
                        - getPaddingRight();
            }
            // The canvas has been shifted by itemHeight per earlier row, so row i lands at
            // baseline textY + offset + i*itemHeight; callers wrap this in save/restore to undo
            // the shifts.
            canvas.drawText(text, x, textY + offset + itemSpacingDpToPx / 4, paint);
            canvas.translate(0, itemHeight);
        }
    }

    private void measureItems() {
        if (adapter == null || adapter.getItemCount() <= 0) {
            return;
        }

        float h1 = textSize * adapter.getItemCount();
        // 文字间距总高度
        float h2 = itemSpacingDpToPx * (adapter.getItemCount() - 1);
        // Equals itemCount*itemHeight - spacing: 3 rows of 40px text with 20px spacing give 120 +
        // 40 = 160, the most negative offset clampOffset allows.
        totalLength = h1 + h2;
        // Negating top puts the glyph top at y 0, and the rest centres the first row vertically
        // when offset is zero.
        textY = -textPaint.getFontMetrics().top + getMeasuredHeight() / 2 - textSize / 2;
    }

    /**
     * 对齐至当前Item
     */
    final void snapToCurrentItem() {
        // index holds the target scroll Y in pixels: with itemHeight 60 and offset -100 the row is
        // 2, target 120, and smoothScrollBy starts at 100 and moves 20, leaving offset -120.
        int index = (int) (getCurrentItemIndex() * itemHeight);
        smoothScrollBy((int) -offset, index);
    }

    // 上下边界范围
    private void clampOffset() {
        // Keeps offset within [-totalLength, itemSpacingDpToPx].
        if (offset > itemSpacingDpToPx) {

            offset = itemSpacingDpToPx;
        }

        else if (offset < -totalLength) {

            offset = -totalLength;

        }
    }

    private int getCurrentY() {
        return -(int) offset;
    }

    @Override
    public final void onInit() {
        super.onInit();
        // Replaces the scroller made by super.onInit with a decelerating one; this runs from the
        // BaseView constructor, before this class's constructor body.
        setInterpolator(new DecelerateInterpolator());
        setOnClickListener(this);
        velocityTracker = VelocityTracker.obtain();
    }

    @Override
    public final void setScrollPosition(int x, int y) {
        // x is ignored. The negated y becomes the offset and is then clamped.
        this.offset = -y;
        clampOffset();
    }

    public int getCurrentItemIndex() {
        int index = 0;
        if (offset > 0) {
            index = 0;
        } else {
            // Rounds to the nearest row: with itemHeight 60, offset -100 gives 1 with remainder 40
            // > 30, so 2; the remainder is truncated to int before the comparison.
            index = (int) (Math.abs(offset) / itemHeight);
            if ((int) (Math.abs(offset) % itemHeight) > itemHeight / 2) {
                index++;
            }
            // Needs an adapter; clamps because offset can reach -totalLength, beyond the last
            // row's position.
            if (index > adapter.getItemCount() - 1) {
                index = adapter.getItemCount() - 1;
            }
        }
        return index;
    }

    public String getCurrentItemString() {
        return adapter.getItem(getCurrentItemIndex());
    }

    public int getCurrentValue() {
        return adapter.getValue(getCurrentItemIndex());
    }
    
    @Override
    public void onClick(View v) {
        // A tap needs no action; ACTION_UP already snaps to the nearest item.
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        if (adapter == null || adapter.getItemCount() <= 0) {
            return;
        }

        // ============ draw line ============ //
        canvas.drawLine(0, topLine, getMeasuredWidth(), topLine, dividerPaint);
        canvas.drawLine(0, bottomLine, getMeasuredWidth(), bottomLine, dividerPaint);

        // ============ draw items ============ //
        canvas.save();

        // Three passes, each painting over the last: every row in the normal colour, then the band
        // one row beyond each line in the selected colour, then the strip between the lines in
        // hintPaint.
        drawItems(canvas, textPaint);

        canvas.restore();

        // ============ draw items between ============ //
        canvas.save();

        Rect clip = new Rect(0, (int) upperBound, getMeasuredWidth(), (int) lowerBound);
        canvas.clipRect(clip);
        drawItems(canvas, selectedPaint);

        canvas.restore();

        // ============ draw items hint ============ //
        canvas.save();
        Rect hintClip = new Rect(0, (int) topLine, getMeasuredWidth(), (int) bottomLine);

        canvas.clipRect(hintClip);

        // ============ draw hint words ============ //
        drawItems(canvas, hintPaint);
        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Runs after super.onMeasure because it reads getMeasuredHeight.
        measureItems();

        if (adapter == null || adapter.getItemCount() <= 0) {
            return;
        }

        // The top line sits at the centred text's top, the bottom line half a spacing below the
        // text, and each bound lies one row outside its line.
        topLine = getMeasuredHeight() / 2 - textSize / 2.0f;
        bottomLine = topLine + textSize + itemSpacingDpToPx / 2;
        upperBound = topLine - itemHeight;
        lowerBound = bottomLine + itemHeight;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        super.onTouchEvent(event);

        int action = event.getAction();

        velocityTracker.addMovement(event);

        switch (action) {

            case MotionEvent.ACTION_DOWN:
                // Stops any running fling or snap so the drag starts from the current offset.
                init();
                break;
            case MotionEvent.ACTION_MOVE:
                // Adds the finger movement since the previous event, truncated to whole pixels;
                // lastY is updated at the end of every event.
                offset = (int) (event.getY() - lastY) + offset;
                clampOffset();
                postInvalidate();
                break;
            case MotionEvent.ACTION_OUTSIDE:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                velocityTracker.computeCurrentVelocity(1000,
                        ViewConfiguration.getMaximumFlingVelocity());
                float velocity = velocityTracker.getYVelocity();
                int ys = getCurrentY();
                // Distance covered in the 250 ms fling; downward velocity lowers scroll Y, and the
                // distance is capped by the room left: at 2000 px/s and offset -300, 500 is cut to
                // 300 and the list animates from Y 300 to 0.
                int offs = (int) ((velocity / 1000.0F) * 250f);
                int direction = velocity > 0 ? -1 : 1;
                int maxOffs = (int) (velocity > 0 ? Math.abs(offset) : totalLength - Math
                        .abs(offset));
                offs = Math.min(Math.abs(offs), maxOffs) * direction;

                // Slow releases snap at once; flings animate first and post a snap runnable for
                // when the 250 ms animation should end.
                if (Math.abs(velocity) < ViewConfiguration.getMinimumFlingVelocity()) {
                    snapToCurrentItem();
                } else {
                    animateScrollTo(ys, offs);
                    SnapRunnable r = new SnapRunnable(this);
                    postDelayed(r, 250);
                }
                break;
        }
        lastY = event.getY();
        return true;
    }


    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        postInvalidate();
        this.adapter.wheelView = this;
    }
    
    public void setCurrentValue(int value) {
        // With no matching value the index stays 0; the offset is set without clamping or
        // animation.
        int index = 0;
        for (int i = 0; i < adapter.getItemCount(); ++i) {
            if (adapter.getValue(i) == value) {
                index = i;
                break;
            }
        }
        offset = -(index * itemHeight);
        postInvalidate();
    }

    
    public void setStartValue(int startValue) {
        WheelAdapter adapter = this.adapter;
        // Re-measures and redraws the view registered in the adapter, so setAdapter must have run
        // first.
        adapter.wheelView.measureItems();
        adapter.wheelView.postInvalidate();
    }
}
