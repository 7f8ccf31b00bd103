/*
 * Runs a car-finder screen: a list header holds tabs for brand, price, level and a "more" country
 * filter, a bar of removable tags for active filters, and an ad banner, above a paged list of car
 * series. Tapping a price, level or more tab opens a popup grid of options built from the lists
 * delivered by showDefaultFilter. A pick, a tag removal, a reset or a brand event edits the shared
 * selectBean and then calls reloadList, which copies it to lastSelectBean and asks the presenter
 * for page 1. Pulling at the list end asks for later pages with lastSelectBean, and showSimpleInfo
 * replaces or extends the adapter depending on pageNo.
 */
package com.bj58.android.buycar.selectcar;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.bj58.android.ad.banner.MixBannerStatics;
import com.bj58.android.ad.banner.ComMixAdBanner;
import com.bj58.android.ad.guide.BannerManager;
import com.bj58.android.buycar.CarRedStore;
import com.bj58.android.buycar.R;
import com.bj58.android.buycar.activity.CarBrandListActivity;
import com.bj58.android.buycar.activity.CarTypeDetailActivity;
import com.bj58.android.buycar.base.net.BaseNetFragment;
import com.bj58.android.buycar.base.net.NetSelectContract;
import com.bj58.android.buycar.bean.CarAnalyticsAll;
import com.bj58.android.buycar.bean.CarBrandBean;
import com.bj58.android.buycar.bean.CarSelectBean;
import com.bj58.android.buycar.bean.CarSeriesBean;
import com.bj58.android.buycar.bean.CarSimpleInfo;
import com.bj58.android.buycar.bean.CarStatistics;
import com.bj58.android.buycar.bean.DefaultCarFilterBean;
import com.bj58.android.buycar.presenter.CarSelectPresenter;
import com.bj58.android.buycar.redpoint.CarPopupWindow;
import com.bj58.android.buycar.views.pullrefesh.PullToRefreshBase;
import com.bj58.android.buycar.views.pullrefesh.PullToRefreshListView;
import com.bj58.android.common.UtilsToolsParam;
import com.bj58.android.common.utils.ResourcesUtils;
import com.bj58.android.common.utils.UtilsNet;
import com.bj58.android.common.utils.UtilsStatusBar;
import com.bj58.android.common.utils.UtilsString;
import com.jalledex.view.CommonDraweeView;
import com.jalledex.view.ToastUtils;
import com.jalledex.view.widget.QuametoDraweeView;
import com.scwang.smartrefresh.layout.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the view for NetSelectContract: the presenter created in initViews sends results back
 * through showSimpleInfo, showDefaultFilter, showEmpty and showError. It is also the list's
 * item-click and pull-to-refresh listener, and the click listener for the header tabs.
 */
public class CarSelectedFragment extends BaseNetFragment implements AdapterView.OnItemClickListener, NetSelectContract.NetSelectView, PullToRefreshBase.OnRefreshListener {

    /**
     * rootView is inflated once in createView and reused; headerView is inflated once in initViews
     * and added to the list as its first header.
     */
    private View rootView, headerView;
    private NetSelectContract.NetSelectPresenter selectPresenter;

    private ImageView priceArrow, levelArrow;
    private LinearLayout brandLayout, priceLayout, levelLayout, tagContainer;
    private TextView brandText, priceText, levelText, moreText;
    private PullToRefreshListView listView;
    private View noMatchView;
    /**
     * Bar that holds tagContainer; it is shown when a tag is added and hidden when the last tag is
     * removed or all filters are reset.
     */
    RelativeLayout levelBar;
    private CarSeriesAdapter listAdapter;
    /**
     * RadioButtons of the most recently built popup grid, in item order; selectPriceOption,
     * selectLevelOption and selectCountryOption all walk this same list.
     */
    private List<RadioButton> filterButtons;
    /**
     * True while the popup for the current tab should be open. onClick toggles it on a second tap
     * of the same tab and forces it true on a tab switch; popup clicks reset it to false.
     */
    private boolean filterExpanded;
    /**
     * selectBean is the filter being edited; lastSelectBean is the filter of the last request and
     * is reused for every later-page request.
     */
    private CarSelectBean lastSelectBean,selectBean;
    /**
     * filterType picks the open tab: 1 price, 2 level, 3 country ("more"). priceIndex and
     * levelIndex are 0 for "all" and cell index plus one for a pick, while countryIndex is the
     * cell index itself.
     */
    private int filterType = 1, priceIndex, levelIndex, countryIndex;
    private String filterLabel, levelTag, countryTag, brandTag;
    private List<DefaultCarFilterBean.PriceFilter> priceFilters;
    private List<DefaultCarFilterBean.CarlevelFilter> levelFilters;
    private List<DefaultCarFilterBean.CountryFilter> countryFilters;
    private List<DefaultCarFilterBean.sale> salesFilters;

