/*
 * DataSource that fetches car picture info through getCarPicList for a parameter map. A network
 * error, a null response or a non-zero code calls onFailure with a message string. Code 0 calls
 * onSuccess with getResult(), which is not checked for null or emptiness.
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
public class CarPicInfoLoader implements DataSource<HashMap<String, String>, CarPicInfo> {

    /**
     * The param map goes to the client unchanged. The client comes from the shared parameter
     * context.
     */
    @Override
    public void fetch(HashMap<String, String> param, final DataCallback<CarPicInfo> callback) {
        CarApiClientHolder.getInstance(UtilsToolsParam.getParamContext()).getCarPicList(param, new VolleyUtil.ResultCallback<ApiCarPicList>() {
            @Override
            public void onFail(VolleyError error) {
                if (callback != null) {
                    // Only the Volley error message reaches the callback.
                    callback.onFailure(error.getMessage());
                }
            }

            @Override
            public void onSuccess(ApiCarPicList apiCarPicList) {
                handleResult(apiCarPicList);
            }

            private void handleResult(ApiCarPicList apiCarPicList) {
                // Without a callback the response is dropped.
                if (callback == null) return;

                if (apiCarPicList == null) {
                    callback.onFailure("出现未知错误");
                } else {
                    // Code 0 means success; otherwise the server's msg is the failure reason.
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
