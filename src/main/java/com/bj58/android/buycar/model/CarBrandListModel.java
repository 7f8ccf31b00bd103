/*
 * Fetches grouped car brands from the car API client and reports the outcome to a
 * NetworkModelContract listener. Only a response with code 0 and a non-empty result reaches
 * onSuccess. Before the listener is told, that response is written to "sort_car_brand_list.json",
 * the file CarBuyFileCache.readCarBrandList reads. Network errors, null responses, non-zero codes
 * and empty results all go to onSuccessRaw with a message string.
 */
package com.bj58.android.buycar.model;

import android.content.Context;

import com.android.volley.VolleyError;
import com.bj58.android.buycar.api.client.CarApiClientHolder;
import com.bj58.android.buycar.bean.ApiCarBrandList;
import com.bj58.android.buycar.bean.GroupCarBrand;
import com.bj58.android.buycar.model.params.SimpleNetParams;
import com.bj58.android.common.AutoUnsubscriber;
import com.bj58.android.common.utils.UtilsFile;
import com.bj58.android.common.utils.UtilsString;
import com.bj58.android.http.volley.NetworkModelContract;
import com.bj58.android.http.volley.SimpleNetworkModel;
import com.bj58.android.http.volley.VolleyUtil;

import java.util.List;

/**
 * Car brand list network model.
 */
public class CarBrandListModel extends SimpleNetworkModel<List<GroupCarBrand>, SimpleNetParams> {

    /**
     * Kept so that the client lookup and the cache write use the same context that was passed to
     * the superclass.
     */
    private Context context;

    /**
     * Create a new instance.
     *
     * @param context {@link Context}.
     */
    public CarBrandListModel(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * The param argument is not used; the brand list request takes no parameters here.
     */
    @Override
    public void loadData(SimpleNetParams param, final NetworkModelContract.Listener<List<GroupCarBrand>> listener) {
        CarApiClientHolder.getInstance(context).getCarBrandList(new VolleyUtil.ResultCallback<ApiCarBrandList>() {
            @Override
            public void onFail(VolleyError error) {
                if (listener != null) {
                    // A network failure is reported through onSuccessRaw with the Volley error
                    // message, not through a failure method.
                    listener.onSuccessRaw(error.getMessage());
                }
            }

            @Override
            public void onSuccess(ApiCarBrandList apiCarBrandList) {
                handleResult(apiCarBrandList);
            }

            private void handleResult(ApiCarBrandList apiCarBrandList) {
                // With no listener there is nothing to report, so the response is not cached
                // either.
                if (listener == null) {
                    return;
                }

                if (apiCarBrandList == null) {
                    listener.onSuccessRaw("出现未知错误");
                } else {
                    // Code 0 marks success; for any other code the server's msg text is passed on.
                    if (apiCarBrandList.getCode() != 0) {
                        listener.onSuccessRaw(apiCarBrandList.getMsg());
                    } else {
                        // An empty result is reported as a fixed message and is not written to the
                        // cache.
                        if (UtilsString.isEmpty(apiCarBrandList.getResult())) {
                            listener.onSuccessRaw("与server通信成功，返回数据为null");
                        } else {
                            //缓存此次数据
                            UtilsFile.rxWriteBeanToFile(context,
                                    "sort_car_brand_list.json", apiCarBrandList)
                                    .subscribe(new AutoUnsubscriber<Boolean>() {
                                        @Override
                                        public void onNext(Boolean aBoolean) {
                                            //ignored
                                        }
                                    });
                            // The listener is called right after the write is subscribed. It does
                            // not wait for the write to finish, and the write's outcome is
                            // ignored.
                            listener.onSuccess(apiCarBrandList.getResult());
                        }
                    }
                }
            }
        });
    }
}
