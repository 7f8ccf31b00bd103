package com.dortefen.weizhang.ui.views;

/**
 * Posted by WheelView after a fling: aligns the wheel on the item nearest the selection lines.
 */
class SnapRunnable implements Runnable {
    private final WheelView wheelView;

    SnapRunnable(WheelView wheelView) {
        this.wheelView = wheelView;
    }

    @Override
    public void run() {
        wheelView.snapToCurrentItem();
    }
}
