/*
 * Fills the top of the view with a dark colour whose lower edge is one cosine bump, and animates
 * that bump. Callers set the bump depth through setControlY. A value of 0 instead starts a
 * Scroller sequence: computeScroll steps it through animPhase, writes controlY on each frame and
 * redraws. onMeasure sets the geometry that drawWave reads, so the shape depends on a nonzero
 * measured width.
 */
package com.dortefen.weizhang.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.Scroller;

public class RadianAnimView extends View {

    private Path wavePath;
    private Paint wavePaint;
    // 控制点Y
    private int controlY;
    // 浪治点Y
    private int baseY;
    // 波峰起始点X
    private int startX;

    private int waveHeight;
    private int waveWidth;
    /**
     * Counts finished Scroller segments; computeScroll starts the next segment for phases 0 to 4
     * and stops the Scroller at phase 5.
     */
    private int animPhase = 0;
    private Scroller scroller = new Scroller(getContext(), new AccelerateInterpolator());

    public RadianAnimView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public RadianAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        setFocusable(true);
        wavePath = new Path();
        wavePaint = new Paint();
        wavePaint.setAntiAlias(true);
        wavePaint.setColor(Color.parseColor("#2d3234"));
        controlY = 0;
    }

    private void drawWave(Canvas canvas) {

        wavePath.reset();
        wavePath.moveTo(0, 0);
        wavePath.lineTo(0, baseY);
        // per is half of waveHeight, with integer division done before the float conversion.
        // offset falls from per at controlY 0 to -per at full height. Example: height 200 gives
        // per 50 and baseY 100, and controlY 100 gives offset 0, a flat edge at y 100.
        float per = waveHeight / 2;
        float offset = per - (float) controlY / (float) getHeight() * per * 2;
        float offsetY = 0;
        for (int degree = -180; degree <= 180; degree += 8) {
            double x = Math.cos(Math.toRadians(degree));
            float newX = waveWidth / 360.0F * (degree + 180) + startX;
            float newY = (float) (baseY - (x * offset));
            // Subtracting the first point's shift pins both ends at baseY, so y = baseY - offset *
            // (1 + cos); with offset 50 the middle point reaches y 0.
            if (degree == -180) {
                offsetY = newY - baseY;
            }
            newY = newY - offsetY;
            wavePath.lineTo(newX, newY);
        }
        wavePath.lineTo(getWidth(), baseY);
        wavePath.lineTo(getWidth(), 0);
        wavePath.close();
        canvas.drawPath(wavePath, wavePaint);
    }

    private void restartAnimation() {
        animPhase = 0;
        // The first segment moves controlY from 0 to 30 in 100 ms.
        scroller.startScroll(0, 0, 30, 0, 100);
        postInvalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {

            int currX = scroller.getCurrX();
            int finalX = scroller.getFinalX();
            // Writes the field directly, skipping the range and equality checks in setControlY.
            controlY = currX;

            // Segments run 0→30→5→25→10→20→15 at 100 ms each; phase 5 stops the Scroller and
            // leaves controlY at 15.
            if (currX == finalX) {

                if (animPhase == 0) {

                    scroller.startScroll(30, 0, -25, 0, 100);
                    postInvalidate();
                } else if (animPhase == 1) {

                    scroller.startScroll(5, 0, 20, 0, 100);
                    postInvalidate();
                } else if (animPhase == 2) {

                    scroller.startScroll(25, 0, -15, 0, 100);
                    postInvalidate();
                } else if (animPhase == 3) {

                    scroller.startScroll(10, 0, 10, 0, 100);
                    postInvalidate();
                } else if (animPhase == 4) {

                    scroller.startScroll(20, 0, -5, 0, 100);
                    postInvalidate();
                } else if (animPhase == 5) {

                    scroller.forceFinished(true);
                }

                animPhase++;
                return;
            }

            postInvalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawWave(canvas);
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = getMeasuredWidth();
        // Measured width may be 0, so wait for a real width.
        if (w != 0) {
            // The bump spans the width; its peak runs from 0 to 2 * waveHeight over controlY 0 to
            // the view's height, so half the height keeps it inside the view.
            waveWidth = w;
            waveHeight = getMeasuredHeight() / 2;
            startX = w / 2 - waveWidth / 2;
            baseY = waveHeight;
        }
    }

    public void setControlY(int controlY) {
        // Ignores values outside 0..height, and a repeated value neither redraws nor restarts the
        // animation.
        if (controlY < 0 || controlY > getHeight()) {
            return;
        }

        if (this.controlY == controlY) {
            return;
        }

        this.controlY = controlY;
        invalidate();
        // Any nonzero value cancels a running animation, so computeScroll cannot overwrite the
        // caller's value.
        if (controlY == 0) {
            restartAnimation();
        } else {
            scroller.forceFinished(true);
        }
    }
}
