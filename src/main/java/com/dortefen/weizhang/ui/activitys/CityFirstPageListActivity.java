/*
 * Lets the user pick cities, in a mode set by the is_change_city_intent extra. In selection mode
 * it adds cities to cityBeans only while fewer than five are chosen, shows them as tags a tap
 * removes, and returns the set through setResult under select_city_bean. In change mode it returns
 * one city and closes. initData starts two loads: CityListCallback builds the list and its header
 * once, and CityFirstPageLoadTask fills the header with the located city, which a tap treats like
 * a row. Some rows open CitySecondPageListActivity with request code 2, and onActivityResult
 * adopts its selection.
 */
package com.dortefen.weizhang.ui.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnolin.clientlog.ClientLogger;
import com.dortefen.android.lib.commons.DensityUtil;
import com.dortefen.android.lib.commons.HandlerUtil;
import com.dortefen.android.lib.commons.ToastUtil;
import com.dortefen.android.lib.commons.asynctask.AsyncTask;
import com.dortefen.weizhang.Application;
import com.dortefen.weizhang.BaseActivity;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.CityFirstPageBean;
import com.dortefen.weizhang.beans.CityFirstPageBean.CitysBean;
import com.dortefen.weizhang.common.loader.CarLibLoader;
import com.dortefen.weizhang.common.location.LocationData;
import com.dortefen.weizhang.common.location.LocationUtil;
import com.dortefen.weizhang.dao.DataAccess;
import com.dortefen.weizhang.ui.adapters.CityMultiSelectAdapter;
import com.dortefen.weizhang.ui.views.listview.GroupPinnedListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import rx.functions.Action1;

public class CityFirstPageListActivity extends BaseActivity {
    private ImageView refreshButton;
    /**
     * Inflated in initData with no parent. initListView adds it to the list as a header, and the
     * title, hint, mark, edit and refresh views are all looked up from it.
     */
    View headerView;
    TextView headerTitle;
    TextView headerHint;
    private TextView editButton;
    /**
     * Holds the Timer returned by the latest HandlerUtil.schedule call for a tag-row scroll; each
     * new schedule overwrites the reference.
     */
    Timer delayTimer;
    private String logTag = "CityFirstPageListActivity";
    private RelativeLayout headerLayout;
    /** 已选城市tag容器 */
    LinearLayout flowTagContainer;
    /** 是否是切换开通城市 */
    boolean isChangeCity = false;
    /** listView */
    GroupPinnedListView listView;
    /** 已选城市标记图标 */
    private ImageView currentCityMark;
    /** 第一页已收起的city数据 */
    CityFirstPageBean cityBeans;
    /** 当前点击行的城市数据 */
    CityFirstPageBean.CitysBean clickedCity = new CityFirstPageBean.CitysBean();

    /**
     * Stays null until CityListCallback has built the list; CityListCallback tells a first load
     * from a reload by this null.
     */
    CityMultiSelectAdapter adapter;

    /**
     * initData reads both extras back. cityBeans may be null, which renderCityTags shows as the
     * empty view.
     */
    public static void start(Activity activity, int requestCode,
            CityFirstPageBean cityBeans, boolean isChangeCity) {
        Intent callgoIntent = new Intent();
        callgoIntent.setClass(activity, CityFirstPageListActivity.class);
        callgoIntent.putExtra("is_change_city_intent", isChangeCity);
        callgoIntent.putExtra("citybeans", cityBeans);
        activity.startActivityForResult(callgoIntent, requestCode);
    }

    @Override
    protected final void initViews(Bundle savedInstanceState) {
        getTitleView().getTitleTextView().setText(R.string.title_city_pick);
    }