    private CarStatistics statistics;
    CarPopupWindow.PopupHolder filterPopup;

    private boolean lastPage;
    private int pageNo = 1;
    /**
     * "-1" in any field of the select bean means the field is not limited; labels for such fields
     * are cleared.
     */
    private final String defaultValue = "-1";
    /**
     * Price options are given in units of priceUnit, so "5" becomes 50000 when written into the
     * bean.
     */
    private final int maxLimit = 100, priceUnit = 10000;

    /**
     * Every tab goes back to grey and both arrows point down, then the given tab turns green. The
     * arrow, when passed, points up only while filterExpanded is true. Brand and more pass null,
     * since they have no arrow.
     */
    private void highlightTab(TextView tab, ImageView arrow) {
        brandText.setTextColor(ResourcesUtils.getColor(R.color.color_999999));
        priceText.setTextColor(ResourcesUtils.getColor(R.color.color_999999));
        levelText.setTextColor(ResourcesUtils.getColor(R.color.color_999999));
        moreText.setTextColor(ResourcesUtils.getColor(R.color.color_999999));
        priceArrow.setImageResource(R.drawable.unselected_down);
        levelArrow.setImageResource(R.drawable.unselected_down);
        tab.setTextColor(ResourcesUtils.getColor(R.color.green_00c356));
        if (arrow == null) return;
        arrow.setImageResource(filterExpanded ? R.drawable.selected_up : R.drawable.unselected_down);
    }

