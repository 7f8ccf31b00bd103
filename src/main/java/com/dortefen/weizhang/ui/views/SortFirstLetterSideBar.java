/*
 * Letter index bar (A–Z plus #) that splits its height into equal slots, one per letter. A touch
 * anywhere in a slot selects that letter. Touch handling updates currentIndex, tells the listener
 * and shows the letter in an optional overlay TextView. onDraw paints every letter centred in its
 * slot and highlights the one at currentIndex.
 */
package com.dortefen.weizhang.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dortefen.weizhang.R;

public class SortFirstLetterSideBar extends View {
    private OnTouchingLetterChangedListener listener;
    private String[] letters = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };
    /**
     * -1 means no letter is highlighted; the value is kept when the finger lifts.
     */
    private int currentIndex = -1;
    private Paint paint = new Paint();
    private TextView letterOverlay;

    public SortFirstLetterSideBar(final Context context) {
        super(context);
    }

    public SortFirstLetterSideBar(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public SortFirstLetterSideBar(final Context context, final AttributeSet attrs,
            final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(final MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();
        final int oldChoose = currentIndex;
        // Slot index from the y position: with a 540 px bar and 27 letters, y = 100 gives 100 /
        // 540 * 27 = 5, the letter F. y at or past the bottom edge gives 27 or more, and far
        // enough above the top gives a negative index; both are ignored below.
        final int c = (int) (y / getHeight() * letters.length);
        switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lift or cancel restores the normal background and hides the overlay, but keeps
                // the highlighted letter.
                setBackgroundResource(R.drawable.choose_car_type);
                invalidate();
                if (letterOverlay != null) {
                    letterOverlay.setVisibility(View.INVISIBLE);
                }
                break;

            default:
                setBackgroundResource(R.drawable.choose_car_type_press);
                // The listener and overlay are updated only when the finger enters a new slot, not
                // on every move.
                if (oldChoose != c) {
                    if (c >= 0 && c < letters.length) {
                        if (listener != null) {
                            listener.onTouchingLetterChanged(letters[c]);
                        }
                        if (letterOverlay != null) {
                            letterOverlay.setText(letters[c]);
                            letterOverlay.setVisibility(View.VISIBLE);
                            letterOverlay.setBackgroundResource(R.drawable.choose_car_dialog);
                        }

                        currentIndex = c;
                        invalidate();
                    }
                }
                break;
        }
        // Every event is consumed here without calling super, so this view's onTouchEvent and
        // click listeners are not called.
        return true;
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        final int height = getHeight();// 获取对应高度
        final int width = getWidth(); // 获取对应宽度
        // Integer division leaves spare pixels at the bottom; 540 / 27 gives 20 px slots.
        final int singleHeight = height / letters.length;// 获取每一个字母的高度

        for (int i = 0; i < letters.length; i++) {
            paint.setColor(Color.parseColor("#3f4756"));
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setAntiAlias(true);
            paint.setTextSize(24);
            if (i == currentIndex) {
                paint.setTextSize(26);
                paint.setFakeBoldText(true);
                paint.setColor(getResources().getColor(
                        R.color.main_green));
            }
            final float xPos = width / 2 - paint.measureText(letters[i]) / 2;
            // The baseline sits at the bottom of slot i; slot 5 of 20 px slots has its baseline at
            // 120.
            final float yPos = singleHeight * i + singleHeight;
            canvas.drawText(letters[i], xPos, yPos, paint);
            // Reset so the highlight's size, bold and colour do not carry into the next letter.
            paint.reset();
        }
    }

    /**
     * 设置当前选中的下标
     */
    public void setChooseIndex(final int index) {
        currentIndex = index;
        // postInvalidate lets this be called from a thread other than the UI thread.
        postInvalidate();
    }

    public void setLetter(final String[] data) {
        if (data != null) {
            // Null is ignored, and currentIndex is kept as is.
            letters = data;
            invalidate();
        }
    }

    public void setOnTouchingLetterChangedListener(
            final OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    public void setTextView(final TextView letterOverlayTv) {
        letterOverlay = letterOverlayTv;
    }

    public interface OnTouchingLetterChangedListener {
        public void onTouchingLetterChanged(String s);
    }
}
