/*
 * Image view that consumes every touch event and passes only the ACTION_DOWN of each gesture to an
 * optional listener.
 */
package com.dortefen.weizhang.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.dortefen.android.lib.commons.Logger2;

public class CarImageView extends ImageView {

    private ImageViewMoveListener moveListener;

    public CarImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CarImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Logger2.debug("CarImageView", "onTouchEvent event=" + event.getAction());
        if (event.getAction() == MotionEvent.ACTION_DOWN && moveListener != null) {
            moveListener.onMove(event);
        }
        // Returning true even without a listener keeps the rest of each gesture coming to this
        // view rather than to its parent.
        return true;
    }

    public void setImageViewMoveListener(ImageViewMoveListener moveListener) {
        this.moveListener = moveListener;
    }

    /**
     * 移动事件监听
     */
    public interface ImageViewMoveListener {
        void onMove(MotionEvent event);
    }
}
