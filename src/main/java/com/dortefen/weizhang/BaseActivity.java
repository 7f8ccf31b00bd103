/*
 * Abstract activity base that sets up a shared title bar and forwards lifecycle events to an
 * optional presenter. onCreate calls createPresenter, then initData, then looks up the title view
 * when hasTitleView is true, then initViews, so the layout holding public_title_view has to be in
 * place before that lookup (for instance, set in initData). While paused, touches are swallowed,
 * and every start and finish of an activity plays fixed slide and scale animations.
 */
package com.dortefen.weizhang;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.alnolin.clientlog.ClientLogger;
import com.umeng.analytics.MobclickAgent;
import com.dortefen.android.lib.commons.Logger2;
import com.dortefen.weizhang.business.share.ShareBusiness;
import com.dortefen.weizhang.ui.views.CommonTitleView;
import com.dortefen.weizhang.ui.views.LoadingOverlay;
import com.dortefen.weizhang.utils.ResourceUtils;

/**
 * Activity基类，统一初始化公共Title布局，提供默认点击监听。
 */
public abstract class BaseActivity extends SwipeBackActivity implements View.OnClickListener, CommonTitleView.OnTitleClickListener{

    /**
     * Whatever createPresenter returned; null by default, in which case lifecycle forwarding is
     * skipped.
     */
    private ShareBusiness presenter;
    private CommonTitleView titleView;//公共Title布局，具备基本设置属性功能

    /**
     * true from onPause until onResume; while set, dispatchTouchEvent consumes every touch so none
     * reaches the views.
     */
    private boolean touchBlocked = false;
    protected LoadingOverlay loadingDialog;

    protected ShareBusiness createPresenter() {
        return null;
    }


    /**
     * 初始化数据
     * @param savedInstanceState
     */
    protected abstract void initData(Bundle savedInstanceState);

    /**
     * 初始化控件
     * @param savedInstanceState
     */
    protected abstract void initViews(Bundle savedInstanceState);

    /**
     * 默认设置为带有Title的布局
     * @return
     */
    protected boolean hasTitleView() {
        return true;
    }


    /**
     * 进行初始化顶部标题布局
     */
    private void initTitleView() {

        /**
         * 初始化公共Title父类
         */
        titleView = (CommonTitleView) findViewById(R.id.public_title_view);

        /**
         * 判断是否含有公共Title布局
         */
        if (titleView == null) {
            Logger2.info("没有添加公共title布局或id没有设置为公共通用id(public_title_view)");
            return ;
        }

        /**
         * 设置公共点击事件
         */
        titleView.setOnTitleClickListener(this);
    }

    /**
     * 设置右侧文本内容的id
     * @param resId
     */
    public void setRightTextRes(int resId) {
        setRightText(ResourceUtils.getStringById(resId));
    }

    /**
     * Keeps one overlay per activity; passing the current one again only logs, and onDestroy stops
     * it waiting for the network.
     */
    public void setRequestLoading(LoadingOverlay loading) {
        if (loading == this.loadingDialog) {
            Logger2.debug("setRequestLoading same loading");
        } else {
            this.loadingDialog = loading;
        }
    }

    /**
     * 设置左侧文本内容
     * @param leftText
     */
    public void setLeftText(String leftText) {
        titleView.setTitleLeftText(leftText);
    }

    /**
     * 设置右侧文本字体颜色
     * @param colorResId
     */
    public void setRightTextColor(int colorResId) {
        titleView.setTitleRightTextColor(colorResId);
    }

    /**
     * 设置右侧文本内容
     * @param rightText
     */
    public void setRightText(String rightText) {
        titleView.setTitleRightText(rightText);
    }

    /**
     * 获取公共Title布局，没有时抛出异常
     */
    public CommonTitleView getTitleView() {
        if (titleView == null) {
            throw new NullPointerException("该布局没有包含公共title布局");
        }
        return titleView;
    }

    /**
     * 设置标题内容id
     * @param resId
     */
    public void setTitleRes(int resId) {
        setTitleText(ResourceUtils.getStringById(resId));
    }

    /**
     * 设置跳转文本
     * @param jumpText
     */
    public void setJumpText(String jumpText) {

        titleView.setTitleJumpText(jumpText);
    }


    /**
     * 设置右侧图标
     * @param rid
     */
    public void setRightIcon(int rid) {
        titleView.setRightIcon(rid);
    }

    /**
     * 设置标题文本内容
     * @param titleText
     */
    public void setTitleText(String titleText) {

        titleView.setTitleText(titleText);
    }

    /**
     * 标题栏左侧图片点击回调
     */
    @Override
    public void onLeftImageClick() {
        // Goes through onBackPressed, so tapping the left image is logged as a back action.
        onBackPressed();
    }

    /**
     * 标题栏左侧文字点击回调
     */
    @Override
    public void onLeftTextClick() {

    }

    /**
     * 标题栏标题点击回调
     */
    @Override
    public void onTitleClick() {

    }

    @Override
    public void onIconClick() {

    }

    /**
     * 标题栏内容点击回调
     */
    @Override
    public void onJumpClick() {

    }

    /**
     * 标题栏右侧图片点击回调
     */
    @Override
    public void onRightImageClick() {

    }

    /**
     * 标题栏右侧文字点击回调
     */
    @Override
    public void onRightTextClick() {

    }


    @Override
    public void onBackPressed() {
        // Logs the action, then finishes directly instead of calling the super implementation.
        ClientLogger.logAction(this, "all", "back");
        this.finish();
    }


    protected ShareBusiness getPresenter() {
        return this.presenter;
    }

    /**
     * onCreate()
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before initData so subclasses can use getPresenter while initialising.
        presenter = createPresenter();

        /**
         * 进行数据初始化
         */
        initData(savedInstanceState);

        /**
         * 判断是否有添加公共Title布局
         */
        if (hasTitleView()) {

            /**
             * 初始化标题栏
             */
            initTitleView();
        }

        /**
         * 初始化其他内容视图
         */
        initViews(savedInstanceState);
    }


    @Override
    protected void onDestroy() {
        if (loadingDialog != null) {
            // Stopped before the presenter and super.onDestroy, so the overlay stops waiting for
            // the network while the activity still exists.
            loadingDialog.stopWaitingForNetwork();
            Logger2.debug("mRequestLoading onDestroy");
        }
        if (presenter != null) {
            presenter.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void startActivity(Intent intent) {
        if (intent != null) {
            // FLAG_ACTIVITY_NO_USER_ACTION keeps the current activity from receiving
            // onUserLeaveHint for this launch; a null intent is passed on unchanged.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        }
        super.startActivity(intent);
        // Has to come right after the start call to replace the default transition.
        overridePendingTransition(R.anim.push_right_in, R.anim.scale_small_out);
    }
    @Override
    public void onClick(View v) {

    }
    @Override
    protected void onPause() {
        touchBlocked = true;
        super.onPause();
        MobclickAgent.onPause(this);
        if (presenter != null) {
            presenter.onPause();
        }
    }
    @Override
    protected void onResume() {
        // Cleared before super.onResume so touches work again as soon as the activity resumes.
        touchBlocked = false;
        super.onResume();
        MobclickAgent.onResume(this);
        if (presenter != null) {
            presenter.onResume();
        }
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (touchBlocked) {
            return true;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        if (intent != null) {
            // Same flag and animation as startActivity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        }
        super.startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.push_right_in, R.anim.scale_small_out);
    }
    @Override
    public void finish() {
        super.finish();
        // Plays the reverse of the start animation.
        overridePendingTransition(R.anim.scale_big_in, R.anim.push_right_out);
    }
}
