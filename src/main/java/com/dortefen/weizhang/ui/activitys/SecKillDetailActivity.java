/*
 * Shows one flash-sale item and lets a logged-in user try to buy it. The item is loaded once, a
 * Handler ticks a one-second countdown, and the server is polled on a schedule. Three AsyncTasks
 * (initial load, poll and purchase attempt) each call getSeckillGoods with different arguments and
 * pass the returned bean to showResult, which updates the winner notice, the button and both
 * timers according to the bean's state. The field goodsBean holds the loaded item, and its
 * remaining time is counted down locally and overwritten by server results. Pending handler work
 * is dropped while the page is stopped; polling restarts in onStart.
 */
package com.dortefen.weizhang.ui.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.alnolin.clientlog.LegoLogManager;
import com.dortefen.android.lib.commons.Logger2;
import com.dortefen.android.lib.commons.ToastUtils;
import com.dortefen.android.lib.commons.asynctask.AsyncTask;
import com.dortefen.android.lib.commons.asynctask.AsyncTaskUtil;
import com.dortefen.android.lib.network.HttpRequestExecutor;
import com.dortefen.weizhang.Application;
import com.dortefen.weizhang.BaseActivity;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.SecKillGoodsBean;
import com.dortefen.weizhang.beans.SecKillNoticeGoodsBean;
import com.dortefen.weizhang.beans.User;
import com.dortefen.weizhang.business.share.ShareBusiness;
import com.dortefen.weizhang.common.PreferenceUtils;
import com.dortefen.weizhang.dao.DataAccess;
import com.dortefen.weizhang.dao.http.request.RequestCallback;
import com.dortefen.weizhang.ui.anim.FadeAndTranslateAnim;
import com.dortefen.weizhang.ui.views.LoadingDialog2;
import com.dortefen.weizhang.ui.views.LoadingOverlay;
import com.dortefen.weizhang.ui.views.MessageDialog;

/**
 * Description: 商品详情页
 */
public class SecKillDetailActivity extends BaseActivity {

    private static final String TAG = "SecKillDetailActivity";
    private TextView noticeNickname;
    private TextView noticeAction;
    private TextView hourText;
    private TextView minuteText;
    private TextView secondText;

    private Button killButton;
    private LoopGoodsTask loopGoodsTask;
    private KillGoodsTask killGoodsTask;
    private LoadDataTask loadDataTask;
    private LoadingDialog2 progressDialog;
    private LoadingOverlay stateLayout;
    private SimpleDraweeView goodsImage;
    private TextView goodsName;
    private TextView goodsPrice;
    private TextView goodsDescription;
    private TextView goodsRule;
    private String goodsId;
    private TextView consumeText;
    private View noticeLayout;
    private FadeAndTranslateAnim fadeAnim = new FadeAndTranslateAnim();
    /**
     * Set true in onStop and false in onStart. While it is true the handler discards countdown and
     * poll messages that were posted before the stop.
     */
    private boolean stopped;

    /**
     * Registered in initData and removed in onDestroy. When the application invokes it, a toast is
     * shown only if no network is available.
     */
    private RequestCallback networkListener = new RequestCallback() {
        @Override
        public void run() {
            if (!HttpRequestExecutor.isNetworkAvailable()) {
                ToastUtils.showToast(SecKillDetailActivity.this, R.string.public_nonetwork_tips);
            }
        }
    };

    /**
     * Assigned only by LoadDataTask, so it stays null until the first successful load; until then
     * onStart does not poll and updateCountdown returns at once. Its lefttime is decremented every
     * tick and replaced by purchase and poll results.
     */
    private SecKillGoodsBean goodsBean;

