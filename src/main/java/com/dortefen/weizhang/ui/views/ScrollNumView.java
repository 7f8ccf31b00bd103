/*
 * Shows the digits of a number as a row of image strips, one per digit. Each strip is scrolled by
 * a translate animation to the cell for its digit. The strip drawable and an initial value come
 * from the scrollNum styleable attributes.
 */
package com.dortefen.weizhang.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dortefen.weizhang.R;

public class ScrollNumView extends LinearLayout {
    private LayoutInflater inflater;
    private int initValue = -1;
    private Drawable digitDrawable = null;
    /**
     * Animation length in milliseconds, used when showNumber is asked to animate.
     */
    private long duration = 800;

    public ScrollNumView(final Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
    }

    public ScrollNumView(final Context context,
            final AttributeSet attrs) {
        super(context, attrs);
        inflater = LayoutInflater.from(context);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.scrollNum);
        initValue = a.getInt(R.styleable.scrollNum_scroll_num_init, -1);
        digitDrawable = a.getDrawable(R.styleable.scrollNum_scroll_num_digit);
        a.recycle();
    }

    public void setNumber(final int newnum, final boolean isAnim) {
        showNumber(newnum, isAnim);
    }

    public void showNumber(final int newnum, final boolean isAnim) {
        String oldnumStr = "";
        // The sign is dropped, so -305 and 305 produce the same three views.
        char[] charArray = ("" + Math.abs(newnum)).toCharArray();
        int length = charArray.length;
        removeAllViews();
        for (int i = 0; i < length; i++) {
            // Every digit starts from cell 0, because the old string is all zeros.
            oldnumStr += "0";
        }
        String newnumStr = String.valueOf(Math.abs(newnum));
        for (int i = 0; i < length; i++) {
            int fromnum = Integer.parseInt(String.valueOf(oldnumStr.charAt(i)));
            int tonum = Integer.parseInt(String.valueOf(newnumStr.charAt(i)));
            // Zero maps to cell 10, so it still scrolls away from the start cell. Each cell is
            // 1/11 of the image height, so for 305 the three views end at -3/11, -10/11 and -5/11
            // of their own height.
            tonum = tonum == 0 ? 10 : tonum;
            TranslateAnimation animation = new TranslateAnimation(
                    TranslateAnimation.ABSOLUTE, 0f,
                    TranslateAnimation.ABSOLUTE, 0,
                    TranslateAnimation.RELATIVE_TO_SELF,
                    -(fromnum * (1 / 11f)),
                    TranslateAnimation.RELATIVE_TO_SELF, -(tonum * (1 / 11f)));
            ImageView mImageView = new ImageView(getContext());
            // Each image is eleven cell heights tall, matching the 1/11 step of the animation.
            mImageView
                    .setLayoutParams((new ViewGroup.LayoutParams(
                            getResources().getDimensionPixelSize(R.dimen.scroll_num_width),
                            11 * getResources().getDimensionPixelSize(R.dimen.scroll_num_height))));
            mImageView.setImageDrawable(digitDrawable);
            animation.setFillAfter(true);
            // With isAnim false the duration is 0, and fill-after leaves each view at its final
            // cell at once.
            animation.setDuration(isAnim ? duration : 0);
            animation.setInterpolator(new DecelerateInterpolator(0.5f));
            mImageView.setAnimation(animation);
            animation.start();
            addView(mImageView);
        }
    }

}