    /**
     * Adds a closable tag chip for one filter type, keeping at most one chip per type. Closing the
     * chip removes the view and calls removeFilter, which clears that part of selectBean and
     * reloads the list.
     */
    private void addFilterTag(final String tagTitle, final String tagType) {
        levelBar.setVisibility(View.VISIBLE);
        final View tagView = LayoutInflater.from(getActivity()).inflate(R.layout.car_level_item, null);
        tagView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tagContainer.removeView(tagView);
                removeFilter(tagType);
            }
        });
        ((TextView) tagView.findViewById(R.id.tv_name)).setText(tagTitle);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // An older chip with the same type key ("brand", "price", "level" or "more") is removed
        // first, so a new price pick replaces the old price chip instead of adding a second one.
        int childCount = tagContainer.getChildCount();
        if (childCount > 0) {
            View existingTag;
            for (int i = 0; i < childCount; i++) {
                existingTag = tagContainer.getChildAt(i);
                if (tagType.equals(existingTag.getTag())) {
                    tagContainer.removeView(existingTag);
                    break;
                }
            }
        }
        tagView.setTag(tagType);
        // Only chips after the first get a 12dp left margin, so the first chip sits flush with the
        // container edge.
        if (tagContainer.getChildCount() != 0) {
            params.setMargins(DensityUtil.dp2px(12), 0, 0, 0);
        }
        // "All price", "all level" and "no limit" titles skip the add. Because the old chip of
        // that type was already removed above, passing one of these titles clears the type's chip
        // without adding a new one.
        if (!ResourcesUtils.getString(R.string.all_price).equals(tagTitle)
                && !ResourcesUtils.getString(R.string.all_level).equals(tagTitle)
                && !ResourcesUtils.getString(R.string.no_limit).equals(tagTitle)) {
            tagContainer.addView(tagView, params);
        }
    }

    /**
     * Rounds a count up to a multiple of three, the number of cells in a popup row. For example, 7
     * gives remainder 1, so 7 + 2 = 9; 6 stays 6 and 0 stays 0.
     */
    private int alignToRowSize(int count) {
        int remainder = count % 3;
        return remainder == 0 ? count : count + (3 - remainder);
    }

    /**
     * Writes the price bounds into selectBean, scaled by priceUnit unless they are "-1". It also
     * builds filterLabel; a non-numeric bound other than "-1" makes Integer.parseInt throw.
     */
    private void setPriceRange(String minPrice, String maxPrice) {
        String formattedMin = !minPrice.equals(defaultValue)
                ? String.valueOf(Integer.parseInt(minPrice) * priceUnit) : minPrice;
        String formattedMax = !maxPrice.equals(defaultValue)
                ? String.valueOf(Integer.parseInt(maxPrice) * priceUnit) : maxPrice;
        selectBean.setMinPrice(formattedMin);
        selectBean.setMaxPrice(formattedMax);

        // A zero or unset minimum gives an upper-bound-only label. For example, ("0", "10") gives
        // "10万以下", ("20", "-1") gives "20万以上", ("5", "10") gives "5-10万" with bounds 50000 and
        // 100000, and ("-1", "-1") gives "".
        if (minPrice.equals("0") || minPrice.equals(defaultValue)) {
            if (maxPrice.equals(defaultValue)) {
                filterLabel = "";
            } else {
                filterLabel = maxPrice + "万以下";
            }
        } else {
            if (maxPrice.equals(defaultValue)) {
                filterLabel = minPrice + "万以上";
            } else {
                filterLabel = minPrice + "-" + maxPrice + "万";
            }
        }
    }

    /**
     * Checks the button at selectedIndex and unchecks the rest. For the chosen cell it applies the
     * matching priceFilters entry to the bean and the tag bar. It returns without changes when
     * UtilsString.isEmpty reports filterButtons as empty.
     */
    private void selectPriceOption(int selectedIndex) {
        if (UtilsString.isEmpty(filterButtons)) return;
        int count = filterButtons.size();
        for (int i = 0; i < count; i++) {
            if (selectedIndex == i) {
                filterButtons.get(i).setChecked(true);
                setPriceRange(priceFilters.get(i).getMinprice(), priceFilters.get(i).getMaxprice());
                addFilterTag(priceFilters.get(i).getTag(), "price");
            } else {
                filterButtons.get(i).setChecked(false);
            }
        }
    }

    private void setSeriesLevel(String level, String tagName) {
        selectBean.setSeriesLevel(level);
        levelTag = tagName;
    }

    /**
     * Works like selectPriceOption for the level list. A level value of "-1" stores an empty
     * levelTag, but the chip still receives the entry's own tag text, so an "all level" title is
     * skipped by addFilterTag.
     */
    private void selectLevelOption(int selectedIndex) {
        if (UtilsString.isEmpty(filterButtons)) return;
        int count = filterButtons.size();
        for (int i = 0; i < count; i++) {
            if (selectedIndex == i) {
                filterButtons.get(i).setChecked(true);
                String tagName = levelFilters.get(i).getTag(),
                        levelValue = levelFilters.get(i).getSerieslevel();
                if (levelValue.equals(defaultValue)) {
                    tagName = "";
                }
                setSeriesLevel(levelValue, tagName);
                addFilterTag(levelFilters.get(i).getTag(), "level");
            } else {
                filterButtons.get(i).setChecked(false);
            }
        }
    }

    private void setCountry(String countryId, String tagName) {
        selectBean.setCountryId(countryId);
        countryTag = tagName;
    }

    /**
     * Closes the last popup recorded by the popup-created listener; before any popup exists there
     * is nothing to close.
     */
    private void dismissFilterPopup() {
        if (filterPopup != null) {
            filterPopup.dismiss();
        }
    }

    /**
     * Works like selectLevelOption but for countries, and it files its chip under the "more" key
     * that removeFilter and onClick use for this tab.
     */
    private void selectCountryOption(int selectedIndex) {
        if (UtilsString.isEmpty(filterButtons)) return;
        int count = filterButtons.size();
        for (int i = 0; i < count; i++) {
            if (selectedIndex == i) {
                filterButtons.get(i).setChecked(true);
                String tagName = countryFilters.get(i).getTag(), countryId = countryFilters.get(i).getCountryid();
                if (countryId.equals(defaultValue)) {
                    tagName = "";
                }
                setCountry(countryId, tagName);
                addFilterTag(countryFilters.get(i).getTag(), "more");
            } else {
                filterButtons.get(i).setChecked(false);
            }
        }
    }

    private void setBrand(String brandId, String brandName) {
        selectBean.setBrandId(brandId);
        brandTag = brandName;
    }

    int scrollOffset;

    /**
     * Scrolls the filter bar toward the top, then opens a popup under levelLayout. Its contents
     * depend on filterType, and it registers a dismiss callback that greys all tabs again.
     */
    private void showFilterPopup() {
        scrollToFilterBar();
        // The popup is anchored to levelLayout, offset by DensityUtil.dp2px(114) plus the status bar height.
        new CarPopupWindow(getActivity(), R.layout.car_pop_price, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, levelLayout, Gravity.BOTTOM, 0, DensityUtil.dp2px(114) + UtilsStatusBar.getStatusBarHeight(), new CarPopupWindow.PopupCreatedListener() {
            @Override
            public void onPopupCreated(final CarPopupWindow.PopupHolder popupWindow) {
                filterPopup = popupWindow;
                popupWindow.findView(R.id.v_filter_bac).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        filterExpanded = false;
                    }
                });

                popupWindow.findView(R.id.v_bac).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        filterExpanded = false;
                    }
                });
                // The "all" button resets the open price or level filter to unlimited, marks
                // itself green, and sends the matching "all" title to addFilterTag, which only
                // drops that type's chip.
                popupWindow.findView(R.id.tv_all).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        filterExpanded = false;
                        popupWindow.findView(R.id.tv_all).setBackgroundResource(R.drawable.stroke_oval_25_green_00c356);
                        popupWindow.findView(R.id.tv_all).setPadding(0, DensityUtil.dp2px(8), 0, DensityUtil.dp2px(8));

                        if (filterType != 3) {
                            if (filterType == 1) {
                                priceIndex = 0;
                                setPriceRange(defaultValue, defaultValue);
                                addFilterTag(ResourcesUtils.getString(R.string.all_price), "price");
                            } else if (filterType == 2) {
                                levelIndex = 0;
                                setSeriesLevel(defaultValue, "不限");
                                addFilterTag(ResourcesUtils.getString(R.string.all_level), "level");
                            }
                            // If no option buttons were built, the handler returns here, before
                            // dismissing the popup and before reloadList.
                            if (UtilsString.isEmpty(filterButtons)) {
                                return;
                            }
                            int count = filterButtons.size();
                            for (int i = 0; i < count; i++) {
                                filterButtons.get(i).setChecked(false);
                            }
                            popupWindow.dismiss();
                        }
                        // When filterType is 3, only the reload runs, since the "all" button is
                        // hidden for the country grid.
                        reloadList();
                    }
                });
            }
        }) {
            @Override
            public void onPopupCreated(final CarPopupWindow.PopupHolder popupWindow) {
                popupWindow.findView(R.id.lin_filter).setVisibility(View.VISIBLE);

                TableLayout filterTableLayout = (TableLayout) popupWindow.findView(R.id.tl_container);
                TextView allButton = (TextView) popupWindow.findView(R.id.tv_all);

                filterButtons = new ArrayList<>();
                List items = new ArrayList<>();
                if (filterType == 1) {
                    if (priceIndex != 0) {
                        popupWindow.findView(R.id.tv_all).setBackgroundResource(R.drawable.stroke_oval_25_gray_f0);
                        popupWindow.findView(R.id.tv_all).setPadding(0, DensityUtil.dp2px(8), 0, DensityUtil.dp2px(8));
                    }
                    items = priceFilters;
                    allButton.setText(ResourcesUtils.getString(R.string.all_price));
                    popupWindow.findView(R.id.v_divider).setVisibility(View.GONE);
                    popupWindow.findView(R.id.tv_country).setVisibility(View.GONE);
                } else if (filterType == 2) {
                    items = levelFilters;
                    allButton.setText(ResourcesUtils.getString(R.string.all_level));
                    popupWindow.findView(R.id.v_divider).setVisibility(View.GONE);
                    popupWindow.findView(R.id.tv_country).setVisibility(View.GONE);
                    if (levelIndex != 0) {
                        popupWindow.findView(R.id.tv_all).setBackgroundResource(R.drawable.stroke_oval_25_gray_f0);
                        popupWindow.findView(R.id.tv_all).setPadding(0, DensityUtil.dp2px(8), 0, DensityUtil.dp2px(8));
                    }
                } else if (filterType == 3) {
                    items = countryFilters;
                    allButton.setVisibility(View.GONE);
                    popupWindow.findView(R.id.v_divider).setVisibility(View.GONE);
                    popupWindow.findView(R.id.tv_country).setVisibility(View.GONE);
                }
                // If the lists have not arrived from showDefaultFilter yet, the grid stays empty.
                if (items == null) {
                    return;
                }
                int itemCount = items.size();

                // Cells are padded to whole rows. For example, 7 options give 9 cells in rows
                // started at i = 0, 3 and 6, and cells 7 and 8 receive empty filler views so the
                // last row keeps three columns.
                final int cellCount = alignToRowSize(itemCount);
                Object item = null;
                TableRow tableRow = null;
                for (int i = 0; i < cellCount; i++) {
                    if (i % 3 == 0) {
                        tableRow = new TableRow(context);
                    }
                    if (i < itemCount) {
                        if (filterType == 1) {
                            item = ((DefaultCarFilterBean.PriceFilter) items.get(i)).getTag();
                        } else if (filterType == 2) {
                            item = ((DefaultCarFilterBean.CarlevelFilter) items.get(i)).getTag();
                        } else {
                            item = ((DefaultCarFilterBean.CountryFilter) items.get(i)).getTag();
                        }
                        // A null tag is shown as an empty label so the String cast and setText
                        // below have a value.
                        if (item == null) item = "";

                        final RadioButton radioButton = (RadioButton) LayoutInflater.from(context).inflate(R.layout.item_car_filter, tableRow, false);
                        radioButton.setText((String) item);
                        // The current pick is marked green. Price and level compare against i + 1
                        // because index 0 is kept for "all"; country compares against i directly.
                        if (filterType == 1 && priceIndex == i + 1) {
                            radioButton.setBackgroundResource(R.drawable.stroke_oval_25_green_00c356);
                        } else if (filterType == 2 && levelIndex == i + 1) {
                            radioButton.setBackgroundResource(R.drawable.stroke_oval_25_green_00c356);
                        } else if (filterType == 3 && countryIndex == i) {
                            radioButton.setBackgroundResource(R.drawable.stroke_oval_25_green_00c356);
                        }
                        final int position = i;
                        radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                filterExpanded = false;
                                if (filterType != 3) {
                                    popupWindow.findView(R.id.tv_all).setBackgroundResource(R.drawable.stroke_oval_25_gray_f0);
                                    popupWindow.findView(R.id.tv_all).setPadding(0, DensityUtil.dp2px(8), 0, DensityUtil.dp2px(8));
                                    if (filterType == 1) {
                                        priceIndex = position + 1;
                                        selectPriceOption(position);
                                    } else if (filterType == 2) {
                                        levelIndex = position + 1;
                                        selectLevelOption(position);
                                    }
                                } else {
                                    countryIndex = position;
                                    selectCountryOption(position);
                                }
                                popupWindow.dismiss();
                                reloadList();
                            }
                        });
                        filterButtons.add(radioButton);
                        tableRow.addView(radioButton);
                    } else {
                        View emptyView = LayoutInflater.from(context).inflate(R.layout.item_car_filter_empty, tableRow, false);
                        tableRow.addView(emptyView);
                    }

                    // A row is attached to the table right after its first cell is added. The
                    // remaining two cells of that row join the already-attached row.
                    if (i % 3 == 0 && tableRow.getChildCount() > 0) {
                        filterTableLayout.addView(tableRow);
                    }
                }
            }
        };

        // Each time a popup closes, by any path, every tab goes back to grey and both arrows point
        // down.
        CarPopupWindow.setDismissCallback(new CarPopupWindow.PopupDismissListener() {
            @Override
            public void onDismissed() {
                resetTabColors();
            }
        });

    }

    private void resetTabColors() {
        brandText.setTextColor(ResourcesUtils.getColor(R.color.color_999999));
        priceText.setTextColor(ResourcesUtils.getColor(R.color.color_999999));
        levelText.setTextColor(ResourcesUtils.getColor(R.color.color_999999));
        moreText.setTextColor(ResourcesUtils.getColor(R.color.color_999999));
        priceArrow.setImageResource(R.drawable.unselected_down);
        levelArrow.setImageResource(R.drawable.unselected_down);
    }

    /**
     * The only path that starts a fresh query from selectBean. The bean is shared by reference
     * with lastSelectBean; page and end flag are reset so that onRefresh can page again.
     */
    private void reloadList() {
        lastSelectBean = selectBean;
        pageNo = 1;
        lastPage = false;
        selectPresenter.selectCar(lastSelectBean, pageNo);
    }

    public CarSelectedFragment() {
    }

    /**
     * Clears the labels and replaces selectBean with an all "-1" bean. It then runs the three
     * select methods at index 0, which only act if popup buttons already exist.
     */
    private void resetFilters() {
        clearFilterLabels();
        selectBean = new CarSelectBean();
        selectBean.setMinPrice(defaultValue);
        selectBean.setMaxPrice(defaultValue);
        selectBean.setCountryId(defaultValue);
        selectBean.setSeriesLevel(defaultValue);
        selectBean.setBrandId(defaultValue);
        selectPriceOption(0);
        selectLevelOption(0);
        selectCountryOption(0);
    }

    private void clearFilterLabels() {
        filterLabel = "";
        brandTag = "";
        levelTag = "";
        countryTag = "";
    }

    /**
     * Inflates the no-match header once and caches it, so showSimpleInfo can remove the exact same
     * view before adding it again.
     */
    private View getNoMatchView() {
        if (noMatchView == null) {
            noMatchView = LayoutInflater.from(context).inflate(R.layout.header_car_select_no_match, null);
            QuametoDraweeView noMatchImage = noMatchView.findViewById(R.id.cdv_no_match);
            noMatchImage.setImageURI(CommonDraweeView.getResourceUri(R.drawable.car_select_fail));
        }
        return noMatchView;
    }

    @Override
    public void accept(NetSelectContract.NetSelectPresenter presenter) {

    }

    /**
     * Restarts selectBean and all indices at their unlimited defaults. If the incoming bean has a
     * tag, the tag bar is rebuilt with just that chip, and page 1 is requested with the incoming
     * bean itself. The statistics source is always updated, creating a statistics object if none
     * exists.
     */
    public void applySelectBean(CarSelectBean bean, int source) {
        selectBean = new CarSelectBean();
        selectBean.setMinPrice(defaultValue);
        selectBean.setMaxPrice(defaultValue);
        selectBean.setCountryId(defaultValue);
        selectBean.setSeriesLevel(defaultValue);
        selectBean.setBrandId(defaultValue);
        priceIndex = 0;
        levelIndex = 0;
        countryIndex = 0;
        if (bean != null) {
            lastSelectBean = bean;

            if (lastSelectBean != null && !TextUtils.isEmpty(lastSelectBean.getTag())) {
                String filterLabel = lastSelectBean.getTag(), filterType = lastSelectBean.getType();
                // Incoming "country" types are stored under "more", the key this screen uses for
                // country chips and for removeFilter.
                if ("country".equals(filterType)) {
                    filterType = "more";
                }
                tagContainer.removeAllViews();
                levelBar.setVisibility(View.GONE);
                addFilterTag(filterLabel, filterType);
                pageNo=1;
                selectPresenter.selectCar(lastSelectBean,pageNo);
            }
        }
        if (UtilsString.isEmpty(statistics)) {
            statistics = new CarStatistics();
        }
        statistics.setSource(source);
    }

    @Override
    public void showSimpleInfo(CarSimpleInfo entity) {
        listView.onRefreshComplete();
        // Once the server flags the last page, a toast is shown while this response's series are
        // still added. The flag also stops onRefresh(...) from asking for more pages.
        lastPage=entity.getIsLastPage()==1;
        if (lastPage){
            showError(getString(R.string.no_more_data));
        }
        // On page 1, the no-match header is removed first and added again only when the server
        // reports no match, so it never appears twice.
        if (pageNo==1) {
            if (noMatchView != null) {
                listView.getRefreshableView().removeHeaderView(noMatchView);
            }
            if (entity.getIsMatch() == 0) {
                //空的情况
                listView.getRefreshableView().addHeaderView(getNoMatchView());
            }
        }
        if (pageNo>1){
            listAdapter.addSeries(entity.getSeries());
        }else{
            listAdapter.setSeries(entity.getSeries());
        }
    }

    @Override
    public void showDefaultFilter(DefaultCarFilterBean bean) {
        priceFilters = bean.getPricelist();
        levelFilters = bean.getCarlevellist();
        countryFilters = bean.getCountrylist();
        salesFilters = bean.sales;

        selectPriceOption(0);
        selectLevelOption(0);
        selectCountryOption(0);
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        if (! UtilsNet.checkNet(context)){
            showEmpty();
            return;
        }
        if (lastPage){
            refreshView.onRefreshComplete();
            showError(getString(R.string.no_more_data));
            return;
        }
        // The page number moves forward before the request and reuses lastSelectBean. A pick made
        // in between therefore affects later pages only after reloadList runs.
        pageNo++;
        selectPresenter.deselectCar(lastSelectBean,pageNo);
    }

    @Override
    public void showError(String msg) {
        ToastUtils.show(UtilsToolsParam.getParamContext(), msg);
    }

    @Override
    public void initViews() {

        // The header is inflated only once, so a second initViews call keeps its state. The views
        // inside it are still looked up and wired again.
        if (headerView == null) {
            headerView = LayoutInflater.from(context).inflate(R.layout.car_select_header, null);
        }
        brandLayout = (LinearLayout) headerView.findViewById(R.id.lin_brand);
        priceLayout = (LinearLayout) headerView.findViewById(R.id.lin_jiage);
        levelLayout = (LinearLayout) headerView.findViewById(R.id.lin_jibie);

        brandText = (TextView) headerView.findViewById(R.id.tv_brand);
        priceText = (TextView) headerView.findViewById(R.id.tv_jiage);
        levelText = (TextView) headerView.findViewById(R.id.tv_jibie);
        priceArrow = (ImageView) headerView.findViewById(R.id.iv_jiage);
        levelArrow = (ImageView) headerView.findViewById(R.id.iv_jibie);
        moreText = (TextView) headerView.findViewById(R.id.tv_gengduo);

        tagContainer = (LinearLayout) headerView.findViewById(R.id.item_container);
        levelBar = (RelativeLayout) headerView.findViewById(R.id.rl_car_level);

        // Clicks go to this fragment; onClick passes them to the superclass first and then
        // dispatches on the view id.
        brandLayout.setOnClickListener(this);
        priceLayout.setOnClickListener(this);
        levelLayout.setOnClickListener(this);
        moreText.setOnClickListener(this);
        headerView.findViewById(R.id.tv_reset).setOnClickListener(this);


        listView = (PullToRefreshListView) rootView.findViewById(R.id.ptrlv_car_select);
        listView.getRefreshableView().addHeaderView(headerView);
        //头部广告图
        ComMixAdBanner banner = headerView.findViewById(R.id.ad_banner);
        banner.setBannerType("headerBannerBuycarIndex");
        banner.setMInterval(CarRedStore.getThirdCarTab());
        banner.setScrollInterval(CarRedStore.getFourthCarTab());
        banner.setDefaultImageRes(R.drawable.default_topbanner);
        banner.setOnMixAdClickListener(new ComMixAdBanner.OnMixAdClickListener() {
            @Override
            public void onAdClick(View view, int bannerSource) {
                // banner is read inside the listener, so it must stay effectively final.
                MixBannerStatics.reportBannerEvent("headerBannerBuycarIndex",banner.getCurrentItem(), "Car", "Topadvertisement");
            }
        });
        BannerManager.getInstance(context).setBannerIfAbsent(1, 1, banner);
        // Only pulling from the list end is enabled, which drives paging through onRefresh.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listView.setOnRefreshListener(this);
        // The adapter receives the statistics object that onCreate prepared, so onCreate must run
        // before initViews.
        listAdapter = new CarSeriesAdapter(context, statistics);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(this);

        // The presenter must exist before resetFilters and the first requests below. The initial
        // page uses lastSelectBean, and loadFilter later delivers the option lists through
        // showDefaultFilter.
        selectPresenter = new CarSelectPresenter(context, getPresenter(), this);
        resetFilters();
        selectPresenter.deselectCar(lastSelectBean,pageNo);
        selectPresenter.loadFilter();
    }

    /**
     * Clears the bean fields for one chip key, resets the matching index, and hides the tag bar
     * when no chips remain. It then always reloads page 1; an unknown key changes nothing but
     * still reloads.
     */
    public void removeFilter(String filterKey) {
        if ("brand".equals(filterKey)) {
            selectBean.setBrandId(defaultValue);
        } else if ("price".equals(filterKey)) {
            selectBean.setMinPrice(defaultValue);
            selectBean.setMaxPrice(defaultValue);
            priceIndex = 0;
        } else if ("level".equals(filterKey)) {
            selectBean.setSeriesLevel(defaultValue);
            levelIndex = 0;
        } else if ("more".equals(filterKey)) {
            selectBean.setCountryId(defaultValue);
            countryIndex = 0;
        }
        if (tagContainer.getChildCount() == 0) {
            levelBar.setVisibility(View.GONE);
        }
        reloadList();
    }

    @Override
    public View createView() {
        // A cached rootView is detached from its old parent before reuse, because a view with a
        // parent cannot be added to another container.
        if (rootView == null) {
            rootView = LayoutInflater.from(context).inflate(R.layout.activity_car_selected, null);
        } else if (rootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    public void showErrorToast(String msg) {
        ToastUtils.showWithBackground(UtilsToolsParam.getParamContext(), msg, R.drawable.toast_icon_net_fail);
    }

    /**
     * Scrolls the list so the sort bar lands near the top. The offset is the bar's window y minus
     * DensityUtil.dp2px(74) and the status bar height, with DensityUtil.dp2px(36) added back when
     * UtilsToolsParam.isIsTopHide() is true.
     */
    protected void scrollToFilterBar() {
        // scrollOffset records the bar's y inside the header, while the scroll itself uses the
        // bar's position in the window.
        scrollOffset = (int) headerView.findViewById(R.id.lin_sort).getY();

        int location[] = new int[2];
        headerView.findViewById(R.id.lin_sort).getLocationInWindow(location);
        int offset = UtilsToolsParam.isIsTopHide() ?location[1] - DensityUtil.dp2px(74)-UtilsStatusBar.getStatusBarHeight()+DensityUtil.dp2px(36):location[1] - DensityUtil.dp2px(74)-UtilsStatusBar.getStatusBarHeight();
        listView.getRefreshableView().smoothScrollBy(offset, 0);
    }

    @Override
    public void showEmpty() {
        listView.onRefreshComplete();
        showErrorToast(getString(R.string.load_more_error));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int viewId = v.getId();
        // The brand tab only highlights itself and opens the brand list with request code 103. The
        // chosen brand arrives through onEventMainThread, not through the popup.
        if (viewId == R.id.lin_brand) {
            highlightTab(brandText, null);
            CarBrandListActivity.start(getActivity(), 103);
            return;
        }
        if (viewId == R.id.lin_jiage) {
            // Tapping the open tab again toggles its popup; tapping a different tab always opens
            // that tab's popup.
            if (filterType == 1) {
                filterExpanded = !filterExpanded;
            } else {
                filterExpanded = true;
            }
            filterType = 1;
            highlightTab(priceText, priceArrow);
        } else if (viewId == R.id.lin_jibie) {
            if (filterType == 2) {
                filterExpanded = !filterExpanded;
            } else {
                filterExpanded = true;
            }
            filterType = 2;
            highlightTab(levelText, levelArrow);
        } else if (viewId == R.id.tv_gengduo) {
            if (filterType == 3) {
                filterExpanded = !filterExpanded;
            } else {
                filterExpanded = true;
            }
            filterType = 3;
            highlightTab(moreText, null);
        } else if (viewId == R.id.tv_reset) {
            tagContainer.removeAllViews();
            levelBar.setVisibility(View.GONE);
            selectBean.setMinPrice(defaultValue);
            selectBean.setMaxPrice(defaultValue);
            selectBean.setCountryId(defaultValue);
            selectBean.setSeriesLevel(defaultValue);
            selectBean.setBrandId(defaultValue);
            priceIndex = 0;
            levelIndex = 0;
            countryIndex = 0;
            reloadList();
            return;
        } else {
            return;
        }
        if (filterExpanded) {
            showFilterPopup();
        } else {
            dismissFilterPopup();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The EventBus registration here pairs with the unregister in onDestroy. The statistics
        // passed in the "car_statistics" argument are used when present, and a new object is
        // created otherwise.
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        statistics = (CarStatistics) getArguments().getSerializable("car_statistics");
        if (UtilsString.isEmpty(statistics)) {
            statistics= new CarStatistics();
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // The presenter is reset after unregistering, so no more brand events reach this fragment.
        selectPresenter.reset();
        super.onDestroy();
    }

    /**
     * Handles a CarBrandBean posted on the EventBus, on the main thread. It sets the brand filter,
     * replaces the brand chip, and reloads page 1; a null event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final CarBrandBean brand) {
        if (brand == null) return;
        setBrand(brand.getBrandId(), brand.getBrandName());
        addFilterTag(brand.getBrandName(), "brand");
        reloadList();
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, View view, int position, long id) {
        CarSeriesBean item = null;
        try {
            // The list includes header rows, so a position may not map to a CarSeriesBean. A
            // failed cast is swallowed and the null check ends the tap.
            item = (CarSeriesBean) parent.getAdapter().getItem(position);
        } catch (Exception e) {
        }
        if (item == null) return;

        // Source 6 is written into the shared statistics before the detail screen opens and the
        // click is logged.
        this.statistics.setSource(6);
        CarTypeDetailActivity.start(context, item, statistics);
        CarAnalyticsAll.writeClientLogBoth("Select", "ListCartype", statistics);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The brand tab turns green when the brand list opens, so returning to this screen sets it
        // back to grey.
        brandText.setTextColor(ResourcesUtils.getColor(R.color.color_999999));
    }
}
