/*
 * Gauge animation in which a pointer bitmap sweeps from -172° to a requested end angle while a
 * second bitmap is revealed through a clip that grows with the angle. startRotate drives a
 * Scroller whose x value serves as the angle. computeScroll copies that value into currentAngle
 * and keeps redrawing until the scroll ends. Each onDraw clips to the addSectorPath polygon, draws
 * the supplied bitmap and restores the canvas, then draws the pointer rotated about the centre.
 */
package com.dortefen.weizhang.ui.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Scroller;

import com.dortefen.weizhang.R;

/**
 * RotatePointerView.java
 *
 * @description:旋转扇形的信息图
 */
public class RotatePointerView extends View {
    private Path path;
    private Paint paint;

    private int currentAngle;
    private Scroller scroller;

    private Bitmap bitmap;
    private Bitmap stopBitmap;

    private Matrix matrix;

    public RotatePointerView(final Context context) {
        super(context);
        initView();
    }

    public RotatePointerView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RotatePointerView(final Context context,
            final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    @SuppressLint("NewApi")
    private void initView() {
        scroller = new Scroller(getContext());
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        paint.setStrokeMiter(1);
        path = new Path();

        stopBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.widget_anim_pointer_stop);
        matrix = new Matrix();
        // Canvas.clipPath in onDraw is not supported under hardware acceleration on older Android
        // releases, so the view draws into a software layer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

    }

    /**
     * Afterwards stopBitmap is null while onDraw still draws it, so call this only once the view
     * will not be drawn again.
     */
    public void recycleBitmap() {
        if (stopBitmap != null) {
            stopBitmap.recycle();
            stopBitmap = null;
        }
    }

    public void startRotate(final int endAngle, final Bitmap secBitmap) {
        this.bitmap = secBitmap;
        // The Scroller's x runs from -172 to endAngle; for example, endAngle -8 gives a distance
        // of 164, covered in 2000 ms.
        int startX = 0 - 172;// 滑动起点x轴坐标
        int startY = 0;// 滑动起点y轴坐标
        int fx = endAngle + 172;// 需要滑动的坐标值，带方向性
        int fy = 0;// 需要滑动的坐标值，带方向性
        int duration = 2000;// 时间
        scroller.startScroll(startX, startY, fx, fy, duration);
        // invalidate后会自动调用computeScroll()
        postInvalidate();
    }

    /**
     * 添加扇形
     * 
     * @param endAngle 结束角度
     */
    public void addSectorPath(final Path path, final int StartAngle,
            final int endAngle) {
        // 先画锚点左边三角形(不规则的)
        int cx = getWidth() / 2;
        // The shape is not a true sector. It runs from the centre to the circle point at
        // StartAngle, to the top-left corner, along the top edge above the end point, then to the
        // end point. With a 200×200 view and endAngle -90 that is (100,100), about (1,86), (0,0),
        // (100,0), (100,0).
        int cy = getHeight() / 2;
        int radius = getWidth() / 2;
        path.moveTo(cx, cy);
        path.lineTo((float) (cx + radius * Math.cos(StartAngle * Math.PI / 180)),
                (float) (cy + radius * Math.sin(StartAngle * Math.PI / 180)));
        path.lineTo(0, 0);
        path.lineTo((float) (cx + radius * Math.cos(endAngle * Math.PI / 180)), 0);
        path.lineTo((float) (cx + radius * Math.cos(endAngle * Math.PI / 180)),
                (float) (cy + radius * Math.sin(endAngle * Math.PI / 180)));
        path.close();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            currentAngle = scroller.getCurrX();
            postInvalidate();
        }
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        // 保存当前画布
        canvas.save();
        path.reset();
        addSectorPath(path, -172, currentAngle);
        // 切割画布(屏幕矩形中按扇形边界进行切割)
        canvas.clipPath(path);
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, 0, 0, paint);
        }
        // 恢复画布
        canvas.restore();

        // The +90 offset means an angle of -90, straight up on screen, draws the pointer bitmap
        // unrotated.
        matrix.setRotate(currentAngle + 90, getWidth() / 2, getHeight() / 2);
        canvas.drawBitmap(stopBitmap, matrix, paint);
    }
}
