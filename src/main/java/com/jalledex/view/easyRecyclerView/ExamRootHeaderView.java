/*
 * A pull-to-refresh header for SmartRefreshLayout that shows an animated picture above a two-line
 * text. The constructor inflates the layout and points a Fresco controller at a bundled drawable.
 * The refresh layout then drives the header through onStateChanged, which swaps in the prompt for
 * each state, and through onFinish, which shows the success or failure text. The drag and
 * animation callbacks are left empty, so the header itself only changes its text.
 */
package com.jalledex.view.easyRecyclerView;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalledex.R;
import com.jalledex.view.CommonDraweeView;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public class ExamRootHeaderView extends RelativeLayout implements RefreshHeader {
    /**
     * Texts for each refresh state. They are public and static, so a change applies to every
     * header instance.
     */
    public static String pullDownText = "示例应用 学车更轻松 \n下拉可以刷新";
    public static String refreshDoneText = "示例应用 学车更轻松 \n刷新完成";
    public static String refreshFailText = "示例应用 学车更轻松 \n刷新失败";
    public static String refreshingText = "示例应用 学车更轻松 \n正在刷新...";
    public static String loadingText = "示例应用 学车更轻松 \n正在加载...";
    public static String releaseText = "示例应用 学车更轻松 \n释放立即刷新";

    /**
     * Translate style, so the header moves along with the content as it is pulled.
     */
    protected SpinnerStyle spinnerStyle = SpinnerStyle.Translate;
    private CommonDraweeView picView;
    private com.facebook.drawee.interfaces.DraweeController draweeController;
    protected TextView titleView;

    public ExamRootHeaderView(Context context) {
        this(context, null);
    }

    public ExamRootHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExamRootHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Inflated without attaching so it can be added as a child once its views are looked up.
        View mHeaderView = LayoutInflater.from(context).inflate(R.layout.exam_root_header, this, false);
        picView = (CommonDraweeView) mHeaderView.findViewById(R.id.exam_root_header_iv);
        draweeController = com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder().setAutoPlayAnimations(true).setUri(Uri.parse("res://" + context.getPackageName() + "/" + R.drawable.exam_header_special_pic)).build();
        picView.setController(draweeController);
        titleView = (TextView) mHeaderView.findViewById(R.id.exam_root_header_tv);
        addView(mHeaderView);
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
    public void onHorizontalDrag(float percent, int offset, int height) {

    }

    @Override
    public void onPullingDown(float percent, int offset, int height, int maxDragHeight) {

    }

    @Override
    public void onReleasing(float percent, int offset, int height, int maxDragHeight) {

    }

    @Override
    public void onStartAnimator(RefreshLayout layout, int height, int maxDragHeight) {

    }

    @Override
    public void onRefreshReleased(RefreshLayout layout, int height, int maxDragHeight) {

    }

    @Override
    public void onInitialized(RefreshKernel kernel, int height, int maxDragHeight) {

    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        // Only the states listed here change the text; any other state leaves the current text in
        // place.
        switch (newState) {
            // None falls through so the idle header already reads the pull-down prompt.
            case None:
            case PullDownToRefresh:
                titleView.setText(pullDownText);
                break;
            case Refreshing:
                titleView.setText(refreshingText);
                break;
            case ReleaseToRefresh:
                titleView.setText(releaseText);
                break;
            case Loading:
                titleView.setText(loadingText);
                break;
        }
    }

    @Override
    public void setPrimaryColors(int... colors) {

    }

    @Override
    public int onFinish(RefreshLayout layout, boolean success) {
        // Shows the done or failed text depending on the result passed in.
        titleView.setText(success ? refreshDoneText : refreshFailText);
        // Returned to the refresh layout as the finish time in milliseconds, during which the
        // result text stays visible.
        return 500;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Top and bottom padding are forced to zero before each measure so the header height comes
        // only from its content; left and right padding are kept.
        setPadding(getPaddingLeft(), 0, getPaddingRight(), 0);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
