/*
 * Edit screen for one saved car. It reads the car from the intent, sends edits to the server, and
 * can delete the car after a confirm dialog. In both Rx streams the request and the local database
 * writes run on an IO thread, while the loading dialog, toasts and navigation run on the main
 * thread. A status of "0" marks success; the local database is updated and a car-change broadcast
 * is sent before the screen is left. isFromQueryList decides how the screen is left: it either
 * returns a result to the caller or opens the violation list for the car.
 */
package com.dortefen.weizhang.ui.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.alnolin.clientlog.LegoLogManager;
import com.dortefen.android.lib.commons.ToastUtils;
import com.dortefen.wbche.statistics.StatisticsManager;
import com.dortefen.wbche.util.Logger2;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.BaseRequestResultBean;
import com.dortefen.weizhang.beans.CarDetailBean;
import com.dortefen.weizhang.beans.OperateCarDataBean;
import com.dortefen.weizhang.dao.DataAccess;
import com.dortefen.weizhang.receiver.CarInfoChangeObserver;
import com.dortefen.weizhang.ui.views.CustomDialog;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class CarModifiedActivity extends CarOperatedBaseActivity {

    /**
     * Set from the intent in initTitleView. It is true unless launch() opened the screen, and
     * after a save it chooses between returning a result and opening the violation list.
     */
    private boolean isFromQueryList = true;

    /**
     * Kept so that a repeated delete replaces the running request and onDestroy can cancel it.
     */
    private Subscription deleteSubscription;

    private Subscription updateSubscription;

    /**
     * Runs on the IO thread after a successful update. When the server returns a different id, the
     * old local row is removed and the bean is inserted again under the new id, with the current
     * time in milliseconds as its data version. For example, local id 10 answered with id 12
     * deletes row 10 and inserts row 12. When the ids match, the bean is only passed to hasCar.
     * The bean keeps the server id afterwards.
     */
    private void saveCar(long newCarId, final CarDetailBean carBean) {

        if (newCarId != carBean.getCarid()) {
            DataAccess.getLocalDataDao(this).deleteCar(carBean.getCarid());
            carBean.setCarid(newCarId);

            carBean.setDataversion(String.valueOf(System.currentTimeMillis()));
            DataAccess.getLocalDataDao(this).insertCarDetail(carBean);

        } else {
            DataAccess.getLocalDataDao(this).hasCar(carBean);
        }
    }

    /**
     * Opens the editor from an ordinary screen. A successful save then opens the violation list
     * instead of returning a result.
     */
    public static void launch(Activity activity, CarDetailBean detailBean) {
        Intent intent = new Intent();
        intent.putExtra("car_modify_bean", detailBean);
        intent.putExtra("is_from_querylist", false);
        intent.setClass(activity, CarModifiedActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Edit started from the violation list: the result carries the edited car under "bean", or
     * no data when the car was deleted.
     */
    public static void startForResult(Activity activity, CarDetailBean detailBean, int requestCode) {
        Intent intent = new Intent();
        intent.putExtra("car_modify_bean", detailBean);
        intent.putExtra("is_from_querylist", true);
        intent.setClass(activity, CarModifiedActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * A null fragment is ignored. Otherwise the fragment's activity is passed on, so the fragment
     * must be attached.
     */
    public static void launchFromFragment(Fragment fragment, CarDetailBean detailBean) {
        if (fragment == null) {
            return;
        }
        launch(fragment.getActivity(), detailBean);
    }

    /**
     * A null bean means the car was deleted, so RESULT_OK is sent with no data.
     */
    private void finishWithResult(CarDetailBean carBean) {
        if (carBean == null) {
            setResult(Activity.RESULT_OK);
        } else {
            Intent intent = new Intent();
            intent.putExtra("bean", carBean);
            setResult(Activity.RESULT_OK, intent);
        }
        finish();
    }

    /**
     * Deletes the current car. It cancels any earlier delete and calls submitRequest with the car
     * id. On status "0" it removes the local row and broadcasts a change with id -1 before the
     * main-thread subscriber closes the screen.
     */
    private void setSecureInputTypes() {
        if (deleteSubscription != null) {
            deleteSubscription.unsubscribe();
        }
        deleteSubscription = Observable
                .create(new Observable.OnSubscribe<BaseRequestResultBean>() {
                    @Override
                    public void call(Subscriber<? super BaseRequestResultBean> subscriber) {
                        // Exceptions from the request are routed to onError, so the subscriber
                        // shows a network toast and dismisses the dialog.
                        try {
                            subscriber.onNext(DataAccess.getWeizhangApi(CarModifiedActivity.this)
                                    .submitRequest(String.valueOf(carDetail.getCarid())));
                            subscriber.onCompleted();
                        } catch (Exception e) {
                            subscriber.onError(e);
                        }
                    }
                }).observeOn(Schedulers.io()).doOnNext(new Action1<BaseRequestResultBean>() {
                    @Override
                    public void call(BaseRequestResultBean baseRequestResultBean) {
                        // Runs on the IO thread, so the database delete and the broadcast are done
                        // before onNext closes the screen.
                        if ("0".equals(baseRequestResultBean
                                .getStatus())) {
                            DataAccess.getLocalDataDao(CarModifiedActivity.this).deleteCar(
                                    carDetail.getCarid());
                            CarInfoChangeObserver.sendCarInfoChangeBroadcast(-1L,
                                    CarModifiedActivity.this);
                        }
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

                .subscribe(new Subscriber<BaseRequestResultBean>() {
                    @Override
                    public void onCompleted() {
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showToast(CarModifiedActivity.this, R.string.public_error_network);
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onNext(BaseRequestResultBean baseRequestResultBean) {
                        if ("0".equals((baseRequestResultBean
                                .getStatus()))) {
                            // Deleted: return to the caller with no bean.
                            finishWithResult(null);
                        } else {
                            ToastUtils.showToast(CarModifiedActivity.this, "删除车辆失败");
                        }
                    }

                    @Override
                    public void onStart() {
                        // onStart runs on the thread that calls subscribe. Here that is the main
                        // thread, from the dialog click, so the loading dialog can be shown from
                        // it.
                        LegoLogManager.logActionWithParam(CarModifiedActivity.this, "add",
                                "inqurie", "0");
                        showLoadingDialog();
                    }

                });
    }

    @Override
    protected void onCarDetailReady(final CarDetailBean carDetail) {
        Logger2.logInfo("pre:" + savedPlateNum);
        Logger2.logInfo("next:" + carDetail.getPlateNum());
        if (updateSubscription != null) {
            updateSubscription.unsubscribe();
        }
        updateSubscription = Observable.create(new Observable.OnSubscribe<OperateCarDataBean>() {
            @Override
            public void call(Subscriber<? super OperateCarDataBean> subscriber) {
                try {
                    subscriber.onNext(DataAccess.getWeizhangApi(CarModifiedActivity.this).updateCar(
                            carDetail));
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }).observeOn(Schedulers.io()).doOnNext(new Action1<OperateCarDataBean>() {
            @Override
            public void call(OperateCarDataBean operateCarDataBean) {
                // On success the local copy is saved under the server id, and the carDetail field
                // is replaced by the edited bean. Later reads and the returned result therefore
                // use the new data.
                if ("0"
                        .equals(operateCarDataBean.getStatus())) {

                    saveCar(operateCarDataBean.getCarid(), carDetail);
                    CarModifiedActivity.this.carDetail = carDetail;
                    CarInfoChangeObserver.sendCarInfoChangeBroadcast(operateCarDataBean.getCarid(),
                            CarModifiedActivity.this);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

        .subscribe(new Subscriber<OperateCarDataBean>() {
            @Override
            public void onCompleted() {
                dismissLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                // For the same action, a network failure logs code 3, a server rejection logs 2
                // and a success logs 1.
                LegoLogManager.logActionWithParam(CarModifiedActivity.this, "add", "inqurie", "3");
                dismissLoadingDialog();
                ToastUtils.showToast(CarModifiedActivity.this, R.string.public_error_network);
            }

            @Override
            public void onNext(OperateCarDataBean operateCarDataBean) {
                if ("0"
                        .equals((operateCarDataBean.getStatus()))) {
                    LegoLogManager.logActionWithParam(CarModifiedActivity.this, "add", "inqurie",
                            "1");
                    // When opened for a result, the saved bean is handed back. Otherwise the
                    // violation list opens with type 2 for a changed plate, or type 5 when the
                    // plate still equals savedPlateNum; for example, a save that leaves the plate
                    // as it was gives type 5.
                    if (isFromQueryList) {
                        finishWithResult(CarModifiedActivity.this.carDetail);
                    } else {
                        int type = 2;
                        if (carDetail.getPlateNum().equals(savedPlateNum)) {
                            type = 5;
                        }
                        IllegalQueryListActivity.launch(CarModifiedActivity.this, CarModifiedActivity.this.carDetail, type);
                        CarModifiedActivity.this.finish();
                    }
                } else {
                    LegoLogManager.logActionWithParam(CarModifiedActivity.this, "add", "inqurie",
                            "2");
                    // A rejected update shows the server's own status message.
                    ToastUtils.showToast(CarModifiedActivity.this,
                            operateCarDataBean.getStatusmsg());
                }
            }

            @Override
            public void onStart() {
                showLoadingDialog();
            }

        });
    }

    @Override
    protected void initViews(Bundle arguments) {
        setTitleRes(R.string.update_cars);
        setRightIcon(R.drawable.delete_car);
    }

    @Override
    public void onRightImageClick() {
        LegoLogManager.logAction(CarModifiedActivity.this, "modify", "delete");

        // The keyboard is hidden before the confirm dialog appears. The right button confirms and
        // starts the delete; the left button only closes the dialog.
        keyboard.setVisibility(View.GONE);

        final CustomDialog dialog = new CustomDialog(this, "确定要删除车辆吗？",
                R.string.dialog_btn_cancel, R.string.dialog_btn_confirm);
        dialog.setButtonListener(new CustomDialog.DialogButtonListener() {
            @Override
            public void onRightClick() {
                LegoLogManager.logAction(getBaseContext(), "modify", "deleteconfirm");
                dialog.dismiss();
                setSecureInputTypes();
            }

            @Override
            public void onLeftClick() {
                LegoLogManager.logAction(getBaseContext(), "modify", "deletecancel");
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Reads the car and isFromQueryList from the intent, and a missing flag defaults to true.
     * Without an intent, the base implementation supplies the bean.
     */
    @Override
    protected CarDetailBean initTitleView() {
        Intent intent = this.getIntent();
        if (intent != null) {
            isFromQueryList = intent.getBooleanExtra("is_from_querylist", true);
            return (CarDetailBean) intent.getSerializableExtra("car_modify_bean");
        }

        return super.initTitleView();
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing both streams keeps their main-thread callbacks from being delivered after
        // the activity is destroyed.
        super.onDestroy();
        if (deleteSubscription != null) {
            deleteSubscription.unsubscribe();
        }
        if (updateSubscription != null) {
            updateSubscription.unsubscribe();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports this page to the statistics manager each time the screen comes to the front.
        StatisticsManager.getInstance().startPage("xiugaicheliang");
    }
}
