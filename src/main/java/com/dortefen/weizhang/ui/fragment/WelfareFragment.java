/*
 * Hosts the welfare tab: six page modules are created in onAttach, have their views built and
 * stacked in createView, and are sent each lifecycle event the fragment gets. Data comes from a
 * single WelfareLoadTask that fetches a WelfareBean and hands one part of it to each module. The
 * load type (0 silent, 1 pull-to-refresh, 2 loading overlay) decides which progress and error
 * feedback is shown. Login broadcasts and activity results only set flags, and the fragment
 * reloads the next time it is shown. Status codes in the response can send the user to the
 * login-failure screen or to a dialog that returns to the home tab.
 */
package com.dortefen.weizhang.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.alnolin.clientlog.LegoLogManager;
import com.dortefen.android.lib.commons.Logger2;
import com.dortefen.android.lib.commons.ToastUtils;
import com.dortefen.android.lib.commons.asynctask.AsyncTask;
import com.dortefen.android.lib.commons.asynctask.AsyncTaskUtil;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.MessageAlertVo;
import com.dortefen.weizhang.beans.RollItemVo;
import com.dortefen.weizhang.beans.SeckillGoodsListSimVo;
import com.dortefen.weizhang.beans.SecrobGoodsSimVo;
import com.dortefen.weizhang.beans.SignVo;
import com.dortefen.weizhang.beans.TopCountVo;
import com.dortefen.weizhang.beans.User;
import com.dortefen.weizhang.beans.WelFareLogin;
import com.dortefen.weizhang.beans.WelfareBean;
import com.dortefen.weizhang.business.WelfareNotificationLoader;
import com.dortefen.weizhang.dao.DataAccess;
import com.dortefen.weizhang.home.BasePage;
import com.dortefen.weizhang.home.welfare.RankPage;
import com.dortefen.weizhang.home.welfare.RollPage;
import com.dortefen.weizhang.home.welfare.SeckillPage;
import com.dortefen.weizhang.home.welfare.WelfareLoginPage;
import com.dortefen.weizhang.home.welfare.WelfareSecrobFragment;
import com.dortefen.weizhang.home.welfare.WelfareSignFragment;
import com.dortefen.weizhang.ui.activitys.HomeActivity;
import com.dortefen.weizhang.ui.activitys.WelfareNotificationActivity;
import com.dortefen.weizhang.ui.views.LoadingOverlay;
import com.dortefen.weizhang.ui.views.MessageDialog;
import com.dortefen.weizhang.ui.views.PtrClassicFrameLayout;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;

/**
 * 福利Fragment
 */
