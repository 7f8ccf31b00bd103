/*
 * Response type that binds BaseBean's generic payload to CarSimpleInfo.
 */
package com.bj58.android.buycar.bean;

import com.bj58.android.http.BaseBean;

public class ApiCarSimpleInfo extends BaseBean<CarSimpleInfo> {
}
