/*
 * DataSource that requests the picture list for a car model through getCarPicList and hands the
 * parsed result to a DataCallback. A network error, a null response or a non-zero code becomes
 * onFailure with a message. Code 0 becomes onSuccess with getResult(), which is passed on without
 * a null or emptiness check.
 */
package com.bj58.android.buycar.model;

import com.android.volley.VolleyError;
import com.bj58.android.buycar.api.client.CarApiClientHolder;
import com.bj58.android.buycar.base.net.DataSource;
import com.bj58.android.buycar.bean.ApiCarPicList;
import com.bj58.android.buycar.bean.CarPicInfo;
import com.bj58.android.common.UtilsToolsParam;
import com.bj58.android.http.volley.VolleyUtil;

import java.util.HashMap;

/**
 * 车型图片
 */
public class CarPicInfoModel implements DataSource<HashMap<String, String>, CarPicInfo> {

    /**
     * The map goes straight to the client. The client comes from the shared parameter context.
     */
    @Override
    public void fetch(HashMap<String, String> map, final DataCallback<CarPicInfo> callback) {
        CarApiClientHolder.getInstance(UtilsToolsParam.getParamContext()).getCarPicList(map, new VolleyUtil.ResultCallback<ApiCarPicList>() {
            @Override
            public void onFail(VolleyError error) {
                if (callback != null) {
                    // Only the Volley error's message is passed on.
                    callback.onFailure(error.getMessage());
                }
            }

            @Override
            public void onSuccess(ApiCarPicList apiCarPicList) {
                handleResult(apiCarPicList);
            }

            private void handleResult(ApiCarPicList apiCarPicList) {
                // A null callback turns the response into a no-op.
                if (callback == null) return;

                if (apiCarPicList == null) {
                    callback.onFailure("出现未知错误");
                } else {
                    // Any code other than 0 counts as failure, and the server's msg text becomes
                    // the reason.
                    if (apiCarPicList.getCode() != 0) {
                        callback.onFailure(apiCarPicList.getMsg());
                    } else {
                        callback.onSuccess(apiCarPicList.getResult());
                    }
                }
            }
        });

    }
}
