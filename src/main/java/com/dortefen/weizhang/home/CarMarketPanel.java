/*
 * Builds a car-market screen inside a container supplied by the page. createView stores the
 * inflater and container, then starts a background loader. The loader first parses a locally
 * stored JSON copy and publishes it as progress, then fetches fresh data from the network, caches
 * it and returns it. Both the cached bean and the fetched bean go through renderData, which clears
 * the container and adds a colored header and a four-per-row item table for each type. Clicks log
 * a tracking event by category and then jump, and the destroyed flag stops rendering once
 * onDestroy has run.
 */
package com.dortefen.weizhang.home;

import android.content.Context;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.alnolin.clientlog.LegoLogManager;
import com.dortefen.android.lib.commons.Logger2;
import com.dortefen.android.lib.commons.asynctask.AsyncTask;
import com.dortefen.weizhang.Application;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.CarDetailBean;
import com.dortefen.weizhang.beans.CarMarketBean;
import com.dortefen.weizhang.beans.CarMarketDataBean;
import com.dortefen.weizhang.beans.CarMarketTypeBean;
import com.dortefen.weizhang.beans.UserCarsListBean;
import com.dortefen.weizhang.dao.DataAccess;
import com.dortefen.weizhang.dao.http.parsers.CarMarketParser;
import com.dortefen.weizhang.utils.DataFileUtils;
import com.dortefen.weizhang.utils.JumpActionUtils;
import com.dortefen.weizhang.utils.UrlParamUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * 车市的Panel
 * 
 */
public class CarMarketPanel extends BasePage {

    /**
     * Both are set in createView before the loader starts, and renderData and the create methods
     * use them, so rendering depends on createView having run first.
     */
    private LayoutInflater inflater;
    private ViewGroup      container;
    /**
     * Set true in onDestroy; the loader's callbacks check it so nothing is added to the container
     * after the page is destroyed.
     */
    private boolean        destroyed = false;
    private CarMarketLoader marketLoader;
    private Context activityContext;
    public CarMarketPanel(Context context, Fragment fragment) {
        super(fragment);
        // activityContext comes from the fragment's activity, not the context argument, and is
        // used for new rows, tracking, jumps and file access.
        activityContext = fragment.getActivity();
    }

