/*
 * Base for screens that share a common title bar and a spinner progress dialog. onCreateView first
 * calls the subclass's createView. If hasCommonTitle is true, it then looks up public_title_view,
 * routes its clicks to this fragment and runs setupTitle. Finally it creates the progress dialog.
 * The dialog exists only from view creation until onDestroyView, where it is dismissed and
 * dropped; outside that span showProgress and hideProgress do nothing. Most title click handlers
 * are empty, but the left image calls goBack. goBack pops the fragment back stack, or finishes the
 * activity when the stack is empty.
 */
package com.dortefen.weizhang.ui.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alnolin.clientlog.LegoLogManager;
import com.dortefen.android.lib.commons.Logger2;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.User;
import com.dortefen.weizhang.mvp.RefreshView;
import com.dortefen.weizhang.ui.views.CommonTitleView;
import com.dortefen.weizhang.ui.views.LoadingOverlay;
import com.dortefen.weizhang.utils.ResourceUtils;

import java.io.Serializable;

/**
 * 描述 Fragment的基类,包装了公共的Title和加载提示进度框
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener,RefreshView,CommonTitleView.OnTitleClickListener {

    /**
     * Stays null when hasCommonTitle returns false or the layout has no public_title_view;
     * getTitleView throws in that case.
     */
    private CommonTitleView titleView;
    /**
     * 加载提示进度框
     */
    protected ProgressDialog progressDialog;

    /**
     * 界面加载提示图层
     */
    protected LoadingOverlay loadingView;

    /**
     * Serves both as the log tag and as the key extraData is saved under. Because it comes from a
     * class literal, it is "BaseFragment" for every subclass.
     */
    private String TAG = BaseFragment.class.getSimpleName();

    /**
     * Written to the saved-state bundle under TAG, and only when it is non-null.
     */
    protected Serializable extraData;



    protected abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /**
     * 判断该布局是否有公共title布局，可重写该方法。<br>
     * true:代表该界面的布局有公共的title布局，并且包含有id为public_title_view的布局。 <br>
     * false: 代表该界面没有公共title布局。
     */
    protected boolean hasCommonTitle() {
        return true;
    }

    /**
     * Subclass hook for filling in the title. It runs only when hasCommonTitle is true, and only
     * after the title view lookup.
     */
    protected void setupTitle() {

    }

    private void initProgressDialog() {
        // Created in onCreateView, where a context is available; it is rebuilt each time the view
        // is recreated.
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
    }


    @Override
    public void onClick(View v) {

    }

    protected void showProgress() {
        // The null check covers calls made before onCreateView or after onDestroyView.
        if (progressDialog != null)
            progressDialog.show();
    }

    protected void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = createView(inflater, container, savedInstanceState);
        // setupTitle runs even when initTitleView found no title view, so an override that calls
        // getTitleView throws in that case.
        if (this.hasCommonTitle()) {
            this.initTitleView(view);
            this.setupTitle();
        }
        initProgressDialog();
        return view;
    }

    @Override
    public void onDestroyView() {
        // Dismisses before dropping the reference so a showing dialog does not outlive the
        // fragment's view.
        hideProgress();
        progressDialog = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (extraData != null) {
            outState.putSerializable(TAG, extraData);
        }
    }

    /**
     * 获取title布局
     */
    public CommonTitleView getTitleView() {
        if (titleView == null) {
            // Thrown when hasCommonTitle returned false or the layout lacked public_title_view.
            throw new NullPointerException("该布局没有包含公共title布局");
        }
        return titleView;
    }

    private void initTitleView(View contentView) {
        titleView = (CommonTitleView) contentView.findViewById(R.id.public_title_view);
        if (titleView == null) {
            Logger2.info(TAG, "没有添加公共title布局或id没有设置为公共通用id(public_title_view)");
        } else {
            titleView.setOnTitleClickListener(this);
        }
    }

    /**
     * Title点击事件
     */
    @Override
    public void onLeftImageClick() {
        goBack();
    }

    public void setTitle(String title) {
        titleView.setTitleText(title);
    }

    public void setTitleRes(int res) {
        setTitle(ResourceUtils.getStringById(res));
    }

    @Override
    public void onTitleClick() {

    }

    @Override
    public void onLeftTextClick() {

    }

    @Override
    public void onRightTextClick() {

    }

    @Override
    public void onRightImageClick() {

    }


    @Override
    public void refresh() {
        // RefreshView's refresh here opens the login-failure screen instead of reloading anything.
        User.startLoginFailActivty(getContext());
    }

    @Override
    public void onJumpClick() {

    }

    @Override
    public void onIconClick() {

    }


    public void goBack() {
        // With one or more back stack entries, it pops the top one synchronously. With zero, it
        // logs a back event and finishes the host activity.
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStackImmediate();
        } else {
            LegoLogManager.logAction(getActivity(),"all","back");
            getActivity().finish();
        }
    }
}
