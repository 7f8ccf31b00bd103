/*
 * Shows one order fetched by the id passed in the launching intent, and lets the user bind a car,
 * bind an oil card or request a refund for it. Each server or local call is built as an Rx chain:
 * the work runs on the io scheduler and results are delivered on the main thread. Its Subscription
 * is stored in a field, cancelled before the call is reissued and cancelled again in onDestroy.
 * The orderLoaded flag chooses the feedback style: a full-page overlay until the first detail
 * arrives, then a modal dialog plus toasts. A successful bind reloads the detail and sets a flag
 * that makes the back press report RESULT_OK to the caller.
 */
package com.dortefen.weizhang.ui.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnolin.clientlog.LegoLogManager;
import com.dortefen.android.lib.commons.Logger2;
import com.dortefen.android.lib.commons.ToastUtils;
import com.dortefen.weizhang.BaseActivity;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.BaseRequestResultBean;
import com.dortefen.weizhang.beans.CarDetailBean;
import com.dortefen.weizhang.beans.OilBabyCommonBottomBean;
import com.dortefen.weizhang.beans.OilBabyOrderDetailBean;
import com.dortefen.weizhang.beans.OilBabyRefundBean;
import com.dortefen.weizhang.beans.User;
import com.dortefen.weizhang.beans.UserCarsListBean;
import com.dortefen.weizhang.business.PlateNumPicker;
import com.dortefen.weizhang.dao.DataAccess;
import com.dortefen.weizhang.ui.businessview.OilBabyComQuestionView;
import com.dortefen.weizhang.ui.businessview.OilBabyCommonBottomView;
import com.dortefen.weizhang.ui.views.CloseableDialog;
import com.dortefen.weizhang.ui.views.LoadingDialog2;
import com.dortefen.weizhang.ui.views.LoadingOverlay;
import com.dortefen.weizhang.ui.views.WzSpinnerView;
import com.dortefen.weizhang.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 加油宝订单详情Activity
 */
public class OilBabyOrderDetailActivity extends BaseActivity {

    /**
     * Request code passed to the add-car screen; onActivityResult matches it to pick up the new
     * car id and bind it.
     */
    private static final int REQUEST_BIND_CAR = 111;
    /**
     * Request code that onActivityResult checks for a returned oil card number, which leads to the
     * bind confirmation dialog.
     */
    private static final int REQUEST_BIND_OIL_CARD = 110;

    /**
     * Read from the "ob_order_id" extra; every service call in this screen is keyed by it, so the
     * activity finishes when it is empty.
     */
    private String orderId;
    /**
     * String form of the car id. It is set from the order, from the picker or from the add-car
     * result, and loadCarDetail parses it as a long.
     */
    private String carId;
    /**
     * Local car record handed to the illegal-query screen; it stays null until loadCarDetail
     * succeeds and is reset to null when the lookup fails.
     */
    private CarDetailBean carDetail;
    /**
     * Card number returned by the card screen, shown in the confirmation dialog and then sent by
     * bindOilCard.
     */
    private String oilCardNum = "";
    /**
     * Set only after a successful bind; together with carBound it decides whether onBackPressed
     * returns RESULT_OK.
     */
    private boolean oilCardBound = false;
    private boolean carBound = false;
    /**
     * Becomes true once an order with a car number has been shown; with carBound it turns the car
     * row tap into a query instead of add-car.
     */
    private boolean hasCar = false;
    /**
     * False until the first detail response reaches onNext. It then routes later loading and error
     * feedback to the dialog and toasts instead of the overlay.
     */
    private boolean orderLoaded = false;

    private TextView tvOrderId;
    private TextView tvOilCardId;
    private TextView tvChargeWay;
    private TextView tvChargePeriod;
    private LinearLayout orderInfoLayout;
    private RelativeLayout bindOilCardLayout;
    private TextView tvCarNum;
    private TextView tvEngineNum;
    private TextView tvAllowancePeriod;
    private TextView tvCarAction;
    private TextView tvAllowanceTag;
    private LinearLayout bindCarInfoLayout;
    private LinearLayout bindCarLayout;
    private RelativeLayout bindCarDetailLayout;
    private LinearLayout chargeDetailLayout;
    private LinearLayout chargeDetailContainer;

    private OilBabyComQuestionView questionView;
    private OilBabyCommonBottomView bottomView;

    /**
     * Modal progress used for reloads and user actions; showLoading and hideLoading check
     * isShowing, so repeated calls are harmless.
     */
    private LoadingDialog2 loadingDialog11;
    /**
     * Full-page overlay used only before the first successful load; its retry callback reissues
     * the detail request.
     */
    private LoadingOverlay loadingView;

