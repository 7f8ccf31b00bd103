/*
 * Loads the pictures of one category page of a car series and reports progress through numbered
 * view states. onPicSelected checks the network with the inherited context, sets state 1, fetches
 * CarPicInfo with the ids and page index, and then shows the pictures with state 2, or sets 5 for
 * an empty reply, 3 for a failure and 4 when there is no network, without any request.
 */
package com.bj58.android.buycar.presenter;

import android.content.Context;

import com.bj58.android.buycar.base.net.DataSource;
import com.bj58.android.buycar.base.net.NetContract;
import com.bj58.android.buycar.base.net.NetPresenter;
import com.bj58.android.buycar.bean.CarPicBean;
import com.bj58.android.buycar.bean.CarPicInfo;
import com.bj58.android.buycar.contract.PicContract;
import com.bj58.android.buycar.model.CarPicInfoModel;
import com.bj58.android.common.utils.UtilsNet;
import com.bj58.android.common.utils.UtilsString;

import java.util.HashMap;

public class CarPicPresenter extends NetPresenter implements PicContract.PicPresenter{
    private PicContract.PicView picView;

    public CarPicPresenter(Context context, NetContract.NetView netView, PicContract.PicView view) {
        super(context, netView);
        this.picView = view;
    }


    /**
     * The page index is sent as text, so picIndex 3 becomes pageindex "3"; both ids are taken from
     * carPic as they are.
     */
    private HashMap<String, String> buildParams(CarPicBean carPic, int picIndex){
        HashMap<String, String> params = new HashMap<>();
        params.put("categoryid", carPic.getCategoryId());
        params.put("seriesid", carPic.getSeriesId());
        params.put("pageindex", String.valueOf(picIndex));
        return params;
    }

    @Override
    public void onPicSelected(CarPicBean carPic, final int picIndex) {
        if (UtilsNet.checkNet(context)) {
            picView.showState(1);
            final HashMap<String, String> params = buildParams(carPic, picIndex);
            CarPicInfoModel picInfoModel = new CarPicInfoModel();
            picInfoModel.fetch(params, new DataSource.DataCallback<CarPicInfo>() {

                @Override
                public void onSuccess(CarPicInfo picInfo) {
                    if (!UtilsString.isEmpty(picInfo)) {
                        picView.showPics(picInfo, false);
                        picView.showState(2);
                    }else {
                        picView.showState(5);

                    }
                }

                @Override
                public void onFailure(String msg) {
                    picView.showState(3);
                }
            });
        } else {
            picView.showState(4);
        }
    }

}
