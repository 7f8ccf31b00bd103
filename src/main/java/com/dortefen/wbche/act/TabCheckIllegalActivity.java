/*
 * Runs the screen that shows the user's cars and their traffic-violation totals, along with
 * weather, driving restrictions, an ad banner and a row of shortcut buttons. On creation it binds
 * views, animates the bottom panel in, then starts independent RxJava loads: location then
 * weather, the ad, local cars followed by a network violation refresh, and cached then fresh
 * shortcut boxes. Network violation results are written into locally stored cars, and the display
 * is always rebuilt by reading the cars back from local data. Each load keeps its Subscription in
 * a field so it can be cancelled before a restart and on destroy. Car-card taps arrive from the
 * adapter, and car-change broadcasts arrive from CarInfoChangeObserver; both reload cars from
 * local data.
 */
package com.dortefen.wbche.act;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.alnolin.clientlog.LegoLogManager;
import com.dortefen.android.lib.commons.ToastUtils;
import com.dortefen.wbche.adapter.TabCheckIllegalAdapter;
import com.dortefen.wbche.event.InitIndexEvent;
import com.dortefen.wbche.json.JsonUtils;
import com.dortefen.wbche.mode.WBCheADBean;
import com.dortefen.wbche.statistics.StatisticsManager;
import com.dortefen.wbche.util.Logger2;
import com.dortefen.wbche.view.CirclePageIndicator;
import com.dortefen.wbche.view.SwitchViewPager;
import com.dortefen.weizhang.Application;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.CarDetailBean;
import com.dortefen.weizhang.beans.HomeIllegalDataBean;
import com.dortefen.weizhang.beans.LBSWeatherResult;
import com.dortefen.weizhang.beans.MoreBoxListDataBean;
import com.dortefen.weizhang.beans.UserCarsListBean;
import com.dortefen.weizhang.business.plate.WeatherIconUtil;
import com.dortefen.weizhang.common.PreferenceUtils;
import com.dortefen.weizhang.common.location.LocationData;
import com.dortefen.weizhang.common.location.LocationUtil;
import com.dortefen.weizhang.dao.DataAccess;
import com.dortefen.weizhang.dao.http.parsers.GenericResultParser;
import com.dortefen.weizhang.receiver.CarInfoChangeObserver;
import com.dortefen.weizhang.ui.activitys.CarAddActivity;
import com.dortefen.weizhang.ui.activitys.IllegalQueryListActivity;
import com.dortefen.weizhang.ui.activitys.WeatherDetailActivity;
import com.dortefen.weizhang.ui.activitys.WebViewActivity;
import com.dortefen.weizhang.ui.anim.BaseAnimationListener;
import com.dortefen.weizhang.utils.CacheUtils;
import com.dortefen.weizhang.utils.JumpActionUtils;
import com.dortefen.weizhang.utils.RxUtils;
import com.dortefen.weizhang.utils.UrlParamUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Acts as the car pager's action listener (card, refresh and add-car taps) and as the car-change
 * listener, so all UI updates come back to this one activity.
 */
public class TabCheckIllegalActivity extends Activity implements TabCheckIllegalAdapter.OnCarActionListener, CarInfoChangeObserver.CarInfoChangeListener {
    @Bind(R.id.iv_weather)
    ImageView iv_weather;
    @Bind(R.id.tv_weather_num)
    TextView tv_weather_num;
    @Bind(R.id.tv_limit)
    TextView tv_limit;

    @Bind(R.id.rl_bottom)
    RelativeLayout rl_bottom;
    @Bind(R.id.viewpager_indicator)
    CirclePageIndicator viewpager_indicator;
    @Bind(R.id.viewpager)
    SwitchViewPager mViewPager;
    @Bind(R.id.ll_bottom_box)
    LinearLayout ll_bottom_box;
    @Bind(R.id.iv_ad)
    SimpleDraweeView iv_ad;

    /**
     * Last weather result; goWeatherPage passes it on even when it is still null because the
     * weather request has not finished.
     */
    private LBSWeatherResult weather;
    private LocationData location;
    /**
     * Once set, the city code is kept for later weather loads and is not derived from location
     * again.
     */
    private String cityCode;

    /**
     * Created lazily in showIllegalData; the refresh path and the card callbacks assume it already
     * exists.
     */
    private TabCheckIllegalAdapter adapter;

    /**
     * Registered in initData and unregistered in onDestroy, so onCreate must have run initData
     * before destroy.
     */
    private CarInfoChangeObserver queryHelper;

