/*
 * Base screen for the car pages. onCreate inflates the subclass layout, looks up the shared title
 * bar views by id, wires the back and share buttons, applies the subclass title, and then calls
 * initData. Subclasses supply the layout, the title text and the data loading. The title bar
 * fields stay null until onCreate has run, so helpers such as showShare or setTitle depend on it
 * having finished. Intents passed to startActivity or the two-argument startActivityForResult get
 * a flag that keeps this activity from receiving a user-leave hint.
 */
package com.dortefen.weizhang.ui.activitys;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortefen.weizhang.R;
import com.dortefen.weizhang.SwipeBackActivity;

public abstract class CarBaseActivity extends SwipeBackActivity implements View.OnClickListener {
    public Context context = this;

    public ImageView backButton;

    public TextView shareButton;
    private TextView titleView;
    private TextView titleSplit;
    public ViewGroup backLayout;
    public ImageView rightTwoButton;
    public ViewGroup homeLayout;
    public ViewGroup titleLayout;
    public ViewGroup rightContainer;

    protected abstract int getLayoutId();

    protected abstract void initData();

    


    /**
     * Hook that runs right after setContentView but before the title bar views are looked up, so
     * the fields above are still null here.
     */
    protected void initView() {
		
	}

	public TextView getTitleView() {
        return titleView;
    }

    protected abstract String getTitleText();

    protected void showShare() {
        shareButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * INVISIBLE, unlike GONE, keeps the button's space in the title bar, so the rest of the title
     * layout does not shift.
     */
    protected void hideShare() {
        shareButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public Resources getResources() {
        return super.getResources();
    }

    /**
     * The default of true gives the share button a listener that closes the screen; subclasses
     * return false to leave the button without that default listener.
     */
    protected boolean shouldFinishOnShare() {
        return true;
    }

    protected void setShareClickListener(View.OnClickListener listener) {
        shareButton.setOnClickListener(listener);
    }

    protected void setShareText(String text) {
        shareButton.setText(text);
        // Removes every compound drawable, so the button shows only the given text.
        shareButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initView();
        titleView = (TextView) findViewById(R.id.tvTitle);
        titleLayout = (RelativeLayout) findViewById(R.id.rlTitle);
        shareButton = (TextView) findViewById(R.id.iv_btn_share);

        backButton = (ImageView) findViewById(R.id.iv_btn_back);
        backLayout = (RelativeLayout) findViewById(R.id.rl_btn_back);
        homeLayout = (RelativeLayout) findViewById(R.id.rl_btn_home);
        rightTwoButton = (ImageView) findViewById(R.id.iv_right_two);
        rightContainer = (ViewGroup) findViewById(R.id.ll_right_container);
        titleSplit = (TextView) findViewById(R.id.tv_title_split);

        // The null checks let layouts without a back area or share button still use this base.
        // Back taps go through onBackPressed, so any subclass back handling still applies.
        if (backLayout != null) {
            backLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
        if (shareButton != null && shouldFinishOnShare()) {
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        // A null or empty title leaves whatever text the layout already shows.
        String titleText = getTitleText();
        if (!TextUtils.isEmpty(titleText)) {
            setTitle(titleText);
        }
        // Runs last, so every title bar field is already set when subclasses use it in initData.
        initData();
    }

    @Override
    public void setTitle(int titleStringId) {
        // Both overloads write to the layout's title view rather than the window title, so they
        // depend on onCreate having found that view.
        titleView.setText(titleStringId);
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

   

    @Override
    public void startActivity(Intent intent) {
        // FLAG_ACTIVITY_NO_USER_ACTION stops Android from calling onUserLeaveHint on this activity
        // for the switch. A null intent is passed on unchanged.
        if (intent != null)
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        super.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        if (intent != null)
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        super.startActivityForResult(intent, requestCode);
    }

}
