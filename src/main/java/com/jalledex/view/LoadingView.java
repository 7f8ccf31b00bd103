/*
 * Contract for views that show and hide a page loading indicator.
 */
package com.jalledex.view;

/**
 * Desc： 页面加载的Loading页面
 */
public interface LoadingView {
    void showLoading();

    void hideLoading();
}
