/*
 * Declares the title bar contract: setting or clearing the title and registering click callbacks.
 */
package com.jalledex.view;

public interface TitleBar {
    void setTitleText(int resId);
    void setTitleText(String text);
    void clearTitle();

    void setOnTitleClickListener(TitleClickListener listener);
}
