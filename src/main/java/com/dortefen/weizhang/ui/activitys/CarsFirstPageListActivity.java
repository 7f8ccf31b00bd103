/*
 * Brand picker. A background task loads the brand list from the local database, and the brands are
 * grouped by initial letter into a list with pinned group headers. A grid of hot brands is added
 * as a list header, and a letter side bar is linked to the list. Tapping a brand opens the
 * second-level list with request code 3. When that list returns RESULT_OK, this screen forwards
 * the same data to its own caller and closes.
 */
package com.dortefen.weizhang.ui.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.alnolin.clientlog.LegoLogManager;
import com.dortefen.weizhang.BaseActivity;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.CarsFirstPageSortBean;
import com.dortefen.weizhang.common.AppDefaults;
import com.dortefen.weizhang.dao.DataAccess;
import com.dortefen.weizhang.ui.adapters.CarsFirstPageAdapter;
import com.dortefen.weizhang.ui.views.SortFirstLetterSideBar;
import com.dortefen.weizhang.ui.views.listview.GroupPinnedListView;
import com.dortefen.weizhang.utils.UriUtils;
import com.dortefen.wbche.statistics.StatisticsManager;

import java.util.ArrayList;
import java.util.List;

public class CarsFirstPageListActivity extends BaseActivity {
    private SortFirstLetterSideBar sideBar;
    private TextView dialogText;
    private CarsFirstPageAdapter adapter;

    private GroupPinnedListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Page name reported to the statistics manager on every resume.
     */
    private String pageName = "xuanzechexing";

    @Override
    protected void onResume() {
        super.onResume();
        StatisticsManager.getInstance().startPage(pageName);
    }

