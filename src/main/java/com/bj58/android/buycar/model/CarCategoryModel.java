/*
 * DataSource that fetches car category tags for the given request parameters and sends the outcome
 * to a DataCallback. A network error, a null response or a non-zero code calls onFailure with a
 * message. Code 0 calls onSuccess with getResult() unchecked, so the result may be null.
 */
package com.bj58.android.buycar.model;

import com.android.volley.VolleyError;
import com.bj58.android.buycar.api.client.CarApiClientHolder;
import com.bj58.android.buycar.base.net.DataSource;
import com.bj58.android.buycar.bean.ApiCarGraphCategory;
import com.bj58.android.buycar.bean.CarCategoryInfo;
import com.bj58.android.common.UtilsToolsParam;
import com.bj58.android.http.volley.VolleyUtil;

import java.util.HashMap;

/**
 * 获取车型标签
 */
public class CarCategoryModel implements DataSource<HashMap<String, String>, CarCategoryInfo> {
    /**
     * The param map goes to the API client unchanged. The client is looked up through the shared
     * parameter context, not through a context passed in.
     */
    @Override
    public void fetch(HashMap<String, String> param, final DataCallback<CarCategoryInfo> callback) {
        CarApiClientHolder.getInstance(UtilsToolsParam.getParamContext()).getCarCategory(param, new VolleyUtil.ResultCallback<ApiCarGraphCategory>() {
            @Override
            public void onFail(VolleyError error) {
                if (callback != null) {
                    // Only the Volley error message is passed on; the error object itself is
                    // dropped.
                    callback.onFailure(error.getMessage());
                }
            }

            @Override
            public void onSuccess(ApiCarGraphCategory apiCarGraphCategory) {
                handleResult(apiCarGraphCategory);
            }

            private void handleResult(ApiCarGraphCategory apiCarGraphCategory) {
                // A null callback makes the whole response a no-op.
                if (callback == null) {
                    return;
                }

                if (apiCarGraphCategory == null) {
                    callback.onFailure("出现未知错误");
                } else {
                    // Any code other than 0 is treated as failure, and the server's msg text is
                    // the reason passed on.
                    if (apiCarGraphCategory.getCode() != 0) {
                        callback.onFailure(apiCarGraphCategory.getMsg());
                    } else {
                        callback.onSuccess(apiCarGraphCategory.getResult());
                    }
                }
            }
        });
    }
}