public class WelfareFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "WelfareFragment";
    private BasePage<ArrayList<RollItemVo>> rollModule; // 轮播模块
    private BasePage<WelFareLogin> loginModule;
    private BasePage<SeckillGoodsListSimVo> seckillModule;// 秒杀模块
    private BasePage<SignVo> signModule; // 签到模块
    private BasePage<ArrayList<SecrobGoodsSimVo>> goodsModule;
    private BasePage<TopCountVo> topCountModule;
    /**
     * Holds the newest task. loadData cancels it before starting another, and onPostExecute
     * returns early for a cancelled task, so only the latest response is bound.
     */
    private WelfareLoadTask loadTask;
    /**
     * The list order is both the order the module views are stacked in the container and the order
     * in which lifecycle calls are forwarded.
     */
    private ArrayList<BasePage> modules = new ArrayList<BasePage>();
    // 通知入口的红点标记
    private View noticeMark;

    private PtrClassicFrameLayout refreshLayout;
    private ScrollView scrollView;

    /**
     * Set true when a response carries status 20010 or 40010. Both of those paths return before
     * the reset at the end of onPostExecute, so the flag stays true. Showing the fragment again
     * then reloads with the overlay.
     */
    private boolean loginExpired;
    /**
     * Raised by the login broadcast or by a login result in onActivityResult. It is only consumed,
     * and cleared, by the silent reload in onHiddenChanged.
     */
    private boolean loginChanged;

    private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast can arrive after the host activity is gone. In that case the flag is
            // left untouched.
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            if (intent.getAction().equals("user_login_out")
                    || intent.getAction().equals("user_login_in")) {
                loginChanged = true;
            }
        }
    };

    /**
     * Called in onCreate and paired with unregisterLoginReceiver in onDestroy. Both use the
     * activity as context so they reach the same LocalBroadcastManager instance.
     */
    private void registerLoginReceiver(Context ctx) {
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(ctx);
        IntentFilter filter = new IntentFilter();
        filter.addAction("user_login_out");
        filter.addAction("user_login_in");
        manager.registerReceiver(loginReceiver, filter);
    }

    private void unregisterLoginReceiver(Context ctx) {
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(ctx);
        manager.unregisterReceiver(loginReceiver);
    }

    /**
     * Runs from onAttach, which comes before createView and onActivityCreated. Both of those
     * iterate modules, so the list must already be filled. Each page receives the activity and
     * this fragment.
     */
    private void createModules() {
        loginModule = new WelfareLoginPage(getActivity(), this);
        rollModule = new RollPage(getActivity(), this);
        seckillModule = new SeckillPage(getActivity(), this);
        signModule = new WelfareSignFragment(getActivity(), this);
        goodsModule = new WelfareSecrobFragment(getActivity(), this);
        topCountModule = new RankPage(getActivity(), this);
        modules.add(loginModule);
        modules.add(rollModule);
        modules.add(seckillModule);
        modules.add(signModule);
        modules.add(goodsModule);
        modules.add(topCountModule);
    }

    /**
     * Only meaningful after every module's initView has run, which createView does before it calls
     * this method.
     */
    private ArrayList<View> collectModuleViews() {
        ArrayList<View> views = new ArrayList<View>();
        for (BasePage module : modules) {
            views.add(module.getView2());
        }
        return views;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.welfare_fragmnet,
                container, false);
        scrollView = (ScrollView) contentView.findViewById(R.id.sc);
        refreshLayout = (PtrClassicFrameLayout) contentView
                .findViewById(R.id.welfare_fragment_content);
        refreshLayout.disableWhenHorizontalMove(true);
        refreshLayout.setResistance(1.7f); // 阻力
        refreshLayout.setRatioOfHeaderHeightToRefresh(1.2f); // 下拉刷新的距离系数
        // 关闭刷新的动画时长
        refreshLayout.setDurationToClose(700);
        refreshLayout.setDurationToCloseHeader(1000);
        refreshLayout.setPullToRefresh(false);
        refreshLayout.setKeepHeaderWhenRefresh(true);
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                Logger2.info(TAG, "onRefresh");
                for (BasePage module : modules) {
                    module.onResume();
                }
                loadData(1);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Tests the inner scrollView rather than the content view it is handed, so a pull
                // only starts when that scroll view is already at its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, scrollView, header);
            }
        });
        loadingView = new LoadingOverlay(getActivity(),
                (ViewGroup) contentView
                        .findViewById(R.id.welfare_fragment_viewgroup));
        loadingView.setRetryListener(new LoadingOverlay.RetryListener() {
            @Override
            public void onRetry(boolean isNewBtn) {
                // Retrying from the overlay always reloads with type 2, so the loading state shows
                // again.
                loadData(2);
            }
        });

        ViewGroup moduleContainer = (ViewGroup) contentView
                .findViewById(R.id.ly);
        // Every module's view is initialised first, then all of the views are added in list order.
        for (BasePage module : modules) {
            module.initView(inflater, moduleContainer);
        }
        ArrayList<View> views = collectModuleViews();
        for (View view : views) {
            moduleContainer.addView(view);
        }

        noticeMark = contentView.findViewById(R.id.title_right_mark);
        contentView.findViewById(R.id.title_right_icon).setOnClickListener(
                WelfareFragment.this);

        return contentView;
    }

    // type: 0 静默刷新, 1 下拉刷新, 2 显示加载层
    public void loadData(int type) {
        // Cancelling the previous task means a quick pull after a silent load cannot have the
        // older response overwrite the newer one.
        AsyncTaskUtil.cancelTask(loadTask);
        loadTask = new WelfareLoadTask(type);
        // The argument depends on whether the user is logged in. It arrives as ids[0] in
        // doInBackground and is passed to getWelfare.
        loadTask.execute(WelfareNotificationLoader.getLastNotifyTimestamp(User.getInstance(
                getActivity()).isLogin()));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Modules get onCreate before the first load, which uses the overlay (type 2).
        super.onActivityCreated(savedInstanceState);
        for (BasePage module : modules) {
            module.onCreate(savedInstanceState);
        }
        loadData(2);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger2.info(TAG, "onActivityResult");

        for (BasePage module : modules) {
            module.onActivityResult(requestCode, resultCode, data);
        }

        // A successful result for request 101 marks the login as changed, but reloading waits for
        // onHiddenChanged.
        if (resultCode == Activity.RESULT_OK
                && requestCode == 101) {
            loginChanged = true;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        createModules();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_right_icon:
                // Logs "0" when the red mark was showing and "1" otherwise. It then hides the mark
                // before opening the notification list.
                boolean isRead = noticeMark.getVisibility() == View.VISIBLE;
                LegoLogManager.logActionWithParam(getContext(), "welfare",
                        "clicknotice", isRead ? "0" : "1");

                noticeMark.setVisibility(View.GONE);
                WelfareNotificationActivity.start(getActivity());
                break;

            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerLoginReceiver(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterLoginReceiver(getActivity());
        for (BasePage module : modules) {
            module.onDestroy();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Modules receive the raw hidden flag, so true means the page has just been hidden.
        for (BasePage module : modules) {
            module.onVisibilityChanged(hidden);
        }

        if (!hidden) {
            LegoLogManager.logActionWithParam(getContext(), "welfare",
                    "showwelfare",
                    User.getInstance(getContext()).isLogin() ? "0" : "1");

            // An expired login wins and reloads with the overlay. This branch leaves loginChanged
            // set. A silent reload happens only when the overlay state is 0 and a login change is
            // pending, and then the flag is cleared.
            if (loginExpired) {
                loadData(2);
            } else if (loadingView.getState() == 0
                    && loginChanged) {
                loadData(0);
                loginChanged = false;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        for (BasePage module : modules) {
            module.onPause();
        }
        Logger2.info(TAG, "onPause");
    }

    @Override
    public void onResume() {
        super.onResume();

        // A hidden fragment skips module reselect, reloading and the show log entirely.
        if (isHidden()) {
            return;
        }
        for (BasePage module : modules) {
            module.onReselect();
        }

        Logger2.info(TAG, "isHidden():" + isHidden());
        // Each visible resume triggers a silent reload while the overlay reports state 0.
        if (loadingView.getState() == 0 && !isHidden()) {
            loadData(0);
        }

        if (!isHidden()) {
            LegoLogManager.logActionWithParam(getContext(), "welfare",
                    "showwelfare",
                    User.getInstance(getContext()).isLogin() ? "0" : "1");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        for (BasePage module : modules) {
            module.onStart2();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        for (BasePage module : modules) {
            module.onStop();
        }
    }

    /**
     * Splits one response across the modules. The notice mark is only ever switched on here. It is
     * switched off only in onClick.
     */
    private void bindWelfare(WelfareBean welFareBean) {
        rollModule.onData(welFareBean.getRollList());
        loginModule.onData(welFareBean.getWelFareLogin());
        seckillModule.onData(welFareBean.getSeckillGoodsSimVoList());
        signModule.onData(welFareBean.getSignVo());
        goodsModule.onData(welFareBean.getSecrobGoodsSimVoList());
        signModule.onData(welFareBean.getSignVo());
        topCountModule.onData(welFareBean.getTopCountVo());
        MessageAlertVo messageAlertVo = welFareBean.getMessageAlertVo();
        if (messageAlertVo != null && messageAlertVo.getNewcount() > 0) {
            noticeMark.setVisibility(View.VISIBLE);
        }
    }

    /**
     * One instance is created per loadData call. loadType is fixed at construction and decides
     * which feedback onPreExecute and onPostExecute give.
     */
    public class WelfareLoadTask extends AsyncTask<Long, Void, WelfareBean> {

        /**
         * Written on the background thread and read in onPostExecute. A non-null value sends the
         * result down the failure branch even when vo was already filled in.
         */
        private Exception loadError;
        private int loadType;

        public WelfareLoadTask(int type) {
            this.loadType = type;
        }

        @Override
        protected WelfareBean doInBackground(Long... ids) {

            WelfareBean vo = null;
            try {
                // Pads every request to at least 500 ms so the loading feedback doesn't just
                // flash. For example, a call taking 120 ms is followed by a 380 ms sleep, and a
                // 700 ms call adds nothing.
                long lastTime = System.currentTimeMillis();
                vo = DataAccess.getServiceApi(getActivity()).getWelfare(ids[0]);
                long t = System.currentTimeMillis() - lastTime;
                if (t < 500) {
                    Thread.sleep(500 - t);
                }
            } catch (Exception e) {
                // Catches failures from both the request and the sleep. If the sleep is
                // interrupted after a successful call, vo is returned but is still treated as a
                // failure.
                this.loadError = e;
            }

            return vo;
        }

        @Override
        protected void onPostExecute(WelfareBean welFareBean) {
            // A task replaced by a later loadData must not touch the UI.
            if (isCancelled()) {
                return;
            }
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }

            if (loadError == null && welFareBean != null) {
                LegoLogManager.logActionWithParam(getContext(), "welfare",
                        "showresult",
                        "0".equals(welFareBean.getStatus()) ? "1" : "2");

                // Status 20010 is logged as a login error. The spinner is stopped, or the overlay
                // shows a network error for type 2, and the login-failure screen opens only while
                // the tab is visible. Nothing is bound.
                if ("20010".equals(welFareBean
                        .getStatus())) {
                    Logger2.info(TAG, "Constant.HttpCode.LOGIN_ERROR");
                    loginExpired = true;
                    // The live refresh state is checked before loadType, so any in-progress pull
                    // is closed no matter which load type started this task.
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.refreshComplete();
                    } else if (loadType == 2) {
                        loadingView.showNetworkError();
                    }

                    if (!isHidden()) {
                        User.startLoginFailActivty(getActivity());
                    }
                    return;
                } else if ("40010".equals(welFareBean
                        .getStatus())) {
                    // The dialog cannot be cancelled. Its only button leads to the home tab.
                    // loginExpired is set even when the tab is hidden, so no dialog shows in that
                    // case.
                    if (!isHidden()) {
                        new MessageDialog.MessageDialogBuilder(getActivity())
                                .setMessage(welFareBean.getStatusmsg())
                                .setPositiveButton("返回首页",
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                                dialog.dismiss();
                                                HomeActivity
                                                        .startWithHomeTab(getActivity());
                                            }
                                        }).setCancelable(false).create().show();
                    }

                    loginExpired = true;
                    return;
                }
                bindWelfare(welFareBean);
                // After binding, feedback depends on the mode. A pull shows a toast only for
                // status "2". Type 2 turns the overlay normal for "0" and otherwise shows the
                // status message as an error. A silent load shows a toast for any status other
                // than "0".
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.refreshComplete();
                    if ("2".equals(welFareBean.getStatus())) {
                        ToastUtils.showToast(getActivity(),
                                welFareBean.getStatusmsg());
                    }
                } else if (loadType == 2) {
                    if ("0".equals(welFareBean.getStatus())) {
                        loadingView.showNormal();
                    } else {
                        loadingView.showError(welFareBean.getStatusmsg(), true, "");
                    }
                } else {
                    if (!"0".equals(welFareBean.getStatus()))
                        ToastUtils.showToast(getActivity(),
                                welFareBean.getStatusmsg());
                }
            } else {
                // On failure the result is logged as "2". A pull closes and shows a network toast,
                // type 2 shows the overlay's network error, and a silent load shows nothing.
                LegoLogManager.logActionWithParam(getContext(), "welfare",
                        "showresult", "2");

                if (refreshLayout.isRefreshing()) {
                    refreshLayout.refreshComplete();
                    ToastUtils.showToast(getActivity(),
                            R.string.public_error_network);
                } else if (loadType == 2) {
                    loadingView.showNetworkError();
                }
            }
            // Reached only by the success and failure paths that have no early return, so the two
            // status-code paths leave the flag set.
            loginExpired = false;
        }

        @Override
        protected void onPreExecute() {
            // Only overlay loads show the loading state. Silent and pull loads give no feedback
            // before the request.
            if (loadType == 2) {
                loadingView.showLoadingDefault();
            }
        }
    }

}
