/*
 * Loads the detail of one car series by ID and keeps two URLs from the latest response for the
 * ask-price and price-drop actions. selectType sends the series ID through NetPresenter's request.
 * Its onSuccess stores both URLs, shows the detail when the response is not empty, and then sets
 * the view state. openAskPrice and openPriceDropNotice only pass on the stored URLs, which are
 * null until a response arrives.
 */
package com.bj58.android.buycar.presenter;

import android.content.Context;

import com.bj58.android.buycar.base.net.NetContract.NetView;
import com.bj58.android.buycar.base.net.NetPresenter;
import com.bj58.android.buycar.contract.TypeDetailContract.TypeDetailPresenter;
import com.bj58.android.buycar.contract.TypeDetailContract.TypeDetailView;
import com.bj58.android.buycar.bean.CarTypeDetail;
import com.bj58.android.buycar.model.CarTypeDetailModel;
import com.bj58.android.common.utils.UtilsString;

import java.util.HashMap;

public class CarTypePresenter extends NetPresenter implements TypeDetailPresenter {
    private TypeDetailView typeView;
    /**
     * Set by every successful selectType, including one whose response is empty.
     */
    private String askClassUrl;
    private String downPriceUrl;

    public CarTypePresenter(Context context, NetView netView, TypeDetailView typeView) {
        super(context, netView);
        this.typeView = typeView;
    }

    @Override
    public void openAskPrice() {
        typeView.showAskPrice(askClassUrl);
    }

    @Override
    public void selectType(String seriesId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("seriesid", seriesId);
        request(new CarTypeDetailModel(), params, new NetDataCallback<CarTypeDetail>() {
            @Override
            public void onSuccess(CarTypeDetail carTypeDetail) {
                super.onSuccess(carTypeDetail);
                // Both URLs are stored before the empty check, so openAskPrice and openPriceDropNotice use
                // the newest response.
                askClassUrl = carTypeDetail.getAskClassUrl();
                downPriceUrl = carTypeDetail.getDownpriceurl();
                // State 0 stays for an empty response; a non-empty one is shown and switches the
                // state to 8.
                int state = 0;
                if (!UtilsString.isEmpty(carTypeDetail)) {
                    typeView.showTypeDetail(carTypeDetail);
                    state = 8;
                }
                typeView.showState(state);
            }

            @Override
            public void onFailure(String errorMsg) {
                super.onFailure(errorMsg);

            }
        });
    }

    @Override
    public void openPriceDropNotice() {
        // Passes whatever the last successful selectType stored, or null before any response.
        typeView.showPriceDropNotice(downPriceUrl);
    }
}