    /**
     * 创建信息Table
     */
    private TableLayout createTypeTable(List<CarMarketBean> list) {
        View headerView = inflater.inflate(R.layout.car_type_layout, container, false);
        // Items are added to table_layout, while the method returns the inflated root cast to
        // TableLayout.
        TableLayout table_layout = (TableLayout)headerView.findViewById(R.id.car_type_table_layout);
        TableRow tableRow = null;
        int itemCount = list.size();

        for (int i = 0; i < itemCount; i++) {
            final CarMarketBean bean = list.get(i);
            final String originUrl = bean.getTargetUrl();
            // position is the column within a row: with 6 items, indices 0 to 3 fill the first row
            // and 4 and 5 the second, because a new TableRow starts whenever i % 4 is 0.
            final int position = i % 4;
            // 每4个一行
            if (position == 0) {
                tableRow = new TableRow(activityContext);
            }

            View itemLayout = inflater.inflate(R.layout.car_market_item, tableRow, false);
            SimpleDraweeView imageView = (SimpleDraweeView)itemLayout
                    .findViewById(R.id.car_market_img);
            TextView carName = (TextView)itemLayout.findViewById(R.id.car_market_tv);
            if (!TextUtils.isEmpty(bean.getPicUrl())) {
                imageView.setImageURI(Uri.parse(bean.getPicUrl()));
            }
            carName.setText(bean.getName());

            itemLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Tracking is logged before any URL rewrite or jump, with ifTitle false so
                    // only the category event is sent.
                    trackClick(bean, false);
                    if ("guchejia".equals(bean.getListName())) {
                        // 估车价：拼上用户第一辆车的车型参数
                        String targeUrl = originUrl;
                        // The first car in the locally stored user car list supplies the
                        // parameters; if that list is null or empty, or the car is null, the
                        // original URL is used unchanged.
                        UserCarsListBean userCarsListBean = DataAccess
                                .getLocalDataDao(Application.getAppContext()).getUserCars();
                        if (userCarsListBean != null) {
                            List<CarDetailBean> carDetailBeanList = userCarsListBean
                                    .getUserCarsList();
                            if (carDetailBeanList != null && carDetailBeanList.size() > 0) {
                                CarDetailBean carDetailBean = carDetailBeanList.get(0);
                                if (carDetailBean != null) {
                                    String carId = carDetailBean.getCarlibId();
                                    // Each parameter is added only when its id is non-empty: for a
                                    // first car with carlib id 123 and an empty class id, only
                                    // carid=123 is set on the URL.
                                    if (!TextUtils.isEmpty(carId)) {
                                        targeUrl = UrlParamUtils.updateParam(targeUrl, "carid="
                                                + carId);
                                    }
                                    carId = carDetailBean.getCarclassid();
                                    if (!TextUtils.isEmpty(carId)) {
                                        targeUrl = UrlParamUtils.updateParam(targeUrl,
                                                "carlibclassesid=" + carId);
                                    }
                                }
                            }
                        }
                        // The rewritten URL is stored back on the bean, but a later click starts
                        // again from the original URL.
                        bean.setTargetUrl(targeUrl);
                    }

                    // Beans whose list name is not guchejia reach the jump without any change to
                    // their target URL.
                    JumpActionUtils.jump(activityContext, bean);
                }
            });

            tableRow.addView(itemLayout);

            // A row is attached to the table when its first item is added; later items go into
            // that already attached TableRow, so the row still shows all of its up to four items.
            if (position == 0) {
                if (tableRow.getChildCount() > 0) {
                    table_layout.addView(tableRow);
                }
            }
        }

        return (TableLayout)headerView;
    }

    private LinearLayout createTypeHeader(final CarMarketBean bean, int position) {
        View headerView = inflater.inflate(R.layout.car_market_type, container, false);
        ImageView typeImg = (ImageView)headerView.findViewById(R.id.type_icon_img);
        TextView typeTitle = (TextView)headerView.findViewById(R.id.type_name_tv);
        TextView typeNotice = (TextView)headerView.findViewById(R.id.type_notice_tv);
        RelativeLayout headerLayout = (RelativeLayout)headerView
                .findViewById(R.id.type_header_layout);

        typeTitle.setText(bean.getName());
        String notice = bean.getNotice();
        // An empty or null notice hides the notice text with GONE, so it takes no space.
        if (!TextUtils.isEmpty(notice)) {
            typeNotice.setVisibility(View.VISIBLE);
            typeNotice.setText(notice);
        } else {
            typeNotice.setVisibility(View.GONE);
        }

        int icon;
        // Headers alternate icons by the type's index in renderData: indices 0 and 2 get green, 1
        // and 3 get blue.
        if (position % 2 == 0) {
            icon = R.drawable.icon_green;
        } else {
            icon = R.drawable.icon_blue;
        }

        typeImg.setImageResource(icon);
        headerLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A header click passes ifTitle true, which adds a title event with the notice id
                // besides the category event.
                trackClick(bean, true);
                JumpActionUtils.jump(activityContext, bean);
            }
        });

        return (LinearLayout)headerView;
    }

    /**
     * Category 1 logs under xinche and xctitle, category 2 under ershouche and esctitle, each with
     * the list name; title clicks also log the notice id, and any other category logs nothing.
     */
    private void trackClick(CarMarketBean bean, boolean ifTitle) {
        final int category = bean.getCategory();
        switch (category) {
            case 1: {
                LegoLogManager.logActionWithParam(activityContext, "carmarket", "xinche",
                        bean.getListName());
                if (ifTitle) {
                    LegoLogManager.logActionWithParam(activityContext, "carmarket", "xctitle",
                            bean.getNoticeId());
                }
                break;
            }
            case 2: {
                LegoLogManager.logActionWithParam(activityContext, "carmarket", "ershouche",
                        bean.getListName());
                if (ifTitle) {
                    LegoLogManager.logActionWithParam(activityContext, "carmarket", "esctitle",
                            bean.getNoticeId());
                }
                break;
            }
            default: {
                break;
            }
        }
    }
    /**
     * 渲染显示
     * 
     * @param result 显示数据Bean
     */
    private void renderData(CarMarketDataBean result) {
        // A null or empty type list returns before removeAllViews, so whatever was drawn before,
        // such as the cached data, stays on screen.
        List<CarMarketTypeBean> typeList = result.getCarMarketTypeBeans();
        if (typeList != null) {
            if (typeList.size() == 0) {
                return;
            }
            // Clearing first lets the network result replace the cached rendering instead of being
            // appended below it.
            container.removeAllViews();
            int count = typeList.size();
            for (int i = 0; i < count; i++) {
                CarMarketTypeBean typeBean = typeList.get(i);
                // Null type beans are skipped; a type without a title bean gets only its table,
                // and one without items gets only its header.
                if (typeBean != null) {
                    if (typeBean.getTitleCarMarketBean() != null) {
                        container.addView(createTypeHeader(typeBean.getTitleCarMarketBean(), i));
                    }
                    List<CarMarketBean> carBeans = typeBean.getCarMarketBeans();
                    if (carBeans != null && carBeans.size() > 0) {
                        container.addView(createTypeTable(carBeans));
                    }
                }

            }
        }
    }

    /**
     * 启动加载数据
     */
    private void startLoading() {
        // A new loader is created on each call and kept in the field so onDestroy can cancel it.
        marketLoader = new CarMarketLoader();
        marketLoader.execute();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        this.container = container;
        this.inflater = inflater;
        startLoading();
        // No view is returned; content is added to the container later, when the loader renders
        // data.
        return null;
    }

    @Override
    public void onDestroy() {
        // The flag is set before cancelling, so a callback still delivered afterwards returns
        // without touching the container.
        destroyed = true;
        if (marketLoader != null) {
            marketLoader.cancel(true);
            marketLoader = null;
        }

        super.onDestroy();
    }

    class CarMarketLoader extends AsyncTask<Void, CarMarketDataBean, CarMarketDataBean> {

        @Override
        protected CarMarketDataBean doInBackground(Void... params) {
            // The cached copy is parsed into its own bean, separate from the network result.
            CarMarketDataBean bean = new CarMarketDataBean();
            // 先显示本地缓存的数据
            try {
                String jsonStr;
                // A copy found by dataFileExists is read with readSdDataFile; otherwise
                // readDataFile reads it through the activity context.
                if (DataFileUtils.dataFileExists("car_market.txt")) {
                    jsonStr = DataFileUtils.readSdDataFile("car_market.txt");
                } else {
                    jsonStr = DataFileUtils.readDataFile(activityContext, "car_market.txt");
                }
                JSONObject json = new JSONObject(jsonStr);
                CarMarketParser parser = new CarMarketParser();
                parser.fillBean(json, bean);

                // The cached bean is published as progress so it can be drawn before the network
                // request finishes; a missing or malformed file is only logged, and the network
                // step still runs.
                publishProgress(bean);
            } catch (Exception e) {
                Logger2.error(TAG, e.toString());
            }

            // 再从网络获取并缓存
            CarMarketDataBean result = null;
            try {
                // A null result and an exception both end with null being returned, which
                // onPostExecute ignores.
                result = DataAccess.getWeizhangApi(activityContext).getCarMarketData();
                if (result != null) {
                    // Only a response with status "0" is written to the cache file; only status
                    // "0" is rendered in onPostExecute.
                    if ("0".equals(result.getStatus())) {
                        DataFileUtils.writeDataFile("car_market.txt", result.getJson());
                    }
                    // Any non-null result is returned, whatever its status.
                    return result;
                }
            } catch (Exception e) {
                Logger2.error(TAG, e.toString());
                result = null;
            }

            return result;
        }

        /**
         * Only the first published bean is rendered, and exceptions while rendering are logged
         * rather than thrown.
         */
        protected void renderProgress(CarMarketDataBean... progress) {
            try {
                CarMarketDataBean result = progress[0];
                if (result != null) {
                    if (destroyed) {
                        return;
                    }
                    renderData(progress[0]);
                }
            } catch (Exception e) {
                Logger2.error(TAG, e.toString());
            }
        }

        @Override
        protected void onPostExecute(CarMarketDataBean result) {
            try {
                if (result != null) {
                    if (destroyed) {
                        return;
                    }
                    String status = result.getStatus();
                    // A status other than "0" leaves the cached rendering in place.
                    if (status.equals("0")) {
                        renderData(result);
                    }
                }
            } catch (Exception e) {
                Logger2.error(TAG, e.toString());
            }
        }

        @Override
        protected void onProgressUpdate(CarMarketDataBean[] values) {
            // Progress is routed to renderProgress, which applies the null and destroyed checks.
            renderProgress(values);
        }

    }
}
