/*
 * Shows one car's violation query results as a list with a car-info header, pull-to-refresh,
 * per-city refresh, captcha handling and pay and consult entries. initData resolves the car from a
 * push message or the "bean" extra, wires the views, builds the dialogs and starts the first full
 * query through the pull-to-refresh handler. Full queries run in loadIllegalListWithCaptchas and
 * single-city queries in queryIllegalWithCaptchas. Both fetch on an io thread, pause for a
 * CaptchaDialog when the server asks, save to the local DAO and hand the rows to the adapter on
 * the main thread. The pay button is re-derived from the local violation count after queries and
 * after the pay or detail screens return, and car edits come back through onActivityResult, which
 * reloads the title, header and list.
 */
package com.dortefen.weizhang.ui.activitys;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.alnolin.clientlog.LegoLogManager;
import com.dortefen.android.lib.commons.Logger2;
import com.dortefen.android.lib.commons.ToastUtils;
import com.dortefen.wbche.adapters.FlagHolder;
import com.dortefen.wbche.util.LogUtils;
import com.dortefen.wbche.util.PrefsUtils;
import com.dortefen.wbche.mode.DaiBanCacheInfo;
import com.dortefen.wbche.mode.RegisterDaiBan;
import com.dortefen.wbche.mode.UpdateIllegal;
import com.dortefen.wbche.statistics.StatisticsManager;
import com.dortefen.weizhang.Application;
import com.dortefen.weizhang.BaseActivity;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.CaptchasBean;
import com.dortefen.weizhang.beans.CarDetailBean;
import com.dortefen.weizhang.beans.CityFirstPageBean;
import com.dortefen.weizhang.beans.DaibanConsultation;
import com.dortefen.weizhang.beans.IllegalInfo;
import com.dortefen.weizhang.beans.IllegalQueryListBean;
import com.dortefen.weizhang.beans.IllegalQueryListItemBean;
import com.dortefen.weizhang.beans.OrderErrorInfo;
import com.dortefen.weizhang.beans.User;
import com.dortefen.weizhang.business.InquireLogger;
import com.dortefen.weizhang.business.message.MessageNotifiyBean;
import com.dortefen.weizhang.business.plate.UnreadBadge;
import com.dortefen.weizhang.callback.SubscriberCallback;
import com.dortefen.weizhang.common.PreferenceUtils;
import com.dortefen.weizhang.dao.DataAccess;
import com.dortefen.weizhang.receiver.CarInfoChangeObserver;
import com.dortefen.weizhang.ui.adapters.IllegalQueryAdapter;
import com.dortefen.weizhang.ui.views.CaptchaDialog;
import com.dortefen.weizhang.ui.views.CloseableDialog;
import com.dortefen.weizhang.ui.views.LoadingDialog2;
import com.dortefen.weizhang.ui.views.LoadingOverlay;
import com.dortefen.weizhang.ui.views.PtrClassicFrameLayout;
import com.dortefen.weizhang.utils.DeviceUtils;
import com.dortefen.weizhang.utils.ResourceUtils;
import com.dortefen.weizhang.utils.RxUtils;
import com.dortefen.weizhang.utils.UriUtils;
import com.dortefen.weizhang.utils.WelfareTextUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Each kind of background request keeps its own Subscription field, so a new request of that kind
 * can replace the old one and onDestroy can release them all.
 */
public class IllegalQueryListActivity extends BaseActivity {

    /**
     * 点击"缴费"按钮请求最新订单状态
     */
    private Subscription orderSubscription;

    /**
     * The car being shown. It is set in initData and replaced by the edited car in
     * onActivityResult. The adapter, retry and refresh listeners read this field when they fire,
     * so they pick up the replacement.
     */
    private CarDetailBean carDetail;

    private ListView listView;
    /**
     * Its item list is what queryIllegalWithCaptchas merges a single-city result into, and what
     * updateDaibanStates edits in place.
     */
    private IllegalQueryAdapter adapter;
    /**
     * Its handler runs the full list query. While it is refreshing, the per-row refresh, detail
     * and fill-in clicks are ignored, and a silent full query ends the refresh when it finishes.
     */
    private PtrClassicFrameLayout ptrLayout;

    private SimpleDraweeView carIcon;
    private TextView queryCityTv;
    private TextView aliasTv;
    private TextView carTypeTv;

    /**
     * Stays disabled until a query result supplies a consultation. Its tag holds the latest
     * DaibanConsultation, which onClick passes to showConsultationDialog.
     */
    private View consultingView;
    /**
     * Enabled only when the local DAO reports at least one violation for the car; see
     * updatePayEnabled.
     */
    private View payView;

    /**
     * Single-city query from queryIllegalWithCaptchas. It is also dropped when loadingDialog4 is
     * dismissed.
     */
    private Subscription listSubscription;
    /**
     * Sends query-status logs. Its type starts as the launch type and is changed to 2, 3 or 4 by
     * the edit result, retry and pull-to-refresh paths before a new query.
     */
    private InquireLogger queryStatus;
    /**
     * Pending city-list load started by initTitleView.
     */
    private Subscription citySubscription;
    private Subscription filterSubscription;

    /**
     * Full query for all of the car's cities, from loadIllegalListWithCaptchas.
     */
    private Subscription queryListSubscription;

    /**
     * Read from the "type" extra, with 1 when absent. It is used only as the first log type.
     */
    private int queryType;

    /**
     * Target view for UnreadBadge toasts after a silent full query.
     */
    private View toastView;
    /**
     * Blocking dialog shown during single-city queries, city loading and the pay order check.
     * Dismissing it, also by user cancel since it is cancelable, drops listSubscription and
     * orderSubscription.
     */
    private LoadingDialog2 loadingDialog4;
    /**
     * Created on first use and reused afterwards. Its text and button listeners are rebound each
     * time it is shown.
     */
    private CloseableDialog consultationDialog;
    /**
     * Built once in initData. showVinErrorDialog only swaps its message text before showing it.
     */
    private CloseableDialog vinErrorDialog;
    //代办cache信息
    private DaiBanCacheInfo daibanCacheInfo;

    //是否已经查询过
    private boolean hasQueried = false;

    /**
     * Built from cached register texts. Every dismissal stores the current time under
     * "time_dialog_daiban_register".
     */
    private CloseableDialog registerDialog;

    /**
     * Stays null unless the cached info parsed. showUpdateDialogIfNeeded checks for that before
     * showing it.
     */
    private CloseableDialog updateIllegalDialog;

