/*
 * Builds a home-page header around a MagicIndicator tab strip. The constructor inflates and adds
 * the layout, fills the city label, styles the bottom line and the indicator from UtilsToolsParam,
 * and creates a CommonNavigator. setViewPager must be called before setCities, because setCities
 * copies the titles and then calls bindNavigator, which installs the adapter and binds the
 * indicator to the stored ViewPager. A tap on a title can move the pager and then reports the
 * position to the item listener. The view is registered on the default EventBus while it is
 * attached to a window.
 */
package com.jalledex.view.homeIndicator;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bj58.android.common.UtilsToolsParam;
import com.bj58.android.common.event.Event;
import com.jalledex.R;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页指示器
 */
public class NewHomeIndicatorView extends RelativeLayout{

    private RelativeLayout rootView;
    private RelativeLayout topLayout;
    private TextView cityView;
    private ImageView vipIcon;
    private MagicIndicator indicator;
    private RelativeLayout rightLayout;
    private OnItemClickListener onItemClickListener;
    private String city;
    private int type = -1;
    private int selectPosition = 0;
    private ViewPager viewPager;
    private View lineView;
    /**
     * When true, tapping a title moves the ViewPager to that page before the listener runs; when
     * false, paging is left to the listener.
     */
    private boolean clickAutoSetPosition = true;

    /**
     * Kept so that setupIndicator can construct the CommonNavigator.
     */
    private Context context;
    /**
     * Titles for the strip. The list is created on the first setCities call and then reused, so
     * the adapter's count and titles always read this same list.
     */
    private List<String> cityList;
    private CommonNavigator navigator;
    public NewHomeIndicatorView(Context context) {
        this(context, null);
    }

    public NewHomeIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewHomeIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void setupCityView(TextView cityText) {
        // The assignment inside the condition overwrites this initial value; 未知 comes back only
        // when the stored name is null or empty.
        city = "未知";
        if (!TextUtils.isEmpty(city = UtilsToolsParam.getCityName())) {

        } else {
            city = "未知";
        }
        cityText.setText(city);
        cityText.setTag("城市");
        // Tapping the label opens the city-selection activity supplied by UtilsToolsParam, with
        // INTENT_FROM set to 1.
        cityText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), UtilsToolsParam.getSetCityActivity());
                intent.putExtra("INTENT_FROM", 1);
                getContext().startActivity(intent);
            }
        });
    }

    private void setupIndicator(MagicIndicator indicator) {
        // When the shared indicator config is on, the background colour and height come from
        // UtilsToolsParam; the cast expects the indicator to sit directly in a RelativeLayout.
        if(UtilsToolsParam.isIsUseIndicatorConfig()){
            indicator.setBackgroundColor(UtilsToolsParam.getIndicatorBgColor());
            LayoutParams layoutParams= (LayoutParams) indicator.getLayoutParams();
            layoutParams.height=UtilsToolsParam.getMagicIndicatorHeight();
            indicator.setLayoutParams(layoutParams);
        }else{
            indicator.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }

         navigator = new CommonNavigator(context);
        // Adjust mode makes the titles share the strip's full width instead of scrolling.
        navigator.setAdjustMode(true);
    }

    private void initViews() {
        rootView = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_new_home_indicator, this, false);
        // The layout is added immediately, unlike HomeIndicatorView, so this view also shows its
        // content when it is built in code.
        addView(rootView);
        cityView = (TextView) rootView.findViewById(R.id.tv_city);
        vipIcon= (ImageView) rootView.findViewById(R.id.tv_vip);
        indicator= (MagicIndicator) rootView.findViewById(R.id.magic_indicator);
        rightLayout= (RelativeLayout) rootView.findViewById(R.id.rl_right);
        topLayout = (RelativeLayout) rootView.findViewById(R.id.rl_top);
        lineView=rootView.findViewById(R.id.view_line);
        updateBottomLine();
        setupCityView(cityView);
        setupIndicator(indicator);
    }

    private void updateBottomLine(){
        // Visibility and colour change only when the config is on; otherwise the layout's own
        // values stay in place.
        if(UtilsToolsParam.isIsUseIndicatorConfig()){
           lineView.setVisibility(UtilsToolsParam.isIsShowIndicatorBottomLine()?VISIBLE:GONE);
           lineView.setBackgroundColor(UtilsToolsParam.getIndicatorBottomLineColor());
        }
    }
    private void bindNavigator(){
        if(cityList==null&&cityList.size()==0){
            return;
        }
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                if(cityList==null){
                    return 0;
                }else{
                    return cityList.size();
                }
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(1.6f));
                if(UtilsToolsParam.isIsUseIndicatorConfig()){
                    // The line height is overridden only under the config; otherwise the library
                    // default applies.
                    indicator.setLineHeight(UtilsToolsParam.getIndicatorHeight());
                    indicator.setColors(UtilsToolsParam.getIndicatorColor());
                }else{
                    indicator.setColors(Color.parseColor("#00C356"));
                }

                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {
                // ColorTransitionPagerTitleView blends between its normal and selected colours as
                // the pages scroll.
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setText(cityList.get(position));
                if(UtilsToolsParam.isIsUseIndicatorConfig()){
                    simplePagerTitleView.setTextSize(UtilsToolsParam.getIndicatorTextSize());
                    simplePagerTitleView.setNormalColor(UtilsToolsParam.getIndicatorTextNormalColor());
                    simplePagerTitleView.setSelectedColor(UtilsToolsParam.getIndicatorTextSelectColor());
                }else{
                    simplePagerTitleView.setNormalColor(Color.parseColor("#939393"));
                    simplePagerTitleView.setSelectedColor(Color.parseColor("#00C356"));
                }
                simplePagerTitleView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(clickAutoSetPosition){
                            // position is captured per title view, so each title always moves the
                            // pager to its own page.
                            setCurrentItem(position);
                        }
                        onItemClickListener.onItemClick(v,position);
                    }
                });
                return simplePagerTitleView;
            }
        });
        // The indicator is rebound on every setCities call; ViewPagerHelper.bind uses whatever
        // viewPager is stored at that moment.
        indicator.setNavigator(navigator);
        ViewPagerHelper.bind(indicator, viewPager);
    }

    public void hideTopLayout() {
        topLayout.setVisibility(GONE);
    }

    public void setViewPager(ViewPager viewPager){
        this.viewPager=viewPager;
    }
    /**
     * cities must be non-null because its contents are copied with addAll; the existing list is
     * cleared and refilled rather than replaced.
     */
    public void setCities( List<String> cities) {
        if(cityList==null){
            cityList=new ArrayList<String>();

        }
        cityList.clear();
        cityList.addAll(cities);
        bindNavigator();
    }

    /**
     * Returns the VIP icon image.
     */
    public ImageView getBtnRight() {
        return vipIcon;
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }


    public RelativeLayout getRlRight() {
        return rightLayout;
    }



    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }




    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Event.ScrollChange event) {
        if (event.getType() != type) {
            return;
        }
    }

    public void setCity(String city) {
        this.city = city;
        cityView.setText(city);
    }
    public void setCurrentItem(int currentItem){
        // Requires setViewPager to have been called first.
        viewPager.setCurrentItem(currentItem);
    }
    public void setOnClickAutoSetPosition(boolean clickAutoSetPosition) {
        this.clickAutoSetPosition = clickAutoSetPosition;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Moves only the indicator highlight; the ViewPager page stays where it is.
     */
    public void setSelectPosition(int position) {
        selectPosition = position;
        indicator.onPageSelected(position);
    }

    public void setType(int type) {
        this.type = type;
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }


}
