/*
 * Small red oval TextView that attaches itself to a target view by wrapping the target in a new
 * FrameLayout. The wrapping happens once, in the constructor. setBadgePosition and setBadgeMargin
 * only store values, and show turns them into fresh FrameLayout params on every call, so later
 * changes take effect at the next show.
 */
package com.bj58.android.common.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 叠在目标 View 角上的小红点/角标: 构造时把目标换成一个 FrameLayout (目标 + 角标), show/hide 控制显示
 */
public class BadgeView extends TextView {

    /**
     * 角标位置: 1 左上, 2 右上, 3 左下, 4 右下, 5 居中
     */
    private int badgePosition = 2;

    /**
     * Applied as the same pixel margin on all four sides.
     */
    private int badgeMargin;

    public BadgeView(Context context, View target) {
        super(context);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.RED);
        setBackground(dot);
        // Starts hidden; only show makes it visible.
        setVisibility(View.GONE);
        // A null target, or a target with no parent, skips the wrapping and leaves the badge
        // attached to nothing.
        ViewGroup parent = target == null ? null : (ViewGroup) target.getParent();
        if (parent != null) {
            // The container takes the target's index and layout params, so the parent lays it out
            // exactly where the target was; the target then fills the container.
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams lp = target.getLayoutParams();
            parent.removeView(target);
            FrameLayout container = new FrameLayout(context);
            parent.addView(container, index, lp);
            container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // Added after the target, so the badge draws on top of it.
            container.addView(this);
        }
    }

    public void setBadgePosition(int position) {
        this.badgePosition = position;
    }

    public void setBadgeMargin(int margin) {
        this.badgeMargin = margin;
    }

    public void show() {
        // A max size set in pixels (createRedPoint's 8dp) sizes the badge; without one it wraps.
        int width = getMaxWidth() >= 0 && getMaxWidth() < Integer.MAX_VALUE ? getMaxWidth() : ViewGroup.LayoutParams.WRAP_CONTENT;
        int height = getMaxHeight() >= 0 && getMaxHeight() < Integer.MAX_VALUE ? getMaxHeight() : ViewGroup.LayoutParams.WRAP_CONTENT;
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
        switch (badgePosition) {
            case 1:
                lp.gravity = Gravity.LEFT | Gravity.TOP;
                break;
            case 3:
                lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
                break;
            case 4:
                lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                break;
            case 5:
                lp.gravity = Gravity.CENTER;
                break;
            // Position 2 and any value outside 1 to 5 end up here, at the top-right corner.
            default:
                lp.gravity = Gravity.RIGHT | Gravity.TOP;
                break;
        }
        lp.setMargins(badgeMargin, badgeMargin, badgeMargin, badgeMargin);
        setLayoutParams(lp);
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }
}
