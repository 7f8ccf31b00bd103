/*
 * Shows three order lists as pages of the ViewPagerCommonActivity parent: violation orders, a
 * card-order list and fuel-purchase orders. getFragments supplies the pages and getTabTitles
 * supplies their titles, listed in the same order, so adding or moving a page means changing both
 * methods together.
 */
package com.dortefen.weizhang.ui.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.dortefen.weizhang.R;
import com.dortefen.weizhang.ui.fragment.BJCardOrderListFragment;
import com.dortefen.weizhang.ui.fragment.OilBabyOrderListMoreFragment;
import com.dortefen.weizhang.ui.fragment.OrderListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单列表
 * 
 */
public class OrderListActivity extends ViewPagerCommonActivity {

    public static void start(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, OrderListActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitleRes(R.string.more_order);
    }

    @Override
    protected List<Fragment> getFragments() {
        List<Fragment> fragments = new ArrayList<Fragment>();
        fragments.add(new OrderListFragment());
        BJCardOrderListFragment bjCardOrderListFragment = new BJCardOrderListFragment();
        Bundle bundle = new Bundle();
        // The card-order list is given source "0" through its arguments, set before the pager
        // attaches it, as setArguments requires.
        bundle.putString("ORDER_LIST_SOURCE_TAG", "0");
        bjCardOrderListFragment.setArguments(bundle);
        fragments.add(bjCardOrderListFragment);
        // 加油宝订单列表
        fragments.add(new OilBabyOrderListMoreFragment());
        return fragments;
    }

    @Override
    protected int[] getTabTitles() {
        // The titles follow the fragment order: violation orders, card orders, then fuel orders.
        return new int[] { R.string.more_weizhang_order ,R.string.more_bjcard_order,R.string.ob_tag_more_title};
    }
}
