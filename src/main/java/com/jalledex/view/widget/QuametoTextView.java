/*
 * A TextView that cuts its text to maxWordCount characters plus an ellipsis, then drops more
 * characters until it fits the measured width. Cutting runs once per setText, on the next measure;
 * -1, the default or the maxWordCount attribute value, turns it off.
 */
package com.jalledex.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.jalledex.R;

/**
 * 文字 用户可以预先定义要显示多少字 多余的用省略号
 *
 */
public class QuametoTextView extends AppCompatTextView {
    private int maxWordCount = -1; // 默认不显示省略号

    private boolean truncated =false;

    public QuametoTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuametoTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.QuametoTextView, defStyleAttr, 0);
        maxWordCount= a.getInt(R.styleable.QuametoTextView_maxWordCount, -1);
        a.recycle();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // New text clears the flag so the next measure cuts it again.
        truncated =false;
        super.setText(text, type);
    }

    /**
     * Recursively drops one character before the ellipsis while the text is wider than the view:
     * "abcdef" with a limit of 4 starts as "abcd…", then "abc…", "ab…", down to "…" when length
     * reaches 0.
     */
    private CharSequence ellipsize(CharSequence source,  int length) {
        String measureString=source.toString();
        float twidth= getPaint().measureText(measureString);
        if (twidth>getMeasuredWidth() && length > 0) {
            source = ellipsize(source.subSequence(0, length-1)+"\u2026",length-1);
        }

        return source;
    }

    private void truncateText(CharSequence source) {
        
        if (TextUtils.isEmpty(source))return;
        
        // Text within the limit is left as is, without any width check.
        if ( source.length() >maxWordCount) {
            CharSequence textBefore=source.subSequence(0,maxWordCount ) + "\u2026";
            CharSequence fitSource=ellipsize(textBefore,maxWordCount );
            setText(fitSource);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // truncated is set after truncateText, whose own setText cleared it, so later measures
        // skip cutting until new text is set.
        if (maxWordCount >= 0&&!truncated) {
            truncateText(getText());
            truncated =true;
        }
    }
}