    /**
     * Message 1 is a countdown tick and message 2 starts a poll. Each scheduler removes its own
     * message before posting, so at most one of each should be pending.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            if (isFinishing() || stopped) {
                return;
            }

            switch (msg.what) {
                case 1:// 倒计时
                    updateCountdown();
                    break;
                case 2: // 轮询
                    startPolling(goodsId);
                    break;
            }
        }
    };

    @Override
    protected void initData(Bundle saveInstanceState) {
        ((Application) getApplicationContext()).addNetworkListener(networkListener);
        // The key must match the one start() writes. A missing or empty id finishes the page right
        // after the layout is set, so no views are looked up and no task is started.
        goodsId = getIntent().getStringExtra("secrob_detail_goodsid");
        setContentView(R.layout.activity_seckill_detail);
        if (TextUtils.isEmpty(goodsId)) {
            finish();
        } else {
            progressDialog = new LoadingDialog2.LoadingDialogBuilder(this).create();
            // Cancelling the loading dialog cancels the purchase attempt; the isCancelled check in
            // KillGoodsTask.onPostExecute then skips its result handling.
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    AsyncTaskUtil.cancel(killGoodsTask);
                    Logger2.info(TAG, "OnCancelListener");
                }
            });
            stateLayout = new LoadingOverlay(this, (ViewGroup) findViewById(R.id.secKill_content));
            // Retry from the error overlay reloads the whole item with a fresh LoadDataTask.
            stateLayout.setRetryListener(new LoadingOverlay.RetryListener() {
                @Override
                public void onRetry(boolean isClick) {
                    loadData(goodsId);
                }
            });
            killButton = (Button) findViewById(R.id.seckill_kill_btn);
            killButton.setOnClickListener(this);
            goodsImage = (SimpleDraweeView) findViewById(R.id.seckill_goods_iamge);
            goodsName = (TextView) findViewById(R.id.seckill_goods_name);
            goodsPrice = (TextView) findViewById(R.id.seckill_goods_price);
            goodsDescription = (TextView) findViewById(R.id.seckill_goods_description);
            goodsRule = (TextView) findViewById(R.id.seckill_goods_rule);
            hourText = (TextView) findViewById(R.id.welfare_seckill_goods_hour);
            minuteText = (TextView) findViewById(R.id.welfare_seckill_goods_minute);
            secondText = (TextView) findViewById(R.id.welfare_seckill_goods_second);

            noticeNickname = (TextView) findViewById(R.id.seckill_notice_nickname);
            noticeAction = (TextView) findViewById(R.id.seckill_notice_action);
            noticeLayout = findViewById(R.id.seckill_notice_layout);
            noticeLayout.setOnClickListener(this);
            consumeText = (TextView) findViewById(R.id.welfare_seckill_consume);
            loadData(goodsId);
        }
    }

    @Override
    protected ShareBusiness createPresenter() {
        return new ShareBusiness(this);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitleText("秒杀详情");
    }

    @Override
    public void onRightImageClick() {
        if (getPresenter() != null) {
            getPresenter().prepareShare();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result for request 103 finishes the page whatever its result code. A result for
        // request 101 starts a purchase attempt only when it is RESULT_OK.
        if (requestCode == 103) {
            finish();
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == 101) {
            startKill(goodsId);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.seckill_kill_btn:
                // The logged parameter is "0" for a logged-in user and "1" otherwise. Logged-out
                // users are sent to login instead of attempting a purchase.
                boolean isLogin = User.getInstance(this).isLogin();
                LegoLogManager.logActionWithParam(this, "msdetail", "clickwyms", isLogin ? "0" : "1");
                if (isLogin) {
                    startKill(goodsId);
                } else {
                    User.startLoginActivity(this, "1");
                }
                break;
        }
    }

    /**
     * The callers pass from as 1 for a poll, 2 for a purchase attempt and 3 for the initial load.
     * Toasts and the failure dialog appear only when from is 2. The pending tick is removed first
     * so that the countdown restarted below runs as a single chain.
     */
    private void showResult(int from, SecKillGoodsBean goodsBean) {
        Logger2.info(TAG, "commonReqult,goodsBean.getLefttime():" + goodsBean.getLefttime());
        handler.removeMessages(1);
        SecKillNoticeGoodsBean noticeGoodsBean = goodsBean.getNoticeGoodsBean();
        if (noticeGoodsBean != null) {
            if (noticeLayout.getVisibility() != View.VISIBLE) {
                noticeLayout.setVisibility(View.VISIBLE);
            }
            noticeNickname.setText(noticeGoodsBean.getUsername());
            noticeAction.setText(noticeGoodsBean.getAction());
        } else {
            if (noticeLayout.getVisibility() == View.VISIBLE) {
                noticeLayout.setVisibility(View.GONE);
            }
        }

        // State 1 keeps the sale running, state 2 ends it, and state 3 only shows a dialog. Any
        // other state changes nothing except a toast after a purchase attempt.
        switch (goodsBean.getState()) {
            case 1:
                if (from == 2) {
                    ToastUtils.showToast(this, goodsBean.getMessage());
                }
                // A logged-out user always sees an enabled button, because a click sends them to
                // login. A logged-in user needs leftchance above zero.
                if (!User.getInstance(this).isLogin() || goodsBean.getLeftchance() > 0) {
                    killButton.setText("我要秒杀");
                    if (!killButton.isEnabled()) {
                        killButton.setEnabled(true);
                    }
                } else {
                    LegoLogManager.logActionWithParam(this, "msdetail", "wymsresult", "3");
                    killButton.setEnabled(false);
                    killButton.setText("次数已用光");
                }
                updateCountdown();
                // Each state-1 result schedules the next poll, so polling runs as a chain: result,
                // scheduleRefresh, message 2, LoopGoodsTask, result again.
                scheduleRefresh(goodsBean.getInterval());
                break;

            case 2:
                // Ending the sale stops polling and zeroes the countdown. No further poll is
                // scheduled from here.
                stopTimers();
                resetCountdown();
                killButton.setText("秒杀结束");
                killButton.setEnabled(false);
                User user = User.getInstance(this);
                if (!user.isLogin()) break;
                SecKillNoticeGoodsBean notice = goodsBean.getNoticeGoodsBean();
                // Without a notice this returns rather than breaks, so neither dialog is shown.
                if (notice == null) return;
                // The success dialog is shown once per item id. saveLastGoodsId records the id, so
                // later state-2 results for the same item fall into the else branch. There, a
                // dialog appears only after a purchase attempt.
                if (user.getUserId().equals(notice.getUserid()) && !isLastGoodsId(this, goodsBean.getId())) {
                    LegoLogManager.logActionWithParam(this, "msdetail", "wymsresult", "0");
                    LegoLogManager.logAction(this, "mssuccess", "showdialog");
                    saveLastGoodsId(this, goodsBean.getId());
                    new MessageDialog.MessageDialogBuilder(this).setCancelable(false).setPositiveButton("去填收货地址", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            GoodsRecordListActivity.start(SecKillDetailActivity.this, "3");
                            LegoLogManager.logAction(SecKillDetailActivity.this, "mssuccess", "clickadd");
                            dialog.dismiss();
                        }
                    }).setCustomView(LayoutInflater.from(this).inflate(R.layout.welfare_kill_detail_kill_sucess, null)).create().show();
                } else {
                    if (from != 2) {
                        return;
                    }
                    LegoLogManager.logActionWithParam(this, "msdetail", "wymsresult", "1");
                    LegoLogManager.logAction(this, "msfail", "showdialog");
                    new MessageDialog.MessageDialogBuilder(this).setCancelable(false).setPositiveButton("立即查看",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
									// Confirming the failure dialog also closes the detail page.
									SecKillDetailActivity.this.finish();
                                }
                            }).setCustomView(LayoutInflater.from(this).inflate(R.layout.welfare_kill_detail_kill_fail, null)).create().show();
                }
                break;

            case 3:
                // The chance-over dialog leaves the button and both timers as they were.
                View customView = LayoutInflater.from(this).inflate(R.layout.welfare_kill_detail_kill_chance_over, null);
                new MessageDialog.MessageDialogBuilder(this).setCustomView(customView).withCloseButton().create().show();
                break;

            default:
                if (from == 2) {
                    ToastUtils.showToast(this, goodsBean.getMessage());
                }
                break;
        }
    }

    /**
     * The interval is in milliseconds. A value of -1 stops polling, 0 means the default of 30 000
     * ms, and any other value is used as given; for example, 5000 polls again after five seconds.
     * Removing message 2 first keeps a single pending poll.
     */
    private void scheduleRefresh(long interval) {
        handler.removeMessages(2);
        if (interval == -1) {
            return;
        }

        if (interval == 0) {
            handler.sendEmptyMessageDelayed(2, 30 * 1000);
        } else {
            handler.sendEmptyMessageDelayed(2, interval);
        }
    }
    
    public static void start(Context context, String goodsId) {
        // Writes the id under the key that initData reads.
        Intent intent = new Intent(context, SecKillDetailActivity.class);
        intent.putExtra("secrob_detail_goodsid", goodsId);
        context.startActivity(intent);
    }
    public static void saveLastGoodsId(Context context, String id) {
        PreferenceUtils.putString(context, "welfare_seckill_last_goodsid", id);
    }

    /**
     * The id is the receiver of equals, so it must not be null.
     */
    public static boolean isLastGoodsId(Context context, String id) {
        return id.equals(PreferenceUtils.getString(context, "welfare_seckill_last_goodsid"));
    }

    private void loadData(String goodsId) {
        // loadData, startPolling and startKill each cancel their previous task of the same kind
        // first, so at most one task of each kind is active.
        AsyncTaskUtil.cancel(loadDataTask);
        loadDataTask = new LoadDataTask();
        loadDataTask.execute(goodsId);
    }
    
    private void startPolling(String goodsId) {
        AsyncTaskUtil.cancel(loopGoodsTask);
        loopGoodsTask = new LoopGoodsTask();
        loopGoodsTask.execute(goodsId);
    }

    private void startKill(String goodsId) {
        // When offline, no task is created and only a toast is shown.
        if (!HttpRequestExecutor.isNetworkAvailable()){
            ToastUtils.showToast(this, R.string.public_error_network);
            return;
        }
        AsyncTaskUtil.cancel(killGoodsTask);
        killGoodsTask = new KillGoodsTask();
        killGoodsTask.execute(goodsId);
    }
    
    /**
     * lefttime is in seconds, and days are dropped from the display. For example, 3725 shows
     * 01:02:05 (3725 % 86400 / 3600 = 1, 3725 % 3600 / 60 = 2, 3725 % 60 = 5), and 90000 shows
     * 01:00:00.
     */
    private void updateCountdown() {
        Logger2.info(TAG, "updateTime");
        if(goodsBean == null){
            return;
        }
        // showResult and the handler both call this, so the pending tick is removed to avoid
        // running two one-second chains at once.
        handler.removeMessages(1);
        long lefttime = goodsBean.getLefttime();

        if (lefttime < 0) {
            return;
        }

        long hour = lefttime % 86400 / 3600;
        long minute = lefttime % 3600 / 60;
        long second = lefttime % 60;

        hourText.setText((hour < 10) ? "0" + hour : "" + hour);
        minuteText.setText((minute < 10) ? "0" + minute : minute + "");
        secondText.setText((second < 10) ? "0" + second : second + "");

        // At zero the page polls the server for the new state instead of ticking again.
        if (lefttime == 0) {
            startPolling(goodsId);
        } else {
            handler.sendEmptyMessageDelayed(1, 1000);
        }

        // After reaching zero the value becomes -1, so later calls stop at the negative check
        // until a server result replaces it.
        goodsBean.setLefttime(lefttime - 1);
    }
    
    private void resetCountdown() {
        handler.removeMessages(1);
        hourText.setText("00");
        minuteText.setText("00");
        secondText.setText("00");
    }

    /**
     * Halts polling only: the pending poll message is removed and the running poll task cancelled.
     * Countdown message 1 is untouched.
     */
    private void stopTimers() {
        handler.removeMessages(2);
        AsyncTaskUtil.cancel(loopGoodsTask);
    }
    
    @Override
    protected void onDestroy() {
        ((Application) getApplicationContext()).removeNetworkListener(networkListener);
        handler.removeMessages(1);
        AsyncTaskUtil.cancel(killGoodsTask);
        AsyncTaskUtil.cancel(loadDataTask);
        stopTimers();
        super.onDestroy();
    }
    
    @Override
    protected void onStart() {
        // Polling resumes only after a successful load has set goodsBean. The countdown itself is
        // not restarted here; it resumes when a state-1 result reaches showResult.
        super.onStart();
        stopped = false;
        if (goodsBean != null) {
            startPolling(goodsId);
        }
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        stopped = true;
        handler.removeMessages(1);
        AsyncTaskUtil.cancel(killGoodsTask);
        stopTimers();
    }
    
    /**
     * Purchase attempt: getSeckillGoods is called with the id alone. Any exception is stored and
     * null returned, so failures are handled on the main thread in onPostExecute.
     */
    class KillGoodsTask extends AsyncTask<String, Void, SecKillGoodsBean> {
        private Exception error;

        @Override
        protected SecKillGoodsBean doInBackground(String... params) {
            try{
                return DataAccess.getServiceApi(getApplicationContext()).getSeckillGoods(params[0]);
            }catch(Exception e){
                error = e;
                return null;
            }
        }

        @Override
        protected void onPostExecute(SecKillGoodsBean killGoodsBean) {
            Logger2.info(TAG, "KillGoodsTask,onPostExecute");
            // The dialog is dismissed before the cancel and finishing check, so it closes in every
            // case.
            progressDialog.dismiss();
            if(!isCancelled() && !isFinishing()){
                // A failed request restarts polling so the page picks up the current state again.
                if(error != null || killGoodsBean == null){
                    LegoLogManager.logActionWithParam(SecKillDetailActivity.this, "msdetail", "wymsresult", "2");
                    startPolling(goodsId);
                    ToastUtils.showToast(SecKillDetailActivity.this, R.string.public_error_network);
                    return;
                }
                // On status "0" the server's remaining time is copied into goodsBean, because
                // updateCountdown reads that field and not the bean passed to showResult. Status
                // "20010" opens the login-failure screen. Any other status restarts polling and
                // shows the server's message.
                if ("0".equals(killGoodsBean.getStatus())) {
                    if (goodsBean != null) {
                        goodsBean.setLefttime(killGoodsBean.getLefttime());
                    }
                    consumeText.setText(killGoodsBean.getConsume());
                    fadeAnim.animate(consumeText);
                    showResult(2, killGoodsBean);
                }else if("20010".equals(killGoodsBean.getStatus())){
                    LegoLogManager.logActionWithParam(SecKillDetailActivity.this, "msdetail", "wymsresult", "2");
                    User.startLoginFailActivty(SecKillDetailActivity.this);
                }else {
                    LegoLogManager.logActionWithParam(SecKillDetailActivity.this, "msdetail", "wymsresult", "2");
                    startPolling(goodsId);
                    ToastUtils.showToast(SecKillDetailActivity.this, killGoodsBean.getStatusmsg());
                }
            }
        }

        @Override
        protected void onPreExecute() {
            progressDialog.show();
        }
    }
    
    /**
     * Initial load: getSeckillGoods is called with an empty second argument. On failure the
     * overlay shows a network error, and its retry calls loadData again.
     */
    class LoadDataTask extends AsyncTask<String, Void, SecKillGoodsBean> {
        private Exception error;

        @Override
        protected SecKillGoodsBean doInBackground(String... params) {
            try {
                return DataAccess.getServiceApi(getApplicationContext()).getSeckillGoods(params[0], "");
            } catch (Exception e) {
                error = e;
                return null;
            }
        }

        @Override
        protected void onPostExecute(SecKillGoodsBean bean) {
            Logger2.info(TAG, "LoadDataTask,onPostExecute");
            if(!isCancelled() && !isFinishing()){
                if(error != null || bean == null){
                    stateLayout.showNetworkError();
                    return;
                }
                stateLayout.showNormal();
                if(bean.getShareInfoBean() != null){
                    setRightIcon(R.drawable.icon_share_green);
                    getPresenter().setShareBean(bean.getShareInfoBean());
                }

                goodsName.setText(bean.getName());
                goodsPrice.setText("￥" + bean.getPrice());
                goodsDescription.setText(bean.getDescription());
                goodsRule.setText(bean.getRule());
                // goodsBean must be assigned before showResult, because updateCountdown returns
                // early while the field is null.
                goodsBean = bean;
                showResult(3, bean);
                
                if(!TextUtils.isEmpty(bean.getPic()))
                    goodsImage.setImageURI(Uri.parse(bean.getPic()));
                // The logged value is the item id followed by 0 while the sale runs (state 1) and
                // 1 otherwise.
                LegoLogManager.logActionWithParam(SecKillDetailActivity.this, "msdetail", "showmsxq", bean.getId() + "," + (bean.getState() == 1 ? 0 : 1));
            }
        }

        @Override
        protected void onPreExecute() {
            stateLayout.showLoadingDefault();
        }
    }
    
    /**
     * Poll: getSeckillGoods is called with "1" as the second argument. Errors, null results and
     * non-"0" statuses are dropped silently, and no next poll is scheduled. Polling then waits for
     * onStart, the countdown reaching zero or a failed purchase attempt.
     */
    class LoopGoodsTask extends AsyncTask<String, Void, SecKillGoodsBean> {
    	private Exception error;

        @Override
        protected SecKillGoodsBean doInBackground(String... params) {
            try{
                return DataAccess.getServiceApi(getApplicationContext()).getSeckillGoods(params[0], "1");
            } catch (Exception e){
                error = e;
                return null;
            }
        }

        @Override
        protected void onPostExecute(SecKillGoodsBean bean) {
            Logger2.info(TAG, "LoopGoodsTask,onPostExecute");
            if(!isCancelled() && !isFinishing()){
                if(error != null || bean == null){
                    return;
                }
                
                if ("0".equals(bean.getStatus())) {
                    // The server's remaining time replaces the shared value the countdown reads
                    // before showResult restarts the tick.
                    goodsBean.setLefttime(bean.getLefttime());
                    showResult(1, bean);
                }
            }
        }

        @Override
        protected void onPreExecute() {
        }
    }
}
