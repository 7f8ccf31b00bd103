/*
 * Binds the activity's views by resource ID into its fields and attaches click handlers: the
 * weather icon, weather text and plate-limit text all open the weather page, and the back icon
 * calls back(). The back icon gets a click listener but no field. bind() must run after the
 * activity's content view has been set, because it looks up views in that layout. unbind() clears
 * the eight fields it filled and leaves the click listeners in place.
 */
package com.dortefen.wbche.act;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dortefen.wbche.view.CirclePageIndicator;
import com.dortefen.wbche.view.SwitchViewPager;
import com.dortefen.weizhang.R;

public class TabCheckIllegalActivity$$ViewBinder<T extends TabCheckIllegalActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The description string names both the field and the method, so a missing view is
        // reported with the whole binding it belongs to.
        view = (View) finder.findRequiredView(source, R.id.iv_weather, "field 'iv_weather' and method 'goWeatherPage'");
        target.iv_weather = (ImageView) finder.castView(view, R.id.iv_weather, "field 'iv_weather'");
        // DebouncingOnClickListener drops rapid repeat taps, so one burst of taps opens the
        // weather page once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.goWeatherPage();
            }
        });

        view = (View) finder.findRequiredView(source, R.id.tv_weather_num, "field 'tv_weather_num' and method 'goWeatherPage'");
        target.tv_weather_num = (TextView) finder.castView(view, R.id.tv_weather_num, "field 'tv_weather_num'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.goWeatherPage();
            }
        });

        view = (View) finder.findRequiredView(source, R.id.tv_limit, "field 'tv_limit' and method 'goWeatherPage'");
        target.tv_limit = (TextView) finder.castView(view, R.id.tv_limit, "field 'tv_limit'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.goWeatherPage();
            }
        });

        // These five views have fields only and no click handler; each is looked up and cast to
        // its declared widget type in one statement.
        target.rl_bottom = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.rl_bottom, "field 'rl_bottom'"), R.id.rl_bottom, "field 'rl_bottom'");
        target.viewpager_indicator = (CirclePageIndicator) finder.castView((View) finder.findRequiredView(source, R.id.viewpager_indicator, "field 'viewpager_indicator'"), R.id.viewpager_indicator, "field 'viewpager_indicator'");
        target.mViewPager = (SwitchViewPager) finder.castView((View) finder.findRequiredView(source, R.id.viewpager, "field 'mViewPager'"), R.id.viewpager, "field 'mViewPager'");
        target.ll_bottom_box = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.ll_bottom_box, "field 'll_bottom_box'"), R.id.ll_bottom_box, "field 'll_bottom_box'");
        target.iv_ad = (SimpleDraweeView) finder.castView((View) finder.findRequiredView(source, R.id.iv_ad, "field 'iv_ad'"), R.id.iv_ad, "field 'iv_ad'");

        // The back icon is looked up only to attach its listener; the activity keeps no field for
        // it.
        view = (View) finder.findRequiredView(source, R.id.iv_back, "method 'back'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.back();
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.iv_weather = null;
        target.tv_weather_num = null;
        target.tv_limit = null;
        target.rl_bottom = null;
        target.viewpager_indicator = null;
        target.mViewPager = null;
        target.ll_bottom_box = null;
        target.iv_ad = null;
    }
}