    /**
     * Cold observable, so each subscription repeats the work. It sends the locally stored
     * "cityversion" to the city-list API and saves the response locally only when its status is
     * "0", but emits the response whatever its status. Any exception, including a null response
     * read by getStatus, goes to onError.
     */
    private Observable<CityFirstPageBean> cityVersionObservable = Observable
            .create(new Observable.OnSubscribe<CityFirstPageBean>() {
                @Override
                public void call(Subscriber<? super CityFirstPageBean> subscriber) {
                    try {
                        String localVersion = PreferenceUtils.getString("cityversion");
                        CityFirstPageBean bean = DataAccess.getWeizhangApi(Application.getAppContext())
                                .getCityList(localVersion, true);
                        if ("0".equals(bean.getStatus())) {
                            DataAccess.getLocalDataDao(Application.getAppContext()).saveCityList(bean);
                        }
                        subscriber.onNext(bean);
                        subscriber.onCompleted();
                    }
                    catch (Exception e) {
                        subscriber.onError(e);
                    }
                }
            });

    /**
     * Joins non-empty strings with connector. An empty builder is replaced rather than appended
     * to, so no leading connector appears, and a null str then yields an empty builder. Callers
     * must keep the returned builder. Example with ",": "" plus "A" gives "A", then "" leaves "A",
     * then "B" gives "A,B".
     */
    private StringBuilder appendIfNotEmpty(StringBuilder builder, String str, String connector) {
        if (TextUtils.isEmpty(builder)) {
            if (str == null) {
                return new StringBuilder();
            }
            return new StringBuilder(str);
        }
        if (!TextUtils.isEmpty(str)) {
            builder.append(connector);
            builder.append(str);
        }
        return builder;
    }

