/*
 * A pager page that lists the car types of one sort in groups with pinned headers, plus an
 * optional footer table of hot series. newInstance packs the page index, sort, hot series and
 * statistics into the arguments, and onCreateView reads them back to fill the adapter.
 * shouldIntercept tells the pager whether a touch is at the top of the list.
 */
package com.bj58.android.buycar.selectcar;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.bj58.android.buycar.R;
import com.bj58.android.buycar.activity.CarTypeDetailActivity;
import com.bj58.android.buycar.bean.CarAnalyticsAll;
import com.bj58.android.buycar.bean.CarSeriesBean;
import com.bj58.android.buycar.bean.CarStatistics;
import com.bj58.android.buycar.bean.CarTypeBean;
import com.bj58.android.buycar.bean.CarTypeDetail;
import com.bj58.android.buycar.bean.GroupCarType;
import com.bj58.android.buycar.util.ListScrollChecker;
import com.bj58.android.buycar.views.grouppinnedview.GroupPinnedListView;
import com.bj58.android.common.utils.UtilsString;
import com.jalledex.view.widget.QuametoDraweeView;

import java.util.ArrayList;
import java.util.List;

public class CarTypeListFragment extends BaseViewPagerFragment {

    private GroupPinnedListView listView;
    private CarTypeAdapter adapter;
    private ListScrollChecker touchHelper = new ListScrollChecker();
    private CarStatistics statistics;

    @Override
    public boolean shouldIntercept(MotionEvent event) {
        return touchHelper.isEventOnListTop(event, listView);
    }

    public static CarTypeListFragment newInstance(int position, CarTypeDetail.SaleSort sortType, ArrayList<CarSeriesBean> car_hot, CarStatistics statistics) {
        CarTypeListFragment f = new CarTypeListFragment();
        Bundle b = new Bundle();
        // Same key that BaseViewPagerFragment reads back as fragmentIndex.
        b.putInt("BaseFragment.BUNDLE_FRAGMENT_INDEX", position);
        b.putSerializable("car_type_group", sortType);
        b.putSerializable("car_type_hot", car_hot);
        b.putSerializable("car_statistics", statistics);
        f.setArguments(b);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        CarTypeDetail.SaleSort cartype = (CarTypeDetail.SaleSort) getArguments().get("car_type_group");
        ArrayList<CarSeriesBean> car_hot = (ArrayList<CarSeriesBean>) getArguments().get("car_type_hot");
        statistics = (CarStatistics) getArguments().getSerializable("car_statistics");
        View view = inflater.inflate(R.layout.fragment_car_type_list, container, false);
        listView = (GroupPinnedListView) view.findViewById(R.id.gplv_car_type_list);
        adapter = new CarTypeAdapter(getContext(), statistics);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Any change of scroll state turns off the adapter's animateHeader flag.
                adapter.animateHeader = false;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        // With no sort data the list gets no adapter and stays empty.
        if (cartype != null) {
            List<GroupCarType> car = cartype.getGroupCarTypeList();
            List<List<CarTypeBean>> childLists = new ArrayList<List<CarTypeBean>>();
            List<String> groups = new ArrayList<String>();
            List<String> askPrices = new ArrayList<String>();
            for (GroupCarType carGroup : car) {
                childLists.add(carGroup.getCarTypeList());
                groups.add(carGroup.getName());
                // Each group's footer value is the ask price count of its first car type, so every
                // group must have at least one car type.
                askPrices.add(carGroup.getCarTypeList().get(0).getAskpriceCount());
            }
            // Child lists and titles have the same size, so the base adapter uses its NORMAL
            // layout with a header row per group.
            adapter.setDataWithFooters(childLists, groups, askPrices);
            if (!UtilsString.isEmpty(car_hot)) {
                View footerDetailView = createFooterView(car_hot);
                // The footer is added before setAdapter, the order that older ListView versions
                // require.
                listView.addFooterView(footerDetailView);
            }
            listView.setAdapter(adapter);
        }
        return view;
    }

    private View createFooterView(List<CarSeriesBean> car_hot) {
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.footer_car_type_detail, null);
        LinearLayout look_layout = (LinearLayout) inflate.findViewById(R.id.ll_look);
        TableLayout table = createHotSeriesTable(car_hot);
        look_layout.addView(table);

        return inflate;
    }

    /**
     * Lays the non-null series out four to a row in order. With 6 series, indexes 0–3 fill the first row
     * and 4–5 fill the second.
     */
    private TableLayout createHotSeriesTable(List<CarSeriesBean> series) {
        TableLayout table = (TableLayout) LayoutInflater.from(getContext()).inflate(R.layout.car_buying_table, null);
        TableRow row = null;
        int count = 0;
        for (int i = 0, len = series.size(); i < len; i++) {
            final CarSeriesBean s = series.get(i);
            // Null entries are skipped without taking a slot, because count only advances for
            // shown series.
            if (s == null) {
                continue;
            }
            int mode = count++ % 4;
            if (mode == 0) {
                // A row goes into the table as soon as it gets its first item. Later items are
                // added to the same row object, which is already in the table.
                row = new TableRow(getContext());
            }
            View seriesItem = LayoutInflater.from(getContext()).inflate(R.layout.item_car_buying_hot_series, row, false);
            QuametoDraweeView sdv_car = (QuametoDraweeView) seriesItem.findViewById(R.id.sdv_car);
            TextView tv_car_series = (TextView) seriesItem.findViewById(R.id.tv_car_series);
            TextView tv_car_price = (TextView) seriesItem.findViewById(R.id.tv_car_price);
            sdv_car.setImageURI(com.facebook.common.util.UriUtil.parseUriOrNull(s.getImgUrl()));
            // Long series names are cut to one line of at most 5 ems with an ellipsis.
            tv_car_series.setMaxEms(5);
            tv_car_series.setMaxLines(1);
            tv_car_series.setEllipsize(TextUtils.TruncateAt.END);
            tv_car_series.setText(s.getName());
            tv_car_price.setMaxLines(1);
            tv_car_price.setEllipsize(TextUtils.TruncateAt.END);
            tv_car_price.setText(s.getShowPrice());
            seriesItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Logs the click with this page's statistics, then opens the detail page for
                    // that series.
                    CarAnalyticsAll.writeClientLogBoth("Type", "Recommend", statistics);
                    CarTypeDetailActivity.start(getActivity(), s, statistics);
                }
            });
            row.addView(seriesItem);
            if (mode == 0 && row.getChildCount() > 0) {
                table.addView(row);
            }
        }
        return table;

    }

}
