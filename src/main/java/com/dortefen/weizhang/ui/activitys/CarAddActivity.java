/*
 * Submits a new car to the server after the base class reports its details are ready.
 * onCarDetailReady builds an Rx chain that runs on the io scheduler. It checks that fewer than 20
 * cars are stored locally before calling getOperateCarData. On status "0" it saves the car under
 * the server's carid and broadcasts the change. On the main thread it drives the loading dialog
 * and analytics, then either opens IllegalQueryListActivity and finishes or shows the server's
 * message. The limit case sets maxReached in the background, and onCompleted reads it to show a
 * reminder.
 */
package com.dortefen.weizhang.ui.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.alnolin.clientlog.LegoLogManager;
import com.dortefen.android.lib.commons.ToastUtils;
import com.dortefen.wbche.statistics.StatisticsManager;
import com.dortefen.wbche.util.DebugLog;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.CarDetailBean;
import com.dortefen.weizhang.beans.OperateCarDataBean;
import com.dortefen.weizhang.beans.UserCarsListBean;
import com.dortefen.weizhang.dao.DataAccess;
import com.dortefen.weizhang.receiver.CarInfoChangeObserver;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class CarAddActivity extends CarOperatedBaseActivity {
    /**
     * Holds the current submission so a new one, or onDestroy, can unsubscribe it.
     */
    private Subscription subscription;

    /**
     * Set on the io thread when the local limit is hit and read in onCompleted; nothing resets it
     * to false.
     */
    private boolean maxReached;


    public static void start(Activity activity) {
        Intent intent = new Intent(activity, CarAddActivity.class);
        activity.startActivity(intent);
    }

    public static void startFromFragment(Fragment fragment) {
        // A null fragment or one not attached to an activity is ignored.
        if (fragment != null && fragment.getActivity() != null) {
            start(fragment.getActivity());
        }
    }

    /**
     * 1、判断本地车辆是否达上限，未达继续，否则提示
     * 2、提交服务器，失败提示
     * 3、成功后保存数据，发送车辆变更广播，进入违章查询页并退出添加页
     */
    @Override
    protected void onCarDetailReady(final CarDetailBean detail) {
        // Drops any earlier submission so only the latest one reports back.
        if (subscription != null) {
            subscription.unsubscribe();
        }

        subscription = Observable.create(new Observable.OnSubscribe<OperateCarDataBean>() {
            @Override
            public void call(Subscriber<? super OperateCarDataBean> subscriber) {
                try {
                    UserCarsListBean localCars = DataAccess.getLocalDataDao(getApplicationContext()).getUserCars();
                    // Submits only when the local list loads and holds fewer than 20 cars or is
                    // null: 19 cars submit, 20 set maxReached; a null result also counts as the
                    // limit.
                    if (localCars != null && (localCars.getUserCarsList() == null
                            || (localCars.getUserCarsList() != null && localCars.getUserCarsList().size() < 20))) {
                        subscriber.onNext(DataAccess.getWeizhangApi(CarAddActivity.this).getOperateCarData(detail));
                    } else {
                        maxReached = true;
                    }
                    // onCompleted follows onNext on success, so the dialog is dismissed after the
                    // result is handled.
                    subscriber.onCompleted();

                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure from the local read or the server call goes to onError.
                    subscriber.onError(e);
                }
            }
        }).observeOn(Schedulers.io())
                .doOnNext(new Action1<OperateCarDataBean>() {
                    @Override
                    public void call(OperateCarDataBean bean) {
                        if ("0".equals(bean.getStatus())) {
                            saveCar(bean.getCarid(), detail);
                            // Stores the submitted detail in the base-class field so onNext can
                            // pass it to the query screen.
                            carDetail = detail;
                            CarInfoChangeObserver.sendCarInfoChangeBroadcast(bean.getCarid(), CarAddActivity.this);
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<OperateCarDataBean>() {
                    @Override
                    public void onCompleted() {
                        dismissLoadingDialog();
                        if (maxReached) {
                            ToastUtils.showToast(CarAddActivity.this, R.string.add_car_max_remind);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoadingDialog();
                        // Analytics statuses for "inqurie": 0 start, 1 accepted, 2 rejected by the
                        // server, 3 request failed.
                        LegoLogManager.logActionWithParam(CarAddActivity.this, "add", "inqurie", "3");
                        ToastUtils.showToast(CarAddActivity.this, R.string.public_error_network);
                    }

                    @Override
                    public void onNext(OperateCarDataBean bean) {
                        DebugLog.logInfo(bean.toString());
                        if ("0".equals(bean.getStatus())) {
                            LegoLogManager.logActionWithParam(CarAddActivity.this, "add", "inqurie", "1");
                            // The car is already saved and broadcast in doOnNext before this
                            // screen opens.
                            IllegalQueryListActivity.launch(CarAddActivity.this, carDetail, 2);
                            finish();
                        } else {
                            LegoLogManager.logActionWithParam(CarAddActivity.this, "add", "inqurie", "2");
                            ToastUtils.showToast(CarAddActivity.this, bean.getStatusmsg());
                        }
                    }

                    @Override
                    public void onStart() {
                        // Logs the start and shows the loading dialog before the request runs;
                        // onCompleted or onError dismisses it.
                        LegoLogManager.logActionWithParam(CarAddActivity.this, "add", "inqurie", "0");
                        showLoadingDialog();
                    }
                });
    }

    /**
     * Stamps the server-issued carid and the current time in milliseconds as dataversion before
     * inserting the car locally.
     */
    private void saveCar(long carid, CarDetailBean car) {
        car.setCarid(carid);
        car.setDataversion(String.valueOf(System.currentTimeMillis()));
        DataAccess.getLocalDataDao(this).insertCarDetail(car);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops delivery so no callback touches the activity after it is destroyed.
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatisticsManager.getInstance().startPage("tianjiacheliang");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitleRes(R.string.add_cars);
    }

}