    @Override
    protected final void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_city_first_list);
        Intent receiveIntent = getIntent();
        cityBeans = (CityFirstPageBean) receiveIntent
                .getSerializableExtra("citybeans");
        isChangeCity = receiveIntent.getBooleanExtra(
                "is_change_city_intent", false);
        LayoutInflater inflater = LayoutInflater.from(this);
        headerView = inflater.inflate(R.layout.city_first_page_header, null);
        headerTitle = (TextView) headerView
                .findViewById(R.id.citypage_header_current_city);
        headerHint = (TextView) headerView
                .findViewById(R.id.citypage_header_select_city_hint);
        currentCityMark = (ImageView) headerView
                .findViewById(R.id.city_current_city_mark);
        editButton = (TextView) headerView
                .findViewById(R.id.city_page_header_edit);
        editButton.setOnClickListener(this);
        headerLayout = (RelativeLayout) headerView
                .findViewById(R.id.citypage_header_current_city_layout);
        headerLayout.setOnClickListener(this);
        // Change mode picks a single city, so the selected-tag row and its title are hidden. The
        // header is placed below the currently_opening view, with the edit button at its right.
        if (isChangeCity) {
            findViewById(R.id.city_first_page_city_tag_container_layout)
                    .setVisibility(View.GONE);
            findViewById(R.id.city_first_page_selected_title).setVisibility(View.GONE);
            RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) headerView
                    .findViewById(R.id.headerLayout).getLayoutParams();
            lParams.addRule(RelativeLayout.BELOW, R.id.currently_opening);
            RelativeLayout.LayoutParams lParams2 = (RelativeLayout.LayoutParams) editButton
                    .getLayoutParams();
            lParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        } else {
            renderCityTags(cityBeans);
        }
        refreshButton = (ImageView) headerView.findViewById(R.id.city_page_header_refresh);
        refreshButton.setOnClickListener(this);
        // The header views exist at this point, so CityFirstPageLoadTask can fill them whether or
        // not CityListCallback has already put the header into the list.
        loadCityList();
        new CityFirstPageLoadTask(this).execute();
    }

    /**
     * 开通城市的点击事件
     */
    private void onCityClicked(CitysBean dataCitysBean) {
        if (dataCitysBean != null) {
            String isopen = dataCitysBean.getIsopen();
            int cityId = dataCitysBean.getCityid();
            // Rows with isprovince 0 lead to the second page: always in change mode, and otherwise
            // only when the row is open (isopen "0"). Other rows are chosen on this page.
            if (dataCitysBean.getIsprovince() == 0) {
                // 跳转到省的二级列表页
                if (isChangeCity) {
                    // 直接跳转到二级列表页，并注明该页是切换城市模式
                    CitySecondPageListActivity.start(this, cityId, cityBeans,
                            true);
                } else {
                    if ("0".equals(isopen)) {
                        // 跳转到二级列表页
                        CitySecondPageListActivity.start(this, cityId,
                                cityBeans, false);
                    }
                }
            } else {
                // 直接选中城市
                if (isChangeCity && !TextUtils.isEmpty(dataCitysBean.getShortname())) {
                    // 切换城市模式
                    CityFirstPageBean newData = new CityFirstPageBean();
                    // A change-mode pick returns a new bean that holds only this city and ignores
                    // cityBeans. A city with an empty short name falls through to the toggle below
                    // instead.
                    List<CitysBean> newDataList = new ArrayList<CityFirstPageBean.CitysBean>();
                    newDataList.add(dataCitysBean);
                    newData.setCitysBean(newDataList);
                    Intent intent = new Intent();
                    intent.putExtra("select_city_bean", newData);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    if ("0".equals(isopen)) {
                        // Creating the bean here gives selectCity somewhere to store the first
                        // choice and something to return.
                        if (cityBeans == null) {
                            cityBeans = new CityFirstPageBean();
                        }
                        // 如果cityBeans内该城市已开通，则选中变成未选中，否则选中
                        selectCity(dataCitysBean, cityBeans);
                    }
                }
            }
        }
    }

    /**
     * 选中或取消选中一个城市
     * 
     * @param dataCitysBean
     * @param cityBeans
     */
    private void selectCity(CitysBean dataCitysBean, CityFirstPageBean cityBeans) {
        boolean found = false;
        int id = dataCitysBean.getCityid();
        ClientLogger.log(getBaseContext(), "add", "cityselected", id + "");
        List<CitysBean> data = cityBeans.getCitysBean();
        if (data == null) {
            data = new ArrayList<CitysBean>();
        }
        // The loop breaks right after data.remove, so the for-each iterator never advances past
        // the change; advancing would throw ConcurrentModificationException.
        for (CitysBean item : data) {
            int cityId = item.getCityid();
            if (id == cityId) {
                // 已选城市里已有，删除
                data.remove(item);
                found = true;
                break;
            }
        }
        // Example: with ids [1, 2] chosen, tapping 2 removes it and leaves [1], while tapping 3
        // gives [1, 2, 3]. With five already chosen, tapping a new city only shows the toast, but
        // the unchanged set is still returned and redrawn.
        if (!found) {
            // 新开通城市
            if (data.size() < 5) {
                data.add(dataCitysBean);
                cityBeans.setCitysBean(data);
            }
            else {
                ToastUtil.show(this, "一次最多支持查询5个城市");
            }
            // The result is set only when nothing was removed. A removal updates the tags, the
            // mark and the adapter but keeps the last result set, which onBackPressed replaces
            // outside change mode.
            Intent backIntent = new Intent();
            backIntent.putExtra("select_city_bean", cityBeans);
            setResult(RESULT_OK, backIntent);
            renderCityTags(cityBeans);
            updateCurrentCityMark();
            adapter.setSelectedCity(cityBeans);
            delayTimer = HandlerUtil.schedule(
                    new CityFirstPageDelayTask(this), 500);
        }
        else {
            renderCityTags(cityBeans);
            updateCurrentCityMark();
            adapter.setSelectedCity(cityBeans);
        }
    }

    /**
     * 重新填充城市tag列表
     * 
     * @param cityBeans
     */
    private void renderCityTags(CityFirstPageBean cityBeans) {
        flowTagContainer = (LinearLayout) this
                .findViewById(R.id.city_first_page_city_tag_container);
        // A fresh empty view is made on each render and passed to every tag listener, so the last
        // tag removed can bring it back.
        View emptyView = LayoutInflater.from(this).inflate(
                R.layout.empty_tag_view, null);
        if (cityBeans == null || cityBeans.getCitysBean() == null
                || cityBeans.getCitysBean().size() <= 0) {
            flowTagContainer.removeAllViews();
            flowTagContainer.addView(emptyView);
        }
        else {
            flowTagContainer.removeAllViews();
            // Each tag is 40 dp tall, as wide as its text, has a 10 dp gap on its left and is
            // centered in the row.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    DensityUtil.dip2px(this, 40));
            lp.setMargins(DensityUtil.dip2px(this, 10), 0, 0, 0);
            lp.gravity = Gravity.CENTER;
            for (int i = 0; i < cityBeans.getCitysBean().size(); i++) {
                CitysBean item = cityBeans.getCitysBean().get(i);
                String cityName = item.getCityname();
                if (cityName != null) {
                    View childView = LayoutInflater.from(this).inflate(
                            R.layout.city_tag_item, null);
                    // The tag view carries its CitysBean so that CityTagClickListener knows which
                    // city to drop. A city with a null name gets no tag view.
                    childView.setTag(item);
                    ((TextView) childView.findViewById(R.id.city_tag_text))
                            .setText(cityName);
                    flowTagContainer.addView(childView, lp);
                    if (flowTagContainer.getChildAt(i) != null) {
                        flowTagContainer.getChildAt(i).setOnClickListener(
                                new CityTagClickListener(this, cityBeans,
                                        emptyView));
                    }
                }
            }
        }
    }

    /**
     * 初始化城市列表，数据为空时关闭页面
     */
    static void initListView(CityFirstPageListActivity activity, CityFirstPageBean cityList) {
        activity.listView = (GroupPinnedListView) activity.findViewById(R.id.city_list_view);
        activity.listView.setOnItemClickListener(new CityFirstPageItemClickListener(activity));
        // A null or empty list skips building and closes the page, without setting a result here.
        if (cityList.getCitysBean() != null && cityList.getCitysBean().size() > 0) {
            List<List<CitysBean>> groups = new ArrayList<List<CitysBean>>();
            List<CitysBean> group = new ArrayList<CitysBean>();
            List<String> groupTitles = new ArrayList<String>();
            String addedTitles = "";
            int size = cityList.getCitysBean().size();
            // 按分组标题拆分城市列表
            for (int i = 0; i < size; i++) {
                CitysBean item = cityList.getCitysBean().get(i);
                if (!addedTitles.contains("全部城市")) {
                    if (i == 0) {
                        addedTitles = "全部城市";
                    } else {
                        groups.add(group);
                        group = new ArrayList<CitysBean>();
                        addedTitles = addedTitles + ",全部城市";
                    }
                    groupTitles.add("全部城市");
                }
                group.add(item);
            }
            groups.add(group);
            // The adapter gets the full loaded list with -1. The marked selection comes afterwards
            // from activity.cityBeans, not from cityList.
            activity.adapter = new CityMultiSelectAdapter(activity, cityList, -1);
            activity.listView.addHeaderView(activity.headerView);
            activity.adapter.setData(groups, groupTitles);
            activity.listView.setGroupAdapter(activity.adapter);
            activity.adapter.setSelectedCity(activity.cityBeans);
        } else {
            activity.finish();
        }
    }

    private void loadCityList() {
        CarLibLoader.load(true, new CityListCallback(this));
    }

    /**
     * 更新当前城市的标记图标
     */
    final void updateCurrentCityMark() {
        // The mark shows when the located city's name equals the name of a chosen city. Example:
        // located Y with [X, Y] chosen shows it, and with [X] hides it. With no selection bean or
        // no located name, the mark keeps its current visibility.
        String aCity = Application.getLocationManager().getLocationData().getCityName();
        if (cityBeans != null && aCity != null) {
            List<CitysBean> citys = cityBeans.getCitysBean();
            boolean find = false;
            if (citys != null) {
                for (CitysBean cityBean : citys) {
                    if (cityBean != null && aCity.equals(cityBean.getCityname())) {
                        find = true;
                        break;
                    }
                }
            }
            if (find) {
                currentCityMark.setVisibility(View.VISIBLE);
            }
            else {
                currentCityMark.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 is the one CitySecondPageListActivity.start uses. Its select_city_bean
        // replaces cityBeans as a whole.
        if (requestCode == 2
                && resultCode == RESULT_OK) {
            cityBeans = (CityFirstPageBean) data
                    .getSerializableExtra("select_city_bean");
            // 刷新已选城市的tag
            renderCityTags(cityBeans);
            updateCurrentCityMark();
            adapter.setSelectedCity(cityBeans);
            // The second page's Intent becomes this page's result unchanged, so the selection
            // passes on up. In change mode the page then closes at once; otherwise the tag row
            // scrolls after 800 ms.
            setResult(RESULT_OK, data);
            if (isChangeCity) {
                finish();
            }
            else {
                delayTimer = HandlerUtil.schedule(
                        new CityResultDelayTask(this), 800);
            }

        }
    }
    

    @Override
    public void onBackPressed() {
        ClientLogger.log(this, "all", "back");
        // Outside change mode, leaving returns the current selection, even a null one. In change
        // mode the last result set, if any, stays.
        if (!isChangeCity) {
            Intent backIntent = new Intent();
            backIntent.putExtra("select_city_bean", cityBeans);
            setResult(RESULT_OK, backIntent);
        }
        finish();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        // Passes clickedCity: an empty CitysBean until a location finds a city, null after one finds
        // none; a tap on either does nothing.
        case R.id.citypage_header_current_city_layout:
            onCityClicked(clickedCity);
            break;
        // Edit reloads the city list; refresh also locates again and then refills the header.
        case R.id.city_page_header_edit:
            loadCityList();
            break;
        case R.id.city_page_header_refresh:
            loadCityList();
            LocationUtil.locate(this, true, new CityLocateCallback(this));
            break;
        default:
            break;
        }
    }

    /**
     * Fills the header with the located city, looked up by name in the local city table. The bean
     * becomes clickedCity, which a tap on the header selects; a city not found clears it.
     */
    static final class CityFirstPageLoadTask extends AsyncTask<Void, Void, CitysBean> {
        private final CityFirstPageListActivity activity;

        CityFirstPageLoadTask(CityFirstPageListActivity activity) {
            this.activity = activity;
        }

        @Override
        protected CitysBean doInBackground(Void... params) {
            String cityName = Application.getLocationManager().getLocationData().getCityName();
            // An empty located name skips the table lookup and ends as the failed-location header.
            if (TextUtils.isEmpty(cityName)) {
                return null;
            }
            return DataAccess.getLocalDataDao(activity).getCityByName(cityName);
        }

        @Override
        protected void onPostExecute(CitysBean city) {
            // The page may be closing by the time the lookup finishes; its views are then left
            // untouched.
            if (activity.isFinishing()) {
                return;
            }
            if (city == null) {
                activity.clickedCity = null;
                activity.headerTitle.setText("定位失败");
                activity.headerHint.setText("点击右侧按钮重新加载");
                return;
            }
            activity.clickedCity = city;
            activity.headerTitle.setText(city.getCityname());
            // The hint uses the same isopen "0" test that onCityClicked uses to allow a choice.
            activity.headerHint.setText("0".equals(city.getIsopen()) ? "点击选择当前城市" : "当前城市暂不支持查询");
            // The mark is checked again because the chosen cities may already include the located
            // one.
            activity.updateCurrentCityMark();
        }
    }

    /**
     * The refresh button's location lookup: a found location fills the header again; a failed one
     * leaves it as it is.
     */
    static final class CityLocateCallback implements LocationUtil.LocationCallback {
        private final CityFirstPageListActivity activity;

        CityLocateCallback(CityFirstPageListActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(LocationData res) {
            new CityFirstPageLoadTask(activity).execute();
        }

        @Override
        public void onFailure() {
        }

        @Override
        public void onStart() {
        }
    }

    /**
     * Receives the city list from CarLibLoader and builds the grouped list; initListView closes
     * the page when the list is empty.
     */
    static final class CityListCallback implements Action1<CityFirstPageBean> {
        private final CityFirstPageListActivity activity;

        CityListCallback(CityFirstPageListActivity activity) {
            this.activity = activity;
        }

        @Override
        public void call(CityFirstPageBean cityList) {
            // A null list from the loader is ignored, and any list already built stays as it is.
            if (activity.isFinishing() || cityList == null) {
                return;
            }
            // The list and its header are built once; a reload only refreshes the marks.
            if (activity.adapter == null) {
                initListView(activity, cityList);
            } else {
                activity.adapter.setSelectedCity(activity.cityBeans);
            }
        }
    }

    /**
     * Row click of the grouped list. The header row counts as position 0, so positions are moved
     * past the header before the adapter is asked.
     */
    static final class CityFirstPageItemClickListener implements AdapterView.OnItemClickListener {
        private final CityFirstPageListActivity activity;

        CityFirstPageItemClickListener(CityFirstPageListActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Any item that is not a CitysBean, a null for instance, is ignored.
            Object item = parent.getAdapter().getItem(position);
            if (item instanceof CitysBean) {
                activity.onCityClicked((CitysBean) item);
            }
        }
    }

    /**
     * A tap on a selected-city tag removes that city, and its tag, from the selection. The empty
     * view comes back when the last tag goes.
     */
    static final class CityTagClickListener implements View.OnClickListener {
        private final CityFirstPageListActivity activity;
        /**
         * Captured at render time. Every renderCityTags call receives the activity's cityBeans,
         * and the tags are rendered again whenever that field is replaced, so this is the current
         * selection.
         */
        private final CityFirstPageBean cityBeans;
        private final View emptyView;

        CityTagClickListener(CityFirstPageListActivity activity, CityFirstPageBean cityBeans, View emptyView) {
            this.activity = activity;
            this.cityBeans = cityBeans;
            this.emptyView = emptyView;
        }

        @Override
        public void onClick(View view) {
            // The tag is the very element renderCityTags took from this list, so remove(Object)
            // finds it.
            CitysBean tag = (CitysBean) view.getTag();
            List<CitysBean> citys = cityBeans.getCitysBean();
            if (tag == null || citys == null) {
                return;
            }
            citys.remove(tag);
            // Only this tag is removed, without re-rendering, so the other tags keep their views
            // and listeners.
            activity.flowTagContainer.removeView(view);
            if (citys.isEmpty()) {
                activity.flowTagContainer.addView(emptyView);
            }
            // Unlike a removal in selectCity, a tag removal sets the reduced selection as the
            // result at once.
            Intent backIntent = new Intent();
            backIntent.putExtra("select_city_bean", cityBeans);
            activity.setResult(RESULT_OK, backIntent);
            activity.updateCurrentCityMark();
            activity.adapter.setSelectedCity(cityBeans);
        }
    }

    /**
     * Runs on the timer thread 500 ms after a city was added and scrolls the tag row to its end
     * on the main thread, so the new tag is in view.
     */
    static final class CityFirstPageDelayTask extends TimerTask {
        private final CityFirstPageListActivity activity;

        CityFirstPageDelayTask(CityFirstPageListActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    scrollTagsToEnd(activity);
                }
            });
        }
    }

    /**
     * Same as CityFirstPageDelayTask, 800 ms after the second page returned its cities.
     */
    static final class CityResultDelayTask extends TimerTask {
        private final CityFirstPageListActivity activity;

        CityResultDelayTask(CityFirstPageListActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    scrollTagsToEnd(activity);
                }
            });
        }
    }

    /**
     * A finishing page, or a container never looked up because no render ran (as in change mode),
     * is skipped.
     */
    static void scrollTagsToEnd(CityFirstPageListActivity activity) {
        if (activity.isFinishing() || activity.flowTagContainer == null) {
            return;
        }
        // The row scrolls only when the tag container's direct parent is a HorizontalScrollView;
        // FOCUS_RIGHT moves it to its right end.
        if (activity.flowTagContainer.getParent() instanceof HorizontalScrollView) {
            ((HorizontalScrollView) activity.flowTagContainer.getParent()).fullScroll(View.FOCUS_RIGHT);
        }
    }
}
