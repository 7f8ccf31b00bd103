// Stand-in for MPAndroidChart 2.x's charts.LineChart (the library is not served): keeps its data
// and settings and draws them plainly: the y labels on the left, the x labels at the bottom, each
// line with its circles and values. A tap selects the entry nearest in x (the listener's
// onValueSelected and the marker) or, away from the lines, nothing (onNothingSelected).
// animateX draws the lines in from the left over the given ms.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Highlight;
import com.github.mikephil.charting.utils.Utils;

import java.util.List;

public class LineChart extends View {
    private final YAxis axisLeft = new YAxis();
    /**
     * This axis can be configured but is never drawn; in the library the right axis is enabled and
     * drawn by default.
     */
    private final YAxis axisRight = new YAxis();
    private final XAxis xAxis = new XAxis();
    /**
     * The legend is kept for callers but never drawn, while the library draws it under the chart
     * by default.
     */
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private LineData data;
    private String description = "Description";
    private String noDataText = "No chart data available.";
    private boolean touchEnabled = true;
    private boolean dragEnabled = true;
    private boolean scaleEnabled = true;
    private boolean drawGridBackground = true;
    private MarkerView markerView;
    private OnChartValueSelectedListener selectedListener;
    private Highlight highlight;
    private float phaseX = 1f;

    public LineChart(Context context) {
        super(context);
        density = context.getResources().getDisplayMetrics().density;
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        density = context.getResources().getDisplayMetrics().density;
    }

