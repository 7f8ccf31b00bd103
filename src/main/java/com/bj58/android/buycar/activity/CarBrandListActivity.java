/*
 * Lets the user pick a car brand from a grouped list with a letter side bar. initViews wires the
 * list, the adapter and the side bar, then asks the BrandPresenter to load. showBrands fills the
 * adapter and gives the side bar the group header letters. A tap returns the brand as the
 * "car_brand" extra with RESULT_OK, posts it on the default EventBus, and closes the screen.
 */
package com.bj58.android.buycar.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.bj58.android.buycar.R;
import com.bj58.android.buycar.base.BaseMvpActivity;
import com.bj58.android.buycar.bean.CarBrandBean;
import com.bj58.android.buycar.contract.BrandContract;
import com.bj58.android.buycar.presenter.BrandPresenter;
import com.bj58.android.buycar.selectcar.CarBrandAdapter;
import com.bj58.android.buycar.views.grouppinnedview.GroupPinnedListView;
import com.jalledex.view.SideBar;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 选择品牌列表
 */
public class CarBrandListActivity extends BaseMvpActivity implements AdapterView.OnItemClickListener, BrandContract.BrandView, SideBar.OnTouchingLetterChangedListener {

    private GroupPinnedListView listView;//ListView
    private CarBrandAdapter adapter;//适配器
    private SideBar sideBar;
    private BrandContract.BrandPresenter presenter;

    /**
     * The chosen brand comes back to the caller's onActivityResult under requestCode.
     */
    public static void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, CarBrandListActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void initViews() {
        listView = (GroupPinnedListView) findViewById(R.id.gplv_car_brand_list);
        adapter = new CarBrandAdapter(this);
        sideBar = (SideBar) findViewById(R.id.sdb_car_brand_list);
        sideBar.setOnTouchingLetterChangedListener(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        presenter = new BrandPresenter(this);
        presenter.loadBrands();
    }

    @Override
    public void accept(Object bean) {
    }

    @Override
    public void onTouchingLetterChanged(String s) {
        int idx = adapter.positionOf(s);
        // -1 means no group matches the letter, so the list stays where it is. Example: with one
        // header view, group index 5 selects row 6.
        if (idx != -1) {
            // 排除headerView在的情况
            listView.setSelection(listView.getHeaderViewsCount() + idx);
        }
    }

    @Override
    public void showBrands(List<List<CarBrandBean>> groups, List<String> headerItems) {
        adapter.setData(groups, headerItems);
        // The side bar letters follow the order of headerItems, the same order the adapter uses
        // for its groups.
        sideBar.setIndexLetter(headerItems.toArray(new String[headerItems.size()]));
    }

    @Override
    protected String getTitleText() {
        return "品牌";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_car_brand_list;
    }

    @Override
    protected void onDestroy() {
        // The presenter is detached before the activity is torn down.
        presenter.detach();
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CarBrandBean brand = null;
        // Any failure in the lookup or the cast leaves brand null, so the tap is ignored.
        try {
            brand = (CarBrandBean) parent.getAdapter().getItem(position);
        } catch (Exception e) {
        }
        if (brand != null) {
            Intent intent = new Intent();
            intent.putExtra("car_brand", brand);
            setResult(RESULT_OK, intent);
            // The brand is delivered twice: through the result intent and as an EventBus event.
            EventBus.getDefault().post(brand);
            finish();
        }
    }

}
