/*
 * Network model that loads the car selection data and reports it to a NetworkModelContract
 * listener. Unlike the brand list model, a network failure goes to onFail with the VolleyError
 * itself. A null response, a non-zero code or a null result goes to onSuccessRaw with a message,
 * and only code 0 with a non-null result reaches onSuccess.
 */
package com.bj58.android.buycar.model;

import android.content.Context;

import com.android.volley.VolleyError;
import com.bj58.android.buycar.api.client.CarApiClientHolder;
import com.bj58.android.buycar.bean.ApiCarSelect;
import com.bj58.android.buycar.model.params.SimpleNetParams;
import com.bj58.android.common.UtilsToolsParam;
import com.bj58.android.http.volley.NetworkModelContract;
import com.bj58.android.http.volley.SimpleNetworkModel;
import com.bj58.android.http.volley.VolleyUtil;

public class CarSelectModel extends SimpleNetworkModel<ApiCarSelect, SimpleNetParams> {

    public CarSelectModel(Context context) {
        super(context);
    }

    /**
     * The listener is a raw type and the param argument is unused; the request itself takes no
     * parameters.
     */
    @Override
    public void loadData(SimpleNetParams param, final NetworkModelContract.Listener listener) {
        CarApiClientHolder.getInstance(UtilsToolsParam.getParamContext()).getCarSelect(new VolleyUtil.ResultCallback<ApiCarSelect>() {
            @Override
            public void onFail(VolleyError error) {
                if (listener != null) {
                    // The whole VolleyError is passed on, not just its message.
                    listener.onFail(error);
                }
            }

            @Override
            public void onSuccess(ApiCarSelect apiCarSelect) {
                handleResult(apiCarSelect);
            }

            private void handleResult(ApiCarSelect apiCarSelect) {
                if (listener == null) {
                    return;
                }
                if (apiCarSelect == null) {
                    listener.onSuccessRaw("出现未知错误");
                } else {
                    if (apiCarSelect.getCode() != 0) {
                        // A non-zero code forwards the server's msg as a raw string.
                        listener.onSuccessRaw(apiCarSelect.getMsg());
                    } else {
                        // Only null is checked here, not emptiness.
                        if (apiCarSelect.getResult() == null) {
                            listener.onSuccessRaw("与server通信成功，返回数据为null");
                        } else {
                            listener.onSuccess(apiCarSelect.getResult());
                        }
                    }
                }
            }
        });
    }
}
