package com.fenbetec.library;

/**
 * 一段滚动动画: targetX 为 Integer.MAX_VALUE 时按 offset 相对滚动, 否则滚到 target
 */
public class ScrollItem {

    public int targetX = Integer.MAX_VALUE;

    public int targetY;

    public int offsetX;

    public int offsetY;

    public int duration = 250;

    public static ScrollItem to(int x, int y) {
        ScrollItem item = new ScrollItem();
        item.targetX = x;
        item.targetY = y;
        return item;
    }
}
