/*
 * Fills a WzSpinnerView with the plate numbers of a car list and tracks which car is chosen. The
 * constructor registers the popup listener, and setupPlates then loads the plates and preselects
 * the last queried car. Each later pick updates selectedIndex and the shown text.
 */
package com.dortefen.weizhang.business;

import android.text.TextUtils;

import com.dortefen.weizhang.beans.CarDetailBean;
import com.dortefen.weizhang.ui.views.WzSpinnerView;

import java.util.ArrayList;
import java.util.List;

public class PlateNumPicker {
    private WzSpinnerView spinner;
    private List<String> plateNums;

    private List<CarDetailBean> carList;

    private int selectedIndex;

    public PlateNumPicker(WzSpinnerView spinner,
            List<CarDetailBean> carList, String lastQueryCarID) {
        this.spinner = spinner;
        this.carList = carList;
        this.plateNums = new ArrayList<String>();

        this.spinner.setOnPopupClickListener(new WzSpinnerView.OnPopupClickListener() {
            
            @Override
            public void onItemSelected(int position) {
                // The position indexes carList directly, which works because plateNums was built
                // in carList order.
                PlateNumPicker.this.selectedIndex = position;
                PlateNumPicker.this.spinner.setCurrentText(
                        PlateNumPicker.this.carList.get(selectedIndex).getPlateNum());
            }
        });
        setupPlates(lastQueryCarID);
    }

    /**
     * carList must hold at least one car, because the final get(selectedIndex) throws on an empty
     * list. If several cars match lastQueryCarID, the last one wins. With no match the index stays
     * 0, so the first car is shown.
     */
    private void setupPlates(String lastQueryCarID) {
        int carListSize = carList.size();
        for (int i = 0; i < carListSize; ++i) {
            // preselect the car that was queried last; "0" means none
            if (!TextUtils.isEmpty(lastQueryCarID)
                    && !lastQueryCarID.equals("0")
                    && lastQueryCarID.equals(String.valueOf(carList.get(i).getCarid())))
                selectedIndex = i;
            plateNums.add(carList.get(i).getPlateNum());
        }
        spinner.setItemData(plateNums);
        spinner.setCurrentText(carList.get(selectedIndex).getPlateNum());
    }
    
    public int getSelectedIndex() {
        return selectedIndex;
    }
}
