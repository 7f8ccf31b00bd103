/*
 * Callbacks for the title bar's five click zones, from left to right.
 */
package com.jalledex.view;

import android.view.View;

public interface TitleClickListener {
    void onLeftClick(View v);
    void onLeftIconClick(View v);
    void onCenterClick(View v);
    void onRightIconClick(View v);
    void onRightClick(View v);
}
