/*
 * Pages through the images of one CarBeautyBean received as a serializable extra, with an optional
 * extra page of recommendations. onCreate reads the bean and parses its content into one page per
 * image plus share info, and it finishes the activity when the bean or the images are missing. It
 * then builds the pager and starts RecommendLoadTask with the bean id. A non-empty answer is
 * appended through adapter.addDetail as the page at index itemCount, where the counter is hidden
 * and the title shown. Sharing goes through the ShareBusiness presenter, and a close button
 * appears only when the launch extra asks for it.
 */
package com.dortefen.weizhang.ui.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnolin.clientlog.LegoLogManager;
import com.dortefen.android.lib.commons.Logger2;
import com.dortefen.android.lib.commons.asynctask.AsyncTask;
import com.dortefen.android.lib.commons.asynctask.AsyncTaskUtil;
import com.dortefen.weizhang.BaseActivity;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.BeautyCarDetailBean;
import com.dortefen.weizhang.beans.CarBeautyBean;
import com.dortefen.weizhang.beans.ShareInfoBean;
import com.dortefen.weizhang.beans.parser.BeautyCarParser;
import com.dortefen.weizhang.business.share.ShareBusiness;
import com.dortefen.weizhang.dao.DataAccess;
import com.dortefen.weizhang.ui.adapters.BeautyCarAdapter;
import com.dortefen.wbche.statistics.StatisticsManager;

import java.util.ArrayList;
import java.util.List;