    /**
     * Counts the car's locally stored violations on an io thread and writes that count back as the
     * car's status. Then, on the main thread, it enables the pay button only for a count above
     * zero.
     */
    private void updatePayEnabled(long carId) {

        // Example: a count of 0 disables pay, so paying is never offered for a car with no stored
        // violations.
        Observable.just(carId).map(new Func1<Long, Integer>() {
            @Override
            public Integer call(Long carId) {
                int count = DataAccess.getLocalDataDao(IllegalQueryListActivity.this).getIllegalCount(carId);
                DataAccess.getLocalDataDao(IllegalQueryListActivity.this).updateCarStatus(carId, count);
                return count;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SubscriberCallback<Integer>() {
                    @Override
                    public void onResult(Integer count) {
                        payView.setEnabled(count > 0);
                    }
                });

    }

    /**
     * Puts the car under "bean" and the type under "type", the two extras initData reads.
     */
    public static void launch(Context context, CarDetailBean carDetail, int type) {
        Intent intent = new Intent();
        intent.setClass(context, IllegalQueryListActivity.class);
        intent.putExtra("bean", carDetail);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    /**
     * Same extras as launch, but the activity is started through the fragment.
     */
    public static void launchFromFragment(Fragment fragment, CarDetailBean carDetail, int type) {
        Intent intent = new Intent();
        intent.setClass(fragment.getActivity(), IllegalQueryListActivity.class);
        intent.putExtra("bean", carDetail);
        intent.putExtra("type", type);
        fragment.startActivity(intent);
    }

    /**
     * 创建引导注册弹窗
     */
    private void showRegisterDialog(RegisterDaiBan registerDaiBan) {
        // The close control only logs. Back and outside touches are disabled, so the dialog ends
        // only through its buttons or that control.
        registerDialog = new CloseableDialog.CloseableDialogBuilder(this).setContentResId(R.layout.d_illegal_pay_tip)
                .setCloseListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LegoLogManager.logActionWithParam(IllegalQueryListActivity.this, "registerDialog", "click", "cancel2");
                    }
                }).create();
        registerDialog.setCancelable(false);
        registerDialog.setCanceledOnTouchOutside(false);
        // Runs for every dismissal path, including both buttons below, so the time is stamped
        // however the dialog closes.
        registerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                PrefsUtils.putLong("time_dialog_daiban_register", System.currentTimeMillis());
            }
        });
        View contentView = registerDialog.getContentView();
        TextView content = (TextView) contentView.findViewById(R.id.illegal_tip_service_tv);
        TextView title = (TextView) contentView.findViewById(R.id.top_title);
        TextView cancel = (TextView) contentView.findViewById(R.id.illegal_tip_cancel_tv);
        TextView ok = (TextView) contentView.findViewById(R.id.illegal_tip_submit_tv);
        // All four texts come from the cached register info, so an empty cache field leaves that
        // view blank.
        content.setText((registerDaiBan.getContent()));
        title.setText((registerDaiBan.getTitle()));
        cancel.setText(registerDaiBan.getCancel());
        ok.setText(registerDaiBan.getOk());

        contentView.findViewById(R.id.illegal_tip_cancel_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LegoLogManager.logActionWithParam(IllegalQueryListActivity.this, "registerDialog", "click", "cancel");
                registerDialog.dismiss();
            }
        });
        contentView.findViewById(R.id.illegal_tip_submit_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LegoLogManager.logActionWithParam(IllegalQueryListActivity.this, "registerDialog", "click", "ok");
                registerDialog.dismiss();
                // Login opens with source "10", the same value the pay button uses for a
                // logged-out user.
                User.startLoginActivity(IllegalQueryListActivity.this, "10");
            }
        });
    }

    /**
     * 创建自动更新弹窗
     */
    private void showUpdateIllegalDialog(UpdateIllegal updateIllegal) {
        // A content longer than 40 characters picks d_illegal_pay_tip, otherwise
        // d_illegal_pay_tip2. Both layouts must hold the four ids looked up below. A null content
        // throws here.
        updateIllegalDialog = new CloseableDialog.CloseableDialogBuilder(this).setContentResId(updateIllegal.getContent().length() > 40 ? R.layout.d_illegal_pay_tip : R.layout.d_illegal_pay_tip2)
                .setCloseListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LegoLogManager.logActionWithParam(IllegalQueryListActivity.this, "updateIllegalDialog", "click", "cancel2");
                    }
                }).create();
        // As with the register dialog, only the buttons or the close control end this dialog.
        updateIllegalDialog.setCancelable(false);
        updateIllegalDialog.setCanceledOnTouchOutside(false);

        View contentView = updateIllegalDialog.getContentView();
        TextView content = (TextView) contentView.findViewById(R.id.illegal_tip_service_tv);
        TextView title = (TextView) contentView.findViewById(R.id.top_title);
        TextView cancel = (TextView) contentView.findViewById(R.id.illegal_tip_cancel_tv);
        TextView ok = (TextView) contentView.findViewById(R.id.illegal_tip_submit_tv);
        content.setText((updateIllegal.getContent()));
        title.setText((updateIllegal.getTitle()));
        cancel.setText(updateIllegal.getCancel());
        ok.setText(updateIllegal.getOk());

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LegoLogManager.logActionWithParam(IllegalQueryListActivity.this, "updateIllegalDialog", "click", "cancel");
                updateIllegalDialog.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LegoLogManager.logActionWithParam(IllegalQueryListActivity.this, "updateIllegalDialog", "click", "ok");
                // After dismissing, reruns the full query in silent mode with type 1. The type
                // goes to the API, while captcha retries send 0.
                updateIllegalDialog.dismiss();
                //调用自动更新接口
                loadIllegalList(carDetail, false, 1);
            }
        });
    }

    /**
     * 查询单个城市
     *
     * @param carDetail 车辆信息
     * @param cityid 城市id
     */
    private void queryIllegal(final CarDetailBean carDetail, final String cityid) {
        // Starts a single-city query with no captcha answers.
        queryIllegalWithCaptchas(carDetail, cityid, null);
    }

    /**
     * 查询单个城市（通过验证码）
     *
     * @param carDetail 车辆信息
     * @param cityid    城市id
     * @param captchas  通过的验证码
     */
    private void queryIllegalWithCaptchas(final CarDetailBean carDetail, final String cityid,
                                          final List<CaptchasBean> captchas) {

        // The earlier single-city subscription is handed to unsubscribeQuietly before the field is
        // replaced, so only the newest query reports back.
        RxUtils.unsubscribeQuietly(listSubscription);

        // The response passes two main-thread filters (errors, then captchas), then an io-thread
        // merge into the current adapter rows and a local save, and finally reaches the
        // main-thread subscriber.
        listSubscription = Observable.create(new Observable.OnSubscribe<IllegalQueryListBean>() {

            @Override
            public void call(
                    Subscriber<? super IllegalQueryListBean> subscriber) {
                try {
                    IllegalQueryListBean bean = DataAccess.getWeizhangApi(IllegalQueryListActivity.this).queryIllegalList(
                            carDetail.getCarid(), cityid, captchas);
                    subscriber.onNext(bean);
                } catch (Exception e) {
                    subscriber.onError(e);
                }
                subscriber.onCompleted();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(new Func1<IllegalQueryListBean, Boolean>() {
                    @Override
                    public Boolean call(IllegalQueryListBean bean) {
                        // A null response or status "2" shows a toast, with the server message
                        // when there is one, and drops the result. The subscriber then gets only
                        // onCompleted, which still restores the pay state and title.
                        if (bean == null) {
                            ToastUtils.showToast(IllegalQueryListActivity.this, R.string.public_error_network);
                            return false;
                        }
                        if ("2".equals(bean.getStatus())) {
                            String msg = TextUtils.isEmpty(bean.getStatusmsg()) ? getString(R.string.public_error_network) : bean.getStatusmsg();
                            ToastUtils.showToast(IllegalQueryListActivity.this, msg);
                            return false;
                        }
                        return true;
                    }
                })
                .filter(new Func1<IllegalQueryListBean, Boolean>() {
                    @Override
                    public Boolean call(IllegalQueryListBean bean) {
                        // When the server sends captchas, the result is dropped and a
                        // CaptchaDialog is shown. Completing it restarts this same city query with
                        // the answers, which replaces this subscription.
                        List<CaptchasBean> captchas = bean.getCaptchas();
                        if (captchas != null && captchas.size() != 0) {
                            CaptchaDialog dialog = new CaptchaDialog(IllegalQueryListActivity.this, IllegalQueryListActivity.this.carDetail);
                            dialog.setCallback(new CaptchaDialog.CaptchaCallback() {
                                @Override
                                public void onCaptchasCompleted(List<CaptchasBean> captchas) {
                                    queryIllegalWithCaptchas(carDetail, cityid, captchas);
                                }
                            });
                            dialog.showCaptchas(captchas);
                            return false;
                        }
                        return true;
                    }
                })
                .observeOn(Schedulers.io())
                .map(new Func1<IllegalQueryListBean, IllegalQueryListBean>() {
                    @Override
                    public IllegalQueryListBean call(IllegalQueryListBean bean) {
                        // Expects at least one row: get(0) on an empty list throws and reaches
                        // onError. The first row's city id picks which existing rows are replaced,
                        // and its islocal flag is carried to the save.
                        List<IllegalQueryListItemBean> queryListItemBeen = bean.getQueryListItemBeen();
                        IllegalQueryListItemBean itemBean = queryListItemBeen.get(0);
                        int queryedCityid = itemBean.getCityid();
                        int islocal = itemBean.getIslocal();
                        List<IllegalQueryListItemBean> compositeList = new ArrayList<>();
                        // Works on a copy of the adapter's list, so the adapter itself changes
                        // only in setListItems on the main thread.
                        compositeList.addAll(adapter.getItems());
                        // index counts every visited row, removed ones included, and drops by one
                        // before inserting. Example: rows [A city 5, B city 7, C city 7 type 3],
                        // querying city 7: A gives 1, B is removed and gives 2, C is removed with
                        // type 3 so index becomes 1, and the result is [A, new rows]. Rows after
                        // the type 3 row stay. With no type 3 match, matching rows are removed and
                        // nothing is inserted.
                        int index = 0;
                        for (Iterator<IllegalQueryListItemBean> iterator = compositeList
                                .iterator(); iterator.hasNext(); ) {
                            IllegalQueryListItemBean origItem = iterator.next();
                            if (origItem.getCityid() == queryedCityid) {
                                iterator.remove();
                                if (3 == origItem
                                        .getItemType()) {
                                    index--;
                                    compositeList.addAll(index, queryListItemBeen);
                                    break;
                                }
                            }
                            index++;
                        }
                        // A bare marker row at position 0 carries islocal to the next step, which
                        // removes it before saving, so it never reaches the adapter.
                        IllegalQueryListItemBean itemIndication = new IllegalQueryListItemBean();
                        itemIndication.setIslocal(islocal);
                        compositeList.add(0, itemIndication);
                        bean.setQueryListItemBeen(compositeList);
                        return bean;
                    }
                })
                .doOnNext(new Action1<IllegalQueryListBean>() {
                    @Override
                    public void call(IllegalQueryListBean bean) {
                        // Removing position 0 undoes exactly the marker the map step added. The
                        // remaining rows and the flag go to saveIllegalQuery.
                        IllegalQueryListItemBean itemIndication = bean.getQueryListItemBeen().remove(0);
                        int islocal = itemIndication.getIslocal();
                        DataAccess.getLocalDataDao(IllegalQueryListActivity.this).saveIllegalQuery(bean, islocal);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<IllegalQueryListBean>() {

            @Override
            public void onCompleted() {
                // Runs after a delivered result and also after a filter dropped it, so the pay
                // state and title are restored either way. Dismissing loadingDialog4 also fires
                // its dismiss listener.
                updatePayEnabled(carDetail.getCarid());
                setTitleEnabled(true);
                loadingDialog4.dismiss();
                unsubscribe();
            }

            @Override
            public void onError(Throwable e) {
                updatePayEnabled(carDetail.getCarid());
                setTitleEnabled(true);
                // Passing null keeps any earlier consultation and re-enables the entry only if one
                // was stored before.
                updateConsultationEntry(null);
                Logger2.error(e.getMessage(), e);
                loadingDialog4.dismiss();
                unsubscribe();
                ToastUtils.showToast(IllegalQueryListActivity.this, R.string.public_error_network);
            }

            @Override
            public void onNext(IllegalQueryListBean bean) {

                // Broadcasts a change for the car id in the response before the rows are replaced.
                CarInfoChangeObserver.sendCarInfoChangeBroadcast(bean.getCarid(), IllegalQueryListActivity.this);
                List<IllegalQueryListItemBean> queryListItemBeen = bean.getQueryListItemBeen();
                // A null or empty list leaves the current rows in place.
                if (queryListItemBeen != null && queryListItemBeen.size() > 0) {
                    setListItems(queryListItemBeen);
                }
                updateConsultationEntry(bean.getDaibanConsultation());
            }

            @Override
            public void onStart() {
                // Disables the title action, consult and pay until the query ends. Cancelling the
                // cancelable loadingDialog4 drops this subscription.
                setTitleEnabled(false);
                consultingView.setEnabled(false);
                payView.setEnabled(false);
                loadingDialog4.show();
            }
        });
    }

    /**
     * 查询列表
     *
     * @param carDetail 车辆信息
     */
    private void loadIllegalList(final CarDetailBean carDetail, final boolean showingLoading, int type) {
        // Full query with no captcha answers. showingLoading picks the overlay path (true) or the
        // toast and pull-to-refresh path (false).
        loadIllegalListWithCaptchas(carDetail, showingLoading, null, type);
    }

    /**
     * 查询列表（通过验证码）
     *
     * @param carDetail 车辆信息
     * @param captchas  通过的验证码
     */
    private void loadIllegalListWithCaptchas(final CarDetailBean carDetail,
                                             final boolean showingLoading, final List<CaptchasBean> captchas, final int type) {

        // Replaces any earlier full query so that only the newest reports back.
        RxUtils.unsubscribeQuietly(queryListSubscription);

        queryListSubscription = Observable.create(new Observable.OnSubscribe<IllegalQueryListBean>() {

            @Override
            public void call(
                    Subscriber<? super IllegalQueryListBean> subscriber) {
                try {
                    // Queries every city in the car's comma-separated city id string and passes
                    // type through to the API.
                    IllegalQueryListBean bean = DataAccess.getWeizhangApi(IllegalQueryListActivity.this).queryIllegalList(
                            carDetail.getCarid(), carDetail.getCarCitysID(), captchas, type);
                    subscriber.onNext(bean);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(new Func1<IllegalQueryListBean, Boolean>() {
                    @Override
                    public Boolean call(IllegalQueryListBean bean) {
                        // A null response passes this filter, so the next step can report a
                        // network error.
                        if (bean == null) {
                            return true;
                        }
                        List<CaptchasBean> captchas = bean.getCaptchas();
                        if (captchas != null && captchas.size() != 0) {
                            CaptchaDialog dialog = new CaptchaDialog(IllegalQueryListActivity.this, IllegalQueryListActivity.this.carDetail);
                            dialog.setCallback(new CaptchaDialog.CaptchaCallback() {
                                @Override
                                public void onCaptchasCompleted(List<CaptchasBean> captchas) {
                                    // Captcha retries always send type 0, whatever type started
                                    // this query.
                                    loadIllegalListWithCaptchas(carDetail, showingLoading,
                                            captchas, 0);
                                }
                            });
                            dialog.showCaptchas(captchas);
                            return false;
                        }
                        return true;
                    }
                })

                .doOnNext(new Action1<IllegalQueryListBean>() {
                    @Override
                    public void call(IllegalQueryListBean bean) {

                        // Runs on the main thread for each response not held by a captcha,
                        // failures included. The overlay or toast and the title are therefore
                        // updated before the failure filter below drops anything.
                        if (showingLoading) {
                            if (bean == null) {
                                loadingDialog.showNetworkErrorWithRetry();
                            } else if ("2".equals(bean.getStatus())) {
                                // Status "2" shows the server message with a retry action labelled
                                // "再试一下".
                                loadingDialog.showError(bean.getStatusmsg(), true, "再试一下");
                            } else {
                                loadingDialog.showNormal();
                            }
                        } else {
                            // Silent mode starts from the success text and swaps in the network
                            // error for a null response or the server message for status "2". A
                            // running pull-to-refresh is ended here.
                            String msg = getString(R.string.wz_update_success);
                            if (bean == null) {
                                msg = getString(R.string.public_error_network);
                            } else if ("2".equals(bean.getStatus())) {
                                msg = bean.getStatusmsg();
                            }
                            UnreadBadge.showToast(IllegalQueryListActivity.this, toastView, msg);
                            if (ptrLayout.isRefreshing()) {
                                ptrLayout.refreshComplete();
                            }
                        }

                        // Only a non-null response can refresh the consultation entry.
                        if (bean != null) {
                            updateConsultationEntry(bean.getDaibanConsultation());
                        }

                        setTitleEnabled(true);
                    }
                })
                .filter(new Func1<IllegalQueryListBean, Boolean>() {
                    @Override
                    public Boolean call(IllegalQueryListBean bean) {

                        // Maps the outcome to a log code: "3" for a null response, "2" for status
                        // "2", "1" otherwise. Only "1" continues, so failed responses skip the
                        // save and onNext. onError sends "3" as well.
                        boolean isSuccess = true;
                        String type = "1";

                        if (bean == null) {
                            type = "3";
                            isSuccess = false;
                        } else if ("2".equals(bean.getStatus())) {
                            type = "2";
                            isSuccess = false;
                        }

                        queryStatus.sendLog(type);
                        return isSuccess;
                    }
                })
                .observeOn(Schedulers.io())
                .doOnNext(new Action1<IllegalQueryListBean>() {
                    @Override
                    public void call(IllegalQueryListBean bean) {
                        LogUtils.log("将违章信息保存到本地：" + bean.getCarid());
                        LogUtils.log("保存违章数：" + bean.getQueryListItemBeen());
                        //保存到本地
                        DataAccess.getLocalDataDao(IllegalQueryListActivity.this).saveIllegalQuery(bean);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<IllegalQueryListBean>() {

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // Exceptions from the API call or the local save end here, so this path resets the
                // title, pay state and consultation entry itself, logs "3", and shows the overlay
                // error or a toast.
                e.printStackTrace();
                setTitleEnabled(true);
                updatePayEnabled(carDetail.getCarid());
                updateConsultationEntry(null);

                queryStatus.sendLog("3");

                if (showingLoading) {
                    loadingDialog.showNetworkErrorWithRetry();
                } else {
                    UnreadBadge.showToast(IllegalQueryListActivity.this, toastView, ResourceUtils.getStringById(R.string.public_error_network));
                    if (ptrLayout.isRefreshing()) {
                        ptrLayout.refreshComplete();
                    }
                }
            }

            @Override
            public void onNext(IllegalQueryListBean bean) {

                // Only successful results reach onNext, so pay state is recomputed here after the
                // save.
                updatePayEnabled(carDetail.getCarid());

                LogUtils.log("违章信息发生改变发出广播：" + bean.getCarid());
                CarInfoChangeObserver.sendCarInfoChangeBroadcast(
                        bean.getCarid(), IllegalQueryListActivity.this);
                List<IllegalQueryListItemBean> queryListItemBeen = bean.getQueryListItemBeen();
                if (queryListItemBeen != null && queryListItemBeen.size() > 0) {
                    setListItems(queryListItemBeen);
                }

                //判断是否展示自动更新的提示dialog
                showUpdateDialogIfNeeded(bean.getShowdialog());

            }

            @Override
            public void onStart() {
                // Marks that a full query has started, so later pull-to-refresh runs log with type
                // 4.
                hasQueried = true;
                setTitleEnabled(false);
                consultingView.setEnabled(false);
                payView.setEnabled(false);
                // Only the overlay path shows a loading state. The silent path relies on the
                // pull-to-refresh header.
                if (showingLoading) {
                    loadingDialog.showLoadingDefault();
                }
            }
        });
    }

    /**
     * 判断是否展示自动更新的弹窗
     */
    private void showUpdateDialogIfNeeded(int showDialog) {
        // Only the value 1 shows the dialog. It is skipped when initData built no
        // updateIllegalDialog.
        if (showDialog == 1 && updateIllegalDialog != null) {
            updateIllegalDialog.show();
            LegoLogManager.logAction(this, "updateIllegalDialog", "show");
        }
    }

    /**
     * 更新咨询详情状态
     *
     * @param consultation 咨询详情
     */
    private void updateConsultationEntry(DaibanConsultation consultation) {

        // With no new consultation and none stored, the entry stays disabled. Otherwise a non-null
        // value replaces the tag, null keeps the old tag, and the entry is enabled with the
        // activity as its click handler, which reads that tag.
        if (consultation == null && consultingView.getTag() == null) {
            return;
        }

        if (consultation != null) {
            consultingView.setTag(consultation);
        }
        consultingView.setEnabled(true);
        consultingView.setOnClickListener(this);
    }

    /**
     * Replaces all adapter rows with the given list.
     */
    private void setListItems(List<IllegalQueryListItemBean> list) {
        LogUtils.log("size::" + list.size());
        adapter.setItems(list);
    }

    /**
     * Toggles the right title action, the edit entry, and colours it green when enabled and gray
     * when not.
     */
    private void setTitleEnabled(boolean enable) {

        getTitleView().getTitleRightTv().setClickable(enable);

        int textColor = ResourceUtils.getColorById(enable ? R.color.main_green : R.color.text_gray);
        setRightTextColor(textColor);
    }

    private void showConsultationDialog(DaibanConsultation consultation) {

        // An entry without a tag passes null, and nothing is shown.
        if (consultation == null) {
            return;
        }

        // Built once. Later calls only rebind its text and listeners.
        if (consultationDialog == null) {
            consultationDialog = new CloseableDialog.CloseableDialogBuilder(this).setContentResId(R.layout.d_illegal_consultation).create();
        }

        View contentView = consultationDialog.getContentView();
        TextView serviceTv = (TextView) contentView.findViewById(R.id.illegal_consultaiton_service_tv);
        TextView workdayTv = (TextView) contentView.findViewById(R.id.illegal_consultaiton_workday_tv);

        final String hotline = consultation.getHotline();
        String workday = consultation.getWorkday();
        // The hotline is formatted into the service string resource, and the workday text is shown
        // as given.
        serviceTv.setText(getString(R.string.illegal_consulting_tel_v50, hotline));
        workdayTv.setText(workday);

        View phoneView = contentView.findViewById(R.id.illegal_consultaiton_phone_tv);
        View onlineView = contentView.findViewById(R.id.illegal_consultaiton_online_tv);

        // Set again on each call so the listener uses the current hotline.
        phoneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LegoLogManager.logActionWithParam(IllegalQueryListActivity.this, "zxtc", "click", "tel");
                DeviceUtils.showCallDialog(IllegalQueryListActivity.this, hotline);
                consultationDialog.dismiss();
            }
        });

        onlineView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LegoLogManager.logAction(IllegalQueryListActivity.this, "zxtc", "feedback");
                MoreFeedbackActivity.start(IllegalQueryListActivity.this, 0);
                consultationDialog.dismiss();
            }
        });

        consultationDialog.show();
    }

    /**
     * Marks rows whose violation id appears as a whole token in the returned id string by setting
     * daibanstatus to "3", then redraws the list. Example: for "12,345", ids 12 and 345 match,
     * while 34 does not because a digit follows it. An empty string or a missing adapter changes
     * nothing.
     */
    private void updateDaibanStates(String stringExtra) {
        Logger2.info("updateListDaibanState");
        if (!TextUtils.isEmpty(stringExtra)) {
            if (adapter == null) {
                return;
            }
            List<IllegalQueryListItemBean> items = adapter.getItems();
            for (IllegalQueryListItemBean item : items) {
                IllegalInfo info = item.getIllegalInfo();
                // Pattern.quote keeps the id literal, and the lookarounds forbid a letter or digit
                // on either side.
                if (info != null && Pattern.compile("(?<![0-9A-Za-z])" + Pattern.quote("" + info.getId())
                        + "(?![0-9A-Za-z])").matcher(stringExtra).find()) {
                    info.setDaibanstatus("3");
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 加载城市数据后跳转到编辑车辆界面
     */
    private void initTitleView() {

        // Blocks with loadingDialog4 while the city list is fetched again. It then opens
        // CarModifiedActivity for the current car with request code 546, which onActivityResult
        // handles. On failure it shows only a toast.
        loadingDialog4.show();

        RxUtils.unsubscribeQuietly(citySubscription);

        // Each call subscribes anew, so the city list is fetched again every time.
        citySubscription = cityVersionObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).
                        subscribe(
                                new Action1<CityFirstPageBean>() {
                                    @Override
                                    public void call(CityFirstPageBean cityFirstPageBean) {
                                        loadingDialog4.dismiss();
                                        Intent intent = new Intent();
                                        intent.putExtra("car_modify_bean", carDetail);
                                        intent.putExtra("is_from_querylist", true);
                                        intent.setClass(IllegalQueryListActivity.this, CarModifiedActivity.class);
                                        startActivityForResult(intent, 546);
                                    }
                                },
                                new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                        loadingDialog4.dismiss();
                                        ToastUtils.showToast(getApplicationContext(), "网络异常");
                                    }
                                }
                        );
    }

    /**
     * Built once; showVinErrorDialog shows it later. Tapping the fill-in view logs, then loads
     * cities and opens the edit screen before the dialog closes.
     */
    private void initVinErrorDialog() {
        vinErrorDialog = new CloseableDialog.CloseableDialogBuilder(this).setContentResId(R.layout.dialog_plate_vin_error).setCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LegoLogManager.logActionWithParam(IllegalQueryListActivity.this, "engineVinDialog", "click", "cancel");
            }
        }).create();
        vinErrorDialog.setCancelable(false);
        vinErrorDialog.setCanceledOnTouchOutside(false);
        View contentView = vinErrorDialog.getContentView();
        View viewById = contentView.findViewById(R.id.tv_fill_in);// 点击填写
        viewById.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LegoLogManager.logActionWithParam(IllegalQueryListActivity.this, "engineVinDialog", "click", "fillIn");
                initTitleView();
                vinErrorDialog.dismiss();
            }
        });
    }

    /**
     * Fills the list header. The icon and alias are set directly. The car type and city names are
     * read from the local DAO on io threads, and each of those rows hides itself when its text
     * ends up empty.
     */
    private void bindCarInfo() {

        carIcon.setImageURI(UriUtils.parseUri(carDetail.getCarlibPic()));

        Observable
                .just(carDetail.getCarlibId())
                .map(new Func1<String, String>() {
                    @Override
                    public String call(String carlibId) {
                        // A lookup failure becomes null, so the car type row is hidden instead of
                        // the stream failing.
                        try {
                            return DataAccess.getLocalDataDao(IllegalQueryListActivity.this).getStringValue(carlibId);
                        } catch (Exception e) {
                            return null;
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String condition) {
                        if (TextUtils.isEmpty(condition)) {
                            carTypeTv.setVisibility(View.GONE);
                        } else {
                            carTypeTv.setVisibility(View.VISIBLE);
                            carTypeTv.setText(WelfareTextUtils.buildSegmentedSpan(
                                    new String[]{
                                            ResourceUtils.getStringById(R.string.wz_tag_car_type),
                                            condition
                                    }, new int[]{R.style.CarInfoTag, R.style.CarInfoContent}
                            ));
                        }
                    }
                });

        Observable
                .just(carDetail.getCarCitysID())
                .map(new Func1<String, String>() {
                    @Override
                    public String call(String citysId) {
                        try {
                            // A null city id string throws here and, like any lookup failure,
                            // becomes null, which hides the city row.
                            String[] ids = citysId.split(",");
                            List<CityFirstPageBean.CitysBean> citys = DataAccess.getLocalDataDao(IllegalQueryListActivity.this).getCitiesByNames(ids);
                            StringBuilder sb = new StringBuilder();
                            for (CityFirstPageBean.CitysBean city : citys) {
                                // Empty names are skipped. Example: names "A", "", "B" give "A,B",
                                // shown below as "A/B".
                                sb = appendIfNotEmpty(sb, city.getCityname(), ",");
                            }
                            return sb.toString();
                        } catch (Exception e) {
                            return null;
                        }
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String condition) {
                        // The joined names are stored on the car bean itself, so the same bean
                        // later put into the edit screen's intent carries them.
                        carDetail.setCarCityNames(condition);
                        if (!TextUtils.isEmpty(carDetail.getCarCityNames())) {
                            queryCityTv.setVisibility(View.VISIBLE);
                            queryCityTv.setText(WelfareTextUtils.buildSegmentedSpan(
                                    new String[]{
                                            ResourceUtils.getStringById(R.string.wz_tag_query_city),
                                            carDetail.getCarCityNames().replaceAll(",", "/")
                                    },
                                    new int[]{R.style.CarInfoTag, R.style.CarInfoContent}
                            ));
                        } else {
                            queryCityTv.setVisibility(View.GONE);
                        }
                    }
                });

        // The alias row shows the car remarks and is hidden when they are empty.
        if (!TextUtils.isEmpty(carDetail.getRemarks())) {
            aliasTv.setVisibility(View.VISIBLE);
            aliasTv.setText(WelfareTextUtils.buildSegmentedSpan(
                    new String[]{
                            ResourceUtils.getStringById(R.string.wz_tag_car_nick),
                            carDetail.getRemarks()
                    },
                    new int[]{R.style.CarInfoTag, R.style.CarInfoContent}
            ));
        } else {
            aliasTv.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches order error info for the car before paying. Status "7" opens a web page with the
     * returned tips and title. Any other status opens the pay screen with 114, a result that
     * refreshes the pay state. A failure only shows a toast.
     */
    private void checkPayOrder() {

        loadingDialog4.show();

        // Replaces any earlier order check. Dismissing loadingDialog4 also drops this one.
        RxUtils.unsubscribeQuietly(orderSubscription);

        orderSubscription = Observable.create(new Observable.OnSubscribe<OrderErrorInfo>() {

            @Override
            public void call(Subscriber<? super OrderErrorInfo> subscriber) {

                try {
                    OrderErrorInfo info = DataAccess.getWeizhangApi(IllegalQueryListActivity.this).getOrderErrorInfo(carDetail.getCarid());
                    subscriber.onNext(info);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }

            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<OrderErrorInfo>() {
                    @Override
                    public void call(OrderErrorInfo info) {
                        loadingDialog4.dismiss();

                        if ("7".equals(info.getStatus())) {
                            WebView2Activity.launch(IllegalQueryListActivity.this, info.getTips(), info.getTitle(), "");
                        } else {
                            IllegalOrderPayActivity.startForCarId(IllegalQueryListActivity.this, carDetail.getCarid(), 114);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        loadingDialog4.dismiss();
                        throwable.printStackTrace();
                        ToastUtils.showToast(getApplicationContext(), "网络异常");
                    }
                });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        // The layout must be set before any findViewById below.
        setContentView(R.layout.illegal_query);

        Intent intent = getIntent();
        //获取传过来通知实体类
        MessageNotifiyBean.PushMessage pushMessage = (MessageNotifiyBean.PushMessage) intent.getSerializableExtra("NOTIFIY_MESSAGE");
        // A push message takes precedence over the "bean" extra. The car is looked up locally by
        // its "cid", and if it is not found, a bean holding only that id is used. A cid that is
        // not an integer throws NumberFormatException.
        if (pushMessage != null) {
            String cid = pushMessage.getExtension().get("cid");
            carDetail = DataAccess.getLocalDataDao(IllegalQueryListActivity.this).getCarById(Integer.valueOf(cid).intValue());
            if (carDetail == null) {
                carDetail = new CarDetailBean();
                carDetail.setCarid(Integer.valueOf(cid));
            }
        } else {
            carDetail = (CarDetailBean) intent.getSerializableExtra("bean");
        }

        // With no car the activity closes before any view wiring.
        if (carDetail == null) {
            finish();
            return;
        }

        loadingDialog4 = new LoadingDialog2.LoadingDialogBuilder(this).setCancelable(true).create();
        loadingDialog4.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Dismissal by code or by user cancel aborts the single-city query and the order
                // check and restores the title action. The city load and the full query are not
                // touched.
                RxUtils.unsubscribeQuietly(listSubscription);
                RxUtils.unsubscribeQuietly(orderSubscription);
                setTitleEnabled(true);
            }
        });
        toastView = findViewById(R.id.public_toast_view);
        queryStatus = new InquireLogger(this);

        consultingView = findViewById(R.id.query_list_to_consulting);
        payView = findViewById(R.id.query_list_to_pay);
        payView.setOnClickListener(this);

        // The overlay inside query_list_loading_layout serves the loud full-query path.
        loadingDialog = new LoadingOverlay(this, (ViewGroup) findViewById(R.id.query_list_loading_layout));
        loadingDialog.setRetryListener(new LoadingOverlay.RetryListener() {
            @Override
            public void onRetry(boolean isPlateKeyboardShow) {
                // Retry logs with type 3 and a "0" start code, then reruns the full query with the
                // overlay.
                queryStatus.setType(3);
                queryStatus.sendLog("0");
                loadIllegalList(carDetail, true, 0);
            }
        });

        listView = (ListView) findViewById(R.id.query_list);

        ptrLayout = (PtrClassicFrameLayout) findViewById(R.id.query_list_ptr_layout);
        ptrLayout.getHeader().setRefreshText(R.string.cube_ptr_refreshing_traffic);
        ptrLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The first refresh keeps the launch type for logging, and later ones switch to 4.
                // Each refresh reruns the full query silently with type 0.
                if (hasQueried) {
                    queryStatus.setType(4);
                }
                loadIllegalList(carDetail, false, 0);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }
        });

        LayoutInflater inflater = LayoutInflater.from(this);

        // Inflated against listView without attaching, then added as a header before setAdapter.
        // Older platform versions require header and footer to be added before the adapter is set.
        View headerView = inflater.inflate(R.layout.activity_query_list_car_info, listView, false);
        carIcon = (SimpleDraweeView) headerView.findViewById(R.id.ql_header_car_icon_iv);
        queryCityTv = (TextView) headerView.findViewById(R.id.ql_header_query_city_tv);
        aliasTv = (TextView) headerView.findViewById(R.id.ql_header_alias_tv);
        carTypeTv = (TextView) headerView.findViewById(R.id.ql_header_car_type_tv);
        listView.addHeaderView(headerView);

        View footerView = inflater.inflate(R.layout.activity_query_list_footer, listView, false);
        // Both footer views route to onClick, which starts different screens for each.
        footerView.findViewById(R.id.query_list_footer_question_btn).setOnClickListener(this);
        footerView.findViewById(R.id.query_list_footer_question_tv).setOnClickListener(this);
        listView.addFooterView(footerView);

        adapter = new IllegalQueryAdapter(this);
        adapter.setListener(new IllegalQueryAdapter.IllegalItemListener() {

            @Override
            public void onRefreshClick(IllegalQueryListItemBean bean) {

                // Ignored while a full refresh is running, so a single-city query does not start
                // during it.
                if (ptrLayout.isRefreshing()) {
                    return;
                }

                queryIllegal(carDetail, String.valueOf(bean.getCityid()));
            }

            @Override
            public void onEditClick(IllegalQueryListItemBean bean) {
                // Editing from a row goes through the city-list refresh before opening the edit
                // screen.
                initTitleView();
            }

            @Override
            public void onDetailClick(IllegalQueryListItemBean bean) {

                if (ptrLayout.isRefreshing()) {
                    return;
                }

                // Passes 1 and the row's city id along with the current car.
                OTTLoginActivity.start(IllegalQueryListActivity.this, 1,
                        carDetail, bean.getCityid());
            }

            @Override
            public void onFillInClick(IllegalQueryListItemBean bean) {

                if (ptrLayout.isRefreshing()) {
                    return;
                }

                OTTLoginActivity.start(IllegalQueryListActivity.this, 1,
                        carDetail, bean.getCityid());
            }

            @Override
            public void onItemClick(IllegalQueryListItemBean bean) {
                IllegalInfo illegal = bean.getIllegalInfo();
                // Opens the row's violation detail with 114, a result that updates submitted
                // states and the pay button.
                QueryListDetailActivity.start(IllegalQueryListActivity.this, illegal, carDetail.getCarid(), 114);
            }
        });
        listView.setAdapter(adapter);

        // The header is filled before the first query starts.
        bindCarInfo();

        // The log type starts from the launch type, and a "0" start log is sent before the first
        // query.
        queryType = getIntent().getIntExtra("type", 1);
        queryStatus.setType(queryType);
        queryStatus.sendLog("0");

        // Both dialogs are built here only when the cached JSON parses to a DaiBanCacheInfo,
        // which must then hold both parts.
        String cacheJson = PrefsUtils.getString("cache_daiban_dialog_info");
        //从缓存解析json获取DaiBanCacheInfo对象
        daibanCacheInfo = new Gson().fromJson(cacheJson, DaiBanCacheInfo.class);
        //创建弹窗
        if (daibanCacheInfo != null) {
            // Both dialogs are only prepared here. The update dialog is shown later by
            // showUpdateDialogIfNeeded.
            showRegisterDialog(daibanCacheInfo.getRegister());
            showUpdateIllegalDialog(daibanCacheInfo.getUpdateIllegal());
        }
        // Built whether or not the cache parsed, so showVinErrorDialog can always reach it.
        initVinErrorDialog();
        // Starts a pull-to-refresh. Its handler runs the first full query in silent mode with type
        // 0.
        ptrLayout.autoRefresh(false, 500);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

        // Does nothing when no car is set.
        if (carDetail == null) return;

        // Remarks are cut once their GBK size passes 10 bytes. Example: five 2-byte characters
        // total 10 and are kept in full. A sixth brings the total to 12, so the title becomes
        // those five plus "...". Eleven ASCII letters give the first ten plus "...".
        if (!TextUtils.isEmpty(carDetail.getRemarks())) {
            char[] ch = carDetail.getRemarks().toString().toCharArray();
            String strRet = "";
            int kk = 0;
            for (char c : ch) {
                String str = String.valueOf(c);
                try {
                    // Each character is measured on its own in GBK, where ASCII takes 1 byte and
                    // common Chinese characters take 2.
                    kk += str.getBytes("GBK").length;
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                if (kk > 10) {
                    strRet += "...";
                    break;
                } else {
                    strRet += String.valueOf(c);
                }
            }
            setTitleText(strRet);
        } else if (!TextUtils.isEmpty(carDetail.getPlateNum())) {
            // Without remarks the plate number becomes the title. With neither, the title is left
            // unchanged.
            setTitleText(carDetail.getPlateNum());
        }
        // The right title text is the edit entry handled by onRightTextClick.
        setRightText("编辑");
    }

    public void showVinErrorDialog(String text) {
        // Requires initData to have built vinErrorDialog. Only the message text changes between
        // shows.
        View contentView = vinErrorDialog.getContentView();
        TextView viewById = (TextView) contentView.findViewById(R.id.tv_content);
        viewById.setText(text);
        vinErrorDialog.show();
        LegoLogManager.logAction(this, "engineVinDialog", "show");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-OK result is ignored whatever the request code.
        if (resultCode != RESULT_OK) {
            Logger2.info("resultCode != RESULT_OK");
            return;
        }
        switch (requestCode) {
            // Edit result: a missing intent closes the activity. Otherwise the edited car replaces
            // the field, then the title, an overlay full query and the header are refreshed in
            // that order.
            case 546:
                if (data == null) {
                    finish();
                    return;
                }
                carDetail = (CarDetailBean) data.getSerializableExtra("bean");
                initViews(null);
                loadIllegalList(carDetail, true, 0);
                bindCarInfo();
                break;
            // Same as 546, except the log type is set to 2 with a "0" start log before the reload.
            case 1:
                if (data == null) {
                    finish();
                    return;
                }
                queryStatus.setType(2);
                queryStatus.sendLog("0");
                carDetail = (CarDetailBean) data.getSerializableExtra("bean");
                initViews(null);
                loadIllegalList(carDetail, true, 0);
                bindCarInfo();
                break;
            // Used by the detail and pay screens, both started with 114. A returned id list marks
            // submitted rows, and the pay state is recomputed either way.
            case 114:
                //更新已提交违章的代办状态
                if (data != null) {
                    String stringExtra = data.getStringExtra("SUBMIT_IllEGAL_IDS");
                    updateDaibanStates(stringExtra);
                }
                //缴费
                updatePayEnabled(carDetail.getCarid());
                break;
            // Request code 101 is accepted and ignored.
            case 101:
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The base click handling runs first, then the id switch.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.query_list_correct_btn:
            case R.id.query_list_footer_question_btn:
                LegoLogManager.logAction(this, "inquire", "buttonclick");
                VolationCorrectActivity.start(this, carDetail.getCarid());
                break;
            case R.id.query_list_question_tv:
                LegoLogManager.logAction(this, "inquire", "clickwhynoill");
                MoreFeedbackActivity.start(this, 0);
                break;
            case R.id.query_list_footer_question_tv:
                LegoLogManager.logAction(this, "inquire", "clickilldoubt");
                MoreFeedbackActivity.start(this, 0);
                break;
            case R.id.query_list_to_pay:
                LegoLogManager.logActionWithParam(this, "wzlb", "click", "paycost");
                // Paying needs a logged-in user. Otherwise login opens with source "10".
                if (User.getInstance(this).isLogin()) {
                    checkPayOrder();
                } else {
                    User.startLoginActivity(this, "10");
                }
                break;
            case R.id.query_list_to_consulting:
                LegoLogManager.logActionWithParam(this, "wzlb", "click", "answer");
                // The tag is the consultation stored by updateConsultationEntry and may be null,
                // which shows nothing.
                showConsultationDialog((DaibanConsultation) v.getTag());
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here pairs with unregister in onDestroy so FlagHolder events reach
        // onRefreshIllegalEvent.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        // Unregisters from the event bus and releases every stored subscription before the base
        // teardown.
        EventBus.getDefault().unregister(this);
        RxUtils.unsubscribeQuietly(orderSubscription);
        RxUtils.unsubscribeQuietly(citySubscription);
        RxUtils.unsubscribeQuietly(queryListSubscription);
        RxUtils.unsubscribeQuietly(filterSubscription);
        RxUtils.unsubscribeQuietly(listSubscription);
        super.onDestroy();
    }

    @Subscribe
    public void onRefreshIllegalEvent(FlagHolder holder) {
        // Scrolls to the top first. A true flag waits 500 ms and then starts a pull-to-refresh. A
        // false flag reruns the full query silently right away.
        listView.setSelection(0);
        if (holder.getFlag()) {
            Observable.timer(500, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            ptrLayout.autoRefresh(false, 500);
                        }
                    });
        } else {
            loadIllegalList(carDetail, false, 0);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Records the page start on each resume.
        StatisticsManager.getInstance().startPage("weizhangxinxi");
    }

    @Override
    public void onRightTextClick() {
        Intent intent = new Intent();
        intent.putExtra("car_modify_bean", carDetail);
        intent.putExtra("is_from_querylist", true);
        intent.setClass(IllegalQueryListActivity.this, CarModifiedActivity.class);
        startActivityForResult(intent, 546);
    }
}
