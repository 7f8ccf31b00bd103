package com.bj58.android.ad.banner.exercise.base;

/**
 * 概述：回调内容
 */

public interface BannerListener<T> {

}
