/*
 * Supplies the shared TitleBar; the host activity owns it and its fragments delegate to it.
 */
package com.jalledex.basenmvp;

import com.jalledex.view.TitleBar;

/**
 * Desc：提供页面标题栏
 */
public interface TitleProvider {
    TitleBar getTitleView();
}
