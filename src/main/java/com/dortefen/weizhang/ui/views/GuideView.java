/*
 * Shows a four-page swipeable guide over a parent layout and plays one animation set for whichever
 * page is selected. The constructor inflates the guide, links the ViewPager to its page indicator
 * and the adapter, and on every page change restarts the animations through showPage and logs the
 * position. The adapter inflates each page once and caches it by position, and keeps every view it
 * animates so stopAnimations can halt the previous page before the next page starts. The last
 * page's start button reports completion through GuideListener.
 */
package com.dortefen.weizhang.ui.views;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.alnolin.clientlog.LegoLogManager;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.ui.anim.BaseAnimationListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 引导页
 */
public class GuideView {

    public interface GuideListener {
        void onGuideFinished();
    }

    private Context context;

    public GuideView(Context context, RelativeLayout parent, GuideListener finishListener) {
        this.context = context;
        View guideView = View.inflate(context, R.layout.public_guide, null);
        // The guide is added to fill the whole parent, covering what is under it.
        parent.addView(guideView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        ViewPager guidePage = (ViewPager) guideView.findViewById(R.id.guide_viewpage);
        CirclePageIndicator indicator = (CirclePageIndicator) guideView
                .findViewById(R.id.guide_indicator);

        final GuidePagerAdapter adapter = new GuidePagerAdapter(finishListener);
        guidePage.setAdapter(adapter);
        indicator.setViewPager(guidePage);
        guidePage.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageSelected(int position) {
                adapter.showPage(position);
                LegoLogManager.logActionWithParam(GuideView.this.context, "main", "newguide",
                        position + "");
            }
        });
        
