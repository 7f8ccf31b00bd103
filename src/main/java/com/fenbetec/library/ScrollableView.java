/*
 * Drives animated scrolling for subclasses through a helper scroller. Each computeScroll frame
 * passes the scroller's position to setScrollPosition, which subclasses override to apply it. A
 * handler gets message 1 when each queued ScrollItem's duration ends and message 2 about 200 ms
 * after the scroller stops; touch flags decide whether notifyScrollFinished may call the listener.
 */
package com.fenbetec.library;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;

import java.util.LinkedList;

public class ScrollableView extends BaseView {

    /**
     * 滚动动画处理器
     */
    private Handler handler = new ScrollHandler(this);

    /**
     * 是否正在触摸
     */
    boolean touchActive;
    
    /**
     * 是否通知滚动事件
     */
    boolean pendingNotify;

    /**
     * Set in onInit with no initializer here; adding one would overwrite the value, since field
     * initializers run after onInit.
     */
    protected ScrollerHelper scroller;

    /**
     * 滚动动画项目
     */
    private LinkedList<ScrollItem> pendingItems;

    public ScrollableView(Context context) {
        super(context);
    }

    public ScrollableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollableView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    /**
     * 开始一次滚动动画
     */
    private void startScrollAnimation(int offsetX, int offsetY, int duration) {
        init();
        // Moves by the negated offsets from the current position, so offsetX 10 scrolls X by -10.
        scroller.scroller.startScroll(scroller.scroller.getCurrX(), scroller.scroller.getCurrY(),
                -offsetX, -offsetY, duration);
        invalidate();
    }

    /**
     * 处理下一个滚动项目
     */
    static void nextItem(ScrollableView view) {
        view.processNextItem();
    }

    /**
     * 滚动结束且不在触摸中时通知监听器
     */
    static void notifyScrollFinished(ScrollableView view) {
        // Fires once per touch: pendingNotify is cleared here and set again only on the next
        // ACTION_DOWN.
        if (view.scrollListener != null && !view.touchActive && view.pendingNotify) {
            view.scrollListener.onScrollFinished(view);
            view.pendingNotify = false;
        }
    }

    @Override
    public void onInit() {
        super.onInit();

        pendingItems = new LinkedList<ScrollItem>();
        scroller = new ScrollerHelper();
    }

    /**
     * 滚动到某个位置，并有过渡动画
     */
    public final void smoothScrollBy(int startX, int startY) {
        // Takes a start Y and a target Y and animates the difference: (100, 120) starts at 100 and
        // moves 20.
        animateScrollTo(startX, startY - startX);
    }
    
    /**
     * 设置项目
     * 
     * @param items
     */
    public final void scheduleItems(LinkedList<ScrollItem> items) {
        init();
        // Removing message 1 keeps the old queue from advancing when its timer fires.
        handler.removeMessages(1);
        pendingItems.clear();
        pendingItems.addAll(items);
        processNextItem();
    }

    public final void init() {
        // Stops the scroller where it is, so a new startScroll begins from the current position.
        scroller.scroller.forceFinished(true);
    }

    /**
     * 启动滚动动画
     */
    public final void animateScrollTo(int startY, int offset) {
        init();
        int duration = 250;

        // X is pinned to 0 and Y moves by offset over 250 ms.
        scroller.scroller.startScroll(0, startY, 0, -(-offset), duration);
        invalidate();
    }

    public void setScrollPosition(int x, int y) {
        super.scrollTo(-x, -y);
    }


    @Override
    public void computeScroll() {
        handler.removeMessages(2);

        // Removing message 2 on every call restarts its 200 ms delay, so it arrives only 200 ms
        // after the last computeScroll call.
        if (!scroller.scroller.computeScrollOffset()) {
            // 滚动完成，发送感应消息
            handler.sendEmptyMessageDelayed(2, 200L);
        } else {
            // 滚动中，设置当前滚动位置
            setScrollPosition(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }

    private void processNextItem() {
        if (pendingItems == null || pendingItems.isEmpty()) {
            return;
        }

        ScrollItem item = pendingItems.removeFirst();

        int duration = item.duration;

        // Integer.MAX_VALUE in targetX marks an item given as offsets rather than as a target.
        if (item.targetX != Integer.MAX_VALUE) {
            startScrollAnimation(item.targetX + getCurrX(), item.targetY + getCurrY(), duration);
        } else {
            startScrollAnimation(item.offsetX, item.offsetY, item.duration);
        }

        // Message 1 fires when this item's animation should end, to start the next one.
        handler.sendEmptyMessageDelayed(1, duration);
    }

    protected int getCurrX() {
        return scroller.getCurrX();
    }

    protected int getCurrY() {
        return scroller.getCurrY();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pendingNotify = true;
                touchActive = true;
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
            case MotionEvent.ACTION_UP:
                touchActive = false;
                break;
        }
        // Records touch state and claims the gesture so that the up or cancel event is delivered.
        return true;
    }

    public void setInterpolator(Interpolator interpolator) {
        // Discards the current helper along with any animation it was running.
        scroller = new ScrollerHelper(interpolator);
    }
    

    ScrollListener scrollListener;

    public void setScrollListener(ScrollListener me) {
        scrollListener = me;
    }
}
