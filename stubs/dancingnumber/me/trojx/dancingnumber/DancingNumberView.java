// Stand-in for DancingNumberView's me.trojx.dancingnumber.DancingNumberView (not served): a text
// whose numbers count up from 0 to their values over the duration when dance() is called.
package me.trojx.dancingnumber;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DancingNumberView extends TextView {
    private static final Pattern NUMBER = Pattern.compile("\\d+(\\.\\d+)?");
    private int duration = 1500;

    public DancingNumberView(Context context) {
        super(context);
    }

    public DancingNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DancingNumberView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void dance() {
        final String text = getText().toString();
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setText(scaled(text, (Float) animation.getAnimatedValue()));
            }
        });
        animator.start();
    }

    private static String scaled(String text, float fraction) {
        Matcher m = NUMBER.matcher(text);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            String number = m.group();
            String value;
            if (number.contains(".")) {
                int decimals = number.length() - number.indexOf('.') - 1;
                value = String.format("%." + decimals + "f", Double.parseDouble(number) * fraction);
            } else {
                value = String.valueOf(Math.round(Long.parseLong(number) * (double) fraction));
            }
            m.appendReplacement(out, value);
        }
        m.appendTail(out);
        return out.toString();
    }
}
