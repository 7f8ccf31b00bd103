/*
 * Builds its keys in code: rows of eight buttons, one for each PROVINCES entry, followed by the
 * close key. Every button's listener calls the single KeyCallback set by either setter, passing
 * the key text and a flag (0 for a province, 1 for close). Nothing is reported while no callback
 * is set.
 */
package com.dortefen.weizhang.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * The plate-province keyboard: one key a province abbreviation, plus a close key. A province key
 * reports its text with 0; the close key reports an empty text with 1.
 */
public class KeyBored extends LinearLayout {

    public interface KeyCallback {
        void onKeyPressed(String key, int backFourOrDonePressed);
    }

    private static final String[] PROVINCES = {
            "京", "津", "沪", "渝", "冀", "豫", "云", "辽",
            "黑", "湘", "皖", "鲁", "新", "苏", "浙", "赣",
            "鄂", "桂", "甘", "晋", "蒙", "陕", "吉", "闽",
            "贵", "粤", "青", "藏", "川", "宁", "琼"};
    private static final int KEYS_PER_ROW = 8;

    private KeyCallback callback;

    public KeyBored(Context context) {
        super(context);
        init(context);
    }

    public KeyBored(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        LinearLayout row = null;
        // The loop runs one step past the table so that its last index makes the close key. With
        // 31 entries, indices 0 to 31 give 32 buttons in four rows.
        for (int i = 0; i <= PROVINCES.length; i++) {
            // A new centred row starts every eight keys, at indices 0, 8, 16 and 24.
            if (i % KEYS_PER_ROW == 0) {
                row = new LinearLayout(context);
                row.setGravity(Gravity.CENTER);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            // final so that each listener keeps its own key and flag.
            final boolean close = i == PROVINCES.length;
            final String key = close ? "" : PROVINCES[i];
            Button button = new Button(context);
            button.setText(close ? "关闭" : key);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onKeyPressed(key, close ? 1 : 0);
                    }
                }
            });
            // Width comes only from the weight: a province key weighs 1 and the close key 2. In
            // the last row, 7 provinces plus close make a total weight of 9, so the close key is
            // twice as wide as a province key.
            row.addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, close ? 2 : 1));
        }
    }

    /**
     * Both setters replace the same single callback, so the later call wins.
     */
    public void setCallFunc(KeyCallback callback) {
        this.callback = callback;
    }

    public void setKeyBoardListener(KeyCallback callback) {
        this.callback = callback;
    }
}
