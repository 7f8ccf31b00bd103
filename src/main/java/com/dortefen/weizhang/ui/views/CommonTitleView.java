/*
 * Title bar layout that inflates a shared title layout and passes clicks on its parts to one
 * OnTitleClickListener. After inflation only the title text and the left image button are visible.
 * Each setter that fills a part also makes that part visible, and the getters hand out the child
 * views for further changes. The child views are created in onFinishInflate, so the getters and
 * setters need an instance inflated from XML.
 */
package com.dortefen.weizhang.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortefen.weizhang.R;

public class CommonTitleView extends RelativeLayout implements View.OnClickListener {

    private TextView titleTv;
    private TextView rightTv;
    private TextView jumpTv;
    private TextView leftTv;
    private ImageButton rightImageBtn;
    private ImageButton leftImageBtn;
    private ImageView titleIcon;
    /**
     * Receives each click that onClick routes. It must be set before any part of the bar can be
     * clicked.
     */
    private OnTitleClickListener titleClickListener;

    public CommonTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CommonTitleView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public CommonTitleView(Context context) {
        super(context, null);
    }

    private void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // The layout is inflated with attachToRoot false and then added below, so the whole title
        // layout becomes a single child of this view.
        View titleView = inflater.inflate(R.layout.weizhang_public_title, this, false);
        titleTv = (TextView) titleView.findViewById(R.id.title_tv);
        rightTv = (TextView) titleView.findViewById(R.id.title_right_tv);
        jumpTv = (TextView) titleView.findViewById(R.id.title_jump_tv);
        leftTv = (TextView) titleView.findViewById(R.id.title_left_tv);
        leftImageBtn = (ImageButton) titleView.findViewById(R.id.title_left_image_btn);
        rightImageBtn = (ImageButton) titleView.findViewById(R.id.title_right_image_btn);
        titleIcon = (ImageView) titleView.findViewById(R.id.title_icon);

        titleTv.setVisibility(View.VISIBLE);
        leftImageBtn.setVisibility(View.VISIBLE);
        rightTv.setVisibility(View.GONE);
        jumpTv.setVisibility(View.GONE);
        leftTv.setVisibility(View.GONE);
        rightImageBtn.setVisibility(View.GONE);
        titleIcon.setVisibility(View.GONE);

        // All six registered views share this view as their listener, and onClick tells them apart
        // by view id.
        rightTv.setOnClickListener(this);
        jumpTv.setOnClickListener(this);
        leftTv.setOnClickListener(this);
        leftImageBtn.setOnClickListener(this);
        rightImageBtn.setOnClickListener(this);
        titleIcon.setOnClickListener(this);

        this.addView(titleView);
    }

    /**
     * The getters return the inflated child fields themselves, so changes made through them show
     * up in the bar.
     */
    public ImageView getTitleIcon() {
        return titleIcon;
    }

    public TextView getTitleJumpTv() {
        return jumpTv;
    }

    public ImageButton getTitleLeftImageBtn() {
        return leftImageBtn;
    }

    public TextView getTitleLeftTv() {
        return leftTv;
    }

    public ImageButton getTitleRightImageBtn() {
        return rightImageBtn;
    }

    public TextView getTitleRightTv() {
        return rightTv;
    }

    public TextView getTitleTextView() {
        return titleTv;
    }

    @Override
    public void onClick(View v) {
        // Calls the listener method that matches the id of the clicked view; any other id is
        // ignored.
        switch (v.getId()) {
            case R.id.title_left_tv:
                titleClickListener.onLeftTextClick();
                break;
            case R.id.title_jump_tv:
                titleClickListener.onJumpClick();
                break;
            case R.id.title_right_tv:
                titleClickListener.onRightTextClick();
                break;
            case R.id.title_left_image_btn:
                titleClickListener.onLeftImageClick();
                break;
            case R.id.title_right_image_btn:
                titleClickListener.onRightImageClick();
                break;
            case R.id.title_icon:
                titleClickListener.onIconClick();
                break;
            case R.id.title_tv:
                titleClickListener.onTitleClick();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onFinishInflate() {
        initViews(getContext());
        super.onFinishInflate();
    }

    public void setOnTitleClickListener(OnTitleClickListener listener) {
        titleClickListener = listener;
    }

    /**
     * Sets the image from a drawable resource id and makes the button visible. No setter here
     * hides it again, so callers do that through getTitleRightImageBtn.
     */
    public void setRightIcon(int drawable) {
        rightImageBtn.setImageResource(drawable);
        rightImageBtn.setVisibility(VISIBLE);
    }

    public void setTitleIcon(int drawable) {
        titleIcon.setImageResource(drawable);
        titleIcon.setVisibility(VISIBLE);
    }

    public void setTitleJumpText(String title) {
        jumpTv.setText(title);
        jumpTv.setVisibility(View.VISIBLE);
    }

    public void setTitleLeftText(String title) {
        leftTv.setText(title);
        leftTv.setVisibility(View.VISIBLE);
    }

    public void setTitleRightText(String title) {
        rightTv.setText(title);
        rightTv.setVisibility(View.VISIBLE);
    }

    public void setTitleRightTextColor(int resId) {
        // The argument goes straight to TextView.setTextColor(int), which takes a colour value.
        rightTv.setTextColor(resId);
    }

    public void setTitleText(String title) {
        // Unlike the other text setters, this one leaves visibility alone, because the title text
        // is visible from the start.
        titleTv.setText(title);
    }

    /**
     * Has one callback for each part of the bar, and onClick picks the callback by view id.
     */
    public interface OnTitleClickListener {
        void onLeftImageClick();

        void onLeftTextClick();

        void onIconClick();

        void onJumpClick();

        void onRightImageClick();

        void onRightTextClick();

        void onTitleClick();
    }
}
