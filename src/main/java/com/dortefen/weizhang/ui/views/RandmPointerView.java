/*
 * Draws marker bitmaps at fixed pixel offsets from the centre of an upper sector of the view. Each
 * draw rebuilds a sector path from -172° to -8° with addSectorToPath and turns it into a Region to
 * get integer bounds. It then places the first bitmap twice and the second once, relative to the
 * centre of those bounds. onDraw ends with invalidate(), so drawing repeats on every frame.
 */
package com.dortefen.weizhang.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.View;

import com.dortefen.weizhang.R;

/**
 * RandmPointerView.java
 *
 * @description:在扇形区域中绘制锚点图片的自定义view
 */
public class RandmPointerView extends View {
    private Path path;
    private Paint paint;

    private Bitmap pointBitmap1;
    private Bitmap pointBitmap2;

    public RandmPointerView(final Context context) {
        super(context);
        initView();
    }

    public RandmPointerView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RandmPointerView(final Context context,
            final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Shared by every constructor; both bitmaps are decoded once here, so onDraw does no decoding.
     */
    private void initView() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        path = new Path();
        pointBitmap1 = BitmapFactory.decodeResource(getResources(),
                R.drawable.widget_point01);
        pointBitmap2 = BitmapFactory.decodeResource(getResources(),
                R.drawable.widget_point02);
    }

    /**
     * 添加锚点扇形
     * 
     * @param startAngle 开始角度
     * @param sweepAngle 结束角度
     */
    public void addSectorToPath(final Path path, final int startAngle,
            final int sweepAngle) {
        // Radius is half the width, so on a non-square view the circle is still sized by width.
        // The sweepAngle parameter is used as an end angle, and the arc sweeps sweepAngle minus
        // startAngle degrees.
        int cx = getWidth() / 2;// 中心x坐标
        int cy = getHeight() / 2;// 中心y坐标
        int radius = getWidth() / 2;// 半径
        path.moveTo(cx, cy);// moveTo是添加一个起点(就是扇形的圆心)
        path.lineTo((float) (cx + radius * Math.cos(startAngle * Math.PI
                / 180)), (float) (cy + radius * Math.sin(startAngle * Math.PI
                / 180)));// 第一条半径
        path.lineTo((float) (cx + radius * Math.cos(sweepAngle * Math.PI
                / 180)), (float) (cy + radius * Math.sin(sweepAngle * Math.PI
                / 180)));// 第二条半径
        RectF rectF = new RectF(cx - radius, cy - radius, cx + radius, cy
                + radius);// 最终扇形所在边界矩形
        // Angles are clockwise from the positive x axis because screen y grows downward. For the
        // call in onDraw this sweeps -8 - (-172) = 164 degrees through -90, the top of the circle.
        path.addArc(rectF, startAngle, sweepAngle - startAngle);

    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        // 保存当前画布
        canvas.save();
        path.reset();
        addSectorToPath(path, -172, -8);
        path.close();
        RectF rectF = new RectF();
        // With a 200×200 view the path runs from the centre (100,100) to about (1,86), over the
        // top (100,0) to about (199,86). The bounds are therefore roughly left 1, top 0, right
        // 199, bottom 100.
        path.computeBounds(rectF, true);
        Region region = new Region();
        region.setPath(path, new Region((int) rectF.left, (int) rectF.top,
                (int) rectF.right, (int) rectF.bottom));
        Rect bounds = region.getBounds();

        // Offsets are pixels from the bounds centre; with the example bounds the centre is
        // (100,50), so this bitmap's top-left lands at (150,100).
        canvas.drawBitmap(pointBitmap1, (bounds.left + bounds.right) / 2 + 50,
                (bounds.top + bounds.bottom) / 2 + 50, paint);
        canvas.drawBitmap(pointBitmap1, (bounds.left + bounds.right) / 2 + 10,
                (bounds.top + bounds.bottom) / 2 + 10, paint);

        canvas.drawBitmap(pointBitmap2,
                (bounds.left + bounds.right) / 2 + 100,
                (bounds.top + bounds.bottom) / 2 + 10, paint);
        invalidate();
    }
}
