/*
 * Renders a View into a new ARGB_8888 bitmap; the other four public methods are aliases for
 * convertViewToBitmap.
 */
package com.dortefen.android.lib.commons;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * 把 View 画成 Bitmap (地图上的标注用). 未布局的 View 先按内容大小测量布局.
 */
public class ViewBitmapUtil {

    public static Bitmap convertViewToBitmap(View view) {
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            // UNSPECIFIED with size 0 lets the view take its content size. Without this step, a
            // view that has not been laid out has width 0.
            int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(spec, spec);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        // Math.max(1, ...) keeps createBitmap from rejecting a zero size, so a view that is still
        // empty yields a 1x1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static Bitmap convertToBitmap(View view) {
        return convertViewToBitmap(view);
    }

    public static Bitmap createBitmap(View view) {
        return convertViewToBitmap(view);
    }

    public static Bitmap getBitmapFromView(View view) {
        return convertViewToBitmap(view);
    }

    public static Bitmap viewToBitmap(View view) {
        return convertViewToBitmap(view);
    }
}
