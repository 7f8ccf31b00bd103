/*
 * Shows the locally stored message list, syncs new messages from the server on pull-to-refresh,
 * and offers a multi-select edit mode for deleting. At start it may first open a pushed message
 * passed in the intent. LocalMessageLoadTask then reads the database: with rows it shows them and
 * triggers an auto refresh, and with none it calls syncMessages directly. MessageSyncTask fetches
 * messages past the highest known id, saves them and rereads the whole list. A delete runs
 * messageObservable on the io scheduler, after which MessageReloadTask rereads the list. The
 * messages list is shared with the adapter and refilled on the main thread, while checkedIds
 * tracks the selection for the edit bar.
 */
package com.dortefen.weizhang.ui.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnolin.clientlog.LegoLogManager;
import com.dortefen.android.lib.commons.asynctask.AsyncTask;
import com.dortefen.android.lib.commons.asynctask.AsyncTaskUtil;
import com.dortefen.wbche.statistics.StatisticsManager;
import com.dortefen.wbche.util.Logger2;
import com.dortefen.weizhang.BaseActivity;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.MessageCenterBean;
import com.dortefen.weizhang.beans.MessageCenterResultBean;
import com.dortefen.weizhang.business.message.MessageNotifiyBean;
import com.dortefen.weizhang.business.plate.UnreadBadge;
import com.dortefen.weizhang.dao.DataAccess;
import com.dortefen.weizhang.ui.adapters.MessageCenterAdapter;
import com.dortefen.weizhang.ui.views.PtrClassicFrameLayout;
import com.dortefen.weizhang.ui.views.LoadingOverlay;
import com.dortefen.weizhang.utils.RxUtils;
import com.dortefen.wbche.util.PrefsUtils;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class MessageCenterActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private PtrClassicFrameLayout ptrLayout;
    private View toastView;

    private RelativeLayout editBar;
    private TextView checkAllText;
    private ListView listView;

    /**
     * Backing list handed to the adapter by reference; the tasks replace its contents with clear
     * and addAll and then call notifyDataSetChanged, so the list object itself must not be
     * reassigned.
     */
    private final List<MessageCenterBean> messages = new ArrayList();
    private MessageCenterAdapter adapter;
    private MessageSyncTask syncTask;
    private LocalMessageLoadTask loadTask;
    private MessageReloadTask reloadTask;

    /**
     * Id of the message named by an opened push, or 0; MessageSyncTask uses it to store that
     * message as read when it arrives from the server.
     */
    private int pushMessageId;

    private boolean editMode;// 多选编辑状态
    private boolean allChecked;
    /**
     * Ids selected in edit mode; setAllChecked and onItemClick keep it in step with each message's
     * checked flag, and a delete copies it into deletingIds.
     */
    private ArrayList<Integer> checkedIds = new ArrayList<Integer>();
    private Subscription refreshSubscription;
    /**
     * Copy of checkedIds taken on the main thread when a delete starts.
     */
    private volatile ArrayList<Integer> deletingIds = new ArrayList<Integer>();
    /**
     * Each subscription deletes the ids copied from checkedIds when the delete started and emits
     * the DAO's return value once.
     */
    private Observable<Integer> messageObservable = Observable.create(new Observable.OnSubscribe<Integer>() {
        @Override
        public void call(Subscriber<? super Integer> subscriber) {
            subscriber.onNext(DataAccess.getMessageDao(getBaseContext()).deleteMessage(deletingIds));
            subscriber.onCompleted();
        }
    });

    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, MessageCenterActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.message_center);
        ptrLayout = (PtrClassicFrameLayout) findViewById(R.id.message_center_ptr_layout);
        listView = (ListView) findViewById(R.id.message_center_list);
        toastView = findViewById(R.id.public_toast_view);
        editBar = (RelativeLayout) findViewById(R.id.rl_edit);
        checkAllText = (TextView) findViewById(R.id.tv_all);
        // Toggles between selecting every message and none.
        checkAllText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LegoLogManager.logActionWithParam(MessageCenterActivity.this, "message", "allCheck", "");
                setAllChecked(!allChecked);
            }
        });
        findViewById(R.id.tv_del).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LegoLogManager.logActionWithParam(MessageCenterActivity.this, "message", "del", "");
                deleteMessages();
            }
        });
        // A pull is allowed only when PtrDefaultHandler finds the list cannot scroll further up;
        // the pull then runs syncMessages.
        ptrLayout.setPtrHandler(new PtrHandler() {

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                syncMessages();
            }
        });
        listView.setOnItemClickListener(this);
        adapter = new MessageCenterAdapter(this, messages);
        listView.setAdapter(adapter);

        loadingDialog = new LoadingOverlay(this, (ViewGroup) findViewById(R.id.message_center_body));
        // Retry from the overlay's error state restarts the sync only when ensureNetwork reports a
        // connection.
        loadingDialog.setRetryListener(new LoadingOverlay.RetryListener() {
            @Override
            public void onRetry(boolean needLogin) {
                if (loadingDialog.ensureNetwork()) {
                    AsyncTaskUtil.cancelTask(syncTask);
                    syncTask = new MessageSyncTask();
                    syncTask.execute();
                }
            }
        });

        MessageNotifiyBean.PushMessage pushMessage = (MessageNotifiyBean.PushMessage) getIntent().getSerializableExtra("NOTIFIY_MESSAGE");
        // Handles a push of messagetype 11: its extension id is parsed and marked read at once,
        // and a parse failure is only printed, leaving pushMessageId at 0. With ty "1" and a url,
        // the page opens in WebViewActivity. Otherwise the same intent, still carrying
        // NOTIFIY_MESSAGE, is redirected to MessageCenterDetailActivity, which reads that extra.
        if (null != pushMessage && pushMessage.getMessagetype() == 11) {
            try {
                pushMessageId = Integer.valueOf(pushMessage.getExtension().get("id"));
                DataAccess.getMessageDao(getBaseContext()).markMessagesRead(pushMessageId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if ("1".equals(pushMessage.getExtension().get("ty")) && !"".equals(pushMessage.getExtension().get("url"))) {
                WebViewActivity.launch(this, pushMessage.getExtension().get("url"), pushMessage.getExtension().get("ti"), "");
            } else {
                Intent intent = getIntent();
                intent.setClass(this, MessageCenterDetailActivity.class);
                startActivity(intent);
            }
        }
        // Local loading runs in every case, so the list sits behind whichever screen the push
        // opened.
        loadLocalMessages();
    }

    /**
     * Rebuilds checkedIds from scratch: with true every message id is added (5 messages give 5
     * ids); with false it stays empty and every checkbox is cleared. It also flips the toggle
     * label.
     */
    private void setAllChecked(boolean checkedAll) {
        allChecked = checkedAll;
        checkedIds.clear();
        checkAllText.setText(checkedAll ? R.string.check_not_all : R.string.check_all);
        for (MessageCenterBean msg : messages) {
            msg.setChecked(checkedAll);
            if (checkedAll) {
                checkedIds.add(msg.getId());
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void deleteMessages() {
        // Does nothing when nothing is selected. Any earlier delete subscription is dropped first,
        // and the ids are copied so the background delete does not read checkedIds while the UI
        // keeps editing it.
        if (checkedIds.size() > 0) {
            RxUtils.unsubscribeQuietly(refreshSubscription);
            deletingIds = new ArrayList<Integer>(checkedIds);
            refreshSubscription = messageObservable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Integer>() {
                        @Override
                        public void call(Integer integer) {
                            editMode = false;
                            refreshEditMode();

                            if (reloadTask != null && !reloadTask.isCancelled()) {
                                AsyncTaskUtil.cancelTask(reloadTask);
                            }
                            reloadTask = new MessageReloadTask();
                            reloadTask.execute();
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            Logger2.logError("删除消息失败");
                            throwable.printStackTrace();
                        }
                    });
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Subtracts the list's header rows so that position indexes messages.
        position -= listView.getHeaderViewsCount();
        if (position < messages.size()) {
            MessageCenterBean message = messages.get(position);

            if (null == message) {
                return;
            }

            // In edit mode a tap toggles selection. Selecting the last unchecked message makes
            // checkedIds as long as messages, e.g. 3 of 3, which flips the label to deselect-all;
            // unchecking any message clears allChecked. The id is cast to Integer so that
            // List.remove(Object) runs instead of removal by index.
            if (editMode) {
                boolean checked = !message.isChecked();

                if (checked) {
                    checkedIds.add(message.getId());
                    if (checkedIds.size() == messages.size()) {
                        allChecked = true;
                        checkAllText.setText(R.string.check_not_all);
                    }
                } else {
                    checkedIds.remove((Integer) message.getId());
                    if (allChecked) {
                        allChecked = false;
                        checkAllText.setText(R.string.check_all);
                    }
                }

                message.setChecked(checked);
                adapter.notifyDataSetChanged();
                Logger2.logInfo("" + checkedIds);
            } else {
                LegoLogManager.logActionWithParam(this, "message", "detail", message.getPushsource());
                LegoLogManager.logActionWithParam(this, "message", "detailAndroid", message.getPushsource());
                // Type 0 marks an unread message: it is set to 1 in memory and marked read in the
                // database by mesid, so the row redraws as read at once.
                if (message.getType() == 0) {
                    message.setType(1);
                    DataAccess.getMessageDao(getBaseContext()).markMessagesRead(message.getMesid());
                    adapter.notifyDataSetChanged();
                }
                // A non-empty url with jump 1 opens the web page; every other case shows the plain
                // detail screen.
                if (!TextUtils.isEmpty(message.getUrl()) && message.getJump() == 1) {
                    WebViewActivity.launch(this, message.getUrl(), message.getTitle(), "");
                } else {
                    MessageCenterDetailActivity.start(this, message);
                }
            }
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitleText("我的消息");
    }

    @Override
    protected void onDestroy() {
        // Drops the delete subscription and cancels whichever of the three tasks are still
        // running, so no callback reaches the views after destroy.
        RxUtils.unsubscribeQuietly(refreshSubscription);
        if (null != loadTask && !loadTask.isCancelled()) {
            AsyncTaskUtil.cancelTask(loadTask);
        }
        if (null != reloadTask && !reloadTask.isCancelled()) {
            AsyncTaskUtil.cancelTask(reloadTask);
        }
        if (null != syncTask && !syncTask.isCancelled()) {
            AsyncTaskUtil.cancelTask(syncTask);
        }
        super.onDestroy();
    }

    private void loadLocalMessages() {
        if (null != loadTask && !loadTask.isCancelled()) {
            AsyncTaskUtil.cancelTask(loadTask);
        }
        loadTask = new LocalMessageLoadTask();
        loadTask.execute();
    }

    /**
     * 拉取消息
     */
    private void syncMessages() {
        if (null != syncTask && !syncTask.isCancelled()) {
            AsyncTaskUtil.cancelTask(syncTask);
        }
        syncTask = new MessageSyncTask();
        syncTask.execute();
    }

    /**
     * Applies editMode to the adapter, to the title's right-hand text and to the edit bar;
     * entering edit mode also clears any earlier selection through setAllChecked(false).
     */
    private void refreshEditMode() {
        adapter.setSelectionMode(editMode);
        adapter.notifyDataSetChanged();
        if (editMode) {
            LegoLogManager.logActionWithParam(this, "message", "editClick", "");
            setAllChecked(false);
            setRightTextRes(R.string.cancel);
            editBar.setVisibility(View.VISIBLE);
        } else {
            LegoLogManager.logActionWithParam(this, "message", "cancelClick", "");
            setRightTextRes(R.string.edit);
            editBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRightTextClick() {
        // Edit mode cannot be entered while the list is empty.
        if (messages.size() == 0) {
            return;
        }
        editMode = !editMode;
        refreshEditMode();
    }

    /**
     * First load from the database. With rows, it shows them and after 500 ms starts the
     * pull-to-refresh animation, whose handler calls syncMessages. With none, it syncs directly
     * and the loading overlay stays up until the sync ends.
     */
    private class LocalMessageLoadTask extends AsyncTask<Void, Void, List<MessageCenterBean>> {

        @Override
        protected void onPreExecute() {
            loadingDialog.showLoadingDefault();
        }

        @Override
        protected List<MessageCenterBean> doInBackground(Void... params) {
            return DataAccess.getMessageDao(getBaseContext()).getMessages();
        }

        @Override
        protected void onPostExecute(List<MessageCenterBean> result) {
            Logger2.logInfo(result.toString());
            if (result != null && result.size() > 0) {
                loadingDialog.showNormal();
                messages.clear();
                messages.addAll(result);
                adapter.notifyDataSetChanged();
                ptrLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ptrLayout.autoRefresh();
                    }
                }, 500);
            } else {
                syncMessages();
            }
        }
    }

    /**
     * Rereads the database after a delete; an empty result shows the no-data overlay and hides the
     * title's right-hand text, so edit mode cannot be entered again.
     */
    private class MessageReloadTask extends AsyncTask<Void, Void, List<MessageCenterBean>> {

        @Override
        protected List<MessageCenterBean> doInBackground(Void... params) {
            return DataAccess.getMessageDao(getBaseContext()).getMessages();
        }

        @Override
        protected void onPostExecute(List<MessageCenterBean> result) {
            messages.clear();
            messages.addAll(result);
            adapter.notifyDataSetChanged();
            if (result.size() == 0) {
                loadingDialog.showError(R.string.public_loading_no_data);
                getTitleView().getTitleRightTv().setVisibility(View.GONE);
            }
        }
    }

    /**
     * Syncs with the server off the main thread. status stays null when the API returns nothing,
     * and onPostExecute treats that as a network error.
     */
    private class MessageSyncTask extends AsyncTask<Void, Void, List<MessageCenterBean>> {
        private String status;

        @Override
        protected List<MessageCenterBean> doInBackground(Void... params) {
            // The request cursor is the larger of the getMessageCount value and the stored
            // msg_max_id; for example, 12 and 20 give 20, which is passed to getMessageCenterPage.
            int msgMaxId = DataAccess.getMessageDao(getBaseContext()).getMessageCount();
            int temp = PrefsUtils.getInt("msg_max_id");
            if (msgMaxId <= temp) {
                msgMaxId = temp;
            }

            MessageCenterResultBean resultBean = DataAccess.getUserApi(getBaseContext()).getMessageCenterPage(msgMaxId);
            if (resultBean != null) {
                status = resultBean.getStatus();
            }
            if (resultBean != null && resultBean.getMessageList() != null && resultBean.getMessageList().size() > 0) {
                // Each returned message is saved, and the one matching pushMessageId is stored as
                // read. The cursor advances to the highest mesid seen: mesids 21 and 25 after a
                // cursor of 20 store 25 under msg_max_id.
                for (MessageCenterBean msg : resultBean.getMessageList()) {
                    if (pushMessageId != 0 && pushMessageId == msg.getMesid()) {
                        msg.setType(1);
                    }
                    DataAccess.getMessageDao(getBaseContext()).saveMessage(msg);
                    if (msg.getMesid() > msgMaxId) {
                        msgMaxId = msg.getMesid();
                    }
                }
                PrefsUtils.putInt("msg_max_id", msgMaxId);
            }
            // Returns the full database list, not only the new messages, so stored messages still
            // show when the server sends none.
            return DataAccess.getMessageDao(getBaseContext()).getMessages();
        }

        @Override
        protected void onPostExecute(List<MessageCenterBean> result) {
            // With rows, it leaves edit mode, shows the list, and toasts success for status "1" or
            // "0" or a network message otherwise; since the rows come from the database, cached
            // messages appear even after a failed request. With no rows, status "1" means no data,
            // any other status a loading error, and a null status a network error.
            if (result != null && result.size() > 0) {
                editMode = false;
                refreshEditMode();

                loadingDialog.showNormal();
                ptrLayout.refreshComplete();
                messages.clear();
                messages.addAll(result);
                adapter.notifyDataSetChanged();
                if (status != null && ("1".equals(status) || "0".equals(status))) {
                    //API调用成功
                    UnreadBadge.showToast(MessageCenterActivity.this, toastView, "更新成功");
                } else {
                    //API未调用成功，提示网络错误
                    UnreadBadge.showToast(MessageCenterActivity.this, toastView, getString(R.string.public_error_network));
                }
            } else {
                ptrLayout.refreshComplete();
                if (status != null) {
                    if ("1".equals(status)) {
                        loadingDialog.showError(R.string.public_loading_no_data);
                    } else {
                        loadingDialog.showError(R.string.public_loading_msg_error);
                    }
                } else {
                    loadingDialog.showError(R.string.public_error_network, true);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports this page to StatisticsManager each time the activity returns to the foreground.
        StatisticsManager.getInstance().startPage("wodexiaoxi");
    }
}
