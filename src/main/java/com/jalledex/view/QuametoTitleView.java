/*
 * Title bar with a left button, a right button, a centred title and an optional custom centre
 * view. Each side shows either an icon or a text, and the setters record which one in
 * leftIconShown and rightIconShown. onClick uses those flags to report an icon click or a text
 * click to the single TitleClickListener. clearTitle only resets the left button to the back icon
 * and leaves the title text and the right side as they were.
 */
package com.jalledex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalledex.R;

/**
 * Desc 标题内容View,支持显示左右文字或者图标,标题居中,以及定制中间标题
 */
public class QuametoTitleView extends RelativeLayout implements View.OnClickListener,TitleBar {

    /**
     * There is a single listener: setOnTitleClickListener replaces any previous one, and clicks
     * are dropped while it is null.
     */
    private TitleClickListener titleClickListener;

    private TextView titleText;

    private TextView leftText;

    private TextView rightText;

    private TextView splitText;

    private ImageView leftIcon;

    private ImageView rightIcon;

    /**
     * False until an icon or text setter runs, so before that a left click is reported as
     * onLeftClick.
     */
    private boolean leftIconShown;

    private boolean rightIconShown;

    private RelativeLayout centerContainer;

    private LinearLayout leftContainer;
    private LinearLayout rightContainer;

    public QuametoTitleView(Context context) {
        this(context, null);
    }

    public QuametoTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuametoTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        // Inflates into this view, so the returned view is this layout and the lookups find the
        // inflated children.
        View view = View.inflate(context, R.layout.jxedtbaseui_title, this);
        titleText = (TextView) view.findViewById(R.id.jxedtbaseui_title_tv);
        leftText = (TextView) view.findViewById(R.id.jxedtbaseui_title_left_tv);
        leftIcon = (ImageView) view.findViewById(R.id.jxedtbaseui_title_left_iv);
        rightText = (TextView) view.findViewById(R.id.jxedtbaseui_title_right_tv);
        rightIcon = (ImageView) view.findViewById(R.id.jxedtbaseui_title_right_iv);
        leftContainer = (LinearLayout) view.findViewById(R.id.jxedtbaseui_title_left_ll);
        rightContainer = (LinearLayout) view.findViewById(R.id.jxedtbaseui_title_right_ll);
        centerContainer = (RelativeLayout) view.findViewById(R.id.jxedtbaseui_title_center_rl);
        splitText = (TextView) view.findViewById(R.id.tv_title_split);
        // The left side listens on its container, so a tap anywhere in it counts, while the right
        // side listens on its text and icon separately. The centre gets a listener only when a
        // custom view is set.
        leftContainer.setOnClickListener(this);
        rightText.setOnClickListener(this);
        rightIcon.setOnClickListener(this);
        setBackgroundResource(R.color.jxedtbaseui_title_bg);
    }

    @Override
    public void clearTitle() {
        setLeftBtnIcon(R.drawable.jxedtbaseui_title_back);
    }

    @Override
    public void onClick(View v) {
        if (titleClickListener == null) return;
        int i = v.getId();
        // The callback chosen depends on leftIconShown and rightIconShown. The icon setters set
        // them to true and the text setters to false.
        if (i == R.id.jxedtbaseui_title_left_ll) {
            if (leftIconShown) {
                titleClickListener.onLeftIconClick(v);
            } else {
                titleClickListener.onLeftClick(v);
            }
        } else if (i == R.id.jxedtbaseui_title_right_tv || i == R.id.jxedtbaseui_title_right_iv) {
            if (rightIconShown) {
                titleClickListener.onRightIconClick(v);
            } else {
                titleClickListener.onRightClick(v);
            }
        } else {
            // Reached only by the centre container, the one other view this class registers as a
            // click target.
            titleClickListener.onCenterClick(v);
        }
    }

    public void setCenterCustomView(int layoutRes) {
        // Inflated with attachToRoot false so the layout params come from the centre container,
        // then added by the overload below.
        setCenterCustomView(LayoutInflater.from(getContext()).inflate(layoutRes, centerContainer, false));
    }

    public void setCenterCustomView(View centerCustomView) {
        // Each call adds another view; earlier custom views are not removed.
        centerContainer.addView(centerCustomView);
        centerContainer.setOnClickListener(this);
    }

    /**
     * Showing the icon hides the left text and marks the icon as shown, so left clicks go to
     * onLeftIconClick.
     */
    public void setLeftBtnIcon(int res) {
        leftIcon.setImageResource(res);
        leftIcon.setVisibility(VISIBLE);
        leftText.setVisibility(GONE);
        leftIconShown = true;
    }

    public void setLeftBtnText(int resId) {
        setLeftBtnText(getResources().getString(resId));
    }

    public void setLeftBtnText(String text) {
        leftText.setText(text);
        leftText.setVisibility(VISIBLE);
        leftIcon.setVisibility(GONE);
        leftIconShown = false;
    }

    @Override
    public void setOnTitleClickListener(TitleClickListener l) {
        titleClickListener = l;
    }

    /**
     * As on the left side, right clicks then go to onRightIconClick.
     */
    public void setRightBtnIcon(int res) {
        rightIcon.setImageResource(res);
        rightIcon.setVisibility(VISIBLE);
        rightText.setVisibility(GONE);
        rightIconShown = true;
    }

    public void setRightBtnText(String text) {
        rightText.setText(text);
        rightText.setVisibility(VISIBLE);
        rightIcon.setVisibility(GONE);
        rightIconShown = false;
    }

    public void setRightBtnText(int resId) {
        setRightBtnText(getResources().getString(resId));
    }

    @Override
    public void setTitleText(String title) {
        titleText.setText(title);
    }

    @Override
    public void setTitleText(int resId) {
        titleText.setText(resId);
    }

    public void setTitleBackgroundColor(int color) {
        setBackgroundColor(color);
    }

    public void setTitleBackgroundResource(int resId) {
        setBackgroundResource(resId);
    }
    public void setTitleTextColor(int color){
        titleText.setTextColor(color);
    }
}
