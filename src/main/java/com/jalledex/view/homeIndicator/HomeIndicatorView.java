/*
 * Builds a home-page header bar: it inflates a layout holding a city label, a right-hand button
 * that starts hidden and a tab container, then adds that layout to itself once its own XML
 * inflation finishes. Tab selection and the white or green style both feed updateTabs, which
 * recolours every tab in tabViews from selectPosition and whiteStyle. While attached to a window
 * the view is registered on the default EventBus, and ScrollChange events whose type equals the
 * value given to setType switch the style. The default type of -1 matches only events that carry
 * -1.
 */
package com.jalledex.view.homeIndicator;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bj58.android.common.UtilsToolsParam;
import com.bj58.android.common.event.Event;
import com.bj58.android.common.utils.UtilsStatusBar;
import com.jalledex.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页指示器
 */
public class HomeIndicatorView extends RelativeLayout implements View.OnClickListener {

    private RelativeLayout rootView;
    private RelativeLayout leftLayout;
    private TextView cityText;
    private LinearLayout btnRight;
    private TextView tvNoView;
    private List<TextView> tabViews;
    private OnItemClickListener onItemClickListener;
    private LinearLayout container;
    private String city;
    /**
     * Event filter: onEventMainThread ignores any ScrollChange whose type differs from this value.
     */
    private int type = -1;
    /**
     * Index of the highlighted tab; updateTabs compares it with each tab's list index and does not
     * range-check it.
     */
    private int selectPosition = 0;
    private int greenColor = Color.parseColor("#FF00C356");
    private int whiteColor = Color.WHITE;
    /**
     * True gives a transparent bar with a white container, where the selected tab is white text on
     * the green shape; false inverts both colours.
     */
    private boolean whiteStyle = true;
    private float textSize = 13;

    public HomeIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Inflated with attachToRoot false, so it is not added here; onFinishInflate adds it after
        // this view's own XML inflation completes.
        rootView = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_home_indicator, this, false);
        cityText = (TextView) rootView.findViewById(R.id.tv_city);
        btnRight = (LinearLayout) rootView.findViewById(R.id.ll_right);
        tvNoView = (TextView) rootView.findViewById(R.id.tv_right_no_iv);
        // Starts hidden; callers reach it through getBtnRight to show it or attach actions.
        btnRight.setVisibility(GONE);
        container = (LinearLayout) rootView.findViewById(R.id.ll_container);
        // The assignment inside the condition keeps any non-empty stored name, and the else branch
        // falls back to 未知 when the name is null or empty.
        if (!TextUtils.isEmpty(city = UtilsToolsParam.getCityName())) {

        } else {
            city = "未知";
        }
        cityText.setText(city);
        cityText.setTag("城市");
        leftLayout = (RelativeLayout) rootView.findViewById(R.id.rl_left);
        leftLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the city-selection activity class supplied by UtilsToolsParam, passing
                // INTENT_FROM as 1.
                Intent intent = new Intent(getContext(), UtilsToolsParam.getSetCityActivity());
                intent.putExtra("INTENT_FROM", 1);
                getContext().startActivity(intent);
            }
        });
        tabViews = new ArrayList<>();
    }

    /**
     * Returns early when there are no tabs. Example: with three tabs, selectPosition 1 and
     * whiteStyle true, tab 1 gets white text on the green shape, while tabs 0 and 2 get green text
     * and no background.
     */
    private void updateTabs() {
        if (tabViews == null) {
            return;
        }
        if (tabViews.size() == 0) {
            return;
        }

        int size = tabViews.size();
        for (int i = 0; i < size; i++) {
            TextView tvTab = tabViews.get(i);
            if (selectPosition == i) {
                if (whiteStyle) {
                    tvTab.setTextColor(whiteColor);
                    tvTab.setBackgroundResource(R.drawable.shape_home_indicator_green_bg);
                } else {
                    tvTab.setTextColor(greenColor);
                    tvTab.setBackgroundResource(R.drawable.shape_home_indicator_white_bg);
                }
            } else {
                if (whiteStyle) {
                    tvTab.setTextColor(greenColor);
                    // setBackground exists only from API 16, so older devices clear the background
                    // with a transparent colour instead.
                    if (Build.VERSION.SDK_INT < 16) {
                        tvTab.setBackgroundColor(Color.TRANSPARENT);
                    } else {
                        tvTab.setBackground(null);
                    }
                } else {
                    tvTab.setTextColor(whiteColor);
                    if (Build.VERSION.SDK_INT < 16) {
                    } else {
                        tvTab.setBackground(null);
                    }
                }

            }
        }
    }

    /**
     * The tabs are recoloured first, then the bar and container backgrounds change to match the
     * chosen style.
     */
    public void setStyle(boolean whiteStyle) {
        this.whiteStyle = whiteStyle;
        updateTabs();
        if (whiteStyle) {
            setBackgroundColor(Color.TRANSPARENT);
            container.setBackgroundResource(R.drawable.shape_home_indicator_white_bg);
        } else {
            setBackgroundColor(greenColor);
            container.setBackgroundResource(R.drawable.shape_home_indicator_green_bg);
        }

    }

    public LinearLayout getBtnRight() {
        return btnRight;
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public TextView getTvNoView() {
        return tvNoView;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration follows attach and detach, so events reach the view only while it is in a
        // window and the bus drops its reference on detach.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onClick(View v) {
        // Each tab's tag must be its Integer index. The tab is recoloured before the listener
        // runs, so the listener already sees the new selectPosition.
        selectPosition = (Integer) v.getTag();
        updateTabs();
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(v, selectPosition);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread so it may touch views; hide 0 selects the green style and any
     * other value selects the white style.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Event.ScrollChange event) {
        if (event.getType() != type) {
            return;
        }
        if (event.getHide() == 0) {
            setStyle(false);
        } else {
            setStyle(true);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        addView(rootView);
        //沉浸式状态栏的情况
        if (Build.VERSION.SDK_INT >= 21) {
            // The cast relies on addView having given rootView RelativeLayout params; the top
            // margin of status-bar height keeps the content below the status bar.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rootView.getLayoutParams();
            layoutParams.setMargins(0, UtilsStatusBar.getStatusBarHeight(), 0, 0);
            rootView.setLayoutParams(layoutParams);
        }
    }

    public void setCity(String city) {
        this.city = city;
        cityText.setText(city);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Recolours the tabs only; unlike a tap, it does not notify the item listener.
     */
    public void setSelectPosition(int position) {
        selectPosition = position;
        updateTabs();
    }

    public void setType(int type) {
        this.type = type;
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }


}
