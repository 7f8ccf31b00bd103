/*
 * Response type whose BaseBean payload is a list of GroupCarBrand.
 */
package com.bj58.android.buycar.bean;

import com.bj58.android.http.BaseBean;

import java.util.List;

public class ApiCarBrandList extends BaseBean<List<GroupCarBrand>>{



}
