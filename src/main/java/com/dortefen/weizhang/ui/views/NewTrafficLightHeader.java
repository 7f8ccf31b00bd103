/*
 * Acts as a pull-to-refresh header for the SmartRefresh layout, drawn as a red, yellow and green
 * traffic light with a tip line. While the user drags, onPullingDown lights more lamps as the
 * offset passes the mid and max thresholds, and shows a random tip at the max one. Entering
 * PullDownToRefresh calls startCycle, which posts cycleTask; that runnable sends a handler message
 * that rotates the lit lamp and reposts itself every 500 ms until idle is set. Refreshing blocks
 * drag updates. onFinish and detaching both call stopCycle, which sets idle and stopped so the
 * rotation and the drag updates both halt.
 */
package com.dortefen.weizhang.ui.views;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.utils.ResourceUtils;

import java.util.Random;

/**
 * 刷新header view
 *
 *
 */
public class NewTrafficLightHeader extends FrameLayout implements RefreshHeader {

    /**
     * Scale is the style reported to the refresh layout through getSpinnerStyle.
     */
    protected SpinnerStyle spinnerStyle = SpinnerStyle.Scale;
    private View yellowLight, greenLight, redLight;

    private TextView tipView;

    private int offset = -1;// 刷新位移

    /**
     * 0，红色，1，黄色
     */
    private int lightState = 0;

    /**
     * 是否空闲状态
     */
    private boolean idle = false;

    private boolean refreshing = false;

    private boolean stopped = false;

    private boolean tipShown = false;

    private Random random = new Random();

    /**
     * Fixed tip strings; getRandomText picks one uniformly at random.
     */
    private static final String[] TIPS = { "\u6ca1\u4e8b\u6765\u67e5\u4e2a\u8fdd\u7ae0\uff1f",
            "\u79d2\u6740\u53c8\u6709\u597d\u4e1c\u897f\uff0c\u6765\u7785\u7785\u5457",
            "\u7b7e\u5230\u597d\u793c\u9001\u4e0d\u505c",
            "\u4e00\u952e\u7f34\u7f5a\u6b3e\uff0c\u592a\u7ed9\u529b\u4e86",
            "\u4f18\u60e0\u5238\u90a3\u4e48\u591a\uff0c\u53bb\u62a2\u4e0b\u5457",
            "\u52a0\u6cb9\u52a0\u6cb9\uff0c\u52a0\u6cb9\u6253\u6298\u54e6\uff01",
            "\u4e00\u4e07\u5143\u80fd\u4e70\u8f66\uff0c\u4f60\u4e0d\u4fe1\uff1f",
            "\u5b81\u505c\u4e09\u5206,\u4e0d\u62a2\u4e00\u79d2", "\u7ea2\u706f\u505c\uff0c\u7eff\u706f\u884c",
            "\u5f00\u8f66\u4e0d\u559d\u9152,\u51fa\u884c\u5f88\u987a\u6e9c",
            "\u591a\u7b49\u4e00\u65f6\uff0c\u5b89\u5168\u4e00\u4e8b",
            "\u4e00\u8def\u7545\u901a\uff0c\u8def\u8def\u987a\u98ce",
            "\u8ba9\u4e00\u8ba9\uff0c\u6d77\u9614\u5929\u7a7a",
            "\u4e0d\u4e0e\u901f\u5ea6\u8d5b\u8dd1\uff0c\u4e0d\u62ff\u4ea4\u89c4\u73a9\u7b11",
            "\u518d\u5feb\u4e5f\u4e0d\u8981\u8d85\u8d8a\u9053\u5fb7\u5e95\u7ebf",
            "\u73cd\u7231\u751f\u75c5\uff0c\u83ab\u95ef\u7ea2\u706f", "\u6211\u793c\u8ba9\uff0c\u6211\u5e73\u5b89",
            "\u8bf7\u5584\u5f85\u5973\u53f8\u673a", "\u6ce8\u610f\u5566\uff0c\u7ea2\u706f\u5566\uff01",
            "\u65b0\u624b\u4e0a\u8def\uff0c\u8bf7\u591a\u5173\u7167",
            "\u6ef4.\u6ef4.\u6ef4.\u5c31\u8981\u51fa\u6765\u5566", "\u75af\u72c2\u52a0\u8f7d\u4e2d....",
            "\u8ddd\u79bb\u4e0d\u662f\u95ee\u9898\uff0c\u662f\u7f8e\u54e6\uff01",
            "\u4f60\u518d\u62c9\u5b9d\u5b9d\u8981\u6655\u4e86", "\u62fc\u7f51\u901f\u7684\u65f6\u5019\u5230\u4e86",
            "\u5f00\u53d1\u6b27\u5df4\u8dea\u6c42\u597d\u8bc4", "\u7231\u4f60\u54e6\uff01\u4e48\u4e48\u54d2",
            "\u4f60\u518d\u62c9\uff0c\u6211\u5c31\uff0c\u5c31\u7ed9\u4f60\u7b11\u4e00\u4e2a",
            "\u518d\u62c9\uff0c\u88e4\u5b50\u6389\u561e\uff01",
            "\u636e\u8bf4\u9ad8\u989c\u503c\u624d\u80fd\u770b\u5230\u6b64\u6761\u54c8\uff01",
            "\u597d\u5185\u5bb9\u503c\u5f97\u7b49\u5f85",
            "\u770b\u5230\u6b64\u6761\u7684\u4eba\u4eca\u5929\u6700\u597d\u8fd0\uff01",
            "\u8bf7\u8ba9\u8ba9\uff0c\u6211\u6253\u4e2a\u5e7f\u544a\uff01",
            "\u4e0d\u5f00\u5fc3\u5c31\u62c9\u4e00\u62c9",
            "\u5feb\u770b\uff0c\u8def\u8fb9\u6709\u4e2a\u7f8e\u5973\u6492",
            "\u7b49\u4e00\u4e0b\uff0c\u518d\u7b49\u4e00\u4e0b\u561b\uff01", "\u4f60\u4eca\u5929\u6700\u6f02\u4eae",
            "\u7b49\u5f85\uff0c\u53ea\u4e3a\u4e0e\u4f60\u76f8\u9047",
            "\u7b49\u5f85\uff0c\u662f\u4e00\u79cd\u7f8e\u5fb7",
            "\u54e5\u7b49\u7684\u4e0d\u662f\u5bc2\u5bde\uff0c\u662f\u5b89\u5168",
            "\u4eca\u5929\u5929\u6c14\u597d\u6674\u6717..." };

