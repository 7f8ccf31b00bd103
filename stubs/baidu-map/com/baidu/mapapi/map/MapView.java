// Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.MapView (the SDK and its renderer are not
// served). A plain view holding one BaiduMap: it draws a blank ground with the map's polylines and
// marker icons where they lie, pans on a drag and passes taps to the map.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class MapView extends View {
    private final BaiduMap map = new BaiduMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float downX, downY, lastX, lastY;
    private boolean dragging;
    private boolean destroyed;

    public MapView(Context context) {
        super(context);
        init();
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setBackgroundColor(Color.rgb(0xF2, 0xEF, 0xE9));
        setClickable(true);
    }

    public final BaiduMap getMap() {
        return map;
    }

    /** The SDK's zoom buttons; the stand-in draws none, so there is nothing to show or hide. */
    public void showZoomControls(boolean show) {
    }

    /** The SDK's scale bar; the stand-in draws none. */
    public void showScaleControl(boolean show) {
    }

    /**
     * Does nothing here, while the SDK's MapView resumes its map rendering in onResume and pauses
     * it in onPause, following the activity.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        destroyed = true;
        map.clear();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!destroyed && right > left && bottom > top) {
            map.viewLaidOut();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Projection projection = map.getProjection();
        if (projection == null) {
            return;
        }
        for (Overlay overlay : map.sortedOverlays()) {
            if (overlay instanceof Polyline) {
                Polyline line = (Polyline) overlay;
                paint.setColor(line.color);
                paint.setStrokeWidth(line.width);
                List<LatLng> points = line.points;
                Point from = projection.toScreenLocation(points.get(0));
                for (int i = 1; i < points.size(); i++) {
                    Point to = projection.toScreenLocation(points.get(i));
                    canvas.drawLine(from.x, from.y, to.x, to.y, paint);
                    from = to;
                }
            } else if (overlay instanceof Marker) {
                Marker marker = (Marker) overlay;
                Point p = projection.toScreenLocation(marker.getPosition());
                android.graphics.Bitmap icon = marker.icon.bitmap;
                if (!icon.isRecycled()) {
                    canvas.drawBitmap(icon, p.x - icon.getWidth() * marker.anchorX,
                            p.y - icon.getHeight() * marker.anchorY, null);
                }
            }
        }
    }

    /**
     * Only one-finger drags and taps are handled; the SDK's map also zooms on a pinch or a double
     * tap, which this stub ignores.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.hypot(event.getX() - downX, event.getY() - downY) > slop) {
                    dragging = true;
                    map.drag((int) (event.getX() - lastX), (int) (event.getY() - lastY), true, false);
                    lastX = event.getX();
                    lastY = event.getY();
                } else if (dragging) {
                    map.drag((int) (event.getX() - lastX), (int) (event.getY() - lastY), false, false);
                    lastX = event.getX();
                    lastY = event.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    map.drag((int) (event.getX() - lastX), (int) (event.getY() - lastY), false, true);
                } else {
                    map.tap((int) event.getX(), (int) event.getY());
                }
                dragging = false;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