    /**
     * One Subscription per kind of load. A restart unsubscribes the old one first so only the
     * latest result for that slot reaches the UI.
     */
    private Subscription weatherSub,
            adSub,
            carsSub,
            illegalSub,
            boxSub,
            refreshSub;

    /**
     * 从网络获取违章数据，写入本地车辆后发出；状态为"2"时提示并丢弃
     */
    private Observable<HomeIllegalDataBean> illegalObservable = Observable.create(new Observable.OnSubscribe<HomeIllegalDataBean>() {
        @Override
        public void call(Subscriber<? super HomeIllegalDataBean> subscriber) {
            Logger2.logDebug("网络获取车辆");
            try {
                // An empty car id string asks for violation data for all cars, unlike refreshCar,
                // which passes one car's id.
                HomeIllegalDataBean result = DataAccess.getWeizhangApi(TabCheckIllegalActivity.this).getIllegalHome("");
                // The data is saved before it is emitted, so a subscriber that re-reads local cars
                // already sees the new counts.
                saveIllegalData(result);
                subscriber.onNext(result);
                subscriber.onCompleted();
            } catch (Exception e) {
                subscriber.onError(e);
            }
        }
    })
            .filter(new Func1<HomeIllegalDataBean, Boolean>() {
                @Override
                public Boolean call(HomeIllegalDataBean illegalBean) {
                    // Null results and results with a null or empty list are dropped silently, so
                    // nothing reaches the subscriber.
                    if (illegalBean != null && illegalBean.getSimpleIllegalList() != null && illegalBean.getSimpleIllegalList().size() != 0) {
                        // Status "2" shows the server's status message as a toast and then drops
                        // the result, so the cars are not re-read.
                        if ("2".equals(illegalBean.getStatus())) {
                            ToastUtils.showToast(getApplicationContext(), illegalBean.getStatusmsg());
                            return false;
                        }
                        return true;
                    }
                    return false;
                }
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread());

    /**
     * Emits the locally stored car list and completes. Each subscription reads the data again,
     * which is why it is reused wherever fresh local cars are needed.
     */
    private Observable<UserCarsListBean> carsObservable = Observable.create(new Observable.OnSubscribe<UserCarsListBean>() {
        @Override
        public void call(Subscriber<? super UserCarsListBean> subscriber) {
            Logger2.logInfo("本地获取车辆");
            subscriber.onNext(DataAccess.getLocalDataDao(TabCheckIllegalActivity.this).getUserCars());
            subscriber.onCompleted();
        }
    })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread());

    /**
     * 将车辆每三辆分为一组；车辆数为三的倍数时末尾再加一个空组
     *
     * @return
     */
    private List<List<CarDetailBean>> groupCarsByThree(List<CarDetailBean> listBean) {
        List<List<CarDetailBean>> generatedGroups = new ArrayList<>();
        List<CarDetailBean> aTwoCarGroup = new ArrayList<>();
        // Worked example with 7 cars: index 3 and index 6 each close the current group, giving
        // [0,1,2], [3,4,5] and [6].
        for (int i = 0; i < listBean.size(); i++) {
            if (i % 3 == 0 && i != 0) {
                //the current group is full, start a new one
                generatedGroups.add(aTwoCarGroup);
                aTwoCarGroup = new ArrayList<>();
            }
            aTwoCarGroup.add(listBean.get(i));
            Logger2.logInfo("处理第" + i + "辆车");
        }
        // The last group is always added, so an empty input still returns one empty group.
        generatedGroups.add(aTwoCarGroup);
        // When the count is an exact multiple of three, a trailing empty group is added: 6 cars
        // give [0,1,2], [3,4,5] and []. With 0 cars, the single empty group from above is the only
        // group.
        if (listBean.size() != 0 && listBean.size() % 3 == 0)
            generatedGroups.add(new ArrayList<CarDetailBean>());

        return generatedGroups;
    }

