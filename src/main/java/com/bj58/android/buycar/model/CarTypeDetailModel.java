/*
 * DataSource that fetches car model detail through getCarTypeDetail for a parameter map. A network
 * error, a null response, a non-zero code or an empty result all go to onFailure with a message.
 * Only code 0 with a result that UtilsString.isEmpty accepts as non-empty reaches onSuccess.
 */
package com.bj58.android.buycar.model;

import com.android.volley.VolleyError;
import com.bj58.android.buycar.api.client.CarApiClientHolder;
import com.bj58.android.buycar.base.net.DataSource;
import com.bj58.android.buycar.bean.ApiCarTypeDetail;
import com.bj58.android.buycar.bean.CarTypeDetail;
import com.bj58.android.common.UtilsToolsParam;
import com.bj58.android.common.utils.UtilsString;
import com.bj58.android.http.volley.VolleyUtil;

import java.util.HashMap;

/**
 * 获取车型详情信息
 */
public class CarTypeDetailModel implements DataSource<HashMap<String, String>, CarTypeDetail> {

    /**
     * The map goes to the client unchanged. The client comes from the shared parameter context.
     */
    @Override
    public void fetch(HashMap<String, String> map, final DataCallback<CarTypeDetail> callback) {
        CarApiClientHolder.getInstance(UtilsToolsParam.getParamContext()).getCarTypeDetail(map, new VolleyUtil.ResultCallback<ApiCarTypeDetail>() {
            @Override
            public void onFail(VolleyError error) {
                if (callback != null) {
                    // Only the message of the Volley error is forwarded.
                    callback.onFailure(error.getMessage());
                }
            }

            @Override
            public void onSuccess(ApiCarTypeDetail apiCarTypeDetail) {
                handleResult(apiCarTypeDetail);
            }

            private void handleResult(ApiCarTypeDetail apiCarTypeDetail) {
                // A null callback makes the response a no-op.
                if (callback == null) {
                    return;
                }

                if (apiCarTypeDetail == null) {
                    callback.onFailure("出现未知错误");
                } else {
                    if (apiCarTypeDetail.getCode() != 0) {
                        // A non-zero code passes the server's msg text as the failure reason.
                        callback.onFailure(apiCarTypeDetail.getMsg());
                    } else {
                        // An empty result is reported as a failure with a fixed message, not as a
                        // successful empty result.
                        if (UtilsString.isEmpty(apiCarTypeDetail.getResult())) {
                            callback.onFailure("与server通信成功，返回数据为null");
                        } else {
                            callback.onSuccess(apiCarTypeDetail.getResult());
                        }
                    }
                }
            }
        });
    }
}
