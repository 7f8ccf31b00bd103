/*
 * Shows seckill goods in a paging carousel with dots, keeps their countdowns running, polls their
 * state and lets a logged-in user book one. A main-thread Handler runs two loops: message 1
 * refreshes countdowns and re-posts itself every second, and message 2 polls the ids in goodsList.
 * onData installs the list and starts both loops. Each task result reschedules polling from the
 * server interval and passes goods states to handleGoodsState, which picks a dialog. The hidden
 * and paused flags and the network listener follow visibility and start/stop callbacks.
 */
package com.dortefen.weizhang.home.welfare;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnolin.clientlog.LegoLogManager;
import com.dortefen.android.lib.commons.CommonUtils;
import com.dortefen.android.lib.commons.Logger2;
import com.dortefen.android.lib.commons.ToastUtils;
import com.dortefen.android.lib.commons.asynctask.AsyncTask;
import com.dortefen.android.lib.commons.asynctask.AsyncTaskUtil;
import com.dortefen.android.lib.network.HttpRequestExecutor;
import com.dortefen.weizhang.Application;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.SecKillGoodsBean;
import com.dortefen.weizhang.beans.SecKillNoticeGoodsBean;
import com.dortefen.weizhang.beans.SeckillGoodsListSimVo;
import com.dortefen.weizhang.beans.User;
import com.dortefen.weizhang.common.AppDefaults;
import com.dortefen.weizhang.dao.DataAccess;
import com.dortefen.weizhang.dao.http.request.RequestCallback;
import com.dortefen.weizhang.home.BasePage;
import com.dortefen.weizhang.ui.activitys.GoodsRecordListActivity;
import com.dortefen.weizhang.ui.activitys.SecKillDetailActivity;
import com.dortefen.weizhang.ui.anim.FadeAndTranslateAnim;
import com.dortefen.weizhang.ui.fragment.WelfareFragment;
import com.dortefen.weizhang.ui.views.LoadingDialog2;
import com.dortefen.weizhang.ui.views.MessageDialog;
import com.dortefen.weizhang.utils.JumpActionUtils;

import java.util.ArrayList;
import java.util.List;

public class SeckillPage extends BasePage<SeckillGoodsListSimVo> implements View.OnClickListener {

    private static final String TAG7 = "e";
    private GoodsListTask listTask;
    private GoodsDetailTask detailTask;
    private LoadingDialog2 loadingDialog;
    /**
     * Set only by onData; its ids drive polling and currentPosition indexes it. Polled updates go
     * to the adapter, not into this list.
     */
    private ArrayList<SecKillGoodsBean> goodsList;
    private LinearLayout dotsContainer;
    /**
     * Filled by buildDots only when there are two or more goods; onPageSelected does nothing while
     * it is empty.
     */
    private List<ImageView> dots = new ArrayList<ImageView>();
    private ViewPager pager;
    private SeckillAdapter adapter;
    /**
     * Set by onStart2 and onStop; while true, handler messages and list results are dropped.
     */
    private boolean paused;
    /**
     * Set when a booking tap finds no login, so the next onData can fetch the booking for the
     * current page once the user is logged in.
     */
    boolean needLogin;
    private TextView consumeText;

    private MessageDialog failDialog;
    private MessageDialog successDialog;
    private MessageDialog chanceOverDialog;
    /**
     * Time of the last pause, which resumeUpdates uses to move countdowns on by the seconds spent
     * paused.
     */
    private long lastRefreshTime;

