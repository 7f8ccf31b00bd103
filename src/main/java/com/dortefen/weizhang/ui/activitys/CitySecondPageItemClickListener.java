/*
 * Forwards a tapped row of the second-level city list to the static
 * CitySecondPageListActivity.onCityClicked, together with the screen the listener was built for.
 */
package com.dortefen.weizhang.ui.activitys;

import android.view.View;
import android.widget.AdapterView;

import com.dortefen.weizhang.beans.CityFirstPageBean.CitysBean;

/**
 * Row click of the second-level city list: hands the tapped city to
 * CitySecondPageListActivity.onCityClicked.
 */
final class CitySecondPageItemClickListener implements AdapterView.OnItemClickListener {

    private final CitySecondPageListActivity activity;

    CitySecondPageItemClickListener(CitySecondPageListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item comes from the list's own adapter, and that adapter's items must be CitysBean
        // or this cast fails.
        CitysBean bean = (CitysBean) parent.getAdapter().getItem(position);
        CitySecondPageListActivity.onCityClicked(activity, bean);
    }
}
