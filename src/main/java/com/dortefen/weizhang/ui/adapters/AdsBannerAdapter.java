/*
 * Feeds a ViewPager with ad banner pages that loop endlessly when more than one ad is present.
 * setAds copies the list and forces every page to be rebuilt. instantiateItem binds an ad to a
 * pooled or freshly inflated view, and destroyItem returns views to the pool that instantiateItem
 * draws from. Each page view carries its ad under a keyed tag, which the shared click listener
 * reads to log the click, send the click tracking URLs in the background and open the ad's target.
 */
package com.dortefen.weizhang.ui.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bj58.android.commonanalytics.AnalyticsUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.alnolin.clientlog.LegoLogManager;
import com.dortefen.android.lib.commons.Logger2;
import com.dortefen.wbche.stats.AdSourceStats;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.AdBannerBean;
import com.dortefen.weizhang.dao.DataAccess;
import com.dortefen.weizhang.home.AdsBannerPage;
import com.dortefen.weizhang.ui.views.CommonAdTextView;
import com.dortefen.weizhang.utils.JumpActionUtils;
import com.dortefen.weizhang.utils.UriUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class AdsBannerAdapter extends PagerAdapter {

    private static final String TAG = AdsBannerPage.class.getSimpleName();
    private LayoutInflater inflater;
    private Context context;

    /**
     * Internal copy filled by setAds. getAds exposes this same list, so changes made through it
     * reach the pager only after notifyDataSetChanged.
     */
    private List<AdBannerBean.AdinfosEntity> ads = new ArrayList<AdBannerBean.AdinfosEntity>();

    /**
     * Pool of page views removed by destroyItem. instantiateItem takes from its head before
     * inflating anything new.
     */
    private LinkedList<View> recycledViews = new LinkedList<View>();

    public AdsBannerAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    public List<AdBannerBean.AdinfosEntity> getAds() {
        return ads;
    }

    /**
     * One listener serves every page. It relies on instantiateItem having stored the ad under the
     * R.id.banner_show_image tag key, which is separate from the holder kept in the plain tag.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            AdBannerBean.AdinfosEntity entity = (AdBannerBean.AdinfosEntity) v
                    .getTag(R.id.banner_show_image);

            LegoLogManager.logActionWithParam(context, "syggbanner", "click",
                    entity.getSource() + "");
            AnalyticsUtils.reportEventWithValue("HomePage", "source",
                    new String[]{String.valueOf(entity.getSource())});
            AdSourceStats.recordSource(entity.getSource() + "");

            // Tracking runs on an IO thread, so the jump below starts without waiting for the
            // tracking requests.
            trackAdUrls(entity, true);
            // 点击跳转
            JumpActionUtils.jump(context, entity);
        }
    };

    /**
     * Sends each click URL when isClick is true, and each impression URL otherwise, through the
     * service API's isEligible call. Work is subscribed on the IO scheduler and entities with a
     * null URL list are filtered out. flatMap then emits one string per URL, and an exception on a
     * single URL becomes false instead of ending the stream. A null entity returns at once.
     */
    public void trackAdUrls(final AdBannerBean.AdinfosEntity entity, final Boolean isClick) {
        if (entity == null) {
            return;
        }

        Observable.just(entity)
                  .subscribeOn(Schedulers.io())
                  .observeOn(Schedulers.io())
                  .filter(new rx.functions.Func1<AdBannerBean.AdinfosEntity, Boolean>() {
                        @Override
                        public Boolean call(AdBannerBean.AdinfosEntity adEntity) {
                            if (isClick) {
                                return adEntity.getClickUrl() != null;
                            } else {
                                return adEntity.getImpressionUrl() != null;
                            }
                        }
                  })
                  .flatMap(new rx.functions.Func1<AdBannerBean.AdinfosEntity, rx.Observable<String>>() {
                        @Override
                        public rx.Observable<String> call(AdBannerBean.AdinfosEntity adEntity) {
                            if (isClick) {
                                return rx.Observable.from(adEntity.getClickUrl());
                            } else {
                                return rx.Observable.from(adEntity.getImpressionUrl());
                            }
                        }
                  })
                  .map(new rx.functions.Func1<String, Boolean>() {
                      @Override
                      public Boolean call(String url) {
                          try {
                              return DataAccess.getServiceApi(context).isEligible(url);
                          } catch (Exception e) {
                              return false;
                          }
                      }
                  })
                  .subscribe(new Subscriber<Boolean>() {
                      @Override
                      public void onCompleted() {
                          unsubscribe();
                      }

                      @Override
                      public void onError(Throwable e) {
                          unsubscribe();
                      }

                      @Override
                      public void onNext(Boolean success) {
                          if (!success) {
                              return;
                          }
                          isClick.booleanValue();
                      }
                  });
    };

    /**
     * Copies the given elements, so later changes to the caller's list do not reach the pager. A
     * null argument throws in addAll.
     */
    public void setAds(List<AdBannerBean.AdinfosEntity> ads) {
        this.ads.clear();
        this.ads.addAll(ads);
        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Logger2.info(TAG, "destroyItem,position:" + position);
        View view = (View)object;
        container.removeView(view);
        recycledViews.add(view);
    }

    /**
     * With two or more ads the count is Integer.MAX_VALUE, so swiping never reaches an end, and
     * instantiateItem folds the huge position back with a modulo. Zero or one ad gives a plain
     * count of 0 or 1.
     */
    @Override
    public int getCount() {
        if (ads.size() > 1) {
            //无限循环
            return Integer.MAX_VALUE;
        } else {
            return ads.size();
        }
    }

    /**
     * Returning POSITION_NONE whenever pages exist makes the ViewPager drop and recreate every
     * page on notifyDataSetChanged, so a new ad list is always rebound rather than matched to old
     * views.
     */
    @Override
    public int getItemPosition(Object object) {
        if (getCount() > 0) {
            return PagerAdapter.POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Logger2.info(TAG, "instantiateItem,position:" + position);
        View view = null;
        AdViewHolder holder = null;

        // Maps the pager position to an ad: three ads and position 7 give index 1. This needs at
        // least one ad. The ViewPager asks for no pages when getCount is 0, and a modulo by zero
        // would throw.
        int index = position % ads.size();

        if (recycledViews.size() > 0) {
            view = recycledViews.remove(0);
            holder =  (AdViewHolder)view.getTag();
        }

        // A pooled view that lacks a holder tag is dropped and replaced by a fresh inflation.
        if (holder == null || view == null) {
            //create and init view here
            view = inflater.inflate(R.layout.ads_banner_item, container, false);
            holder = new AdViewHolder();
            holder.image = (SimpleDraweeView)view.findViewById(R.id.banner_show_image);
            holder.adText = (CommonAdTextView)view.findViewById(R.id.public_ad_view);
            view.setTag(holder);
        }

        //set data to view here
        AdBannerBean.AdinfosEntity adsItem = ads.get(index);
        // Rebinding on every call matters because a pooled view still carries the ad it showed
        // before.
        view.setTag(R.id.banner_show_image, adsItem);
        view.setOnClickListener(itemClickListener);

        String url = adsItem.getImgurl();

        holder.image.setImageURI(UriUtils.parseUri(url));
        holder.adText.setAdText(adsItem.getAdsource(), adsItem.getAdtext());

        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return view;
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }


    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
    }

    /**
     * Caches the two child views found once at inflation, so rebinding a pooled view skips
     * findViewById.
     */
    public static class AdViewHolder {
        public SimpleDraweeView image;
        public CommonAdTextView adText;
    }

}
