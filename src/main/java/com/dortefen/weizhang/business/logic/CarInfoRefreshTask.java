package com.dortefen.weizhang.business.logic;

import android.app.Activity;

import com.dortefen.android.lib.commons.asynctask.AsyncTask;
import com.dortefen.weizhang.beans.CarDetailBean;
import com.dortefen.weizhang.beans.HomeIllegalDataBean;
import com.dortefen.weizhang.dao.DataAccess;
import com.dortefen.weizhang.ui.adapters.CarViewHolder;
import com.dortefen.weizhang.ui.views.CustomScrollView;
import com.dortefen.weizhang.ui.views.RefreshCarLoadingLayout;

/**
 * Refreshes the violation figures of one car (/illegal/refresh/v2) into its page, then shows the
 * outcome in the refresh header and scrolls back to the top a second later.
 */
public class CarInfoRefreshTask extends AsyncTask<Void, Void, HomeIllegalDataBean.SimpleIllegalBean> {

    private final Activity activity;
    private final CarDetailBean car;
    private final CarViewHolder holder;
    private final RefreshCarLoadingLayout refreshLayout;
    private final CustomScrollView scrollView;

    public CarInfoRefreshTask(Activity activity, CarDetailBean car, CarViewHolder holder,
            RefreshCarLoadingLayout refreshLayout, CustomScrollView scrollView) {
        this.activity = activity;
        this.car = car;
        this.holder = holder;
        this.refreshLayout = refreshLayout;
        this.scrollView = scrollView;
    }

    public void executeTask() {
        execute();
    }

    public boolean isFinished() {
        return getStatus() == Status.FINISHED;
    }

    @Override
    protected HomeIllegalDataBean.SimpleIllegalBean doInBackground(Void... params) {
        try {
            HomeIllegalDataBean bean = DataAccess.getWeizhangApi(activity).getIllegalHome(String.valueOf(car.getCarid()));
            if (bean != null && bean.getSimpleIllegalList() != null) {
                for (HomeIllegalDataBean.SimpleIllegalBean item : bean.getSimpleIllegalList()) {
                    if (item.getCarid() == car.getCarid()) {
                        return item;
                    }
                }
            }
        } catch (Exception e) {
            e.toString();
        }
        return null;
    }

    @Override
    protected void onPostExecute(HomeIllegalDataBean.SimpleIllegalBean item) {
        if (item != null) {
            holder.untreatedCount.setText(String.valueOf(item.getUntreatedcount()));
            holder.illegalMoney.setText(String.valueOf(item.getIllegalmoney()));
            holder.illegalPoints.setText(String.valueOf(item.getIllegalpoints()));
        }
        refreshLayout.complete(item != null ? "更新完成" : "更新失败");
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.reset();
                scrollView.scrollTo(0, 0);
            }
        }, 1000);
    }
}
