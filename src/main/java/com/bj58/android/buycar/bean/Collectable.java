/*
 * Gives a collectable object one string ID, and CircleInfoParam implements it.
 */
package com.bj58.android.buycar.bean;

/**
 * 可收藏的对象，返回对象的ID
 */
public interface Collectable {
    public String getID();
}
