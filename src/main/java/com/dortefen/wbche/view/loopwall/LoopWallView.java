package com.dortefen.wbche.view.loopwall;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A vertical wall of the adapter's rows that keeps rolling: every few seconds the top row moves to
 * the bottom, so a wall shorter than its rows shows them all in turn.
 */
public class LoopWallView extends LinearLayout {

    private static final long ROLL_INTERVAL = 3000;

    private LoopAdapter adapter;

    private final Runnable rollTask = new Runnable() {
        @Override
        public void run() {
            if (getChildCount() > 1) {
                View top = getChildAt(0);
                removeViewAt(0);
                addView(top);
            }
            postDelayed(this, ROLL_INTERVAL);
        }
    };

    public LoopWallView(Context context) {
        this(context, null);
    }

    public LoopWallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setAdapter(LoopAdapter adapter) {
        this.adapter = adapter;
        removeCallbacks(rollTask);
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            addView(adapter.getView(i, this));
        }
        postDelayed(rollTask, ROLL_INTERVAL);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(rollTask);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (adapter != null) {
            removeCallbacks(rollTask);
            postDelayed(rollTask, ROLL_INTERVAL);
        }
    }
}
