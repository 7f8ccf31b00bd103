/*
 * Drives the home screen's car section: a pager of the user's cars followed by an add-car page, a
 * strip of page indicators, a panel with points, fines and untreated count for the chosen car, and
 * a weather and plate-restriction header. onCreate registers car-change and login receivers,
 * requests a location that feeds the weather load, renders cars from the local store and starts
 * loadCars, which uploads local cars, fetches the server list, merges it into the local store and
 * then schedules a delayed re-render. Each onResume refreshes violation data, the first time for
 * all cars and later for the car on the current page. The Subscription fields each hold one
 * running chain of their kind and are released in onDestroy, while selectedCarId and selectedIndex
 * are shared by the rendering, paging and broadcast paths.
 */
package com.dortefen.wbche.page;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bj58.android.commonanalytics.AnalyticsUtils;
import com.alnolin.clientlog.LegoLogManager;
import com.alnolin.utils.DensityUtils;
import com.dortefen.android.lib.commons.Logger2;
import com.dortefen.android.lib.network.NetworkUtils;
import com.dortefen.wbche.fragment.HomeFragment3;
import com.dortefen.wbche.json.JsonUtils;
import com.dortefen.wbche.log.LogUtil;
import com.dortefen.weizhang.Application;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.CarDetailBean;
import com.dortefen.weizhang.beans.HomeIllegalDataBean;
import com.dortefen.weizhang.beans.LBSWeatherResult;
import com.dortefen.weizhang.beans.User;
import com.dortefen.weizhang.beans.UserCarsListBean;
import com.dortefen.weizhang.business.plate.UnreadBadge;
import com.dortefen.weizhang.business.plate.WeatherIconUtil;
import com.dortefen.weizhang.common.PreferenceUtils;
import com.dortefen.weizhang.common.location.LocationData;
import com.dortefen.weizhang.common.location.LocationUtil;
import com.dortefen.weizhang.dao.DataAccess;
import com.dortefen.weizhang.home.BasePage;
import com.dortefen.weizhang.receiver.CarInfoChangeObserver;
import com.dortefen.weizhang.ui.activitys.CarAddActivity;
import com.dortefen.weizhang.ui.activitys.IllegalQueryListActivity;
import com.dortefen.weizhang.ui.activitys.WeatherDetailActivity;
import com.dortefen.weizhang.ui.adapters.HomeCarPageAdapter;
import com.dortefen.weizhang.ui.views.ScrollNumView;
import com.dortefen.weizhang.utils.RxUtils;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class HomeCarBasePage extends BasePage implements CarInfoChangeObserver.CarInfoChangeListener, HomeCarPageAdapter.OnCarSelectedListener {

    private static String TAG2 = "HomeCarBasePage";
    /**
     * Starts at 0, not -1; it becomes -1 only when a car_info_change broadcast carries no car_id,
     * and then the next render in localCarsObservable picks the first stored car. showCars uses it
     * to choose which page to open.
     */
    private long selectedCarId;//当前车选中车辆的Id
    /**
     * Each field holds at most one running chain; most writers release the old one through
     * RxUtils.unsubscribeQuietly before assigning a new one, and onDestroy releases all seven.
     */
    private Subscription saveSubscription, syncSubscription,
            loadSubscription, weatherSubscription, saveCarsSubscription,
            refreshSubscription, carDetailSubscription;
    /**
     * The list handed to the adapter; showCars appends a null entry for the add-car page, so its
     * size is the car count plus one.
     */
    private List<CarDetailBean> carList;
    private View carInfoView;
    private ViewPager carViewPager;
    private LinearLayout indicatorLayout;
    private View addCarLayout;
    private View keepView;
    private HomeCarPageAdapter carPageAdapter;
    private CarInfoChangeObserver carInfoReceiver;
    /**
     * Bound to the looper of the thread that builds this page; used to run updateCarInfo 300 ms
     * after a page is selected.
     */
    private Handler handler = new Handler();
    /**
     * True until the first onResume, or until a render finds no login or no cars; onResume reads
     * it to choose the all-cars refresh over the single-car refresh.
     */
    private boolean firstLoad = true;
    /**
     * Also indexes indicatorViews, so it must stay below that array's length; the render step
     * resets it to 0 whenever it clears the pager's list.
     */
    private int selectedIndex = 0;//viewpager当前所在的页数
    /**
     * One bar per entry of carList, including the add-car page, rebuilt by buildIndicators.
     */
    private View[] indicatorViews;
    private ImageView weatherIcon;
    private TextView weatherTempText;
    private TextView limitText;
    private View toastView;
    /**
     * Background and text colours passed to every toast that sets colours explicitly.
     */
    private String translucentColor = "#80FFFFFF";
    private String greenColor = "#00B592";
    private ImageView addCarIcon;
    private ImageView addCarImage;
    private TextView carNameText;
    private TextView plateNumText;
    private ScrollNumView illegalPointsView;
    private ScrollNumView illegalMoneyView;
    private ScrollNumView illegalCountView;
    private TextView fenCountText;
    private TextView illegalMoneyCountText;
    private TextView illegalCountText;
    private LocationData locationData;
    private String cityName;
    private LBSWeatherResult weatherResult;


    /**
     * One-shot fetch of the violation summary for all of the user's cars, used only by the first
     * onResume. The request and the save into the local store run on io threads with a 10 second
     * timeout; only the first result is kept, held 500 ms, then delivered on the main thread to
     * illegalSubscriber.
     */
    private Observable<HomeIllegalDataBean> illegalObservable = Observable.create(new Observable.OnSubscribe<HomeIllegalDataBean>() {
        @Override
        public void call(Subscriber<? super HomeIllegalDataBean> subscriber) {
            try {
                // Called with an empty string here, whereas loadIllegalInfo passes one car's id.
                HomeIllegalDataBean bean = DataAccess.getWeizhangApi(getContext()).getIllegalHome("");
                subscriber.onNext(bean);
            } catch (Exception e) {
                subscriber.onError(e);
                Logger2.error(e.toString(), e);
            }
            subscriber.onCompleted();
        }
    }).timeout(10, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
            .doOnNext(new Action1<HomeIllegalDataBean>() {
                @Override
                public void call(HomeIllegalDataBean bean) {
                    // Stores the counts before the subscriber sees them, then logs an autorefresh
                    // code: 1 for a single car with status 0 or for several cars, 2 for a single
                    // car with status 2, 3 for a null bean or an empty or null list. A single car
                    // with any other status logs nothing.
                    if (bean != null) {
                        List<HomeIllegalDataBean.SimpleIllegalBean> simpleIllegalList = bean.getSimpleIllegalList();
                        if (simpleIllegalList != null && simpleIllegalList.size() > 0) {
                            saveIllegalData(bean);
                            if (simpleIllegalList.size() == 1) {
                                HomeIllegalDataBean.SimpleIllegalBean simpleIllegalBean = simpleIllegalList.get(0);
                                if (simpleIllegalBean != null) {
                                    if (simpleIllegalBean.getStatus() == 0) {
                                        LegoLogManager.logActionWithParam(getContext(), "main", "autorefresh", "1");
                                    } else if (simpleIllegalBean.getStatus() == 2) {
                                        LegoLogManager.logActionWithParam(getContext(), "main", "autorefresh", "2");
                                    }
                                }
                            } else if (simpleIllegalList.size() > 1) {
                                LegoLogManager.logActionWithParam(getContext(), "main", "autorefresh", "1");
                            } else {
                                LegoLogManager.logActionWithParam(getContext(), "main", "autorefresh", "3");
                            }
                        } else {
                            LegoLogManager.logActionWithParam(getContext(), "main", "autorefresh", "3");
                        }
                    } else {
                        LegoLogManager.logActionWithParam(getContext(), "main", "autorefresh", "3");
                    }
                }
            })
            .first().
                    delay(500, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread());

    /**
     * A single Subscriber instance; under RxJava 1 it delivers nothing more once unsubscribed, so
     * it serves one subscription, the one made on the first onResume.
     */
    private Subscriber<HomeIllegalDataBean> illegalSubscriber = new Subscriber<HomeIllegalDataBean>() {
        // Runs before the request starts and logs autorefresh code 0.
        @Override
        public void onStart() {
            LegoLogManager.logActionWithParam(getContext(), "main", "autorefresh", "0");
        }

        @Override
        public void onCompleted() {

            // Ends the refresh indicator, keepView cover and click block once the fetch finishes.
            unsubscribe();
            stopRefreshing();
        }

        @Override
        public void onError(Throwable throwable) {
            unsubscribe();
            UnreadBadge.showToast(getContext(), toastView, "网络不给力呀", Color.parseColor(translucentColor), Color.parseColor(greenColor));
            stopRefreshing();
        }

        // A null bean or status "2" only shows a toast, the latter with the server's message;
        // other beans show the success toast and re-render from the local store that doOnNext has
        // already updated.
        @Override
        public void onNext(HomeIllegalDataBean bean) {
            if (bean == null) {
                UnreadBadge.showToast(getContext(), toastView, "网络不给力呀", Color.parseColor(translucentColor), Color.parseColor(greenColor));
                return;
            }

            if ("2".equals(bean.getStatus())) {
                UnreadBadge.showToast(getContext(), toastView, bean.getStatusmsg());
                return;
            }
            UnreadBadge.showToast(getContext(), toastView, getContext().getResources().getString(R.string.wz_update_success),
                    Color.parseColor(translucentColor), Color.parseColor(greenColor));
            // Replacing the previous render subscription keeps only one re-render in flight.
            RxUtils.unsubscribeQuietly(refreshSubscription);
            refreshSubscription = localCarsObservable.subscribeOn(Schedulers.io()).subscribe();
        }
    };

    /**
     * Reads the stored cars with no schedulers attached; loadCars supplies the io and main
     * threads.
     */
    private Observable<UserCarsListBean> userCarsObservable = Observable.create(new Observable.OnSubscribe<UserCarsListBean>() {
        @Override
        public void call(Subscriber<? super UserCarsListBean> subscriber) {
            subscriber.onNext(DataAccess.getLocalDataDao(getContext()).getUserCars());
            subscriber.onCompleted();
        }
    });

    /**
     * The shared render step: reads stored cars on an io thread, then on the main thread clears
     * the pager's current list and indicators and shows either the cars or the add-car state. The
     * filter then passes on only lists that hold cars, so downstream actions such as refreshAction
     * run only when there is something to show.
     */
    private Observable<UserCarsListBean> localCarsObservable = Observable.create(new Observable.OnSubscribe<UserCarsListBean>() {

        @Override
        public void call(Subscriber<? super UserCarsListBean> subscriber) {
            subscriber.onNext(DataAccess.getLocalDataDao(getContext()).getUserCars());
            subscriber.onCompleted();
        }
    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnNext(new Action1<UserCarsListBean>() {
        @Override
        public void call(UserCarsListBean userCarsListBean) {
            //先将当前已显示的车清空
            if (carPageAdapter != null) {
                // Clearing the adapter's list and the indicators before redrawing stops stale
                // pages and bars from remaining when the new list is shorter.
                if (carPageAdapter.getCars() != null) {
                    carPageAdapter.getCars().clear();
                    selectedIndex = 0;
                    indicatorLayout.removeAllViews();
                }
            }

            // A logged-out user always sees the add-car state, even if cars are still stored
            // locally.
            if (User.getInstance(getContext()).isLogin()) {
                if (hasCars(userCarsListBean)) {
                    LogUtil.logInfo("本地当前的车：" + userCarsListBean);

                    // -1 comes from a car-change broadcast without an id; the first stored car
                    // then becomes the selection.
                    if (selectedCarId == -1) {
                        selectedCarId = userCarsListBean.getUserCarsList().get(0).getCarid();
                    }
                    showCars(userCarsListBean);
                } else {
                    showNoCar();
                    firstLoad = false;
                }
            } else {
                showNoCar();
                firstLoad = false;
            }
        }
    }).filter(new Func1<UserCarsListBean, Boolean>() {
        // The render side effects above have already run for empty lists; this only stops the
        // empty case from reaching subscribers.
        @Override
        public Boolean call(UserCarsListBean userCarsListBean) {
            return hasCars(userCarsListBean);
        }
    });

    /**
     * Runs after the delayed re-render in scheduleRefresh when cars exist: it starts the
     * fragment's pull-to-refresh through autoRefresh and blocks clicks on car pages until
     * stopRefreshing enables them again. Nothing happens when the host fragment is not a
     * HomeFragment3.
     */
    private Action1<UserCarsListBean> refreshAction = new Action1<UserCarsListBean>() {
        @Override
        public void call(UserCarsListBean userCarsListBean) {
            Logger2.info("execokupLocaclCar subscribe");
            if (getFragment() instanceof HomeFragment3) {
                ((HomeFragment3) getFragment()).getPtrLayout().autoRefresh(false, 500);
                carPageAdapter.setClickable(false);
            }
        }
    };

    /**
     * Broadcasts arriving after the host activity is gone or finishing are ignored, since the
     * handlers touch views and start work tied to it.
     */
    private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (getFragment() == null || getFragment().getActivity() == null || getFragment().getActivity().isFinishing()) {
                return;
            }
            final String action = intent.getAction();
            // On logout mergeCars gets no lists, so it merges and saves nothing and only leads to
            // scheduleRefresh; the re-render then shows the add-car state because the user is no
            // longer logged in.
            if (action.equals("user_login_out")) {
                LogUtil.logInfo("退出，清除本地数据");
                //清除本地数据
                mergeCars(null, null);
            } else if (action.equals("user_login_in")) {
                // On login the whole upload, fetch and merge sequence starts again.
                LogUtil.logInfo("登录，重新走一遍逻辑");
                loadCars();
            }
        }
    };

    public HomeCarBasePage(Fragment fragment) {
        super(fragment);
    }

    /**
     * Inflates the layout and wires views, pager, indicator host and click listeners. The render
     * step started in onCreate dereferences these views and the adapter, and setClickListeners
     * needs the views bound first.
     */
    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.p_home_car_page, parent, false);
        keepView = view.findViewById(R.id.p_home_car_keep_view);
        initWeatherViews(view);
        addCarLayout = view.findViewById(R.id.p_home_car_add_car);
        addCarImage = (ImageView) view.findViewById(R.id.image_add_car);
        bindViews(view);
        initViewPager(view);
        initIndicator(view);
        setClickListeners();
        return view;
    }

    private void bindViews(View view) {
        carInfoView = view.findViewById(R.id.p_home_car_info_view);
        addCarIcon = (ImageView) view.findViewById(R.id.iv_add_car);
        illegalPointsView = (ScrollNumView) view.findViewById(R.id.home_car_info_illegalpoints_tv);
        illegalMoneyView = (ScrollNumView) view.findViewById(R.id.home_car_info_illegalmoney_tv);
        illegalCountView = (ScrollNumView) view.findViewById(R.id.home_car_info_illegalcount_tv);
        plateNumText = (TextView) view.findViewById(R.id.home_car_info_num);
        carNameText = (TextView) view.findViewById(R.id.home_car_info_tv);
        fenCountText = (TextView) view.findViewById(R.id.item_fen_count_text);
        illegalMoneyCountText = (TextView) view.findViewById(R.id.item_illegalmoney_count_text);
        illegalCountText = (TextView) view.findViewById(R.id.item_illegal_count_text);
    }

    @Override
    public void onCarInfoChanged(Context context, Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if ("com.dortefen.weizhang.action.car_info_change".equals(action)) {
                selectedCarId = intent.getLongExtra("car_id", -1);
                LogUtil.logInfo("接收到车辆违章改变的广播 : " +selectedCarId);
                // illegalSubscriber is unsubscribed only while still active, so it is not
                // cancelled twice.
                if (illegalSubscriber != null && !illegalSubscriber.isUnsubscribed()) {
                    illegalSubscriber.unsubscribe();
                    stopRefreshing();
                }

                if (carDetailSubscription != null) {
                    carDetailSubscription.unsubscribe();
                    stopRefreshing();
                }

                RxUtils.unsubscribeQuietly(refreshSubscription);
                refreshSubscription = localCarsObservable.subscribeOn(Schedulers.io()).subscribe();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (getFragment() != null && getFragment().getView() != null) {
            toastView = getFragment().getView().findViewById(R.id.public_toast_view);
        }
        // This observer calls onCarInfoChanged; onDestroy unregisters it.
        carInfoReceiver = new CarInfoChangeObserver(getFragment());
        carInfoReceiver.setListener(this);
        carInfoReceiver.register();
        requestLocation();
        registerLoginReceiver();
        //执行原逻辑
        refreshSubscription = localCarsObservable.subscribeOn(Schedulers.io()).subscribe();
        //加载有车无车逻辑
        loadCars();
    }


    /**
     * Copies each summary entry's count, money, points, untreated count and showdaiban flag onto
     * the stored car with the same id and hands the bean to the local DAO's hasCar. Entries whose
     * car is not stored locally are skipped. Both callers run it on an io thread.
     */
    private void saveIllegalData(HomeIllegalDataBean bean) {
        if (bean != null && bean.getSimpleIllegalList() != null) {
            if (bean.getSimpleIllegalList().size() != 0) {
                List<HomeIllegalDataBean.SimpleIllegalBean> illegals = bean.getSimpleIllegalList();
                for (HomeIllegalDataBean.SimpleIllegalBean simpleBean : illegals) {
                    CarDetailBean carDetailBean = DataAccess.getLocalDataDao(getContext()).getCarById(simpleBean.getCarid());
                    if (carDetailBean != null) {
                        carDetailBean.setIllegalcount(simpleBean.getCount());
                        carDetailBean.setIllegalmoney(simpleBean.getIllegalmoney());
                        carDetailBean.setIllegalpoints(simpleBean.getIllegalpoints());
                        carDetailBean.setUntreatillegalcount(simpleBean.getUntreatedcount());
                        carDetailBean.setShowdaiban(simpleBean.getShowdaiban());
                        DataAccess.getLocalDataDao(getContext()).hasCar(carDetailBean);
                    }
                }
            }
        }
    }

    @Override
    public void onCarSelected(CarDetailBean carDetailBean) {
        if (carDetailBean == null) {
            LegoLogManager.logAction(getContext(), "main", "vehicleaddlast");
            if (User.getInstance(getContext()).isLogin()) {
                CarAddActivity.startFromFragment(getFragment());
            } else {
                User.startLoginActivity(getFragment(), "11");
            }
        } else {
            IllegalQueryListActivity.launchFromFragment(getFragment(), carDetailBean, 1);
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
    }

    /**
     * Resolves a city and fetches its weather on an io thread, then stores and draws the result on
     * the main thread. Failures are dropped silently, so weatherResult keeps its previous value
     * and the header keeps its previous text.
     */
    private void loadWeather(LocationData locationData) {
        // observeOn(io) moves both the city lookup and the blocking weather request off the main
        // thread.
        weatherSubscription = Observable.just(locationData).observeOn(Schedulers.io()).flatMap(new Func1<LocationData, Observable<LBSWeatherResult>>() {
            @Override
            public Observable<LBSWeatherResult> call(LocationData locationData) {
                // 优先取城市代码
                if (TextUtils.isEmpty(cityName)) {
                    cityName = locationData.getChooseCityShortname();
                }
                // 取不到的话，尝试取之前定位的城市
                if (TextUtils.isEmpty(cityName) && locationData.getPreLocation() != null) {
                    cityName = locationData.getPreLocation().getShortName();
                }
                // cityName is a field, so once set it is reused by later calls; the order tried is
                // the chosen city's short name, then the previous location's short name, then
                // "bj".
                if (TextUtils.isEmpty(cityName)) {
                    cityName = "bj";
                }
                return Observable.create(new Observable.OnSubscribe<LBSWeatherResult>() {
                    @Override
                    public void call(Subscriber<? super LBSWeatherResult> subscriber) {
                        try {
                            subscriber.onNext(DataAccess.getWeizhangApi(getContext()).getWeather(cityName));
                            subscriber.onCompleted();
                        } catch (Exception e) {
                            subscriber.onError(e);
                        }
                    }
                });
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<LBSWeatherResult>() {
            @Override
            public void call(LBSWeatherResult result) {
                weatherResult = result;
                updateWeather();
            }
        }, new Action1<Throwable>() {
            // Errors are consumed here so they do not reach RxJava's default error handling.
            @Override
            public void call(Throwable throwable) {

            }
        });
    }


    /**
     * Fetches the server's car list as JSON on an io thread, parses it on the main thread and
     * merges it with the given local cars, which may be null when none are stored. A failed
     * request still ends in scheduleRefresh so the screen redraws from local data.
     */
    private void syncCarsFromServer(final List<CarDetailBean> cars) {
        RxUtils.unsubscribeQuietly(syncSubscription);
        syncSubscription = Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                try {
                    subscriber.onNext(DataAccess.getWeizhangApi(getContext()).fetchText());
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        })
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String result) {
                        // The parsed list replaces the local store in mergeCars.
                        UserCarsListBean bean = JsonUtils.parseUserCars(result);
                        LogUtil.logInfo("同步服务器端车辆信息：" + bean);
                        mergeCars(cars, bean.getUserCarsList());
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        e.printStackTrace();
                        scheduleRefresh();
                    }
                });
    }

    /**
     * 合并本地和服务器端的车辆信息
     */
    private void mergeCars(final List<CarDetailBean> localCars,
                           final List<CarDetailBean> serverCars) {
        // On an io thread, for each server car the first local car with the same id lends its
        // violation count, money, points and untreated count; for example server cars with ids 5
        // and 7 and one local car with id 7 and count 3 leave car 5 unchanged and give car 7 a
        // count of 3. Merging is skipped when either list is null or empty. Success and failure
        // both end in scheduleRefresh.
        RxUtils.unsubscribeQuietly(saveCarsSubscription);
        saveCarsSubscription = Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                // Only cars present in both lists carry local counts across; server cars with no
                // local match keep their own values.
                if (!(localCars == null || localCars.size() <= 0 || serverCars == null || serverCars.size() <= 0)) {
                    for (CarDetailBean serverCar : serverCars) {
                        for (CarDetailBean localCar : localCars) {
                            if (serverCar.getCarid() == localCar.getCarid()) {
                                serverCar.setIllegalcount(localCar
                                        .getIllegalcount());
                                serverCar.setIllegalmoney(localCar
                                        .getIllegalmoney());
                                serverCar.setIllegalpoints(localCar
                                        .getIllegalpoints());
                                serverCar.setUntreatillegalcount(localCar
                                        .getUntreatillegalcount());
                                break;
                            }
                        }
                    }
                }
                LogUtil.logInfo("清除之前的所有车牌");

                // Holds countCitiesTotal's value unless there are server cars, in which case
                // countCars on the merged server list supplies it.
                int updateCount = DataAccess.getLocalDataDao(getContext())
                        .countCitiesTotal();
                if (!(serverCars == null || serverCars.size() <= 0)) {

                    LogUtil.logInfo("批量保存添加车辆详情");
                    updateCount = DataAccess.getLocalDataDao(getContext()).countCars(
                            serverCars);
                }

                subscriber.onNext(updateCount);
                subscriber.onCompleted();

            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
                    // The count is not examined; any outcome leads to the delayed redraw.
                    @Override
                    public void call(Integer integer) {
                        scheduleRefresh();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        scheduleRefresh();
                    }
                });

    }

    /**
     * True only for a non-null bean whose list is non-null and has at least one car.
     */
    private boolean hasCars(UserCarsListBean userCarsListBean) {
        return !(userCarsListBean == null
                || userCarsListBean.getUserCarsList() == null || userCarsListBean
                .getUserCarsList().size() <= 0);
    }

    /**
     * Builds the pager and adapter and links page changes to the info panel, the indicators and
     * selectedCarId.
     */
    private void initViewPager(View view) {
        carViewPager = (ViewPager) view.findViewById(R.id.car_viewpage);
        // Returning false leaves every touch to the pager's own handling.
        carViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        carPageAdapter = new HomeCarPageAdapter(getContext());
        carPageAdapter.setCarListener(this);
        // Each page carries its CarDetailBean as its view tag; the add-car page carries null,
        // which onCarSelected treats as a request to add a car.
        carPageAdapter.setItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CarDetailBean carDetailBean = (CarDetailBean) view.getTag();
                onCarSelected(carDetailBean);
            }
        });
        carViewPager.setAdapter(carPageAdapter);
        carViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // 滑向最后的添加车辆页时淡出车辆信息
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    // size - 2 is the last real car as it is dragged toward the add-car page.
                    // Alpha falls as 1 - 4 * offset, for example 0.6 at offset 0.1 and 0 at 0.25,
                    // so the panel has faded before the add page is a quarter in view;
                    // updateCarInfo sets it back to 1.
                    if (position == carPageAdapter.getCars().size() - 2) {
                        if (positionOffset != 0) {
                            carInfoView.setAlpha(1 - (4 * positionOffset));
                        } else {
                            return;
                        }
                    } else if (position == carPageAdapter.getCars().size() - 1) {
                        if (positionOffset != 0) {
                            carInfoView.setAlpha(1 - (4 * positionOffset));
                        } else {
                            return;
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            // Reacts to a settled page: records the selected car, refreshes the panel after a
            // short delay and moves the indicator highlight. An empty list ends here because there
            // is no entry to read.
            @Override
            public void onPageSelected(int position) {
                LegoLogManager.logAction(getContext(), "main", "vehicleslide");
                if (carPageAdapter.getCars() != null) {
                    if (carPageAdapter.getCars().size() == 0) {
                        return;
                    }
                    final CarDetailBean carDetail = carPageAdapter.getCars().get(position);
                    if (carDetail != null) {

                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                            carInfoView.setVisibility(View.VISIBLE);
                        }
                        // Keeping selectedCarId in step with the visible page lets later
                        // re-renders open on the same car.
                        selectedCarId = carPageAdapter.getCar(position).getCarid();
                        // The 300 ms delay lets the page settle before the panel numbers change.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                updateCarInfo(carDetail);
                            }
                        }, 300);
                    } else {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                            carInfoView.setVisibility(View.GONE);
                        }
                    }

                    // The old bar is found through selectedIndex, so selectedIndex must still hold
                    // the previous page when this runs and is updated only afterwards.
                    if (indicatorViews != null) {
                        // 改变旧的图标状态
                        indicatorViews[selectedIndex].setBackgroundResource(R.color.color_e5e5e5);
                        // 改变新的图标状态
                        indicatorViews[position].setBackgroundResource(R.color.color_00c0a5);
                    }
                    selectedIndex = position;
                }
            }
        });
    }

    /**
     * Refreshes one car's violations. With no network or no car it shows a toast, stops refreshing
     * and emits nothing. Otherwise it requests that car's summary on an io thread, saves it
     * locally when the status is "0" or "1", and reports on the main thread; any exception in the
     * request becomes a null bean.
     */
    private void loadIllegalInfo(CarDetailBean carDetail) {
        RxUtils.unsubscribeQuietly(carDetailSubscription);
        carDetailSubscription = Observable.just(carDetail)
                .filter(new Func1<CarDetailBean, Boolean>() {
                    // Runs on the main thread because subscribeOn(mainThread) is the subscribeOn
                    // nearest the source, and in RxJava 1 that one wins; it needs that thread
                    // because it shows toasts.
                    @Override
                    public Boolean call(CarDetailBean carDetailBean) {
                        boolean netWorkStatus = NetworkUtils.isNetworkAvailable(getContext());
                        Logger2.debug("Net:" + netWorkStatus);
                        if (!netWorkStatus) {
                            Logger2.debug("Net:网络不可用");
                            UnreadBadge.showToast(getContext(),
                                    toastView, "网络不给力呀",
                                    Color.parseColor(translucentColor),
                                    Color.parseColor(greenColor));
                            stopRefreshing();
                            return false;
                        }
                        if (carDetailBean == null) {
                            UnreadBadge.showToast(getContext(),
                                    toastView, "请先添加车辆",
                                    Color.parseColor(translucentColor),
                                    Color.parseColor(greenColor));
                            stopRefreshing();
                            return false;
                        }
                        return true;
                    }
                }).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(Schedulers.io())
                .map(new Func1<CarDetailBean, HomeIllegalDataBean>() {
                    // Returns null instead of failing, so a request error reaches onNext and takes
                    // the code 3 path instead of onError.
                    @Override
                    public HomeIllegalDataBean call(CarDetailBean p) {
                        try {
                            HomeIllegalDataBean bean = DataAccess.getWeizhangApi(
                                    getContext()).getIllegalHome(String.valueOf(p.getCarid()));
                            if (bean != null
                                    && ("0".equals(bean.getStatus()) || "1"
                                    .equals(bean.getStatus()))) {
                                saveIllegalData(bean);
                            }
                            return bean;
                        } catch (Exception e) {
                            Logger2.error(e.getMessage(), e);
                        }

                        return null;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<HomeIllegalDataBean>() {
                    // Always logs vehicleinfresh code 0, then 1 for status "0" or "1", 2 with the
                    // server message for status "2", and 3 for anything else including null.
                    @Override
                    public void onNext(HomeIllegalDataBean bean) {
                        LegoLogManager.logActionWithParam(getContext(), "main", "vehicleinfresh", "0");
                        if ((bean != null && "0".equals(bean.getStatus()))
                                || (bean != null && "1".equals(bean.getStatus()))) {
                            LegoLogManager.logActionWithParam(getContext(), "main", "vehicleinfresh", "1");
                            // 由于在后台获取回来的数据，会更新到本地，然后刷新车辆列表
                            UnreadBadge.showToast(getContext(), toastView,
                                    getContext().getResources().getString(R.string.wz_update_success),
                                    Color.parseColor(translucentColor),
                                    Color.parseColor(greenColor));

                            // The fetched counts are already in the local store, so re-rendering
                            // from it shows them.
                            RxUtils.unsubscribeQuietly(refreshSubscription);
                            refreshSubscription = localCarsObservable.subscribeOn(Schedulers.io()).subscribe();
                        } else if (bean != null && "2".equals(bean.getStatus())) {
                            LegoLogManager.logActionWithParam(getContext(), "main", "vehicleinfresh", "2");
                            UnreadBadge.showToast(getContext(), toastView, bean.getStatusmsg(), Color.parseColor(translucentColor), Color.parseColor(greenColor));
                            stopRefreshing();
                        } else {
                            LegoLogManager.logActionWithParam(getContext(), "main", "vehicleinfresh", "3");
                            UnreadBadge.showToast(getContext(), toastView, "网络不给力呀",
                                    Color.parseColor(translucentColor),
                                    Color.parseColor(greenColor));
                            stopRefreshing();
                        }
                    }

                    // Also reached when the filter drops the car, so the refresh indicator always
                    // ends.
                    @Override
                    public void onCompleted() {
                        stopRefreshing();
                        unsubscribe();
                    }

                    @Override
                    public void onError(Throwable t) {
                        Logger2.debug("Net:出错了");
                        t.printStackTrace();
                        LegoLogManager.logActionWithParam(getContext(), "main", "vehicleinfresh", "3");
                        UnreadBadge.showToast(getContext(), toastView, "网络不给力呀",
                                Color.parseColor(translucentColor), Color.parseColor(greenColor));
                        stopRefreshing();
                        unsubscribe();
                    }
                });
    }

    /**
     * 车辆信息状态UI
     */
    private void showCars(UserCarsListBean bean) {
        // Switches to the car state and fills the pager. The list is the bean's own list, and a
        // null entry is appended to it for the add-car page.
        addCarLayout.setVisibility(View.GONE);
        carInfoView.setVisibility(View.VISIBLE);
        carViewPager.setVisibility(View.VISIBLE);
        // 显示车
        carList = bean.getUserCarsList();
        // With cars [11, 42] this gives [11, 42, null], three pages and three indicator bars.
        carList.add(null);// 增加一个空对象，用来显示添加车的位置

        carPageAdapter.setCars(carList);


        // Finds the page of selectedCarId and keeps 0 when nothing matches; for ids [11, 42, null]
        // and selectedCarId 42 the position is 1.
        int position = 0;
        for (int i = 0, len = carList.size(); i < len; i++) {
            CarDetailBean c = carList.get(i);
            if (c != null) {
                if (selectedCarId != -1 && selectedCarId == c.getCarid()) {
                    position = i;
                }
            }
        }
        Logger2.debug("mSelectCarId:" + selectedCarId + "position:" + position);
        // Never the null add-car entry, because this runs only when hasCars is true, so index 0 is
        // a real car and any match is a real car.
        CarDetailBean carDetailBean = carList.get(position);
        Logger2.debug("违章数：" + carDetailBean.getIllegalcount());
        // Set before buildIndicators so the bar for the selected page is drawn highlighted.
        selectedIndex = position;

        buildIndicators();
        updateCarInfo(carDetailBean);
        // Moving the pager can also fire onPageSelected, which repeats the panel update after its
        // delay.
        carViewPager.setCurrentItem(position);
    }

    /**
     * Sends the local cars through encodeCarDetails on an io thread and reads the JSON reply on
     * the main thread. Status 0 continues with syncCarsFromServer; any other status, or a failed
     * request, ends in scheduleRefresh.
     */
    private void saveCars(final List<CarDetailBean> cars) {
        RxUtils.unsubscribeQuietly(saveSubscription);
        saveSubscription = Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                try {
                    subscriber.onNext(DataAccess.getWeizhangApi(getContext()).encodeCarDetails(cars));
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        try {
                            JSONObject obj = new JSONObject(s);
                            // A reply with no status field, or one that is not valid JSON, starts
                            // neither step, so nothing is redrawn from this path.
                            if (obj.has("status")) {
                                int status = obj.getInt("status");
                                if (status == 0) {
                                    syncCarsFromServer(cars);
                                    return;
                                }
                                scheduleRefresh();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        e.printStackTrace();
                        scheduleRefresh();
                    }
                });
    }

    private void initIndicator(View view) {
        indicatorLayout = (LinearLayout) view.findViewById(R.id.indicator);
    }

    /**
     * 添加车辆或没有车的状态UI
     */
    private void showNoCar() {
        // Shows the add-car layout and hides the pager, panel and indicators.
        addCarLayout.setVisibility(View.VISIBLE);
        indicatorLayout.removeAllViews();
        carInfoView.setVisibility(View.GONE);
        carViewPager.setVisibility(View.GONE);
    }

    /**
     * 动态创建ViewPager下面的指示器
     */
    private void buildIndicators() {
        // Creates one 8 by 2 dp bar with 2 dp side margins for each entry of carList, the add-car
        // page included, and highlights the bar at selectedIndex. A null carList leaves the strip
        // empty.
        int size = carList == null ? 0 : carList.size();
        indicatorLayout.removeAllViews();
        indicatorViews = new View[size];
        for (int i = 0; i < size; i++) {
            indicatorViews[i] = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    DensityUtils.dip2px(getContext(), 8),
                    DensityUtils.dip2px(getContext(), 2));
            params.setMargins(DensityUtils.dip2px(getContext(), 2), 0,
                    DensityUtils.dip2px(getContext(), 2), 0);
            indicatorViews[i].setLayoutParams(params);
            indicatorViews[i].setBackgroundResource(i == selectedIndex ? R.color.color_00c0a5 : R.color.color_e5e5e5);
            indicatorLayout.addView(indicatorViews[i]);
        }

    }

    private void initWeatherViews(View view) {
        weatherIcon = (ImageView) view.findViewById(R.id.iv_weather);
        weatherTempText = (TextView) view.findViewById(R.id.tv_weather_num);
        limitText = (TextView) view.findViewById(R.id.tv_limit);
    }

    /**
     * A null car, the add-car page, leaves the panel unchanged. Otherwise it hides the count
     * labels, shows the number views, restores the panel's alpha after any fade, and fills in
     * plate, name and figures.
     */
    private void updateCarInfo(CarDetailBean c) {
        if (c == null) {
            return;
        }

        fenCountText.setVisibility(View.GONE);
        illegalMoneyCountText.setVisibility(View.GONE);
        illegalCountText.setVisibility(View.GONE);

        illegalPointsView.setVisibility(View.VISIBLE);
        illegalMoneyView.setVisibility(View.VISIBLE);
        illegalCountView.setVisibility(View.VISIBLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            carInfoView.setAlpha(1f);
        } else {
            carInfoView.setVisibility(View.VISIBLE);
        }
        String plateNum = c.getPlateNum();
        if (!TextUtils.isEmpty(plateNum)) {
            // substring(0, 2) needs at least two characters; the join adds an empty string, so a
            // plate is shown exactly as stored.
            StringBuilder sb = new StringBuilder(plateNum.substring(0, 2));
            sb.append("").append(plateNum.substring(2));
            plateNumText.setText(sb);
        } else {
            plateNumText.setText("");
        }

        String carName = c.getCarName();
        carNameText.setText(TextUtils.isEmpty(carName) ? "" : carName);
        illegalPointsView.setNumber(c.getIllegalpoints(), true);
        illegalMoneyView.setNumber(c.getIllegalmoney(), true);
        // The third figure is the untreated count, not the total violation count.
        illegalCountView.setNumber(c.getUntreatillegalcount(), true);

    }

    /**
     * The page itself handles every click through onClick; keepView and the add-car layout have no
     * case there, so they only reach BasePage's onClick.
     */
    private void setClickListeners() {
        weatherIcon.setOnClickListener(this);
        weatherTempText.setOnClickListener(this);
        limitText.setOnClickListener(this);

        keepView.setOnClickListener(this);
        addCarLayout.setOnClickListener(this);
        addCarImage.setOnClickListener(this);
        addCarIcon.setOnClickListener(this);
    }

    /**
     * 加载车辆列表
     */
    private void loadCars() {
        // Runs only for a user with a non-empty id. Stored cars are uploaded first through
        // saveCars, which then fetches from the server; with no stored cars the server list is
        // fetched at once. Every path finishes in scheduleRefresh.
        if (!TextUtils.isEmpty(User.getInstance(getContext()).getUserId())) {
            RxUtils.unsubscribeQuietly(loadSubscription);
            loadSubscription = userCarsObservable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<UserCarsListBean>() {
                        @Override
                        public void call(UserCarsListBean bean) {
                            if (hasCars(bean)) {
                                LogUtil.logInfo("有车，上传");
                                saveCars(bean.getUserCarsList());
                            } else {
                                LogUtil.logInfo("无车，直接加载");
                                syncCarsFromServer(null);
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable e) {
                            e.printStackTrace();
                            scheduleRefresh();
                        }
                    });
        } else {
            scheduleRefresh();
        }
    }

    /**
     * Re-renders from the local store after one second and, when cars exist, starts the
     * pull-to-refresh through refreshAction. The previous render subscription is released first,
     * so only the latest redraw runs.
     */
    private void scheduleRefresh() {
        LogUtil.logInfo("执行原逻辑");
        RxUtils.unsubscribeQuietly(refreshSubscription);
        refreshSubscription = localCarsObservable
                .delay(1000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread()).subscribe(refreshAction);
    }


    /**
     * Acts only inside a HomeFragment3: ends the pull-to-refresh when it is running and undoes
     * what onResume set on keepView and refreshAction set on the adapter.
     */
    private void stopRefreshing() {
        if (getFragment() instanceof HomeFragment3) {
            HomeFragment3 fragment = (HomeFragment3) getFragment();
            if (fragment.getPtrLayout().isRefreshing()) {
                fragment.getPtrLayout().refreshComplete();
            }
            // onResume shows keepView disabled; it stays that way until this runs.
            keepView.setEnabled(true);
            keepView.setVisibility(View.GONE);
            carPageAdapter.setClickable(true);
        }
    }

    /**
     * Paired with unregisterLoginReceiver in onDestroy; both use the same LocalBroadcastManager
     * instance.
     */
    private void registerLoginReceiver() {
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(getContext());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("user_login_out");
        intentFilter.addAction("user_login_in");
        manager.registerReceiver(loginReceiver, intentFilter);
    }

    private void unregisterLoginReceiver() {
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(getContext());
        manager.unregisterReceiver(loginReceiver);
    }


    /**
     * Shows keepView disabled until stopRefreshing. The first resume fetches all cars through
     * illegalObservable; later resumes refresh only the car on the current pager page, and an
     * empty pager list passes null, which loadIllegalInfo answers with the add-car toast.
     */
    @Override
    public void onResume() {
        Logger2.info("main onRefresh");
        keepView.setEnabled(false);
        keepView.setVisibility(View.VISIBLE);
        if (firstLoad) {
            Logger2.info("auto onRefresh");
            firstLoad = false;
            illegalObservable.subscribe(illegalSubscriber);
        } else {
            Logger2.info("one onRefresh");
            CarDetailBean detailBean = null;
            // The pager's current page, not selectedIndex, decides which car is refreshed.
            int position = carViewPager.getCurrentItem();
            if (carPageAdapter.getCars().size() != 0) {
                detailBean = carPageAdapter.getCar(position);
            }
            loadIllegalInfo(detailBean);
        }
    }

    /**
     * Releases every chain held in a Subscription field and both receivers.
     */
    @Override
    public void onDestroy() {
        RxUtils.unsubscribeQuietly(weatherSubscription);
        RxUtils.unsubscribeQuietly(loadSubscription);
        RxUtils.unsubscribeQuietly(saveSubscription);
        RxUtils.unsubscribeQuietly(syncSubscription);
        RxUtils.unsubscribeQuietly(saveCarsSubscription);
        RxUtils.unsubscribeQuietly(refreshSubscription);
        RxUtils.unsubscribeQuietly(carDetailSubscription);
        if (carInfoReceiver != null) {
            carInfoReceiver.unregister();
        }
        unregisterLoginReceiver();
    }

    /**
     * On success the location is stored and the weather loaded; on failure the application's
     * location manager supplies its current data for the same weather load.
     */
    private void requestLocation() {

        LocationUtil.locate(getContext(), true, new LocationUtil.LocationCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(LocationData locationData) {
                HomeCarBasePage.this.locationData = locationData;
                loadWeather(locationData);
            }

            @Override
            public void onFailure() {
                // This assigns the field through the outer instance, the same field the success
                // path sets explicitly.
                locationData = Application.getLocationManager().getLocationData();
                loadWeather(locationData);
            }
        });
    }

    /**
     * Both add-car views log vehicleadd and report a widget name, then take the add-car route
     * through onCarSelected(null). The three weather views open the weather details.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        String widgetName = null;
        switch (v.getId()) {
            case R.id.iv_add_car:
                LegoLogManager.logAction(getContext(), "main", "vehicleadd");
                widgetName = "Illegalcar";
                break;
            case R.id.image_add_car:
                LegoLogManager.logAction(getContext(), "main", "vehicleadd");
                widgetName = "Addcar";
                break;
            case R.id.iv_weather:
            case R.id.tv_limit:
            case R.id.tv_weather_num:
                openWeatherDetail();
                break;
        }
        if (!TextUtils.isEmpty(widgetName)) {
            AnalyticsUtils.reportEventWithValue("HomePage", widgetName);
            // Only the two add-car cases set widgetName, so only they reach this.
            onCarSelected((CarDetailBean) null);
        }
    }

    /**
     * Opens WeatherDetailActivity with the last weather result, which is still null when no
     * weather has loaded.
     */
    private void openWeatherDetail() {
        // 天气统计
        LegoLogManager.logAction(getContext(), "main", "weatherdetail");
        AnalyticsUtils.reportEventWithValue("HomePage", "Weather");
        Intent intent;
        intent = new Intent();
        intent.setClass(getContext(), WeatherDetailActivity.class);
        intent.putExtra("weather_detail_intent", weatherResult);
        // The city name comes from the stored "city_name" preference, not from the cityName field
        // used for the request.
        intent.putExtra("weather_detail_cityname", PreferenceUtils.getString(getContext(), "city_name"));
        getFragment().startActivity(intent);
    }

    /**
     * Draws the first weather entry. Temperatures appear as tem2～tem1℃, so tem2 "3" and tem1 "12"
     * give "3～12℃". Restriction text "4,9" gives 今日限号 4/9, and "4" gives 今日限号 4.
     */
    private void updateWeather() {
        if (weatherResult != null) {
            LBSWeatherResult.LBSWeather weather = weatherResult.getLbsWeatherList().get(0);
            // weathertype must hold a whole number for Integer.parseInt to give the icon id.
            if (weather.getWeather().getWeathertype() != null) {
                WeatherIconUtil.setWidgetIcon(Integer.parseInt(weather.getWeather().getWeathertype()), weatherIcon);
            }
            String temp1 = weather.getWeather().getTem1();
            String temp2 = weather.getWeather().getTem2();
            weatherTempText.setText(temp2 + "～" + temp1 + "℃");
            if (weather.getCarno() != null) {
                String today = weather.getCarno().getToday();
                if (!TextUtils.isEmpty(today)) {
                    // Only the first two parts are shown when there are more.
                    String[] lits = today.split(",");
                    if (lits.length == 1) {
                        limitText.setText("今日限号 " + lits[0]);
                        return;
                    } else if (lits.length > 1) {
                        limitText.setText("今日限号 " + lits[0] + "/" + lits[1]);
                        return;
                    }
                    // A string made only of commas, such as ",", splits into zero parts, so the
                    // restriction text is left as it was.
                    return;
                }
            }
            // No restriction data, or an empty today value, shows the no-restriction string.
            limitText.setText(R.string.not_limt);
        }
    }
}
