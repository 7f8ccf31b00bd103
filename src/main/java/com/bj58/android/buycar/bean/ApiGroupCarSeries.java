/*
 * Response type whose BaseBean payload is a list of GroupCarSeries.
 */
package com.bj58.android.buycar.bean;

import com.bj58.android.http.BaseBean;

import java.util.List;

public class ApiGroupCarSeries extends BaseBean<List<GroupCarSeries>>{

}