    public static void launch(Activity activity, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, CarsFirstPageListActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Reads all brands off the main thread. onPostExecute builds the list on the UI thread, and a
     * null result leaves the screen empty.
     */
    public class CarsLoadTask extends AsyncTask<Void, Void, List<CarsFirstPageSortBean.CarsBean>> {
        protected void onPreExecute() {

            super.onPreExecute();
        };

        protected void onPostExecute(List<CarsFirstPageSortBean.CarsBean> result) {
            showCars(result);
        };

        protected List<CarsFirstPageSortBean.CarsBean> doInBackground(Void... params) {
            return queryCars(params);
        };

        protected void showCars(List<CarsFirstPageSortBean.CarsBean> result) {
            if (result != null)
                setupList(result);
        };

        protected List<CarsFirstPageSortBean.CarsBean> queryCars(Void... params) {
            return DataAccess.getLocalDataDao(CarsFirstPageListActivity.this).getCarsPage(0, 0);
        };
    }

    /**
     * carList must already be ordered by initials, because a new group starts only when an initial
     * has not been seen yet.
     */
    private void setupList(List<CarsFirstPageSortBean.CarsBean> carList) {
        sideBar = (SortFirstLetterSideBar) findViewById(R.id.sidrbar);
        dialogText = (TextView) findViewById(R.id.dialog);
        sideBar.setTextView(dialogText);

        sideBar.setOnTouchingLetterChangedListener(new SortFirstLetterSideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {

                // The touched letter maps to the first row of its group. Adding the header count
                // skips the hot-brand header, and -1, meaning no such group, is ignored.
                int position = adapter.indexOfSection(s);
                if (position != -1) {

                    listView.setSelection(position + listView.getHeaderViewsCount());
                }
            }
        });


        listView = (GroupPinnedListView) findViewById(R.id.cars_firstpage_list);


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header rows give negative positions and group-title rows are skipped, so only
                // brand rows open the second page.
                position = position - listView.getHeaderViewsCount();
                if (position > -1 && !adapter.isGroupHead(position)) {
                    final CarsFirstPageSortBean.CarsBean theCar = (CarsFirstPageSortBean.CarsBean) adapter
                            .getItem(position);
                    CarsSecondPageListActivity.start(CarsFirstPageListActivity.this, theCar.getId(),
                            3);
                    LegoLogManager.logActionWithParam(CarsFirstPageListActivity.this.getBaseContext(), "add", "brandselected", theCar.getId()+"");
                }
            }
        });

        // Keeps the side bar highlight in step with the group pinned at the top while scrolling.
        listView.setOnChangeGroupPositionLisenter(new GroupPinnedListView.OnChangeGroupPositionListener() {
            @Override
            public void onChangeGroupPosition(int chooseIndex) {
                sideBar.setChooseIndex(chooseIndex);
            }
        });

        if (carList != null && carList.size() > 0) {

            List<List<CarsFirstPageSortBean.CarsBean>> values = new ArrayList<List<CarsFirstPageSortBean.CarsBean>>();

            List<CarsFirstPageSortBean.CarsBean> cars = new ArrayList<CarsFirstPageSortBean.CarsBean>();


            List<CarsFirstPageSortBean.CarsBean> hotCars = new ArrayList<CarsFirstPageSortBean.CarsBean>();

            List<String> groups = new ArrayList<String>();

            // key collects the seen initials as a comma-separated string. For example, initials A,
            // A, B give key "A,B", groups [A, B] and values [[A, A], [B]]. After the loop "#" is
            // appended, so the side bar shows A, B and #.
            String key = "";

            int carsListSize = carList.size();
            for (int i = 0; i < carsListSize; i++) {
                CarsFirstPageSortBean.CarsBean temp = carList.get(i);
                if (temp == null)
                    continue;


                String tip = temp.getInitials();

                // A new initial closes the current group into values and starts a fresh one. The
                // first item only sets key, because there is no group to close yet.
                if (!key.contains(tip)) {
                    if (i == 0) {
                        key = tip;
                    } else {

                        values.add(cars);
                        cars = new ArrayList<CarsFirstPageSortBean.CarsBean>();

                        key = key + "," + tip;

                    }
                    groups.add(tip);
                }


                cars.add(temp);
                // Hot brands stay in their letter group and are also collected for the header
                // grid.
                if (temp.isHot()) {
                    hotCars.add(temp);
                }

            }

            // Adds the last group, which the loop never closes.
            values.add(cars);

            key = key + ",#";


            sideBar.setLetter(key.split(","));

            // The header is added before setAdapter, and only when at least one brand is hot.
            if (hotCars.size() > 0) {
                LayoutInflater inflater = LayoutInflater.from(this);
                View header = inflater.inflate(R.layout.cars_list_first_page_header_view, null);
                LinearLayout headerHotLayout = (LinearLayout) header.findViewById(R.id.cars_first_page_header_layout);
                headerHotLayout.addView(buildHotCarsTable(hotCars));

                listView.addHeaderView(header);
            }

            adapter = new CarsFirstPageAdapter(this);
            adapter.setData(values, groups);


            listView.setAdapter(adapter);
        }
    }

    /**
     * Lays out the brands three per row. A new row starts at indices 0, 3, 6 and so on, and it is
     * attached to the table right after its first brand is added; the next two brands join that
     * same row. For example, five hot brands give two rows, one of three and one of two.
     */
    private TableLayout buildHotCarsTable(List<CarsFirstPageSortBean.CarsBean> carList) {
        TableLayout table = (TableLayout) LayoutInflater.from(CarsFirstPageListActivity.this).inflate(R.layout.car_type_layout, null)
                .findViewById(R.id.car_type_table_layout);
        TableRow rowView = null;
        for (int i = 0; i < carList.size(); i++) {

            final CarsFirstPageSortBean.CarsBean car = carList.get(i);
            if (car == null) {
                continue;
            }
            if (i % 3 == 0) {
                rowView = new TableRow(CarsFirstPageListActivity.this);
            }
            LayoutInflater inflater = LayoutInflater.from(this);


            View view = inflater.inflate(R.layout.car_lib_item, rowView, false);
            SimpleDraweeView iconImageView = (SimpleDraweeView) view.findViewById(R.id.car_lib_item_icon_iv);
            TextView nameTextView = (TextView) view.findViewById(R.id.car_lib_item_name_tv);
            String url = car.getPic();
            // Relative picture paths are prefixed with AppDefaults.primaryName. Values that start
            // with http are used as given.
            if (!TextUtils.isEmpty(url) && !url.startsWith("http")) {
                url = AppDefaults.primaryName + url;
            }
            iconImageView.setImageURI(UriUtils.parseUri(url));
            nameTextView.setText(car.getName());
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    CarsSecondPageListActivity.start(CarsFirstPageListActivity.this, car.getId(),
                            3);
                    LegoLogManager.logActionWithParam(CarsFirstPageListActivity.this.getBaseContext(), "add", "brandselectedhot", car.getId()+"");
                }
            });
            rowView.addView(view);

            if (i % 3 == 0 && rowView.getChildCount() > 0) {
                table.addView(rowView);

            }
        }

        return table;
    }

    @Override
    protected void initData(Bundle arguments) {
        // The layout is set before the task starts, so setupList can find its views when the task
        // ends.
        setContentView(R.layout.activity_cars_first_page);
        CarsLoadTask loadTask = new CarsLoadTask();
        loadTask.execute();
    }

    @Override
    protected void initViews(Bundle arguments) {
        setTitleRes(R.string.choise_cars);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 3 matches the CarsSecondPageListActivity.start calls. A successful pick is
        // passed up unchanged and this screen closes, while a cancel keeps it open.
        if (requestCode == 3) {
            if (resultCode == Activity.RESULT_OK) {
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        }
    }

}