public class BeautyCarDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Opens the detail page with the close button hidden.
     */
    public static void start(Context context, CarBeautyBean carBean) {
        startWithTitleClose(context, carBean, false);
    }

    /**
     * Puts the bean and the close flag into the intent; onCreate and setupViews read them back.
     */
    public static void startWithTitleClose(Context context, CarBeautyBean carBean, boolean isShowCloseInTitle) {
        Intent intent = new Intent(context, BeautyCarDetailActivity.class);
        intent.putExtra("beauty_car", carBean);
        intent.putExtra(INTENT_BEAUTY_CAR_TITLE_SHOW_CLOSE, isShowCloseInTitle);
        context.startActivity(intent);
    }

    private static final String INTENT_BEAUTY_CAR_TITLE_SHOW_CLOSE="INTENT_BEAUTY_CAR_TITLE_SHOW_CLOSE";

    private TextView indexView;
    private TextView totalView;
    private ImageView backView;
    private ImageView shareView;
    private ViewPager pager;
    RecommendLoadTask recommendTask;
    private CarBeautyBean carBean;
    private BeautyCarParser parser;
    private BeautyCarAdapter adapter;
    /**
     * Number of image pages, fixed after parsing; the page at this index is the one added after
     * the images.
     */
    private int itemCount;
    /**
     * Shared with the pager adapter; the recommendation page is added through the adapter.
     */
    private List<BeautyCarDetailBean> items = new ArrayList<BeautyCarDetailBean>();
    private ShareInfoBean shareInfo;
    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_beauty_car_detail);
    }

    @Override
    protected ShareBusiness createPresenter() {

        return new ShareBusiness(this);
    }


    @Override
    protected void initViews(Bundle savedInstanceState) {

    }

    @Override
    protected boolean hasTitleView() {
        // Returns false; the layout supplies its own back, share and close views.
        return false;
    }

    /**
     * Builds one page item per parsed image URL and passes the parsed share info to the presenter;
     * it must run before setupViews, which reads items and shareInfo.
     */
    private void initTitleView(){
        parser = new BeautyCarParser(carBean.getContent());
        parser.parse();

        for (String url : parser.getImgUrls()) {
            BeautyCarDetailBean tmp = new BeautyCarDetailBean();
            tmp.setIamgeUrl(url);
            items.add(tmp);
        }

        shareInfo = parser.getmShareInfoBean();
        getPresenter().setShareBean(shareInfo);

    }

    private void setupViews() {
        indexView = (TextView) findViewById(R.id.beauty_car_index);
        totalView = (TextView) findViewById(R.id.beauty_car_total);
        backView = (ImageView) findViewById(R.id.beauty_car_back);
        shareView = (ImageView) findViewById(R.id.beauty_car_share);
        pager = (ViewPager) findViewById(R.id.beauty_car_viewpager);
        indexView.setText("1");
        // Counts only the image pages, because the recommendation page is not added yet: five
        // images give "/5".
        totalView.setText(formatTotal());
        backView.setOnClickListener(this);
        shareView.setOnClickListener(this);

        // Without parsed share info the share button is hidden, so prepareShare is only reachable
        // when a share bean was set.
        if (shareInfo == null) {
            shareView.setVisibility(View.GONE);
        }

        final View closeView = findViewById(R.id.beauty_car_title_close);

        // The close button shows only when launched through startWithTitleClose with true.
        if(getIntent().getBooleanExtra(INTENT_BEAUTY_CAR_TITLE_SHOW_CLOSE, false)){
            closeView.setVisibility(View.VISIBLE);
            closeView.setOnClickListener(this);
        }else{
            closeView.setVisibility(View.GONE);
        }

        final View titleView = findViewById(R.id.beauty_car_title);

        adapter = new BeautyCarAdapter(this, items);

        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // With five images, pages 0 to 4 show the counter and page 5, which exists only
                // after recommendations load, shows the title instead.
                if (position == itemCount) {
                    indexView.setVisibility(View.GONE);
                    totalView.setVisibility(View.GONE);
                    titleView.setVisibility(View.VISIBLE);
                } else {
                    titleView.setVisibility(View.GONE);
                    indexView.setVisibility(View.VISIBLE);
                    totalView.setVisibility(View.VISIBLE);
                    // Converts the 0-based position to the 1-based label: position 2 shows "3".
                    indexView.setText(formatIndex(position));
                }
                LegoLogManager.logAction(getBaseContext(), "model", "pictureslide");
            }
        });
    }

    private String formatTotal() {
        StringBuffer sb = new StringBuffer();
        sb.append("/").append(items.size());
        return sb.toString();
    }

    private String formatIndex(int pos) {
        return Integer.toString(pos + 1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.beauty_car_back:
                onBackPressed();
                break;
            case R.id.beauty_car_share:
                getPresenter().prepareShare();
                break;
            // Logs the close, starts the list screen with FLAG_ACTIVITY_CLEAR_TOP and finishes
            // this page.
            case R.id.beauty_car_title_close:
                LegoLogManager.logAction(this.getBaseContext(), "model", "close");
                Intent intent = new Intent(this, BeautyCarActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = this.getIntent();
        // Each missing input below finishes the activity and returns before any view is set up.
        if (intent == null) {
            finish();
            return;
        }
        carBean = (CarBeautyBean) intent.getSerializableExtra("beauty_car");
        if (carBean == null) {
            finish();
            return;
        }
        initTitleView();
        itemCount = items.size();
        // Content that yields no image URLs gives no pages to show, so the activity closes.
        if (itemCount == 0) {
            finish();
            return;
        }
        setupViews();
        loadRecommend(String.valueOf(carBean.getId()));
    }

    private void loadRecommend(String id) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        // Cancels an earlier recommendation load before starting a new one.
        AsyncTaskUtil.cancelTask(recommendTask);
        recommendTask = new RecommendLoadTask();
        recommendTask.execute(id);
    }

    class RecommendLoadTask extends AsyncTask<String, Void, ArrayList<CarBeautyBean>> {
        private Exception error;

        @Override
        protected ArrayList<CarBeautyBean> doInBackground(String... params) {
            try {
                // The id passed to execute arrives as params[0]; any exception is kept for
                // onPostExecute instead of escaping the background thread.
                return DataAccess.getServiceApi(getApplicationContext()).getCarBeauties(params[0]);
            } catch (Exception e) {
                error = e;
                return null;
            }
        }

        @Override
        protected void onPreExecute() {
        	LegoLogManager.logActionWithParam(getBaseContext(), "model", "recommendload", "0");
        }

        @Override
        protected void onPostExecute(ArrayList<CarBeautyBean> result) {
            // Only a non-empty result adds a page; a null or empty list with no error is logged as
            // failure "2", just like an exception.
            if (error == null && result != null && result.size() != 0) {
            	LegoLogManager.logActionWithParam(getBaseContext(), "model", "recommendload", "1");
                BeautyCarDetailBean bean = new BeautyCarDetailBean();
                bean.setCarBeautyBeans(result);
                adapter.addDetail(bean);
            } else {
                LegoLogManager.logActionWithParam(getBaseContext(), "model", "recommendload", "2");
            }
        }
    }

    @Override
    protected void onDestroy() {
        Logger2.info("meinvchemo", "onDestroy");
        // Cancels the pending recommendation load as the activity goes away.
        AsyncTaskUtil.cancelTask(recommendTask);
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the page to statistics on every resume.
        StatisticsManager.getInstance().startPage("meinvchemo");
    }
}
