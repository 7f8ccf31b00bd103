/*
 * DataSource that fetches the car series grouped under a brand for a parameter map. The outcome
 * goes to a DataCallback. A network error, a null response or a non-zero code calls onFailure with
 * a message. Code 0 delivers the whole ApiGroupCarSeries response, not just its result.
 */
package com.bj58.android.buycar.model;

import android.content.Context;

import com.android.volley.VolleyError;
import com.bj58.android.buycar.api.client.CarApiClientHolder;
import com.bj58.android.buycar.base.net.DataSource;
import com.bj58.android.buycar.bean.ApiGroupCarSeries;
import com.bj58.android.http.volley.VolleyUtil;

import java.util.HashMap;

/**
 * 品牌车系
 */
public class GroupCarSeriesModel implements DataSource<HashMap<String, String>, ApiGroupCarSeries> {

    /**
     * Context given at construction and used for every client lookup. Unlike the other data
     * sources, it does not use the shared parameter context.
     */
    private Context context;

    public GroupCarSeriesModel(Context context) {
        this.context = context;
    }

    @Override
    public void fetch(HashMap<String, String> param, final DataCallback<ApiGroupCarSeries> callback) {
        CarApiClientHolder.getInstance(context).getGroupCarSeries(param, new VolleyUtil.ResultCallback<ApiGroupCarSeries>() {
            @Override
            public void onFail(VolleyError error) {
                if (callback != null) {
                    // Only the Volley error message is passed on.
                    callback.onFailure(error.getMessage());
                }
            }

            @Override
            public void onSuccess(ApiGroupCarSeries apiGroupCarSeries) {
                handleResult(apiGroupCarSeries);
            }

            private void handleResult(ApiGroupCarSeries apiGroupCarSeries) {
                // Without a callback the response is dropped.
                if (callback == null) {
                    return;
                }

                if (apiGroupCarSeries == null) {
                    callback.onFailure("出现未知错误");
                } else {
                    // Any code other than 0 is a failure, and the server's msg becomes the reason.
                    if (apiGroupCarSeries.getCode() != 0) {
                        callback.onFailure(apiGroupCarSeries.getMsg());
                    } else {
                        // The full response object is passed on, so the caller reads the result
                        // from it itself; nothing here checks that the result is non-empty.
                        callback.onSuccess(apiGroupCarSeries);
                    }
                }
            }
        });
    }
}
