/*
 * Image view that spins its drawable about the view centre by 10 more degrees on every draw while
 * rotation is on. It re-invalidates itself to keep the animation running, and rotation is on from
 * construction.
 */
package com.dortefen.weizhang.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * RotateImageView.java
 *
 * @description:动画图片
 */
public class RotateImageView extends ImageView {

    private int width, height;
    private float rotationAngle = 0f;

    private boolean rotating = true;

    public RotateImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 从MeasureSpec中获取控件大小
     */
    private int measureSize(final int size, final String sizeName) {
        // The result is the spec's size in pixels whatever its mode; onMeasure stores it so onDraw
        // can rotate about the centre.
        View.MeasureSpec.getMode(size);
        return View.MeasureSpec.getSize(size);
    }

    public void startRotate() {
        rotating = true;
        invalidate();
    }

    public void stopRotate() {
        // Does not invalidate, so the next draw, whenever it comes, is unrotated; rotationAngle is
        // kept, so startRotate resumes from it.
        rotating = false;
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        if (rotating) {
            rotationAngle += 10;
            canvas.rotate(rotationAngle, width / 2f, height / 2f);
            invalidate();
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec,
            final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        height = measureSize(heightMeasureSpec,
                "Please set the width of the imageView");
        width = measureSize(widthMeasureSpec,
                "Please set the height of the imageView");
    }
}
