/*
 * Combines the car's locally stored illegal records with the server's personal order info. The
 * stored records are read, their ids are joined into one comma-separated string, and that string
 * is sent with the car id to the remote endpoint. The reply then gets the local list attached, and
 * fees from its service-money entries are copied onto the matching records.
 */
package com.dortefen.weizhang.request.api;

import com.dortefen.weizhang.beans.OrderIllegalInfo;
import com.dortefen.weizhang.beans.OrderPersonalInfo;
import com.dortefen.weizhang.dao.DataAccess;
import com.dortefen.weizhang.mvp.presenter.rx.RxPresenter;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class OrderPersonalRequest extends RxPresenter<OrderPersonalInfo> {

    private long carId;

    public OrderPersonalRequest(long carId) {
        this.carId = carId;
    }

    /**
     * Compares every fee entry with every record, so the work grows with the product of both
     * sizes. A record with no matching entry keeps its values, and if two entries share an id, the
     * later one wins.
     */
    private void applyServiceCharges(List<OrderPersonalInfo.ServmoneylistBean> servmoneylist,
                                     List<OrderIllegalInfo> orderIllegalInfos){
        for(OrderPersonalInfo.ServmoneylistBean servmoneylistBean : servmoneylist){
            for(OrderIllegalInfo orderIllegalInfo : orderIllegalInfos){
                if(servmoneylistBean.getIllid() == orderIllegalInfo.getId()){
                    orderIllegalInfo.setServiceCharges(servmoneylistBean.getServmoney());
                    orderIllegalInfo.setPenalSum(servmoneylistBean.getMoney());
                }
            }
        }
    }

    @Override
    protected Observable<OrderPersonalInfo> createObservable() {
        // Observable.just takes a value that is already computed, so the local read runs when
        // createObservable is called, not when the observable is subscribed.
        return Observable.just(DataAccess.getLocalDataDao().getOrderIllegals(carId))
                .flatMap(new Func1<List<OrderIllegalInfo>, Observable<OrderPersonalInfo>>() {
            @Override
            public Observable<OrderPersonalInfo> call(final List<OrderIllegalInfo> orderIllegalInfos) {
                StringBuilder illegalInfoIds = new StringBuilder();
                // Ids 5, 8 and 13 give "5,8,13". An empty list sends an empty string.
                for(int i=0; i< orderIllegalInfos.size(); i++){
                    illegalInfoIds.append(orderIllegalInfos.get(i).getId());
                    if(i != orderIllegalInfos.size() -1){
                        illegalInfoIds.append(",");
                    }
                }

                return DataAccess.getCarRulesApi()
                        .fetchPersonalOrderInfo(carId, illegalInfoIds.toString())
                        .map(new Func1<OrderPersonalInfo, OrderPersonalInfo>() {
                            @Override
                            public OrderPersonalInfo call(OrderPersonalInfo orderPersonalInfo) {
                                // The records are changed in place, so the attached list and the
                                // objects first read locally are the same ones.
                                orderPersonalInfo.setOrderIllegalInfos(orderIllegalInfos);
                                applyServiceCharges(orderPersonalInfo.getServmoneylist(), orderIllegalInfos);
                                return orderPersonalInfo;
                            }
                        });
            }
        });
    }
}
