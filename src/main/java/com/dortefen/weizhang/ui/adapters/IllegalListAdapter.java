package com.dortefen.weizhang.ui.adapters;

import android.app.Activity;

import com.dortefen.weizhang.beans.IllegalInfo;

import java.util.List;

/**
 * The violation rows of the legacy query list, drawn as the pay list draws them.
 */
public class IllegalListAdapter extends PayIllegalAdapter {

    public IllegalListAdapter(Activity activity, List<IllegalInfo> illegalInfos) {
        super(activity);
        addItems(illegalInfos);
    }

    /**
     * Takes the agency state of a returned violation into the row with the same id.
     */
    public void updateIllegalInfo(IllegalInfo info) {
        if (info == null) {
            return;
        }
        for (int i = 0; i < getCount(); i++) {
            if (getItem(i).getId() == info.getId()) {
                getItem(i).setDaibanstatus(info.getDaibanstatus());
                getItem(i).setDealstatus(info.getDealstatus());
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Whether a row can be paid through the agency service (agency status "1" or "2").
     */
    public boolean hasAgencyItem() {
        for (int i = 0; i < getCount(); i++) {
            String status = getItem(i).getDaibanstatus();
            if ("1".equals(status) || "2".equals(status)) {
                return true;
            }
        }
        return false;
    }
}