        // onPageSelected does not fire for the page shown first, so page 0's animation starts
        // after 200 ms; showPage returns without animating if the pager has not built that page
        // yet.
        Observable.timer(200, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Action1<Long>() {

                @Override
                public void call(Long arg0) {
                    adapter.showPage(0);
                }
            });
    }

    class GuidePagerAdapter extends PagerAdapter {

        /**
         * Pages are cached by position for reuse, so destroyItem only detaches a page and
         * instantiateItem re-adds the same view.
         */
        private LinkedHashMap<Integer, View> pageViews = new LinkedHashMap<Integer, View>();
        /**
         * Every view animated by the current page; only the hand-animation timer subscription is
         * kept for cancelling.
         */
        private List<View> animatedViews = new ArrayList<View>();
        private GuideListener finishListener;
        private Subscription handTimer;

        public GuidePagerAdapter(GuideListener arg) {
            finishListener = arg;
        }

        /**
         * Listeners are removed before cancel, because cancelling a started animation calls
         * onAnimationEnd, which here would start the next animation in a chain.
         */
        private void stopAnimations() {
            if (animatedViews.size() > 0) {
                for (View view : animatedViews) {
                    Animation anim = view.getAnimation();
                    if (anim != null) {
                        anim.setAnimationListener(null);
                        anim.cancel();
                    }
                    view.clearAnimation();
                }
            }
            if (handTimer != null) {
                handTimer.unsubscribe();
                handTimer = null;
            }
            animatedViews.clear();
        }

        /**
         * 标签动画
         */
        private void startTagAnimation(View rootView) {
            final View normalView = rootView.findViewById(R.id.iv_tag_normal);
            final View lightView = rootView.findViewById(R.id.iv_tag_light);
            // Hides the light image first so a replayed page starts from the same state as the
            // first time.
            lightView.setVisibility(View.INVISIBLE);
            Animation normalAnim = AnimationUtils.loadAnimation(context, R.anim.guide_tag_scale);
            final Animation lightAnim1 = AnimationUtils.loadAnimation(context,
                    R.anim.guide_tag_light_alpha1);
            final Animation lightAnim2 = AnimationUtils.loadAnimation(context,
                    R.anim.guide_tag_light_alpha2);
            normalView.startAnimation(normalAnim);
            // Chain: scale the normal tag, wait 800 ms, fade the light image in with the first
            // alpha, run the second alpha, then hide it.
            normalAnim.setAnimationListener(new BaseAnimationListener() {
                @Override
                public void onAnimationEnd(Animation arg0) {
                    Observable.timer(800, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Long>() {

                            @Override
                            public void call(Long arg0) {
                                lightView.setVisibility(View.VISIBLE);
                                lightView.startAnimation(lightAnim1);
                            }
                        });
                }
            });

            lightAnim1.setAnimationListener(new BaseAnimationListener() {
                @Override
                public void onAnimationEnd(Animation arg0) {
                    lightView.startAnimation(lightAnim2);
                }
            });

            lightAnim2.setAnimationListener(new BaseAnimationListener() {

                @Override
                public void onAnimationEnd(Animation arg0) {
                    lightView.setVisibility(View.INVISIBLE);
                }
            });
            animatedViews.add(normalView);
            animatedViews.add(lightView);
        }

        /**
         * 手部动画
         */
        private void startHandAnimation(final View rootView) {
            final View shou = rootView.findViewById(R.id.iv_shou);
            final Animation tran1 = AnimationUtils.loadAnimation(context, R.anim.guide_shou_tran1);
            final Animation tran2 = AnimationUtils.loadAnimation(context, R.anim.guide_shou_tran2);
            tran1.setAnimationListener(new BaseAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    shou.startAnimation(tran2);
                }

                @Override
                public void onAnimationStart(Animation animation) {
                    Object value = shou.getTag();
                    if (value != null && value instanceof Integer) {
                        Integer repeatCount = (Integer) value;
                        shou.setTag(repeatCount + 1);
                    }
                }
            });
            tran2.setAnimationListener(new BaseAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    Object value = shou.getTag();
                    if (value != null && value instanceof Integer) {
                        Integer repeatCount = (Integer) value;
                        if (repeatCount < 2) {
                            shou.startAnimation(tran1);
                        }
                    }
                }
            });

            handTimer = Observable.timer(400, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {

                    @Override
                    public void call(Long arg0) {
                        shou.startAnimation(tran1);
                        shou.setTag(0);
                    }
                });
            animatedViews.add(shou);
        }

        /**
         * 汽车动画
         */
        private void startCarAnimation(View rootView) {
            View car = rootView.findViewById(R.id.iv_car);
            View redLight = rootView.findViewById(R.id.iv_red_light);
            car.startAnimation(AnimationUtils.loadAnimation(context, R.anim.guide_car_tran));
            redLight.startAnimation(AnimationUtils.loadAnimation(context, R.anim.guide_red_loght));
            animatedViews.add(car);
            animatedViews.add(redLight);
        }

        /**
         * 圈形动画
         */
        private void startCircleAnimation(View rootView) {
            final View circle1 = rootView.findViewById(R.id.view_light_circle1);
            final View circle2 = rootView.findViewById(R.id.view_light_circle2);
            // Two instances of the same animation resource give each ring its own timing, so the
            // second can start 200 ms later for a staggered pulse.
            final Animation comAnim1 = AnimationUtils.loadAnimation(context,
                    R.anim.guide_scale_and_alpha);
            final Animation comAnim2 = AnimationUtils.loadAnimation(context,
                    R.anim.guide_scale_and_alpha);
            circle1.startAnimation(comAnim1);
            Observable.timer(200, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {

                    @Override
                    public void call(Long arg0) {
                        circle2.startAnimation(comAnim2);
                    }
                });
            animatedViews.add(circle1);
            animatedViews.add(circle2);
        }

        /**
         * Always stops the previous page's animations first, even when this page has not been
         * built, then picks the animation set by position 0 to 3.
         */
        public void showPage(int position) {
            stopAnimations();
            View view = pageViews.get(position);
            if (view == null) {
                return;
            }
            switch (position) {
                case 0:
                    startCircleAnimation(view);
                    break;
                case 1:
                    startCarAnimation(view);
                    break;
                case 2:
                    startHandAnimation(view);
                    break;
                case 3:
                    startTagAnimation(view);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // Must match the positions handled in instantiateItem and showPage.
            return 4;
        }

        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            View page = pageViews.get(position);
            if (page == null) {
                switch (position) {
                    case 0:
                        page = View.inflate(context, R.layout.guide_item_1, null);
                        break;
                    case 1:
                        page = View.inflate(context, R.layout.guide_item_2, null);
                        break;
                    case 2:
                        page = View.inflate(context, R.layout.guide_item_3, null);
                        break;
                    case 3:
                        page = View.inflate(context, R.layout.guide_item_4, null);
                        // Only the last page gets the start button handler; the guide view is not
                        // removed here, which is left to the listener.
                        page.findViewById(R.id.btn_start).setOnClickListener(
                                new View.OnClickListener() {

                                    @Override
                                    public void onClick(View arg0) {
                                        if (finishListener != null) {
                                            finishListener.onGuideFinished();
                                        }
                                    }
                                });
                        break;
                    default:
                        break;
                }
                pageViews.put(position, page);
            }
            container.addView(page, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            return page;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Objects returned by instantiateItem are the page views themselves, so identity is
            // the match.
            return view == object;
        }
    }

}
