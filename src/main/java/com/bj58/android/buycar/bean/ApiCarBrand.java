/*
 * Response type that binds BaseBean's generic payload to CarBrandListEntry.
 */
package com.bj58.android.buycar.bean;

import com.bj58.android.http.BaseBean;

public class ApiCarBrand extends BaseBean<CarBrandListEntry> {

}