    public void setData(LineData data) {
        this.data = data;
        highlight = null;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    /** Drag and scale are stored only: the plain chart always shows all of its data. */
    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setMarkerView(MarkerView view) {
        markerView = view;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        selectedListener = listener;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public Legend getLegend() {
        return legend;
    }

    public void animateX(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phaseX = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    // ---- geometry ----

    private float left() {
        // The y labels get a fixed 40dp margin; the library measures the widest label to size it,
        // so long labels may be clipped here.
        return axisLeft.isEnabled() && axisLeft.isDrawLabelsEnabled() ? 40 * density : 10 * density;
    }

    private float right() {
        return getWidth() - 10 * density;
    }

    private float top() {
        return 10 * density;
    }

    private float bottom() {
        return getHeight() - (xAxis.isEnabled() && xAxis.isDrawLabelsEnabled() ? 20 * density : 10 * density);
    }

    /**
     * The range is the data's exact minimum and maximum. The library pads it by the axis's top and
     * bottom space, ten percent each by default. Here, then, the highest and lowest points sit on
     * the plot's edges.
     */
    private float yMin() {
        if (axisLeft.getAxisMinValue() != null) {
            return axisLeft.getAxisMinValue();
        }
        float min = Float.MAX_VALUE;
        for (LineDataSet set : data.getDataSets()) {
            for (Entry e : set.getEntries()) {
                min = Math.min(min, e.getVal());
            }
        }
        return axisLeft.isStartAtZero() ? Math.min(0, min) : min;
    }

    private float yMax() {
        if (axisLeft.getAxisMaxValue() != null) {
            return axisLeft.getAxisMaxValue();
        }
        float max = -Float.MAX_VALUE;
        for (LineDataSet set : data.getDataSets()) {
            for (Entry e : set.getEntries()) {
                max = Math.max(max, e.getVal());
            }
        }
        return max;
    }

    private float xPos(int xIndex) {
        int count = Math.max(2, data.getXVals().size());
        return left() + (right() - left()) * xIndex / (count - 1);
    }

    private float yPos(float value) {
        float min = yMin();
        float max = yMax();
        float span = max - min == 0 ? 1 : max - min;
        return bottom() - (bottom() - top()) * (value - min) / span;
    }

    private boolean hasData() {
        if (data == null || data.getDataSets() == null) {
            return false;
        }
        for (LineDataSet set : data.getDataSets()) {
            if (!set.getEntries().isEmpty()) {
                return true;
            }
        }
        return false;
    }

    // ---- drawing ----

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!hasData()) {
            paint.setColor(Color.rgb(247, 189, 51));
            paint.setTextSize(12 * density);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        if (drawGridBackground) {
            paint.setColor(Color.rgb(240, 240, 240));
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(left(), top(), right(), bottom(), paint);
        }
        drawYAxis(canvas);
        drawXAxis(canvas);
        List<LineDataSet> sets = data.getDataSets();
        for (LineDataSet set : sets) {
            drawLine(canvas, set);
        }
        // Only the marker shows the selection; the library also draws highlight lines through the
        // selected entry.
        if (highlight != null && markerView != null) {
            LineDataSet set = sets.get(highlight.getDataSetIndex());
            for (Entry e : set.getEntries()) {
                if (e.getXIndex() == highlight.getXIndex()) {
                    markerView.draw(canvas, xPos(e.getXIndex()), yPos(e.getVal()));
                }
            }
        }
        if (description != null && description.length() > 0) {
            paint.setColor(Color.BLACK);
            paint.setTextSize(9 * density);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description, right(), bottom() - 4 * density, paint);
        }
    }

    private void drawYAxis(Canvas canvas) {
        if (!axisLeft.isEnabled()) {
            return;
        }
        int count = axisLeft.getLabelCount();
        float min = yMin();
        float max = yMax();
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(axisLeft.getTextSize() * density);
        paint.setTextAlign(Paint.Align.RIGHT);
        for (int k = 0; k < count; k++) {
            float value = min + (max - min) * k / (count - 1);
            float y = yPos(value);
            if (axisLeft.isDrawGridLinesEnabled()) {
                paint.setColor(Color.LTGRAY);
                canvas.drawLine(left(), y, right(), y, paint);
            }
            if (axisLeft.isDrawLabelsEnabled()) {
                paint.setColor(axisLeft.getTextColor());
                canvas.drawText(Utils.formatNumber(value, max - min < count ? 1 : 0, false), left() - 4 * density, y + 4 * density, paint);
            }
        }
        if (axisLeft.isDrawAxisLineEnabled()) {
            paint.setColor(Color.GRAY);
            canvas.drawLine(left(), top(), left(), bottom(), paint);
        }
    }

    private void drawXAxis(Canvas canvas) {
        if (!xAxis.isEnabled()) {
            return;
        }
        float y = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM ? bottom() : top();
        if (xAxis.isDrawAxisLineEnabled()) {
            paint.setColor(Color.GRAY);
            canvas.drawLine(left(), y, right(), y, paint);
        }
        List<String> labels = data.getXVals();
        paint.setTextSize(xAxis.getTextSize() * density);
        paint.setTextAlign(Paint.Align.CENTER);
        // Every label is drawn, even where labels overlap; the library skips labels by a computed
        // step so that they fit.
        for (int k = 0; k < labels.size(); k++) {
            float x = xPos(k);
            if (xAxis.isDrawGridLinesEnabled()) {
                paint.setColor(Color.LTGRAY);
                canvas.drawLine(x, top(), x, bottom(), paint);
            }
            if (xAxis.isDrawLabelsEnabled()) {
                paint.setColor(xAxis.getTextColor());
                float ty = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM ? y + 14 * density : y - 4 * density;
                canvas.drawText(labels.get(k), x, ty, paint);
            }
        }
    }

    private void drawLine(Canvas canvas, LineDataSet set) {
        List<Entry> entries = set.getEntries();
        int shown = (int) Math.ceil(entries.size() * phaseX);
        paint.setColor(set.getColor());
        paint.setStrokeWidth(set.getLineWidth() * density);
        for (int k = 1; k < shown; k++) {
            Entry a = entries.get(k - 1);
            Entry b = entries.get(k);
            canvas.drawLine(xPos(a.getXIndex()), yPos(a.getVal()), xPos(b.getXIndex()), yPos(b.getVal()), paint);
        }
        paint.setStrokeWidth(0);
        paint.setTextSize(9 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int k = 0; k < shown; k++) {
            Entry e = entries.get(k);
            float x = xPos(e.getXIndex());
            float y = yPos(e.getVal());
            paint.setColor(set.getCircleColor());
            canvas.drawCircle(x, y, set.getCircleRadius() * density, paint);
            if (set.isDrawCircleHole()) {
                paint.setColor(Color.WHITE);
                canvas.drawCircle(x, y, set.getCircleRadius() * density / 2, paint);
            }
            if (set.isDrawValues()) {
                paint.setColor(Color.DKGRAY);
                canvas.drawText(Utils.formatNumber(e.getVal(), 1, false), x, y - set.getCircleRadius() * density - 2 * density, paint);
            }
        }
    }

    // ---- selection ----

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || !hasData()) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            select(event.getX(), event.getY());
        }
        return true;
    }

    private void select(float x, float y) {
        Entry best = null;
        int bestSet = -1;
        float bestDistance = Float.MAX_VALUE;
        List<LineDataSet> sets = data.getDataSets();
        for (int s = 0; s < sets.size(); s++) {
            for (Entry e : sets.get(s).getEntries()) {
                float distance = (float) Math.hypot(xPos(e.getXIndex()) - x, yPos(e.getVal()) - y);
                if (distance < bestDistance) {
                    bestDistance = distance;
                    best = e;
                    bestSet = s;
                }
            }
        }
        if (best == null || bestDistance > 40 * density) {
            highlight = null;
            if (selectedListener != null) {
                selectedListener.onNothingSelected();
            }
        } else {
            highlight = new Highlight(best.getXIndex(), bestSet);
            if (markerView != null) {
                markerView.refreshContent(best, bestSet);
            }
            if (selectedListener != null) {
                selectedListener.onValueSelected(best, bestSet, highlight);
            }
        }
        invalidate();
    }
}
