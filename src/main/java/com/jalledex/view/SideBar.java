/*
 * Vertical letter index strip that draws each entry of letters in its own row and turns the y
 * position of a touch into a row index. When the index changes, the listener gets the letter and
 * the optional letterView shows it; lifting or cancelling the touch hides letterView again. Row
 * height is worked out once, on the first size change, and from then on onMeasure sizes the view
 * to fit all rows.
 */
package com.jalledex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.bj58.android.common.utils.UtilsPixel;

/**
 * Desc：侧边栏
 */
public class SideBar extends View {
    private Context context;
    private String[] letters = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I",
            "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V",
            "W", "X", "Y", "Z" };

    /**
     * Index of the row under the finger, or -1 when no touch is active.
     */
    private int chosenIndex = -1;
    private Paint paint = new Paint();

    private TextView letterView;


    /**
     * A value of -1 means not yet computed; onMeasure falls back to the default measurement until
     * then.
     */
    private int itemHeight = -1;
    private OnTouchingLetterChangedListener listener; // 触摸字母变化的回调监听

    public interface OnTouchingLetterChangedListener {
        public void onTouchingLetterChanged(String letter);
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initPaint();
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initPaint();
    }

    public SideBar(Context context) {
        super(context);
        this.context = context;
        initPaint();
    }

    private void initPaint() {
        paint.setColor(Color.parseColor("#999999"));
        paint.setAntiAlias(true);
        paint.setTextSize(UtilsPixel.fromDipToPx(context, 12));
    }


    /**
     * Takes 30 dp per row, shrunk to an equal share of the height when all rows would not fit. At
     * 60 px per row, 27 letters need 1620 px, so a 1200 px view gets rows of 1200 / 27 = 44 px.
     */
    private void calculateItemHeight() {
        // Computed only once, so later changes of size or letters keep the first value.
        if (itemHeight != -1) return;
        int availableHeight = 0;
        if (letters.length <= 0)
            return;
        itemHeight = UtilsPixel.fromDipToPx(context, 30);
        availableHeight = letters.length * itemHeight;
        if (availableHeight > getHeight())
            itemHeight = getHeight() / letters.length;
        Log.e("eee", "每个的高度：" + itemHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (letters.length <= 0)
            return;
        int width = getWidth();
        for (int i = 0; i < letters.length; i++) {
            paint.setAntiAlias(true);
            // Text is drawn at 10 dp here, replacing the 12 dp set in initPaint.
            paint.setTextSize(UtilsPixel.fromDipToPx(context, 10));
            // Centres each letter horizontally and puts its baseline at the bottom of row i, so
            // with 44 px rows, row 2 ends at 132.
            float xPos = width / 2 - paint.measureText(letters[i]) / 2;
            float yPos = itemHeight * i+itemHeight;
            canvas.drawText(letters[i], xPos, yPos, paint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        calculateItemHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (itemHeight == -1) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // Adds an extra 20 px below the last row, so 27 rows of 44 px measure 1208 px.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), itemHeight * letters.length + 20);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (letters.length <= 0)
            return true;
        final int action = event.getAction();
        final float y = event.getY();
        final int oldChoose = chosenIndex;
        final OnTouchingLetterChangedListener listener = this.listener;
        // Truncating division maps y to a row: y 100 with 44 px rows is row 2, which is B in the
        // default letters.
        final int index = (int) (y / itemHeight);
        switch (action) {
            case MotionEvent.ACTION_UP:
                // ACTION_UP and ACTION_CANCEL both clear the choice and hide the letter view.
                chosenIndex = -1;
                invalidate();
                if (letterView != null) {
                    letterView.setVisibility(View.INVISIBLE);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                chosenIndex = -1;
                invalidate();
                if (letterView != null) {
                    letterView.setVisibility(View.INVISIBLE);
                }
                break;
            default:
                if (oldChoose != index) {
                    // A touch above or below the rows returns without changing the choice or
                    // calling back.
                    if (index >= 0 && index < letters.length) {
                        if (listener != null) {
                            listener.onTouchingLetterChanged(letters[index]);
                        }
                    } else {
                        return true;
                    }
                    if (letterView != null) {
                        letterView.setText(letters[index]);
                        letterView.setVisibility(View.VISIBLE);
                    }

                    chosenIndex = index;
                    invalidate();
                }
                break;
        }
        // Every touch is consumed, so parents never get these events.
        return true;
    }

    /**
     * 设置显示当前选中字母的TextView
     */
    public void setTextView(TextView textView) {
        this.letterView = textView;
    }

    /**
     * 设置indexletter
     */

    public void setIndexLetter(String[] letters) {
        this.letters = letters;
        // A new letter count needs a new measurement, but the row height is not recomputed.
        requestLayout();
        invalidate();
    }

    /**
     * 设置选中项
     */
    public void setChoose(int chose) {
        this.chosenIndex = chose;
    }

    /**
     * 设置文字颜色
     */
    public void setTextColor(int color) {
        // Takes a color resource id, not a color value.
        paint.setColor(getResources().getColor(color));
        invalidate();
    }

}