    /*读取缓存的底部盒子数据*/
    private Observable<MoreBoxListDataBean> readCachedBoxes() {
        // Emits the cached boxes parsed from "home_box_data". A parse failure ends the stream with
        // an error, which in the concat in loadBoxes also stops the network fetch.
        return Observable.create(new Observable.OnSubscribe<MoreBoxListDataBean>() {
            @Override
            public void call(Subscriber<? super MoreBoxListDataBean> subscriber) {
                try {
                    MoreBoxListDataBean listBean = CacheUtils.readParsed("home_box_data",
                            new GenericResultParser<MoreBoxListDataBean>() {
                            });
                    subscriber.onNext(listBean);
                    subscriber.onCompleted();
                } catch (JSONException e) {
                    subscriber.onError(e);
                    e.printStackTrace();
                }
            }
        })
                .filter(new Func1<MoreBoxListDataBean, Boolean>() {
                    @Override
                    public Boolean call(MoreBoxListDataBean moreBoxListDataBean) {
                        // A missing cache parses to null here and is dropped, so the concat moves
                        // straight on to the network fetch.
                        return moreBoxListDataBean != null;
                    }
                });
    }

    /**
     * Shows the banner image and makes it open the ad's URL in a WebViewActivity with the ad
     * title.
     */
    private void showAd(final WBCheADBean ad) {

        // With no ad or an empty image source, the banner is hidden with INVISIBLE, so it still
        // keeps its layout space.
        if (ad == null || TextUtils.isEmpty(ad.getSrc())) {
            iv_ad.setVisibility(View.INVISIBLE);
            return;
        }

        iv_ad.setVisibility(View.VISIBLE);
        iv_ad.setImageURI(Uri.parse(ad.getSrc()));
        iv_ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TabCheckIllegalActivity.this, WebViewActivity.class);
                intent.putExtra("title", ad.getTitle());
                intent.putExtra("url", ad.getUrl());
                startActivity(intent);
            }
        });
    }

    /*刷新单辆车*/
    private void refreshCar(final CarDetailBean car, final View contentView) {
        // contentView is the card's view from the adapter. The refresh icon, the violation summary
        // and the loading indicator are looked up inside it, so the animations affect only that
        // card.
        if (car != null) {
            final View refreshView = contentView.findViewById(R.id.iv_refresh);
            final View napeView = contentView.findViewById(R.id.ll_nape);
            final View loadingView = contentView.findViewById(R.id.fl_loading);
            // Cancels any refresh already running so that only one car refreshes at a time.
            RxUtils.unsubscribeQuietly(refreshSub);
            refreshSub = Observable.just(car)
                    .subscribeOn(Schedulers.io())
                    .map(new Func1<CarDetailBean, HomeIllegalDataBean>() {
                        @Override
                        public HomeIllegalDataBean call(CarDetailBean carDetailBean) {
                            try {
                                // Queries violations for this single car by its id. A thrown
                                // exception becomes a null result instead of an error, so the
                                // failure is handled in onNext.
                                HomeIllegalDataBean result = DataAccess.getWeizhangApi(TabCheckIllegalActivity.this).getIllegalHome(String.valueOf(carDetailBean.getCarid()));
                                // Only status "0" or "1" counts as usable data worth saving
                                // locally.
                                if (result != null && ("0".equals(result.getStatus()) || "1".equals(result.getStatus()))) {
                                    saveIllegalData(result);
                                }
                                return result;
                            } catch (Exception e) {
                                return null;
                            }
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<HomeIllegalDataBean>() {
                        @Override
                        public void onCompleted() {
                            // Unsubscribes once the single item has been handled, which releases
                            // the card's views.
                            unsubscribe();
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            Logger2.logInfo("刷新失败，可以滑动、点击");
                            restoreViews();
                            LegoLogManager.logActionWithParam(TabCheckIllegalActivity.this, "main", "vehicleinfresh", "3");
                            unsubscribe();
                        }

                        @Override
                        public void onNext(HomeIllegalDataBean illegalBean) {
                            // Logs "0" for every response, even a null one; a second value then
                            // records the outcome: "1" success, "2" server status 2, "3" other
                            // failure.
                            LegoLogManager.logActionWithParam(TabCheckIllegalActivity.this, "main", "vehicleinfresh", "0");
                            if ((illegalBean != null && "0".equals(illegalBean.getStatus())) || (illegalBean != null && "1".equals(illegalBean.getStatus()))) {
                                LegoLogManager.logActionWithParam(TabCheckIllegalActivity.this, "main", "vehicleinfresh", "1");
                                // Stops the spinning refresh icon, slides the loading indicator
                                // out and the summary back in, the reverse of onStart.
                                refreshView.clearAnimation();
                                Animation bottomOutAnim = AnimationUtils.loadAnimation(TabCheckIllegalActivity.this, R.anim.home_weizhang_refresh_down_out);
                                bottomOutAnim.setAnimationListener(new BaseAnimationListener() {
                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        loadingView.setVisibility(View.INVISIBLE);
                                    }
                                });
                                loadingView.startAnimation(bottomOutAnim);

                                Animation bottomInAnim = AnimationUtils.loadAnimation(TabCheckIllegalActivity.this, R.anim.home_weizhang_refresh_down_in);
                                bottomInAnim.setAnimationListener(new BaseAnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {
                                        napeView.setVisibility(View.VISIBLE);
                                    }
                                });
                                napeView.startAnimation(bottomInAnim);
                                //延时恢复滑动、点击，并重新读取本地车辆显示
                                contentView.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Logger2.logInfo("刷新成功，可以滑动、点击");
                                        // After 500 ms, when the swap animations have had time to
                                        // run, paging and taps are re-enabled and cars are re-read
                                        // from local data so the card shows the saved counts.
                                        mViewPager.setScroll(true);
                                        adapter.setClickable(true);

                                        RxUtils.unsubscribeQuietly(carsSub);
                                        carsSub = carsObservable
                                                .subscribe(new Action1<UserCarsListBean>() {
                                                    @Override
                                                    public void call(UserCarsListBean userCarsListBean) {
                                                        showIllegalData(userCarsListBean);
                                                    }
                                                });
                                    }
                                }, 500);

                            } else if (illegalBean != null && "2".equals(illegalBean.getStatus())) {
                                LegoLogManager.logActionWithParam(TabCheckIllegalActivity.this, "main", "vehicleinfresh", "2");
                                restoreViews();
                            } else {
                                LegoLogManager.logActionWithParam(TabCheckIllegalActivity.this, "main", "vehicleinfresh", "3");
                                restoreViews();
                            }
                        }

                        // Puts the card back to its idle state without animation. Paging and taps
                        // must be re-enabled here, or the pager stays locked after a failure.
                        private void restoreViews() {
                            mViewPager.setScroll(true);
                            adapter.setClickable(true);
                            refreshView.clearAnimation();
                            napeView.clearAnimation();
                            loadingView.clearAnimation();
                            napeView.setVisibility(View.VISIBLE);
                            loadingView.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onStart() {
                            // onStart runs before the request is made, so paging and card taps are
                            // blocked for the whole refresh and the user cannot move away from the
                            // card that is animating.
                            Logger2.logInfo("开始刷新，禁止滑动、点击");
                            mViewPager.setScroll(false);
                            adapter.setClickable(false);
                            Animation rotate = AnimationUtils.loadAnimation(TabCheckIllegalActivity.this, R.anim.home_weizhang_refresh_one);
                            rotate.setInterpolator(new LinearInterpolator());
                            refreshView.startAnimation(rotate);
                            Animation bottomOutAnim = AnimationUtils.loadAnimation(TabCheckIllegalActivity.this, R.anim.home_weizhang_refresh_down_out);
                            bottomOutAnim.setAnimationListener(new BaseAnimationListener() {
                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    napeView.setVisibility(View.INVISIBLE);
                                }
                            });
                            napeView.startAnimation(bottomOutAnim);

                            Animation bottomInAnim = AnimationUtils.loadAnimation(TabCheckIllegalActivity.this, R.anim.home_weizhang_refresh_down_in);
                            bottomInAnim.setAnimationListener(new BaseAnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                    loadingView.setVisibility(View.VISIBLE);
                                }
                            });

                            loadingView.startAnimation(bottomInAnim);
                        }
                    });
        }
    }

    /**
     * Copies count, fine, points, untreated count and the to-do flag from each network item onto
     * the local car with the same id. Items with no matching local car are skipped.
     */
    private void saveIllegalData(HomeIllegalDataBean result) {
        Logger2.logInfo("主线程：：" + (Looper.getMainLooper() == Looper.myLooper()));
        // Null or empty input returns early, so nothing is written.
        if (result == null || result.getSimpleIllegalList() == null) return;
        if (result.getSimpleIllegalList().size() == 0) return;

        for (HomeIllegalDataBean.SimpleIllegalBean simpleIllegalBean : result.getSimpleIllegalList()) {
            //find local cars by id
            CarDetailBean localCar = DataAccess.getLocalDataDao(TabCheckIllegalActivity.this).getCarById(simpleIllegalBean.getCarid());
            if (localCar != null) {
                //update cars with found
                localCar.setIllegalcount(simpleIllegalBean.getCount());
                localCar.setIllegalmoney(simpleIllegalBean.getIllegalmoney());
                localCar.setIllegalpoints(simpleIllegalBean.getIllegalpoints());
                localCar.setUntreatillegalcount(simpleIllegalBean.getUntreatedcount());
                localCar.setShowdaiban(simpleIllegalBean.getShowdaiban());

                // The updated car is handed to the DAO's hasCar. The next read through
                // carsObservable is how the screen picks up the changes.
                DataAccess.getLocalDataDao(this).hasCar(localCar);
            }
        }
    }

    /**
     * Rebuilds the shortcut row from scratch on each call, so the cached list and the later
     * network list replace each other instead of stacking.
     */
    private void showBoxButtons(MoreBoxListDataBean homeBoxListBean) {
        ll_bottom_box.removeAllViews();
        List<MoreBoxListDataBean.DataEntity> mBoxDataEntitys = homeBoxListBean.getAround().getData();
        // At most the first four entries are shown. A list of 2 gives two buttons that each take
        // half the width.
        for (int i = 0; i < 4 && i < mBoxDataEntitys.size(); i++) {
            final MoreBoxListDataBean.DataEntity entity = mBoxDataEntitys.get(i);
            final String originUrl = entity.getTargetUrl();
            View layout = View.inflate(this, R.layout.item_box_button, null);
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if ("daijia".equals(entity.getListname())) {
                        LocationData locationData = Application.getLocationManager().getLocationData();

                        // Starts from the URL captured when the button was built, so repeated taps
                        // never append lng and lat twice. Without a successful location fix, the
                        // URL is used unchanged.
                        String targeturl = originUrl;
                        if ((null != locationData) && (locationData.isLocationSuccess())) {
                            targeturl = UrlParamUtils.appendParam(targeturl, "lng=" + locationData.getLon());
                            targeturl = UrlParamUtils.appendParam(targeturl, "lat=" + locationData.getLat());
                        }
                        entity.setTargeturl(targeturl);
                    }
                    LegoLogManager.logActionWithParam(TabCheckIllegalActivity.this, "main", "clickicon", entity.getListname());
                    Intent intent = new Intent();
                    intent.putExtra("box_id_to_detail", entity.getId());
                    JumpActionUtils.jumpWithExtras(TabCheckIllegalActivity.this, entity, intent);
                }
            });
            SimpleDraweeView imageView = (SimpleDraweeView) layout.findViewById(R.id.iv_box_icon);
            if (!TextUtils.isEmpty(entity.getImg())) {
                imageView.setImageURI(Uri.parse(entity.getImg()));
            }
            // Zero width with weight 1 splits the row equally among however many buttons were
            // added.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            ll_bottom_box.addView(layout, params);

        }
    }

    /**
     * Splits the cars into pages of three and puts them into the pager; with no cars it shows a
     * single empty page.
     */
    private void showIllegalData(UserCarsListBean userCarsListBean) {
        Logger2.logDebug("============= showIllegalData");
        //convert cars data to groups of three cars, then set adapter with car groups
        if (hasCars(userCarsListBean)) {
            Logger2.logInfo("本地有车辆");
            List<List<CarDetailBean>> userCarGroup = groupCarsByThree(userCarsListBean.getUserCarsList());
            // The first time, this creates the adapter and attaches the pager and indicator. Later
            // calls only swap the groups, so the pager keeps its current page.
            if (adapter == null) {
                adapter = new TabCheckIllegalAdapter(this);
                adapter.setCarGroups(userCarGroup);
                adapter.setListener(this);
                mViewPager.setAdapter(adapter);
                Logger2.logDebug("============= viewpager_indicator.setViewPage1");
                viewpager_indicator.setViewPager(mViewPager);
            } else {
                adapter.setCarGroups(userCarGroup);
                adapter.notifyDataSetChanged();
            }
            // With more than five pages the dot indicator is hidden.
            viewpager_indicator.setVisibility(adapter.getCarGroups().size() > 5 ? View.GONE : View.VISIBLE);
        } else {
            Logger2.logInfo("本地没有车辆，造一个空的顶上");
            List<List<CarDetailBean>> defaultCarGroup = groupCarsByThree(new ArrayList<CarDetailBean>());
            // With no cars, a fresh adapter is always built and attached, replacing any existing
            // one.
            adapter = new TabCheckIllegalAdapter(this);
            adapter.setCarGroups(defaultCarGroup);
            mViewPager.setAdapter(adapter);
            adapter.setListener(this);
            Logger2.logDebug("============= viewpager_indicator.setViewPage2");
            viewpager_indicator.setViewPager(mViewPager);
        }
        // Runs in both branches and last, so it decides the final visibility: the indicator is
        // hidden when there is at most one page.
        viewpager_indicator.setVisibility(adapter.getCount() <= 1 ? View.GONE : View.VISIBLE);
    }

    /*加载天气数据*/
    private void loadWeather(LocationData locationData) {
        // Replaces any weather request still running, since a location failure and a success can
        // each trigger a load.
        RxUtils.unsubscribeQuietly(weatherSub);
        weatherSub = Observable.just(locationData)
                .observeOn(Schedulers.io())
                .flatMap(new Func1<LocationData, Observable<LBSWeatherResult>>() {
                    @Override
                    public Observable<LBSWeatherResult> call(final LocationData locationData) {
                        // The city code is chosen in this order: the value already held, the
                        // chosen city's short name, the previous location's short name, and
                        // finally "bj". Once set, it is kept across calls.
                        if (TextUtils.isEmpty(cityCode)) {
                            cityCode = locationData.getChooseCityShortname();
                        }
                        if (TextUtils.isEmpty(cityCode) && locationData.getPreLocation() != null) {
                            cityCode = locationData.getPreLocation().getShortName();
                        }
                        if (TextUtils.isEmpty(cityCode)) {
                            cityCode = "bj";
                        }
                        // The weather request runs when this inner Observable is subscribed by
                        // flatMap, which happens on the io thread selected above.
                        return Observable.create(new Observable.OnSubscribe<LBSWeatherResult>() {
                            @Override
                            public void call(Subscriber<? super LBSWeatherResult> subscriber) {
                                try {
                                    LBSWeatherResult result = DataAccess.getWeizhangApi(TabCheckIllegalActivity.this).getWeather(cityCode);
                                    subscriber.onNext(result);
                                    subscriber.onCompleted();
                                } catch (Exception e) {
                                    subscriber.onError(e);
                                }

                            }
                        });
                    }
                })
                .observeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<LBSWeatherResult>() {
                    @Override
                    public void call(LBSWeatherResult weatherResult) {
                        // Stores the result first, because updateWeatherView reads the field
                        // rather than a parameter.
                        weather = weatherResult;
                        updateWeatherView();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    /*获取底部盒子数据*/
    private Observable<MoreBoxListDataBean> fetchBoxes() {

        // Requests the shortcut boxes for the current location's short name and writes a non-null
        // result to the same cache key that readCachedBoxes reads.
        return Observable.create(new Observable.OnSubscribe<MoreBoxListDataBean>() {
            @Override
            public void call(Subscriber<? super MoreBoxListDataBean> subscriber) {
                MoreBoxListDataBean listBean = null;
                try {
                    listBean = DataAccess.getWeizhangApi(TabCheckIllegalActivity.this).getMoreBoxList2(Application.getLocationManager().getLocationData().getShortName(), "");
                } catch (Exception e) {
                    subscriber.onError(e);
                }
                // Only a non-null response overwrites the cache, so an empty fetch leaves the
                // previous cached boxes in place.
                if (listBean != null) {
                    CacheUtils.writeObject("home_box_data", listBean);
                }
                subscriber.onNext(listBean);
                subscriber.onCompleted();
            }
        });

    }

    /**
     * A car list counts as present only when the bean, its list and at least one entry all exist.
     */
    private boolean hasCars(UserCarsListBean carsBean) {
        return carsBean != null && carsBean.getUserCarsList() != null && carsBean.getUserCarsList().size() > 0;
    }

    private void initView() {
        Logger2.logDebug("============= initView");
        playBottomInAnimation();
    }

    private void initData() {
        Logger2.logDebug("============= initData");

        // Registers for car-change broadcasts before any loads start, so a change made during
        // loading still triggers a reload.
        queryHelper = new CarInfoChangeObserver(this);
        queryHelper.setListener(this);
        queryHelper.register();

        // These four loads are independent and each runs in its own subscription.
        requestLocation();
        loadAdBanner();
        loadCarsAndRefresh();
        loadBoxes();
    }

    /**
     * Shows the first weather entry: icon, temperature range and today's plate restriction.
     * Without a result it does nothing.
     */
    private void updateWeatherView() {
        if (weather == null)
            return;
        LBSWeatherResult.LBSWeather lbsWeather = weather.getLbsWeatherList().get(0);
        if (lbsWeather.getWeather().getWeathertype() != null)
            WeatherIconUtil.setWidgetIcon(Integer.parseInt(lbsWeather.getWeather().getWeathertype()), iv_weather);
        String tem1 = lbsWeather.getWeather().getTem1();
        String tem2 = lbsWeather.getWeather().getTem2();
        // Lower then upper value: tem2 "3" and tem1 "12" show as "3～12℃".
        tv_weather_num.setText(tem2 + "～" + tem1 + "℃");
        if (lbsWeather.getCarno() != null) {
            String limit = lbsWeather.getCarno().getToday();
            if (!TextUtils.isEmpty(limit)) {
                // "1,6" shows "今日限号 1/6" and "3" shows "今日限号 3"; any entries after the second are
                // ignored.
                String[] limitArry = limit.split(",");
                if (limitArry.length == 1) {
                    limit = "今日限号 " + limitArry[0];
                    tv_limit.setText(limit);
                } else if (limitArry.length > 1) {
                    limit = "今日限号 " + limitArry[0] + "/" + limitArry[1];
                    tv_limit.setText(limit);
                }
                // Any non-empty restriction returns here, so the no-restriction text is set only
                // when carno is null or its today value is empty.
                return;
            }
        }

        tv_limit.setText(R.string.not_limt);
    }

    private void loadBoxes() {
        RxUtils.unsubscribeQuietly(boxSub);
        // concat subscribes to the cache first and the network second, so cached buttons appear at
        // once and the fresh list redraws them afterwards.
        boxSub = Observable.concat(
                readCachedBoxes(),
                fetchBoxes()
        )
                .filter(new Func1<MoreBoxListDataBean, Boolean>() {
                    @Override
                    public Boolean call(MoreBoxListDataBean listBean) {
                        return listBean != null;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<MoreBoxListDataBean>() {
                    @Override
                    public void call(MoreBoxListDataBean listBean) {
                        showBoxButtons(listBean);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    private void loadAdBanner() {
        RxUtils.unsubscribeQuietly(adSub);
        // Fetches the ad as a JSON string on the io thread; it is parsed on the main thread.
        adSub = Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                try {
                    String adJson = DataAccess.getWeizhangApi(TabCheckIllegalActivity.this).fetchSecondText();
                    subscriber.onNext(adJson);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String json) {
                        // Parsing the JSON into the ad bean; showAd hides the banner when the
                        // parsed ad or its image source is missing.
                        WBCheADBean ad = JsonUtils.parseEntity(json, WBCheADBean.class);
                        showAd(ad);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A failed fetch also hides the banner, so an unloaded image area is never
                        // shown.
                        iv_ad.setVisibility(View.INVISIBLE);
                    }
                });
    }

    /*数据库获取车辆并显示，之后再从网络获取违章数据*/
    private void loadCarsAndRefresh() {
        Logger2.logDebug("============= updateIlleqal");
        RxUtils.unsubscribeQuietly(carsSub);
        // Local cars are shown first so the screen is filled at once, and then the network refresh
        // runs.
        carsSub = carsObservable
                .subscribe(new Action1<UserCarsListBean>() {
                    @Override
                    public void call(UserCarsListBean listBean) {
                        showIllegalData(listBean);
                        loadIllegalData();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        // The network refresh still runs when the local read fails.
                        loadIllegalData();
                    }
                });
    }

    private void loadIllegalData() {
        RxUtils.unsubscribeQuietly(illegalSub);
        // On a usable result the local data has already been updated by saveIllegalData, so local
        // cars are read again and redrawn.
        illegalSub = illegalObservable
                .subscribe(new Action1<HomeIllegalDataBean>() {
                    @Override
                    public void call(HomeIllegalDataBean illegalBean) {
                        Logger2.logDebug("网络获取车辆后，再去本地数据库找出车辆");
                        //违章数据已写入本地，重新读取车辆并显示
                        RxUtils.unsubscribeQuietly(carsSub);
                        carsSub = carsObservable
                                .subscribe(new Action1<UserCarsListBean>() {
                                    @Override
                                    public void call(UserCarsListBean listBean) {
                                        showIllegalData(listBean);
                                    }
                                });
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }


    private void requestLocation() {
        // Both outcomes end in loadWeather. On failure, the location last held by the
        // application's location manager is used instead.
        LocationUtil.locate(this, true, new LocationUtil.LocationCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(LocationData locationData) {
                //存储当前获取到的位置数据
                location = locationData;
                loadWeather(location);
            }

            @Override
            public void onFailure() {
                //定位失败时使用已有的位置数据获取天气
                location = Application.getLocationManager().getLocationData();
                loadWeather(location);
            }
        });
    }

    private void playBottomInAnimation() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.weizhang_bottom_in);
        rl_bottom.startAnimation(animation);
    }

    private void playBottomOutAnimation() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.weizhang_bottom_out);
        // Hides the panel when its exit animation ends, so it does not jump back into view after
        // the animation.
        animation.setAnimationListener(new BaseAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                rl_bottom.setVisibility(View.INVISIBLE);

            }
        });
        rl_bottom.startAnimation(animation);
    }
    // ===================================  Overrides
    @Override
    public void onCarInfoChanged(Context context, Intent intent) {
        // Only the car-info-change action is handled; other intents and null are ignored.
        if (intent == null || !"com.dortefen.weizhang.action.car_info_change".equals(intent.getAction()))
            return;
        RxUtils.unsubscribeQuietly(carsSub);
        // Re-reads cars from local storage only; no network violation refresh is started here.
        carsSub = carsObservable.subscribe(new Action1<UserCarsListBean>() {
            @Override
            public void call(UserCarsListBean userCarsListBean) {
                showIllegalData(userCarsListBean);
            }
        });
    }

    @Override
    public void onCardClick(View contentView, int groupPos, int childPos) {
        // groupPos picks the page and childPos picks the car on it, matching the layout built by
        // groupCarsByThree.
        IllegalQueryListActivity.launch(this, adapter.getCarGroups().get(groupPos).get(childPos), 1);
    }

    @Override
    public void onRefreshClick(View v, int groupPos, int childPos) {
        // Refreshes the tapped car, using the tapped view as the root for the card's refresh
        // animations.
        CarDetailBean car = adapter.getCarGroups().get(groupPos).get(childPos);
        refreshCar(car, v);
    }

    // ===================================  Click Handlers
    @OnClick(R.id.iv_back)
    void back() {
        // The panel's exit animation plays first, and the activity finishes after 300 ms with a
        // fade-out transition instead of the default one.
        playBottomOutAnimation();
        rl_bottom.postDelayed(new Runnable() {
            @Override
            public void run() {
                TabCheckIllegalActivity.this.finish();
                overridePendingTransition(0, R.anim.enter_alpha_out);
            }
        }, 300);
    }

    @OnClick({R.id.tv_limit, R.id.tv_weather_num, R.id.iv_weather})
    void goWeatherPage() {
        LegoLogManager.logAction(TabCheckIllegalActivity.this, "newWeiZhang", "weatherdetail");
        Intent intent = new Intent();
        intent.setClass(this, WeatherDetailActivity.class);
        // Passes the current weather result, which may be null, and the saved city name to the
        // detail screen.
        intent.putExtra("weather_detail_intent", weather);
        intent.putExtra("weather_detail_cityname", PreferenceUtils.getString(this, "city_name"));
        startActivity(intent);
    }

    @Subscribe
    public void initIndexEvent(InitIndexEvent event) {
        // An InitIndexEvent posted on the EventBus moves the pager back to the first page.
        mViewPager.setCurrentItem(0);
    }

    @Override
    public void onAddCarClick(View contentView) {
        LegoLogManager.logAction(this, "main", "vehicleaddlast");
        CarAddActivity.start(this);

    }

    @Override
    public void onBackPressed() {
        // System back uses the same animated exit as the back icon.
        back();
    }

    // ===================================  Lifecycle
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, which looks the views up in it.
        setContentView(R.layout.activity_tab_cheak_illegal);
        EventBus.getDefault().register(this);
        // Views are bound before initView and initData, because both use the bound fields right
        // away.
        ButterKnife.bind(this);
        initView();
        initData();
    }

    @Override
    public void onDestroy() {
        Logger2.logInfo("执行销毁");
        // Stops receiving events and broadcasts, then cancels all six pending loads so no callback
        // touches views after destroy.
        EventBus.getDefault().unregister(this);
        queryHelper.unregister();
        RxUtils.unsubscribeQuietly(adSub);
        RxUtils.unsubscribeQuietly(weatherSub);
        RxUtils.unsubscribeQuietly(carsSub);
        RxUtils.unsubscribeQuietly(illegalSub);
        RxUtils.unsubscribeQuietly(refreshSub);
        RxUtils.unsubscribeQuietly(boxSub);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Records this screen as the "chaweizhang" page each time it comes to the foreground.
        StatisticsManager.getInstance().startPage("chaweizhang");
    }

}
