/*
 * Response type that binds BaseBean's generic payload to CarCategoryInfo.
 */
package com.bj58.android.buycar.bean;

import com.bj58.android.http.BaseBean;

public class ApiCarGraphCategory extends BaseBean<CarCategoryInfo> {

}
