/*
 * Wraps a single CityFirstPageBean.CitysBean in a ValueHolder, adding nothing beyond the inherited
 * getter.
 */
package com.dortefen.wbche.adapters;

import com.dortefen.weizhang.beans.CityFirstPageBean;
import com.dortefen.wbche.adapters.holder.ValueHolder;

public class CityListAdapter extends ValueHolder<CityFirstPageBean.CitysBean> {

    public CityListAdapter(CityFirstPageBean.CitysBean value) {
        super(value);
    }
}
