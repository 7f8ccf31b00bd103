// Stand-in for android-wheel's kankan.wheel.widget.WheelView (not served): shows the adapter's
// items, visibleItems of them from the current one down. scroll(items, time) moves the current
// item on by that many items, sliding over the given ms (wrapping round when cyclic).
package kankan.wheel.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import kankan.wheel.widget.adapters.AbstractWheelAdapter;

/**
 * Shows the current item and the rows after it as child views in a vertical LinearLayout, sliding
 * them by translation during a scroll; android-wheel's WheelView is a plain View that draws its
 * items itself.
 */
public class WheelView extends LinearLayout {
    private AbstractWheelAdapter adapter;
    private int currentItem;
    private int visibleItems = 5;
    private boolean cyclic;
    private Interpolator interpolator;
    private ValueAnimator scroller;

    public WheelView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(VERTICAL);
    }

    public AbstractWheelAdapter getViewAdapter() {
        return adapter;
    }

    public void setViewAdapter(AbstractWheelAdapter viewAdapter) {
        adapter = viewAdapter;
        currentItem = 0;
        rebuild();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCyclic(boolean isCyclic) {
        cyclic = isCyclic;
        rebuild();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        rebuild();
    }

    public void setInterpolator(Interpolator newInterpolator) {
        interpolator = newInterpolator;
    }

    /** May be called from any thread, the wheel moves on its own. */
    public void scroll(final int itemsToScroll, final int time) {
        post(new Runnable() {
            @Override
            public void run() {
                animateScroll(itemsToScroll, time);
            }
        });
    }

    /** Ends a running scroll where it is headed. */
    public void stopScrolling() {
        post(new Runnable() {
            @Override
            public void run() {
                if (scroller != null) {
                    scroller.end();
                }
            }
        });
    }

    private void animateScroll(final int itemsToScroll, int time) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        if (scroller != null) {
            scroller.end();
        }
        final int count = adapter.getItemsCount();
        int target = currentItem + itemsToScroll;
        if (cyclic) {
            target = ((target % count) + count) % count;
        } else {
            target = Math.max(0, Math.min(count - 1, target));
        }
        final int next = target;
        final int rowHeight = getChildCount() > 0 ? getChildAt(0).getHeight() : 0;
        scroller = ValueAnimator.ofFloat(0f, 1f);
        scroller.setDuration(time);
        if (interpolator != null) {
            scroller.setInterpolator(interpolator);
        }
        scroller.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float shift = -rowHeight * itemsToScroll * (Float) animation.getAnimatedValue();
                for (int k = 0; k < getChildCount(); k++) {
                    getChildAt(k).setTranslationY(shift);
                }
            }
        });
        scroller.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                scroller = null;
                currentItem = next;
                rebuild();
            }
        });
        scroller.start();
    }

    /** Unless the layout fixes it, the wheel is as high as its visible items. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int height = getPaddingTop() + getPaddingBottom();
            for (int k = 0; k < Math.min(visibleItems, getChildCount()); k++) {
                height += getChildAt(k).getMeasuredHeight();
            }
            setMeasuredDimension(getMeasuredWidth(), resolveSize(height, heightMeasureSpec));
        }
    }

    /** Rows for the visible items from the current one, plus the next one to slide in. */
    private void rebuild() {
        removeAllViews();
        if (adapter == null) {
            return;
        }
        int count = adapter.getItemsCount();
        for (int k = 0; k <= visibleItems && count > 0; k++) {
            int index = currentItem + k;
            if (cyclic) {
                index %= count;
            } else if (index >= count) {
                break;
            }
            View row = adapter.getItem(index, null, this);
            addView(row);
        }
    }
}
