/*
 * DataSource that fetches basic car model info through getCarSimpleInfo for a parameter map. A
 * network error, a null response or a non-zero code calls onFailure with a message string. Code 0
 * calls onSuccess with getResult() as returned, which may be null.
 */
package com.bj58.android.buycar.model;

import com.android.volley.VolleyError;
import com.bj58.android.buycar.api.client.CarApiClientHolder;
import com.bj58.android.buycar.base.net.DataSource;
import com.bj58.android.buycar.bean.ApiCarSimpleInfo;
import com.bj58.android.buycar.bean.CarSimpleInfo;
import com.bj58.android.common.UtilsToolsParam;
import com.bj58.android.http.volley.VolleyUtil;

import java.util.HashMap;

/**
 * 简单车型信息
 */
public class CarSimpleInfoModel implements DataSource<HashMap<String, String>, CarSimpleInfo> {

    /**
     * The map is sent unchanged. The client is obtained through the shared parameter context.
     */
    @Override
    public void fetch(HashMap<String, String> map, final DataCallback<CarSimpleInfo> callback) {
        CarApiClientHolder.getInstance(UtilsToolsParam.getParamContext()).getCarSimpleInfo(map, new VolleyUtil.ResultCallback<ApiCarSimpleInfo>() {
            @Override
            public void onFail(VolleyError error) {
                if (callback != null) {
                    // Only the Volley error's message reaches the callback.
                    callback.onFailure(error.getMessage());
                }
            }

            @Override
            public void onSuccess(ApiCarSimpleInfo apiCarSimpleInfo) {
                handleResult(apiCarSimpleInfo);
            }

            private void handleResult(ApiCarSimpleInfo apiCarSimpleInfo) {
                // With no callback the parsed response is ignored.
                if (callback == null) {
                    return;
                }

                if (apiCarSimpleInfo == null) {
                    callback.onFailure("出现未知错误");
                } else {
                    // Code 0 signals success; any other code passes the server's msg text to
                    // onFailure.
                    if (apiCarSimpleInfo.getCode() != 0) {
                        callback.onFailure(apiCarSimpleInfo.getMsg());
                    } else {
                        callback.onSuccess(apiCarSimpleInfo.getResult());
                    }
                }
            }
        });
    }
}