    private View rootView2;
    /**
     * Mirrors the last onVisibilityChanged argument; while true, handler messages and list results
     * are dropped.
     */
    private boolean hidden;
    /**
     * Index of the shown page into dots and goodsList, kept within the dot count by
     * onPageSelected.
     */
    private int currentPosition = 0;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A dropped message is not re-posted, so the countdown and polling loops stay stopped
            // until something schedules them again.
            if (hidden) {
                return;
            }
            if (paused) {
                return;
            }
            switch (msg.what) {
                case 1:
                    // Message 1 refreshes the countdown text, then queues itself again one second
                    // later.
                    adapter.refreshCountdown();
                    schedulePageSwitch();
                    break;
                case 2:
                    // Message 2 starts a poll, and the poll's result queues the next message 2.
                    loadGoodsList();
                    break;
            }
        }
    };
    private View.OnClickListener bookClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            boolean isLogin = User.getInstance(getContext()).isLogin();
            LegoLogManager.logActionWithParam(getContext(), "welfare", "clickwyms", isLogin ? "0" : "1");
            if (isLogin) {
                needLogin = false;
                Object tag = v.getTag();
                // A view with no tag does nothing; otherwise its tag is cast to SecKillGoodsBean
                // and that goods id is booked.
                if(tag!=null){
                    SecKillGoodsBean good = (SecKillGoodsBean) tag;
                    fetchGoodsDetail(good.getId());
                }
            } else {
                // Remembered so onData can fetch the booking once the user comes back logged in.
                needLogin = true;
                User.startLoginActivity(getFragment(), "1");
            }

        }

    };

    private SeckillAdapter.SeckillEndListener goodsPageListener = new SeckillAdapter.SeckillEndListener() {

        @Override
        public void onSeckillEnd(SecKillGoodsBean bean) {
            if (goodsList != null) {
                // Only the goods on the visible page starts a reload. With currentPosition 1, only
                // the end of the goods whose id matches goodsList.get(1) calls loadGoodsList.
                if (goodsList.size() > currentPosition) {
                    String pageGoodsId = goodsList.get(currentPosition).getId();
                    if (pageGoodsId.equals(bean.getId())) {
                        loadGoodsList();
                    }
                }
            }
        }
    };

    private RequestCallback networkListener = new RequestCallback() {

        @Override
        public void run() {
            // Registered only while the page is shown and started; it toasts only when the network
            // is found unavailable.
            if (!HttpRequestExecutor.isNetworkAvailable()) {
                ToastUtils.showToast(getContext(), R.string.public_nonetwork_tips);
            }
        }
    };

    public SeckillPage(Context context, Fragment fragment) {
        super(fragment);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        rootView2 = inflater.inflate(R.layout.welfare_seckillgoods_page, container, false);
        pager = (ViewPager) rootView2.findViewById(R.id.welfare_seckill_viewpager);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int position) {
                // The modulo keeps the index within the dots; position 5 with 3 dots selects dot
                // 2.
                int size = dots.size();
                if (size == 0) {
                    return;
                }
                // The old dot is disabled before currentPosition moves, so only the new page's dot
                // stays enabled.
                dots.get(currentPosition).setEnabled(false);
                currentPosition = position % size;
                dots.get(currentPosition).setEnabled(true);
            }
        });

        dotsContainer = (LinearLayout) rootView2.findViewById(R.id.navigation);
        loadingDialog = new LoadingDialog2.LoadingDialogBuilder(getContext()).create();

        rootView2.findViewById(R.id.welfare_seckill_rule_tv).setOnClickListener(this);

        // The adapter reports ended countdowns to goodsPageListener and booking taps to
        // bookClickListener.
        adapter = new SeckillAdapter(getContext(), goodsPageListener);
        adapter.setClickListener(bookClickListener);
        pager.setAdapter(adapter);

        // The success dialog cannot be cancelled; its button opens the goods record list and logs
        // the tap.
        successDialog = new MessageDialog.MessageDialogBuilder(getContext()).setCancelable(false).setPositiveButton("去填收货地址",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        GoodsRecordListActivity.start(getFragment().getActivity(), "3");
                        LegoLogManager.logAction(getContext(), "mssuccess", "clickadd");
                    }

                }).setCustomView(LayoutInflater.from(getContext()).inflate(R.layout.welfare_kill_detail_kill_sucess, null))
                .create();

        // The fail dialog's button reloads data through WelfareFragment, so getFragment() must be
        // a WelfareFragment or the cast fails.
        failDialog = new MessageDialog.MessageDialogBuilder(getContext()).setCancelable(false).setPositiveButton("立即查看", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                ((WelfareFragment) getFragment()).loadData(0);
            }

        }).setCustomView(LayoutInflater.from(getContext()).inflate(R.layout.welfare_kill_detail_kill_fail, null))
                .create();

        return rootView2;

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 101 with result code 0 (RESULT_CANCELED) clears needLogin, so a cancelled login
        // does not lead to a booking on the next onData.
        if (requestCode == 101 && resultCode == 0) {
            needLogin = false;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    }

    @Override
    public void onData(final SeckillGoodsListSimVo result) {
        if (result == null) {
            return;
        }
        // A missing goods list keeps the current carousel and timers.
        if (result.getGoodsSimVos() == null) {
            return;
        }
        goodsList = result.getGoodsSimVos();
        // Posted, so the view updates run later on the handler's looper rather than inside this
        // call.
        handler.post(new Runnable() {

            @Override
            public void run() {
                // The countdown loop is stopped while the adapter takes the new goods;
                // schedulePageSwitch below starts it again.
                cancelPageSwitch();
                adapter.setGoods(goodsList);
                int size = goodsList.size();
                // Dots appear only for two or more goods; with one page the strip is made
                // INVISIBLE, so it still takes its space.
                if (size > 1) {
                    buildDots(dotsContainer, size);
                    dotsContainer.setVisibility(View.VISIBLE);
                } else {
                    dotsContainer.setVisibility(View.INVISIBLE);
                }
                // The server interval sets the poll delay: -1 turns polling off and 0 means 30
                // seconds.
                scheduleUpdate(result.getInterval());
                schedulePageSwitch();
                // The guard keeps currentPosition a valid index after the list shrinks.
                if (currentPosition < size) {
                    if (needLogin) {
                        if (User.getInstance(getContext()).isLogin()) {
                            needLogin = false;
                            fetchGoodsDetail((goodsList.get(currentPosition)).getId());
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onVisibilityChanged(boolean hidden) {
        this.hidden = hidden;
        // Hiding removes the network listener and stops polling, any pending booking and the
        // countdown loop.
        if (hidden) {
            ((Application) getContext().getApplicationContext()).removeNetworkListener(networkListener);
            pauseUpdates();
        } else {
            ((Application) getContext().getApplicationContext()).addNetworkListener(networkListener);
            // Nothing resumes before the first onData; after it, countdowns catch up and a poll
            // starts right away.
            if (goodsList != null) {
                resumeUpdates();
                loadGoodsList();
            }
        }
    }

    @Override
    public void onDestroy() {
        // With the adapter dropped, later resumeUpdates calls skip their countdown work.
        if (adapter != null) {
            adapter = null;
            pager.setAdapter(null);
        }
    }

    @Override
    public void onStart2() {
        ((Application) getContext().getApplicationContext()).addNetworkListener(networkListener);
        paused = false;
        // With the network available this returns right after clearing paused, so the loops wait
        // for onData or a visibility change.
        if (HttpRequestExecutor.isNetworkAvailable()) {
            return;
        }
        if (hidden) {
            return;
        }
        if (goodsList != null) {
            if (adapter != null) {
                resumeUpdates();
            }
        }
    }

    @Override
    public void onStop() {
        ((Application) getContext().getApplicationContext()).removeNetworkListener(networkListener);
        // paused makes any message or list result still in flight be dropped; pauseUpdates also
        // records the time for the catch-up.
        paused = true;
        pauseUpdates();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.welfare_seckill_rule_tv:
                LegoLogManager.logAction(getContext(), "welfare", "clickmsgz");
                // The rule page is built from AppDefaults.primaryName and opened in a web view.
                JumpActionUtils.openWebView(getContext(), (AppDefaults.primaryName + "/app/rule_seckill.html"), "秒杀规则");
                break;
        }
    }

    private void scheduleUpdate(long interval) {
        Logger2.info(TAG7, "updateGoods,delayMillis:" + interval);
        // The pending poll is removed first, so at most one message 2 is queued.
        handler.removeMessages(2);

        // Interval -1 leaves no poll queued, 0 polls after 30000 ms, and 5000 polls after 5000 ms;
        // the value is taken as milliseconds.
        if (interval == -1) {
            return;
        }
        if (interval == 0) {
            handler.sendEmptyMessageDelayed(2, 30 * 1000);
        } else {
            handler.sendEmptyMessageDelayed(2, interval);
        }
    }

    private void buildDots(ViewGroup parent, int count) {
        if (parent != null) {
            dots.clear();
            parent.removeAllViews();
        }
        // 5 dp converted to pixels gives each square dot its size, with a left margin of half
        // that.
        int dotWidth2 = CommonUtils.dip2px(getContext(), 5);
        for (int i = 0; i < count; i++) {
            ImageView dot = new ImageView(getContext());
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(dotWidth2, dotWidth2);
            p.setMargins(dotWidth2 / 2, 0, 0, 0);
            dot.setLayoutParams(p);
            dot.setBackgroundResource(R.drawable.welfare_bannerdot);
            // Every dot starts disabled, and after the loop only the dot of the pager's current
            // item is enabled.
            dot.setEnabled(false);
            parent.addView(dot);
            dots.add(dot);
        }
        // The pager's current item must be below count here, or dots.get throws.
        currentPosition = pager.getCurrentItem();
        dots.get(currentPosition).setEnabled(true);
    }

    private void fetchGoodsDetail(String goodsId) {
        // Without network nothing is sent and no loading dialog appears.
        if (!HttpRequestExecutor.isNetworkAvailable()) {
            ToastUtils.showToast(getContext(), R.string.public_error_network);
            return;
        }
        // Any earlier booking request is cancelled, so only the newest result is handled.
        AsyncTaskUtil.cancelTask(detailTask);
        detailTask = new GoodsDetailTask();
        detailTask.execute(goodsId);
    }
    /**
     * Polls the state of the goods whose ids are passed in; error records a failed call, after
     * which onPostExecute only reschedules.
     */
    class GoodsListTask extends AsyncTask<String, Void, SeckillGoodsListSimVo> {
        private Exception error;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected SeckillGoodsListSimVo doInBackground(String... params) {
            try {
                return DataAccess.getServiceApi(getContext()).getSeckillGoodsList(params);
            } catch (Exception e) {
                error = e;
            }
            return null;
        }

        @Override
        protected void onPostExecute(final SeckillGoodsListSimVo result) {
            Logger2.info(TAG7, "loop post");
            // A result that arrives while hidden or paused is dropped without rescheduling, and
            // the next time the page becomes visible polling starts again.
            if (hidden) {
                return;
            }
            if (paused) {
                return;
            }
            long interval = 0;
            if (result != null) {
                interval = result.getInterval();
            }
            // Scheduling comes before the status checks, so an error or a non-zero status still
            // polls again, after 30 s when there is no result.
            scheduleUpdate(interval);
            if (error != null || result == null || !"0".equals(result.getStatus())) {
                return;
            }
            final ArrayList<SecKillGoodsBean> updateList = result.getGoodsSimVos();
            if (updateList == null) {
                return;
            }
            // Each updated goods then goes through handleGoodsState with source 1, which can show
            // success or chance-over dialogs but never the fail dialog or a toast.
            adapter.replaceGoods(updateList);
            for (SecKillGoodsBean bean : updateList) {
                handleGoodsState(1, bean);
            }
        }
    }

    /**
     * State 1 does nothing. State 2 shows the success dialog once per goods id when the notice's
     * user id matches the current user; otherwise the fail dialog appears only for the user's own
     * booking (source 2). State 3 shows a chance-over dialog unless one is already showing. Other
     * states toast the message only for source 2.
     */
    private void handleGoodsState(int source, SecKillGoodsBean test) {
        // State 1 shows nothing. State 2 shows success once per goods id to the matching user,
        // else fail only for source 2. State 3 shows a chance-over dialog unless one is up. Other
        // states toast only for source 2.
        MessageDialog dialog = null;
        switch (test.getState()) {
            case 1:
                break;
            case 2:
                User user = User.getInstance(getContext());
                if (!user.isLogin()) {
                    return;
                }
                SecKillNoticeGoodsBean notice = test.getNoticeGoodsBean();
                // No result dialog opens while the success or fail dialog is already up.
                if (notice == null || successDialog.isShowing() || failDialog.isShowing()) {
                    return;
                }
                // isLastGoodsId and saveLastGoodsId keep the same goods id from showing success
                // twice.
                if (user.getUserId().equals(notice.getUserid()) && !SecKillDetailActivity.isLastGoodsId(getContext(), test.getId())) {
                    SecKillDetailActivity.saveLastGoodsId(getContext(), test.getId());
                    successDialog.show();
                    LegoLogManager.logActionWithParam(getContext(), "welfare", "msresult", "0");
                    LegoLogManager.logAction(getContext(), "mssuccess", "showdialog");
                } else if (source == 2) {

                    LegoLogManager.logActionWithParam(getContext(), "welfare", "msresult", "1");
                    dialog = failDialog;
                }
                break;
            case 3:
                if (chanceOverDialog != null && chanceOverDialog.isShowing()) {
                    return;
                }
                LegoLogManager.logActionWithParam(getContext(), "welfare", "msresult", "3");
                // A new chance-over dialog is built each time and kept, so the isShowing check
                // above can see it.
                View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.welfare_kill_detail_kill_chance_over, null);
                dialog = new MessageDialog.MessageDialogBuilder(getContext()).setCustomView(dialogView)
                        .withCloseButton().create();
                chanceOverDialog = dialog;
                break;
            default:
                if (source == 2) {
                    ToastUtils.showToast(getContext(), test.getMessage());
                }
                break;
        }
        if (dialog != null) {
            dialog.show();
        }
    }

    /**
     * Books one goods by the id in params[0], showing the loading dialog while the request runs.
     */
    class GoodsDetailTask extends AsyncTask<String, Void, SecKillGoodsBean> {
        private Exception error;

        @Override
        protected SecKillGoodsBean doInBackground(String... params) {
            try {
                return DataAccess.getServiceApi(getContext()).getSeckillGoods(params[0]);
            } catch (Exception e) {
                error = e;
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            loadingDialog.show();
        }

        @Override
        protected void onPostExecute(final SecKillGoodsBean goods) {
            loadingDialog.dismiss();
            // Result "2" is logged for a failed call, for status 20010 and for any other non-zero
            // status.
            if (error != null || goods == null) {
                LegoLogManager.logActionWithParam(getContext(), "welfare", "msresult", "2");
                ToastUtils.showToast(getContext(), R.string.public_error_network);
            } else if ("0".equals(goods.getStatus())) {
                if (consumeText == null) {
                    // consumeText is looked up on the first successful booking and then reused.
                    consumeText = (TextView) rootView2.findViewById(R.id.welfare_seckill_consume);
                }
                consumeText.setText(goods.getConsume());
                FadeAndTranslateAnim anim = new FadeAndTranslateAnim();
                anim.animate(consumeText);
                // The adapter gets the returned goods first; then handleGoodsState with source 2
                // may show success, fail or chance-over, or toast the message.
                adapter.updateGoods(goods);
                handleGoodsState(2, goods);
            } else if ("20010".equals(goods.getStatus())) {
                LegoLogManager.logActionWithParam(getContext(), "welfare", "msresult", "2");
                User.startLoginFailActivty(getContext());
                // Returning here skips scheduleUpdate, so whatever poll is already queued stays as
                // it was.
                return;
            } else {
                LegoLogManager.logActionWithParam(getContext(), "welfare", "msresult", "2");
                ToastUtils.showToast(getContext(), goods.getStatusmsg());
            }
            // Every other outcome reschedules polling from the returned interval, or after 30 s
            // when no goods came back.
            long interval = 0;
            if (goods != null) {
                interval = goods.getInterval();
            }
            scheduleUpdate(interval);
        }
    }

    private void pauseUpdates() {
        stopPolling();
        cancelPageSwitch();
        // The pause time lets resumeUpdates move countdowns on by the seconds spent paused.
        lastRefreshTime = System.currentTimeMillis();
    }

    private void resumeUpdates() {
        long now = System.currentTimeMillis();
        if (adapter != null) {
            // Integer division drops part seconds: a pause of 7500 ms moves countdowns on by 7.
            adapter.tickCountdown((now - lastRefreshTime) / 1000);
            adapter.refreshCountdown();
            schedulePageSwitch();
        }
    }

    private void loadGoodsList() {
        // A poll that is still running is not started twice, and with goodsList null nothing is
        // requested.
        if (listTask != null && listTask.getStatus() == AsyncTask.Status.RUNNING) {
            return;
        }
        if (goodsList != null) {

            // Only the ids of the goods from the last onData are polled, in that order.
            String ids[] = new String[goodsList.size()];
            for (int i = 0; i < ids.length; i++) {
                ids[i] = goodsList.get(i).getId();
            }
            listTask = new GoodsListTask();
            listTask.execute(ids);
        }
    }

    private void stopPolling() {
        Logger2.info(TAG7, "stopLoopTask");
        handler.removeMessages(2);
        // The pending booking request is cancelled too, and its loading dialog dismissed. A running
        // list task is left alone, and its result is dropped by the hidden and paused checks.
        AsyncTaskUtil.cancelTask(detailTask);
        // cancelTask has just run for the booking request, so its loading dialog is closed here as
        // well; a running list task is left alone and its result is dropped by the hidden and
        // paused checks.
        if (detailTask != null) {
            loadingDialog.dismiss();
        }
    }

    private void cancelPageSwitch() {
        handler.removeMessages(1);
    }

    /**
     * Removing first keeps a single countdown message queued; it fires after 1000 ms and
     * handleMessage queues the next one.
     */
    private void schedulePageSwitch() {
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, 1000);
    }

}