    /**
     * One subscription per request kind. Each starter unsubscribes the previous one, so only the
     * latest request of a kind delivers results.
     */
    private Subscription bindOilCardSub;
    private Subscription orderDetailSub;
    private Subscription refundInfoSub;
    private Subscription bindCarSub;
    private Subscription userCarsSub;
    private Subscription carDetailSub;
    private Subscription refundSubmitSub;

    /**
     * Dialogs are kept in fields so the click listeners created alongside them can dismiss them.
     */
    private CloseableDialog selectCarDialog;
    private CloseableDialog refundDialog;
    private CloseableDialog refundSuccessDialog;
    private CloseableDialog bindCardDialog;

    /**
     * Starts empty and is replaced only when the local list is non-null; the picker's selected
     * index is used to read from this list.
     */
    private List<CarDetailBean> userCars = new ArrayList<>();

    /**
     * Reads the order id, binds every view and listener, creates the progress dialog, and then
     * starts the first detail load.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        if (getIntent() != null) {
            orderId = getIntent().getStringExtra("ob_order_id");
        }
        // Without an order id nothing can be fetched, so the screen closes before inflating; the
        // return stops the rest of the setup.
        if (TextUtils.isEmpty(orderId)) {
            finish();
            return;
        }
        setContentView(R.layout.a_ob_order_detail);
        chargeDetailLayout = (LinearLayout) findViewById(R.id.ob_order_detail_charge_detail_layout);
        chargeDetailContainer = (LinearLayout) findViewById(R.id.ob_order_detail_charge_detail_container);
        bindCarDetailLayout = (RelativeLayout) findViewById(R.id.ob_order_detail_binding_car_detail_layout);
        bindCarLayout = (LinearLayout) findViewById(R.id.ob_order_detail_binding_car_layout);
        bindCarInfoLayout = (LinearLayout) findViewById(R.id.ob_order_detail_binding_car_info_layout);
        tvAllowancePeriod = (TextView) findViewById(R.id.ob_order_detail_allowance_period_tv);
        tvAllowanceTag = (TextView) findViewById(R.id.ob_order_detail_allowance_tag_tv);
        tvEngineNum = (TextView) findViewById(R.id.ob_order_detail_car_engine_num_tv);
        tvCarNum = (TextView) findViewById(R.id.ob_order_detail_car_num_tv);
        tvCarAction = (TextView) findViewById(R.id.ob_order_detail_car_action_tv);
        bindOilCardLayout = (RelativeLayout) findViewById(R.id.ob_order_detail_binding_oil_card_layout);
        orderInfoLayout = (LinearLayout) findViewById(R.id.ob_order_detail_order_info_layout);
        tvChargePeriod = (TextView) findViewById(R.id.ob_order_detail_period_tv);
        tvChargeWay = (TextView) findViewById(R.id.ob_order_detail_charge_way_tv);
        tvOilCardId = (TextView) findViewById(R.id.ob_order_detail_oil_card_tv);
        tvOrderId = (TextView) findViewById(R.id.ob_order_detail_order_id_tv);

        questionView = (OilBabyComQuestionView) findViewById(R.id.ob_order_detail_com_question_view);
        bottomView = (OilBabyCommonBottomView) findViewById(R.id.ob_order_detail_com_bttom_view);
        // The bottom button starts the refund flow by fetching refund info first; the confirm
        // dialog appears only if that info allows it.
        bottomView.setOnBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 申请退款 btn
                loadRefundInfo();
                LegoLogManager.logAction(OilBabyOrderDetailActivity.this, "jybmyorderinfo", "clickback");

            }
        });

        loadingView = new LoadingOverlay(this, (ViewGroup) findViewById(R.id.loading_layout));
        // Retry from the overlay simply reruns the whole detail request.
        loadingView.setRetryListener(new LoadingOverlay.RetryListener() {
            @Override
            public void onRetry(boolean isAutoRetry) {
                initTitleView();
            }
        });

        bindCarDetailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String log;
                // Once a car is known, either from the order or from a bind in this session, the
                // row opens the illegal query; otherwise it starts car selection.
                if (hasCar || carBound) {
                    // 点击违章查询btn
                    goIllegalQuery();
                    log = "clickquery";
                } else {
                    // 点击添加车辆btn
                    loadUserCars();
                    log = "clickaddcar";
                }
                LegoLogManager.logAction(OilBabyOrderDetailActivity.this, "jybmyorderinfo", log);

            }
        });

        bindOilCardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 绑定加油卡 btn
                goOilCardList();
                LegoLogManager.logAction(OilBabyOrderDetailActivity.this, "jybmyorderinfo", "clickbdjyk");
            }
        });

        // Created before any request starts, because showLoading and hideLoading dereference it
        // from the subscriber callbacks.
        loadingDialog11 = new LoadingDialog2.LoadingDialogBuilder(this).create();
        initTitleView();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitleRes(R.string.ob_order_detail_title);
    }

    /**
     * Fetches the order detail and renders it. On the first load it drives the overlay; on reloads
     * after binds it uses the dialog and toasts.
     */
    private void initTitleView() {
        // Cancels an in-flight detail request so a stale response cannot render over a newer one.
        if (orderDetailSub != null) {
            orderDetailSub.unsubscribe();
        }
        orderDetailSub = Observable.create(new Observable.OnSubscribe<OilBabyOrderDetailBean>() {
            @Override
            public void call(Subscriber<? super OilBabyOrderDetailBean> subscriber) {
                try {
                    // Blocking service call on the io thread; any exception becomes onError
                    // instead of escaping the thread.
                    OilBabyOrderDetailBean model = DataAccess.getServiceApi(OilBabyOrderDetailActivity.this).getOilBabyOrderDetail(orderId);
                    subscriber.onNext(model);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(new Func1<OilBabyOrderDetailBean, Boolean>() {
                    // Runs on the main thread, so it may touch views. A null bean is treated as a
                    // network failure, "20010" opens the login-failure screen, and "2" shows the
                    // server message. Any other status passes through to onNext.
                    @Override
                    public Boolean call(OilBabyOrderDetailBean titleBean) {
                        if (titleBean == null) {
                            if (orderLoaded) {
                                hideLoading();
                                showToast(R.string.public_error_network);
                            } else {
                                loadingView.waitForNetwork();
                            }
                            return false;
                        }
                        if ("20010".equals(titleBean.getStatus())) {
                            User.startLoginFailActivty(OilBabyOrderDetailActivity.this);
                            return false;
                        }
                        if ("2".equals(titleBean.getStatus())) {
                            if (orderLoaded) {
                                hideLoading();
                                showToast(titleBean.getStatusmsg());
                            } else {
                                // On the first load a "2" status leaves the page in the overlay's
                                // error state with the server's message, instead of rendering
                                // empty views.
                                loadingView.showError(titleBean.getStatusmsg(), true);
                            }
                            return false;
                        }
                        return true;
                    }
                }).subscribe(new Subscriber<OilBabyOrderDetailBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        if (orderLoaded) {
                            showLoading();
                        } else {
                            loadingView.showLoadingDefault();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (orderLoaded) {
                            hideLoading();
                            showToast(R.string.public_error_network);
                        } else {
                            loadingView.showNetworkError();
                        }
                    }

                    @Override
                    public void onNext(OilBabyOrderDetailBean data) {
                        if (orderLoaded) {
                            hideLoading();
                        } else {
                            loadingView.showNormal();
                            orderLoaded = true;
                        }
                        showOrderDetail(data);
                    }
                });
    }

    /**
     * Reads the user's saved cars from local storage. No schedulers are applied, so the read and
     * the callback run on the calling thread.
     */
    private void loadUserCars() {
        if (userCarsSub != null) {
            userCarsSub.unsubscribe();
        }
        userCarsSub = Observable.just("")
                .map(new Func1<String, UserCarsListBean>() {
                    @Override
                    public UserCarsListBean call(String s) {
                        return DataAccess.getLocalDataDao(OilBabyOrderDetailActivity.this).getUserCars();
                    }
                })
                .subscribe(new Action1<UserCarsListBean>() {
                    @Override
                    public void call(UserCarsListBean modelBlank) {
                        // A null list keeps whatever userCars already held, so the size check
                        // below never dereferences null.
                        if (modelBlank.getUserCarsList() != null) {
                            userCars = modelBlank.getUserCarsList();
                        }
                        // With no saved cars the picker would be empty, so the flow goes straight
                        // to the add-car screen.
                        if (userCars.size() > 0) {
                            showSelectCarDialog();
                        } else {
                            goAddCar();
                        }
                    }
                });
    }

    /**
     * Builds a dialog with a plate picker over userCars, seeded with the current carId, plus
     * buttons to confirm a car or add a new one.
     */
    private void showSelectCarDialog() {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.d_ob_select_car, null);
        Button btnOk = (Button) dialogView.findViewById(R.id.select_car_ok_btn);
        Button addCarBtn = (Button) dialogView.findViewById(R.id.select_car_add_car_btn);
        WzSpinnerView spinnerView = (WzSpinnerView) dialogView.findViewById(R.id.select_car_spinner_view);
        final PlateNumPicker picker = new PlateNumPicker(spinnerView, userCars, carId);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectCarDialog.dismiss();
                // The picker index maps back into userCars. carId is updated before bindCar
                // because bindCar reads the field rather than taking an argument.
                CarDetailBean carDetailBean = userCars.get(picker.getSelectedIndex());
                carId = String.valueOf(carDetailBean.getCarid());
                bindCar();
                LegoLogManager.logAction(OilBabyOrderDetailActivity.this, "jybaddcarlist", "clicksure");
            }
        });
        addCarBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectCarDialog.dismiss();
                goAddCar();
                LegoLogManager.logAction(OilBabyOrderDetailActivity.this, "jybaddcarlist", "clickaddcard");
            }
        });
        selectCarDialog = new CloseableDialog.CloseableDialogBuilder(this)
                .setCustomView(dialogView)
                .setCloseLog("jybaddcarlist", "clickoff")
                .create();
        selectCarDialog.show();
        // log: 出现选车弹窗
        LegoLogManager.logAction(this, "jybaddcarlist", "showdialoge");
    }

    /**
     * The new car's id comes back through onActivityResult under REQUEST_BIND_CAR.
     */
    private void goAddCar() {
        OperationAddCarActivity.start(this, REQUEST_BIND_CAR);
    }

    /**
     * Looks up the local record for carId so the illegal query can be opened with full car
     * details, then adjusts the car row background from the result.
     */
    private void loadCarDetail() {
        if (carDetailSub != null) {
            carDetailSub.unsubscribe();
        }
        carDetailSub = Observable
                .just(carId)
                .map(new Func1<String, CarDetailBean>() {
                    @Override
                    public CarDetailBean call(String s) {
                        CarDetailBean carDetailBean;
                        // A null or non-numeric carId throws while parsing and yields null. For
                        // example, "abc" leaves carDetail null and hides the car detail row.
                        try {
                            long cardId = Long.parseLong(carId);
                            carDetailBean = DataAccess.getLocalDataDao(OilBabyOrderDetailActivity.this).getCarById(cardId);
                        } catch (Exception e) {
                            carDetailBean = null;
                        }
                        return carDetailBean;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CarDetailBean>() {
                    @Override
                    public void call(CarDetailBean carDetailBean) {
                        // Stored for goIllegalQuery; a null here means the query screen gets a
                        // null car.
                        carDetail = carDetailBean;
                        if (carDetail == null) {
                            bindCarLayout.setBackgroundResource(R.drawable.shape_circle_home_item_bg);
                            bindCarDetailLayout.setVisibility(View.GONE);
                        } else {
                            bindCarLayout.setBackgroundResource(R.drawable.sp_top_round_white_bg);
                            bindCarLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    private void goIllegalQuery() {
        // Passes carDetail as loaded by loadCarDetail; it is null if that lookup has not finished
        // or failed.
        IllegalQueryListActivity.launch(this, carDetail, 1);
    }

    /**
     * Starts the card list screen.
     */
    private void goOilCardList() {
        OilBabyOilCardListActivity.start(this);
    }

    /**
     * Renders the response: order and card info, the car section, charge rows, questions and the
     * refund bar. It reads carId and hasCar from the order as a side effect.
     */
    private void showOrderDetail(OilBabyOrderDetailBean data) {
        OilBabyOrderDetailBean.OrderEntity order = data.getOrder();
        // Without the order entity nothing is rendered and the previous view state stays as it
        // was.
        if (order == null) {
            Logger2.warn("无订单信息，server返回数据错误");
            return;
        }
        LegoLogManager.logAction(this, "jybmyorderinfo", "showpage");
        tvOrderId.setText(ResourceUtils.getStringById(R.string.ob_tag_order_id) + order.getOrderId());
        // hasOilCard 0 replaces the order info block with the bind-oil-card entry; any other value
        // shows the card, charge way and possibly the period.
        if (order.getHasOilCard() == 0) {
            orderInfoLayout.setVisibility(View.GONE);
            bindOilCardLayout.setVisibility(View.VISIBLE);
        } else {
            orderInfoLayout.setVisibility(View.VISIBLE);
            bindOilCardLayout.setVisibility(View.GONE);
            tvOilCardId.setText(ResourceUtils.getStringById(R.string.ob_tag_oil_card_id) + order.getOilCardId());
            tvChargeWay.setText(ResourceUtils.getStringById(R.string.ob_tag_charge_way) + order.getChargeWay());
            // Only chargeType 2 has a charge period line; other types hide it.
            if (order.getChargeType() == 2) {
                tvChargePeriod.setText(ResourceUtils.getStringById(R.string.ob_tag_period) + order.getChargePeriod());
                tvChargePeriod.setVisibility(View.VISIBLE);
            } else {
                tvChargePeriod.setVisibility(View.GONE);
            }
        }

        // chargeType 1 hides both car rows. Every other type shows the car section, either as a
        // bind prompt or as the bound car's details.
        if (order.getChargeType() == 1) {
            bindCarLayout.setVisibility(View.GONE);
            bindCarDetailLayout.setVisibility(View.GONE);
        } else {
            bindCarDetailLayout.setVisibility(View.VISIBLE);
            // hasCarNum 0 shows the bind prompt and allowance tag; otherwise carId and hasCar are
            // taken from the order so a tap opens the query.
            if (order.getHasCarNum() == 0) {
                bindCarLayout.setVisibility(View.VISIBLE);
                bindCarInfoLayout.setVisibility(View.GONE);
                tvCarAction.setText(ResourceUtils.getStringById(R.string.ob_go_binding_car));
                tvAllowanceTag.setVisibility(View.VISIBLE);
            } else {
                carId = order.getCarId();
                hasCar = true;
                tvCarAction.setText(ResourceUtils.getStringById(R.string.ob_query_car));
                bindCarInfoLayout.setVisibility(View.VISIBLE);
                tvAllowanceTag.setVisibility(View.GONE);
                tvCarNum.setText(ResourceUtils.getStringById(R.string.ob_tag_car_num) + order.getCarNum());
                // Engine number and allowance period lines are shown only when the server sends a
                // non-empty value.
                if (!TextUtils.isEmpty(order.getEngineNum())) {
                    tvEngineNum.setText(ResourceUtils.getStringById(R.string.ob_tag_engine) + order.getEngineNum());
                    tvEngineNum.setVisibility(View.VISIBLE);
                } else {
                    tvEngineNum.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(order.getAllowancePeriod())) {
                    tvAllowancePeriod.setText(ResourceUtils.getStringById(R.string.ob_tag_allowance_period) + order.getAllowancePeriod());
                    tvAllowancePeriod.setVisibility(View.VISIBLE);
                } else {
                    tvAllowancePeriod.setVisibility(View.GONE);
                }
                // Runs after carId has been assigned from the order, because the lookup reads that
                // field.
                loadCarDetail();
            }
        }

        List<OilBabyOrderDetailBean.ChargedetailsEntity> data01 = data.getChargeDetails();
        if (data01 != null && data01.size() > 0) {
            chargeDetailLayout.setVisibility(View.VISIBLE);
            // Rows are cleared before rebuilding, so a reload after a bind does not append
            // duplicate charge rows.
            chargeDetailContainer.removeAllViews();
            showChargeDetails(data01);
        } else {
            chargeDetailLayout.setVisibility(View.GONE);
        }

        if (data.getQuestion() != null) {
            questionView.setVisibility(View.VISIBLE);
            questionView.bindData(data.getQuestion());
        } else {
            questionView.setVisibility(View.GONE);
        }

        // The bottom bar shows the refund amount, the charge info and the refund message, with an
        // empty description.
        String title = ResourceUtils.getStringById(R.string.ob_tag_refund_money);
        String price = data.getRefundMoney();
        String period = data.getChargeInfo();
        String date = data.getRefundMsg();
        String desc = "";
        OilBabyCommonBottomBean bottomBean = new OilBabyCommonBottomBean(title, price, period, date, desc);
        bottomView.bind(bottomBean);
        bottomView.setVisibility(View.VISIBLE);
        bottomView.setDescTvColor(R.color.orange);
        // Only refundStatus 1 enables the refund button; every other value disables it.
        if (data.getRefundStatus() == 1) {
            bottomView.setBtnEnable(true);
        } else {
            bottomView.setBtnEnable(false);
        }
    }


    /**
     * Fetches refund eligibility for the order. A "0" status passes to handleRefundInfo; anything
     * else or null shows a toast.
     */
    private void loadRefundInfo() {
        if (refundInfoSub != null) {
            refundInfoSub.unsubscribe();
        }
        refundInfoSub = Observable
                .create(new Observable.OnSubscribe<OilBabyRefundBean>() {
                    @Override
                    public void call(Subscriber<? super OilBabyRefundBean> subscriber) {
                        try {
                            OilBabyRefundBean model = DataAccess.getServiceApi(OilBabyOrderDetailActivity.this).getOilBabyRefund(orderId);
                            subscriber.onNext(model);
                            subscriber.onCompleted();
                        } catch (Exception e) {
                            subscriber.onError(e);
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(new Func1<OilBabyRefundBean, Boolean>() {
                    @Override
                    public Boolean call(OilBabyRefundBean refundBean) {
                        // The filter runs on the main thread. Rejected items still let the stream
                        // complete, so onCompleted hides the dialog in those cases too.
                        if (refundBean == null) {
                            showToast(R.string.public_error_network);
                            return false;
                        }
                        if (!"0".equals(refundBean.getStatus())) {
                            showToast(refundBean.getStatusmsg());
                            return false;
                        }
                        return true;
                    }
                }).subscribe(new Subscriber<OilBabyRefundBean>() {
                    @Override
                    public void onCompleted() {
                        hideLoading();
                    }

                    @Override
                    public void onStart() {
                        showLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                        showToast(R.string.public_error_network);
                    }

                    @Override
                    public void onNext(OilBabyRefundBean data) {
                        handleRefundInfo(data);
                    }
                });
    }

    /**
     * Status "0" only means the request itself succeeded; code is the separate business result.
     * Code 0 opens the confirm dialog, and any other code shows codeMsg.
     */
    private void handleRefundInfo(OilBabyRefundBean data) {
        if (data.getCode() == 0) {
            showRefundDialog(data);
        } else {
            showToast(data.getCodeMsg());
        }
    }

    /**
     * Confirmation dialog listing the order id and refundable amount; OK submits the refund, while
     * cancel or close only dismiss it.
     */
    private void showRefundDialog(OilBabyRefundBean bean) {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.ob_order_detail_refund_dialog, null);
        Button btnCancel = (Button) dialogView.findViewById(R.id.ob_refund_cancel_btn);
        Button btnOk = (Button) dialogView.findViewById(R.id.ob_refund_ok_btn);
        TextView desTv = (TextView) dialogView.findViewById(R.id.ob_refund_desc_tv);
        TextView titleTv = (TextView) dialogView.findViewById(R.id.ob_refund_title_tv);
        // Three lines: a greeting with the order-number label, the order id, then the refundable
        // amount after "￥".
        titleTv.setText("亲，您的订单号为\n" + bean.getOrderId() + "\n可退款：￥" + bean.getRefundMoney());
        desTv.setText(bean.getDesc());
        refundDialog = new CloseableDialog.CloseableDialogBuilder(this)
                .setCustomView(dialogView)
                .setCloseLog("jybconfirmback", "clickno")
                .create();
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refundDialog.dismiss();
                submitRefund();
                LegoLogManager.logAction(OilBabyOrderDetailActivity.this, "jybconfirmback", "clickok");
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LegoLogManager.logAction(OilBabyOrderDetailActivity.this, "jybconfirmback", "clickno");
                refundDialog.dismiss();
            }
        });
        refundDialog.show();
        // log: 弹出退款确认弹窗
        LegoLogManager.logAction(this, "jybconfirmback", "showdialoge");
    }

    /**
     * Submits the refund using the same status filter and progress handling as loadRefundInfo; the
     * outcome goes to handleRefundSubmitResult.
     */
    private void submitRefund() {
        if (refundSubmitSub != null) {
            refundSubmitSub.unsubscribe();
        }
        refundSubmitSub = Observable
                .create(new Observable.OnSubscribe<OilBabyRefundBean>() {
                    @Override
                    public void call(Subscriber<? super OilBabyRefundBean> subscriber) {
                        try {
                            OilBabyRefundBean model = DataAccess.getServiceApi(OilBabyOrderDetailActivity.this).submitOilBabyRefund(orderId);
                            subscriber.onNext(model);
                            subscriber.onCompleted();
                        } catch (Exception e) {
                            subscriber.onError(e);
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(new Func1<OilBabyRefundBean, Boolean>() {
                    @Override
                    public Boolean call(OilBabyRefundBean refundBean) {
                        if (refundBean == null) {
                            showToast(R.string.public_error_network);
                            return false;
                        }
                        if (!"0".equals(refundBean.getStatus())) {
                            showToast(refundBean.getStatusmsg());
                            return false;
                        }
                        return true;
                    }
                }).subscribe(new Subscriber<OilBabyRefundBean>() {
                    @Override
                    public void onCompleted() {
                        hideLoading();
                    }

                    @Override
                    public void onStart() {
                        showLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                        showToast(R.string.public_error_network);
                    }

                    @Override
                    public void onNext(OilBabyRefundBean data) {
                        handleRefundSubmitResult(data);
                    }
                });
    }

    /**
     * Code 0 shows the success dialog; any other code shows codeMsg and leaves the page as is.
     */
    private void handleRefundSubmitResult(OilBabyRefundBean data) {
        if (data.getCode() == 0) {
            showRefundSuccessDialog();
        } else {
            showToast(data.getCodeMsg());
        }
    }

    /**
     * Success dialog whose close control also finishes the activity, so after a submitted refund
     * the user leaves this order screen.
     */
    private void showRefundSuccessDialog() {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.ob_order_detail_refund_success_dialog, null);
        refundSuccessDialog = new CloseableDialog.CloseableDialogBuilder(this)
                .setCustomView(dialogView)
                .setCloseListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LegoLogManager.logAction(OilBabyOrderDetailActivity.this, "jybbacksuccess", "clickoff");
                        refundSuccessDialog.dismiss();
                        finish();
                    }
                })
                .create();
        // Not cancelable, so the back key or an outside tap cannot dismiss it; the close control
        // is the intended exit, and it calls finish.
        refundSuccessDialog.setCancelable(false);
        refundSuccessDialog.show();
        // log: 退款申请成功弹窗
        LegoLogManager.logAction(this, "jybbacksuccess", "showdialoge");
    }

    /**
     * Inflates one row per charge entry and appends them to the container in list order; the
     * caller clears the container first.
     */
    private void showChargeDetails(List<OilBabyOrderDetailBean.ChargedetailsEntity> data) {
        for (OilBabyOrderDetailBean.ChargedetailsEntity detail : data) {
            View item = LayoutInflater.from(this).inflate(R.layout.ob_order_detail_charge_item, null);
            TextView moneyTv = (TextView) item.findViewById(R.id.charge_item_money_tv);
            TextView timeTv = (TextView) item.findViewById(R.id.charge_item_arrive_time_tv);
            moneyTv.setText(formatChargeMoney(detail));
            timeTv.setText(detail.getArrivalTime());
            chargeDetailContainer.addView(item);
        }
    }

    /**
     * Builds the amount text. For example, payMoney "100", illegalMoney "20" and chargePeriods "3"
     * give "￥100+￥20 (3)". An empty or "0" illegalMoney drops the plus part, and an empty
     * chargePeriods drops the parentheses.
     */
    private String formatChargeMoney(OilBabyOrderDetailBean.ChargedetailsEntity data) {
        StringBuilder builder = new StringBuilder();
        builder.append("￥" + data.getPayMoney());
        String illegalMoney = data.getIllegalMoney();
        if (!(TextUtils.isEmpty(illegalMoney) || "0".equals(illegalMoney))) {
            builder.append("+");
            builder.append("￥" + data.getIllegalMoney());
        }
        if (!TextUtils.isEmpty(data.getChargePeriods())) {
            builder.append(" (");
            builder.append(data.getChargePeriods());
            builder.append(")");
        }
        return builder.toString();
    }

    /**
     * Sends orderId and carId to bind the car to the order. On success it reloads the detail and
     * marks carBound so the caller is told on back.
     */
    private void bindCar() {
        if (bindCarSub != null) {
            bindCarSub.unsubscribe();
        }
        bindCarSub = Observable
                .create(new Observable.OnSubscribe<BaseRequestResultBean>() {
                    @Override
                    public void call(Subscriber<? super BaseRequestResultBean> subscriber) {
                        try {
                            BaseRequestResultBean model = DataAccess.getServiceApi(OilBabyOrderDetailActivity.this).submitRequest(orderId, String.valueOf(carId));
                            subscriber.onNext(model);
                            subscriber.onCompleted();
                        } catch (Exception e) {
                            subscriber.onError(e);
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(new Func1<BaseRequestResultBean, Boolean>() {
                    @Override
                    public Boolean call(BaseRequestResultBean baseRequestResultBean) {
                        // Same gatekeeping as the detail request, except that any status other
                        // than "0" is rejected, not only "2".
                        if (baseRequestResultBean == null) {
                            showToast(R.string.public_error_network);
                            return false;
                        }
                        if ("20010".equals(baseRequestResultBean.getStatus())) {
                            User.startLoginFailActivty(OilBabyOrderDetailActivity.this);
                            return false;
                        }
                        if (!"0".equals(baseRequestResultBean.getStatus())) {
                            showToast(baseRequestResultBean.getStatusmsg());
                            return false;
                        }
                        return true;
                    }
                }).subscribe(new Subscriber<BaseRequestResultBean>() {
                    @Override
                    public void onCompleted() {
                        hideLoading();
                    }

                    @Override
                    public void onStart() {
                        showLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                        showToast(R.string.public_error_network);
                    }

                    @Override
                    public void onNext(BaseRequestResultBean data) {
                        initTitleView();
                        carBound = true;
                    }
                });
    }

    /**
     * Sends orderId and oilCardNum to bind the card. On success it reloads the detail and marks
     * oilCardBound.
     */
    private void bindOilCard() {
        if (bindOilCardSub != null) {
            bindOilCardSub.unsubscribe();
        }
        bindOilCardSub = Observable
                .create(new Observable.OnSubscribe<BaseRequestResultBean>() {
                    @Override
                    public void call(Subscriber<? super BaseRequestResultBean> subscriber) {
                        try {
                            BaseRequestResultBean model = DataAccess.getServiceApi(OilBabyOrderDetailActivity.this).bindOilCard(orderId, oilCardNum);
                            subscriber.onNext(model);
                            subscriber.onCompleted();
                        } catch (Exception e) {
                            subscriber.onError(e);
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(new Func1<BaseRequestResultBean, Boolean>() {
                    @Override
                    public Boolean call(BaseRequestResultBean baseRequestResultBean) {
                        if (baseRequestResultBean == null) {
                            showToast(R.string.public_error_network);
                            return false;
                        }
                        if ("20010".equals(baseRequestResultBean.getStatus())) {
                            User.startLoginFailActivty(OilBabyOrderDetailActivity.this);
                            return false;
                        }
                        if (!"0".equals(baseRequestResultBean.getStatus())) {
                            showToast(baseRequestResultBean.getStatusmsg());
                            return false;
                        }
                        return true;
                    }
                }).subscribe(new Subscriber<BaseRequestResultBean>() {
                    @Override
                    public void onCompleted() {
                        hideLoading();
                    }

                    @Override
                    public void onStart() {
                        showLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                        showToast(R.string.public_error_network);
                    }

                    @Override
                    public void onNext(BaseRequestResultBean data) {
                        initTitleView();
                        oilCardBound = true;
                    }
                });
    }

    /**
     * Toast helpers: the first takes a string resource, the second takes server-supplied text.
     */
    private void showToast(int resId) {
        ToastUtils.show(this, resId);
    }

    private void showToast(String msg) {
        ToastUtils.show(this, msg);
    }

    /**
     * Guarded so overlapping requests can each call it without stacking dialogs.
     */
    private void showLoading() {
        if (!loadingDialog11.isShowing()) {
            loadingDialog11.show();
        }
    }

    private void hideLoading() {
        if (loadingDialog11.isShowing()) {
            loadingDialog11.dismiss();
        }
    }

    /**
     * Handles only RESULT_OK returns. A new car id starts bindCar directly, while a returned card
     * number first asks for confirmation.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_BIND_CAR) {
                if (data != null) {
                    // 0 is both the default and the "no car" signal, so a missing extra or an id
                    // of 0 does nothing.
                    long newCarId = data.getLongExtra("reqult_car_id", 0);
                    if (newCarId != 0) {
                        carId = String.valueOf(newCarId);
                        bindCar();
                    }
                }
            } else if (requestCode == REQUEST_BIND_OIL_CARD) {
                if (data != null) {
                    oilCardNum = data.getStringExtra("reqult_oil_card_num");
                    if (!TextUtils.isEmpty(oilCardNum)) {
                        showBindOilCardDialog();
                    }
                }
            }
        }
    }

    /**
     * Confirmation dialog that shows oilCardNum; only OK calls bindOilCard, while cancel and close
     * just dismiss.
     */
    private void showBindOilCardDialog() {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.ob_order_detail_bind_oil_card_dialog, null);
        Button btnCancel = (Button) dialogView.findViewById(R.id.ob_bind_card_cancel_btn);
        Button btnOk = (Button) dialogView.findViewById(R.id.ob_bind_card_ok_btn);
        TextView cardTv = (TextView) dialogView.findViewById(R.id.ob_bind_card_card_id_tv);
        cardTv.setText(oilCardNum);
        bindCardDialog = new CloseableDialog.CloseableDialogBuilder(this)
                .setCustomView(dialogView)
                .setCloseListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        bindCardDialog.dismiss();
                    }
                })
                .create();
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bindCardDialog.dismiss();
                bindOilCard();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bindCardDialog.dismiss();
            }
        });
        bindCardDialog.show();
    }

    /**
     * Reports RESULT_OK to the launching fragment when any bind succeeded in this session, so it
     * can refresh; the success dialog is dismissed before the activity goes.
     */
    @Override
    public void onBackPressed() {
        if (oilCardBound || carBound) {
            setResult(RESULT_OK);
        }
        if (refundSuccessDialog != null && refundSuccessDialog.isShowing()) {
            refundSuccessDialog.dismiss();
        }
        super.onBackPressed();
    }

    /**
     * Cancels every outstanding request so no callback touches views or starts dialogs after the
     * activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bindOilCardSub != null) {
            bindOilCardSub.unsubscribe();
        }
        if (orderDetailSub != null) {
            orderDetailSub.unsubscribe();
        }
        if (refundInfoSub != null) {
            refundInfoSub.unsubscribe();
        }
        if (refundSubmitSub != null) {
            refundSubmitSub.unsubscribe();
        }
        if (bindCarSub != null) {
            bindCarSub.unsubscribe();
        }
        if (carDetailSub != null) {
            carDetailSub.unsubscribe();
        }
        if (userCarsSub != null) {
            userCarsSub.unsubscribe();
        }
    }

    /**
     * Launches for a result, so the fragment's onActivityResult receives RESULT_OK after a bind;
     * the order id travels in the "ob_order_id" extra that initData reads.
     */
    public static void start(Fragment fragment, String orderId, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), OilBabyOrderDetailActivity.class);
        intent.putExtra("ob_order_id", orderId);
        fragment.startActivityForResult(intent, requestCode);
    }
}
