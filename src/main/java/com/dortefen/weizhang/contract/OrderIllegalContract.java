/*
 * A single callback interface for order loading: an error with an int task id and message, or a
 * result holding the order, its user info list or its illegal info list.
 */
package com.dortefen.weizhang.contract;

import com.dortefen.weizhang.beans.IllegalInfo;
import com.dortefen.weizhang.beans.IllegalOrderInfoBean;
import com.dortefen.weizhang.beans.IllegalOrderUserinfoBean;

import java.util.List;

public interface OrderIllegalContract {

    interface OrderIllegalCallback {

        void onError(int taskId, String msg);

        void onOrderLoaded(IllegalOrderInfoBean orderInfo);

        void onUserInfoLoaded(List<IllegalOrderUserinfoBean> info);

        void onIllegalListLoaded(List<IllegalInfo> illegalInfos);
    }
}
