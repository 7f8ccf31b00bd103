/*
 * Shows the picture categories of one car series, first from a JSON file cache and then from the
 * network. selectCategory reads the file named "car_category_group.json" plus the series id on an
 * IO thread, shows any categories it holds, and always continues with loadCategoryFromNet, passing
 * a flag that tells whether the cache gave nothing. Network data replaces what is shown, is
 * written back to the same file by saveCategoryInfo and supplies the ask price. The flag decides
 * whether the loading and empty states may cover content the cache already showed.
 */
package com.bj58.android.buycar.presenter;

import android.annotation.SuppressLint;
import android.content.Context;

import com.bj58.android.buycar.base.net.DataSource;
import com.bj58.android.buycar.base.net.NetContract;
import com.bj58.android.buycar.base.net.NetPresenter;
import com.bj58.android.buycar.bean.CarCategoryBean;
import com.bj58.android.buycar.bean.CarCategoryInfo;
import com.bj58.android.buycar.contract.CategoryContract;
import com.bj58.android.buycar.model.CarCategoryModel;
import com.bj58.android.common.UtilsToolsParam;
import com.bj58.android.common.utils.UtilsFile;
import com.bj58.android.common.utils.UtilsRx;
import com.bj58.android.common.utils.UtilsString;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class CarCategoryPresenter extends NetPresenter implements CategoryContract.CategoryPresenter {

    private CategoryContract.CategoryView categoryView;
    private String askPrice;

    private Subscription categorySubscription;
    private Subscription saveSubscription;

    public CarCategoryPresenter(Context context, NetContract.NetView netView,
                                CategoryContract.CategoryView view) {
        super(context, netView);
        this.categoryView = view;
    }

    /**
     * Copies id, picture count and name of each category into a new CarCategoryBean, one per entry
     * in the same order, so beans line up index for index with the raw list and with
     * extractCategoryIds.
     */
    private List<CarCategoryBean> toCategoryBeans(List<CarCategoryInfo.CategoryBean> infoList) {
        List<CarCategoryBean> beanList = new ArrayList<>();
        int size = infoList.size();
        for (int i = 0; i < size; i++) {
            CarCategoryBean categoryBean = new CarCategoryBean();
            categoryBean.setCategoryId(infoList.get(i).getCategoryId());
            categoryBean.setPictureCount(infoList.get(i).getPictureCount());
            categoryBean.setCategoryName(infoList.get(i).getCategoryName());

            beanList.add(categoryBean);
        }
        return beanList;
    }

    //保存一份完整bean类到文件
    @SuppressLint("RxJavaThreadError")
    private void saveCategoryInfo(final CarCategoryInfo info, final String seriesId) {
        // Writes the whole info object on an IO thread; seriesId is appended to the fixed name, so
        // series "123" is stored as "car_category_group.json123", the same name selectCategory
        // reads. Write errors reach onError and are dropped.
        UtilsRx.unsubscribe(saveSubscription);
        saveSubscription = Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                try {
                    UtilsFile.writeBeanToFile(UtilsToolsParam.getParamContext(),
                            "car_category_group.json"+seriesId, info);
                    subscriber.onNext(true);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Boolean result) {

            }
        });
    }


    /**
     * Changes the view only when the flag is true, so a network failure after cached content was
     * shown leaves that content on screen.
     */
    private void showEmptyState(boolean isShowEmptyState) {
        if (isShowEmptyState) {
            categoryView.showState(4);
        }
    }

    private HashMap<String, String> buildParams(String seriesId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("seriesid", seriesId);
        return params;
    }

    private List<String> extractCategoryIds(List<CarCategoryInfo.CategoryBean> data) {
        List<String> categoryIds = new ArrayList<>();
        int categorySize = data.size();
        for (int i = 0; i < categorySize; i++) {
            categoryIds.add(data.get(i).getCategoryId());
        }
        return categoryIds;
    }


    @Override
    public void openAskPrice() {
        categoryView.showAskPrice(askPrice);
    }


    /**
     * Cancels any earlier read so a result for a previous series is not shown after a new one is
     * chosen. Read errors become null inside map, so they never reach onError and the flow still
     * goes on to the network.
     */
    @SuppressLint("RxJavaThreadError")
    @Override
    public void selectCategory(final String seriesId) {
        //从文件读配置项
        UtilsRx.unsubscribe(categorySubscription);
        categorySubscription = Observable.just(seriesId).map(new Func1<String, CarCategoryInfo>() {
            @Override
            public CarCategoryInfo call(String s) {
                try {
                    return UtilsFile.readBeanFromFile(UtilsToolsParam.getParamContext(),
                            "car_category_group.json"+seriesId, CarCategoryInfo.class);
                } catch (Exception e) {
                    return null;
                }
            }
        }).subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new Subscriber<CarCategoryInfo>() {

                  @Override
                  public void onCompleted() {

                  }

                  @Override
                  public void onError(Throwable e) {

                  }

                  @Override
                  public void onNext(CarCategoryInfo result) {
                      // The flag turns false for any non-empty cached object, even when its
                      // category list is empty and nothing is shown, so the network step then
                      // skips the loading state and the empty state on failure.
                      boolean isShowEmptyState = true;
                      if (!UtilsString.isEmpty(result)) {
                          isShowEmptyState = false;
                          List<CarCategoryInfo.CategoryBean> data = result.getCategory();
                          if (!UtilsString.isEmpty(data) && data.size() > 0) {
                              List<CarCategoryBean> beans = toCategoryBeans(data);
                              List<String> ids = extractCategoryIds(data);

                              categoryView.showCategories(data, beans, ids);
                              categoryView.showState(2);
                          }
                      }
                      // Called for every cached outcome, so the network is asked even when the
                      // cache already filled the view.
                      loadCategoryFromNet(isShowEmptyState, seriesId);
                  }
              });
    }

    //走到网络，先判断空状态，再从网络拿数据并保存
    public void loadCategoryFromNet(final boolean isShowEmptyState, final String seriesId) {
        // State 1 is set only when the cache gave nothing, so cached categories stay visible while
        // the request runs.
        if (isShowEmptyState) {
            categoryView.showState(1);
        }
        CarCategoryModel carCategoryModel = new CarCategoryModel();
        carCategoryModel.fetch(buildParams(seriesId), new DataSource.DataCallback<CarCategoryInfo>() {

            @Override
            public void onSuccess(CarCategoryInfo data) {
                // With no cached data and an empty reply, state 5 is set and nothing is saved.
                if (isShowEmptyState && UtilsString.isEmpty(data)) {
                    categoryView.showState(5);
                    return;
                }
                // Any returned data is saved, so an existing file is rewritten with the newer copy.
                if (!UtilsString.isEmpty(data)) {
                    saveCategoryInfo(data, seriesId);
                }
                // askPrice keeps the last network value and is what openAskPrice passes on. It
                // stays null until a network call succeeds.
                if (!UtilsString.isEmpty(data)) {
                    askPrice = data.getAskPrice();
                }
                if (!UtilsString.isEmpty(data)) {
                    List<CarCategoryInfo.CategoryBean> carCategoryInfos = data.getCategory();
                    if (!UtilsString.isEmpty(carCategoryInfos) && carCategoryInfos.size() > 0) {
                        List<CarCategoryBean> beans = toCategoryBeans(carCategoryInfos);
                        List<String> ids = extractCategoryIds(carCategoryInfos);

                        categoryView.showCategories(carCategoryInfos, beans, ids);
                        categoryView.showState(2);
                        return;
                    }
                }
                // Reached when the reply or its category list is empty, including after cached
                // content was shown.
                categoryView.showState(5);
            }

            @Override
            public void onFailure(String msg) {
                showEmptyState(isShowEmptyState);
            }
        });

    }
}