    private String currentTip = "";

    private String refreshText = "";

    /**
     * Pixel thresholds converted from 35, 85 and 135 dp in initViews; onPullingDown compares the
     * drag offset with the mid and max values.
     */
    private int minOffset = -1, midOffset = -1, maxOffset = -1;

    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // lightState holds the lamp this message lights next: 0 is red, 1 is yellow and
            // anything else is green. Each message advances it, wrapping from green back to red.
            if (lightState == 0) {
                redLight.setBackgroundResource(R.drawable.sp_traffic_light_red_lighted);
                yellowLight.setBackgroundResource(R.drawable.sp_traffic_light_yellow_default);
                greenLight.setBackgroundResource(R.drawable.sp_traffic_light_green_default);
                lightState = 1;
            } else if (lightState == 1) {
                redLight.setBackgroundResource(R.drawable.sp_traffic_light_red_default);
                yellowLight.setBackgroundResource(R.drawable.sp_traffic_light_yellow_lighted);
                greenLight.setBackgroundResource(R.drawable.sp_traffic_light_green_default);
                lightState = 2;
            } else {
                redLight.setBackgroundResource(R.drawable.sp_traffic_light_red_default);
                yellowLight.setBackgroundResource(R.drawable.sp_traffic_light_yellow_default);
                greenLight.setBackgroundResource(R.drawable.sp_traffic_light_green_lighted);
                lightState = 0;
            }
        }
    };

    /**
     * Each run updates the lamps once and reposts after 500 ms. When idle is already true, the
     * chain ends after this last update, so stopping lags by at most one tick.
     */
    private Runnable cycleTask = new Runnable() {

        @Override
        public void run() {
            handler.sendEmptyMessage(0);
            if (!idle) {
                handler.postDelayed(cycleTask, 500);
            }
        }
    };

    public NewTrafficLightHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    public NewTrafficLightHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        // The layout is inflated with attachToRoot false and then added with addView, so its root
        // becomes the only child of this FrameLayout.
        View v = LayoutInflater.from(context).inflate(
                R.layout.header_traffic_light, this, false);
        tipView = (TextView)v
                .findViewById(R.id.header_traffic_light_tip_tv);
        greenLight = v.findViewById(R.id.header_traffic_light_green_tv);
        yellowLight = v
                .findViewById(R.id.header_traffic_light_yellow_tv);
        redLight = v.findViewById(R.id.header_traffic_light_red_tv);
        minOffset = in.srain.cube.views.ptr.util.PtrLocalDisplay.dp2px(35.0F);
        midOffset = in.srain.cube.views.ptr.util.PtrLocalDisplay.dp2px(85.0F);
        maxOffset = in.srain.cube.views.ptr.util.PtrLocalDisplay.dp2px(135.0F);
        addView(v);
    }

    /**
     * A non-empty refreshText wins over tips. Otherwise the tip already chosen while dragging past
     * maxOffset is reused, or a new random one is picked if none was chosen. The flags are reset
     * so onPullingDown responds again. The pending runnable is removed before posting so that only
     * one rotation chain runs.
     */
    private void startCycle() {
        tipView.setVisibility(View.VISIBLE);
        if (refreshText.equals("")) {
            if (currentTip.equals("")) {
                currentTip = getRandomText();
            }
            tipView.setText(currentTip);
        } else {
            tipView.setText(refreshText);
        }
        refreshing = false;
        stopped = false;
        idle = false;
        handler.removeCallbacks(cycleTask);
        handler.post(cycleTask);
    }

    /**
     * Only flags change here; a posted cycleTask still fires once, sees idle and stops reposting.
     */
    private void stopCycle() {
        stopped = true;
        refreshing = false;
        idle = true;
    }

    private String getRandomText() {
        return TIPS[random.nextInt(TIPS.length)];
    }

    @Override
    public int onFinish(RefreshLayout layout, boolean success) {
        // Stopping the cycle and setting stopped freezes the lamps and ignores further drag
        // offsets until the next PullDownToRefresh. The value 250 is returned to the refresh
        // layout as a time in milliseconds.
        stopCycle();
        return 250;
    }

    @Override
    public void onHorizontalDrag(float percent, int offser, int boundary) {
    }

    @Override
    public void onPullingDown(float percent, int offset, int boundary, int height) {
        // Drag offsets are ignored while refreshing and after onFinish, so the lamps set by
        // cycleTask are not overwritten then.
        if (refreshing) {
            return;
        }
        if (stopped) {
            return;
        }
        this.offset = offset;
        // Below midOffset only green is lit, and from midOffset to just under maxOffset yellow and
        // green are lit. At maxOffset and beyond all three are lit and a new random tip appears
        // once. The tip stays until the offset falls back below maxOffset, which hides it and
        // clears tipShown.
        if (this.offset < midOffset) {
            redLight.setBackgroundResource(R.drawable.sp_traffic_light_red_default);
            yellowLight.setBackgroundResource(R.drawable.sp_traffic_light_yellow_default);
        } else if (this.offset >= midOffset && this.offset < maxOffset) {
            redLight.setBackgroundResource(R.drawable.sp_traffic_light_red_default);
            yellowLight.setBackgroundResource(R.drawable.sp_traffic_light_yellow_lighted);
        } else {
            redLight.setBackgroundResource(R.drawable.sp_traffic_light_red_lighted);
            yellowLight.setBackgroundResource(R.drawable.sp_traffic_light_yellow_lighted);
            greenLight.setBackgroundResource(R.drawable.sp_traffic_light_green_lighted);
            if (!tipShown) {
                tipShown = true;
                tipView.setVisibility(View.VISIBLE);
                currentTip = getRandomText();
                tipView.setText(currentTip);
            }
            return;
        }
        greenLight.setBackgroundResource(R.drawable.sp_traffic_light_green_lighted);
        tipView.setVisibility(View.INVISIBLE);
        tipShown = false;
    }

    @Override
    public void onInitialized(RefreshKernel kernel, int height, int extendHeight) {
    }

    @Override
    public void onStartAnimator(RefreshLayout layout, int height, int extendHeight) {
    }

    @Override
    public void onStateChanged(RefreshLayout layout, RefreshState oldState,
            RefreshState newState) {
        Log.i("tag", "oldState = " + oldState + ", newState = " + newState);
        // None and PullDownCanceled only set idle so the rotation ends, and PullDownToRefresh
        // starts it. Refreshing clears idle and sets refreshing, so the rotation continues while
        // drag offsets are ignored. Other states leave everything as is.
        switch (newState) {
        case None:
        case PullDownCanceled:
            idle = true;
            refreshing = false;
            break;
        case PullDownToRefresh:
            startCycle();
            break;
        case Refreshing:
            idle = false;
            refreshing = true;
            break;
        }
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void onReleasing(float percent, int offset, int boundary, int height) {
    }

    @Override
    public void onRefreshReleased(RefreshLayout layout, int height, int extendHeight) {
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        return spinnerStyle;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing the pending runnable stops the rotation at once instead of waiting for idle to
        // be seen on the next tick. It also keeps handler posts from touching the lamps after the
        // view leaves the window.
        handler.removeCallbacks(cycleTask);
        stopCycle();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Vertical padding is forced to zero on every measure, while left and right padding are
        // kept.
        setPadding(getPaddingLeft(), 0, getPaddingRight(), 0);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setConvertViewBackgroundColor(int color) {
        setBackgroundColor(color);
    }

    @Override
    public void setPrimaryColors(int... colors) {
    }

    public void setRefreshText(int resId) {
        // A non-empty string here replaces the random tips whenever startCycle runs.
        refreshText = ResourceUtils.getStringById(resId);
    }

    public void setTipTextColor(int color) {
        tipView.setTextColor(color);
    }
}
