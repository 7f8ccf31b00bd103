/*
 * Custom view that fills the band from the top edge down to baseY and shapes a rounded bump into
 * its lower edge. The bump is waveWidth wide and centred horizontally, and its height follows
 * controlY. setControlY moves the bump directly, and setting it back to 0 starts a Scroller
 * sequence that computeScroll turns into a damped bounce of controlY. setRadianSize gives the size
 * and asks for a new measure, which derives the startX and baseY that onDraw needs before it draws
 * anything.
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

import com.alnolin.utils.DensityUtils;

public class CircleRadianView extends View {

    private Paint paint;
    private Path path;
    private int startX;
    private int baseY;
    private int controlY;
    private int waveHeight;
    private int waveWidth;
    private int radius = 50;
    private int animState = 0;

    private final Scroller scroller = new Scroller(getContext(), new AccelerateInterpolator());

    public CircleRadianView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CircleRadianView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * 初始化View
     */
    private void initView() {
        setFocusable(true);
        radius = DensityUtils.dp2px(getContext(), 25);
        path = new Path();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor("#2d3234"));

        controlY = 0;
    }

    /**
     * 画波形
     */
    private void drawWave(Canvas canvas) {
        path.reset();
        path.moveTo(0, 0);
        path.lineTo(0, baseY);
        // 外圆半径
        int br = waveWidth / 2;
        // 中间矩形高度
        float bh = waveHeight - ((float) controlY / getHeight() * waveHeight * 2);
        // bh = waveHeight - controlY / height * waveHeight * 2. With height 200, waveHeight 40 and
        // controlY 50, bh is 20. A controlY of 100 gives 0, which skips this block and draws a
        // flat edge, and larger values make bh negative.
        if (bh != 0) {
            // bh需要是正数
            float absBh = Math.abs(bh);
            float offset = absBh - radius;
            // 连接矩形与圆的曲线半径
            float r = Math.abs((offset * offset + br * br - radius * radius) / ((radius + offset) * 2.0f));
            // 连接矩形与圆的底边长度的一半
            int bi = (int) (br * radius / (radius + r));
            // 中间矩形的底边长度
            int bs = waveWidth - 2 * bi;
            // Worked case: waveWidth 200, radius 50 and bh 20 give br 100, offset -30, r = |(900 +
            // 10000 - 2500) / 40| = 210, bi = 5000 / 260 = 19 and bs = 162. The result is two
            // 19-pixel corner arcs on either side of a 162-pixel central arc.
            path.lineTo(startX, baseY);
            // 画出左边部分曲线
            for (int i = 0; i <= bi; i++) {
                double xy = radius - Math.sqrt(radius * radius - i * i);
                // A positive bh puts points above baseY (smaller y), and a negative bh puts them
                // below it; the same sign rule holds in all three loops.
                xy = xy * (bh > 0 ? 1 : -1);
                path.lineTo(startX + i, (int) (baseY - xy));
            }
            // 中间rh距离
            float rh = r - absBh;
            // 画矩形
            for (int i = 0; i < bs; i++) {
                // 以中点为原点的X坐标
                int rx = bs / 2 - i;
                // 得到在右下角为原点的抛物线坐标点
                double rxy = Math.sqrt(r * r - rx * rx) - rh;
                rxy = rxy * (bh > 0 ? 1 : -1);
                // In the middle, rx = 0 gives rxy = r - rh = |bh|, so the top of the bump sits
                // exactly |bh| from baseY.
                path.lineTo(startX + bi + i, (int) (baseY - rxy));
            }
            // 画出右边部分曲线
            for (int i = 0; i <= bi; i++) {
                // This mirrors the left loop by counting from bi down to 0, so the curve returns
                // to baseY at startX + waveWidth.
                double xy = radius - Math.sqrt(radius * radius - (bi - i) * (bi - i));
                xy = xy * (bh > 0 ? 1 : -1);
                path.lineTo(startX + bi + bs + i, (int) (baseY - xy));
            }
        }
        path.lineTo(getWidth(), baseY);
        path.lineTo(getWidth(), 0);
        path.close();
        canvas.drawPath(path, paint);
    }

    private void resetScroll() {
        animState = 0;
        // Starts the bounce: controlY runs from 0 to 30 in 100 ms, and computeScroll then chains
        // the next segments.
        scroller.startScroll(0, 0, 30, 0, 100);
        postInvalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            int currX = scroller.getCurrX();
            int finalX = scroller.getFinalX();
            controlY = currX;
            // Each finished segment starts the next one: 30→5, 5→25, 25→10, 10→20 and 20→15, so
            // the swing shrinks each time. In state 5 the scroller is stopped, and controlY stays
            // at 15.
            if (currX == finalX) {
                if (animState == 0) {
                    scroller.startScroll(30, 0, -25, 0, 100);
                    postInvalidate();
                } else if (animState == 1) {
                    scroller.startScroll(5, 0, 20, 0, 100);
                    postInvalidate();
                } else if (animState == 2) {
                    scroller.startScroll(25, 0, -15, 0, 100);
                    postInvalidate();
                } else if (animState == 3) {
                    scroller.startScroll(10, 0, 10, 0, 100);
                    postInvalidate();
                } else if (animState == 4) {
                    scroller.startScroll(20, 0, -5, 0, 100);
                    postInvalidate();
                } else if (animState == 5) {
                    scroller.forceFinished(true);
                }
                animState++;
            } else {
                postInvalidate();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // startX and baseY stay 0 until setRadianSize has run and a measure with a nonzero width
        // has followed.
        if (startX != 0 && baseY != 0) {
            drawWave(canvas);
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int waveViewWidth = getMeasuredWidth();
        // Measured width may be 0, so the geometry waits for a real width; onDraw draws nothing
        // until then.
        if (waveViewWidth != 0) {
            startX = waveViewWidth / 2 - waveWidth / 2;
            baseY = waveHeight;
        }
    }

    public void setRadianSize(int waveWidth, int waveHeight) {
        this.waveWidth = waveWidth;
        this.waveHeight = waveHeight;
        requestLayout();
    }

    public void setControlY(int controlY) {
        // Values outside 0..height, or equal to the current value, are ignored. A nonzero value
        // stops any running bounce so that the value just set is kept, while 0 starts the bounce
        // from the beginning.
        if (controlY >= 0 && controlY <= getHeight() && this.controlY != controlY) {
            this.controlY = controlY;
            invalidate();
            if (controlY == 0) {
                resetScroll();
            } else {
                scroller.forceFinished(true);
            }
        }
    }
}
