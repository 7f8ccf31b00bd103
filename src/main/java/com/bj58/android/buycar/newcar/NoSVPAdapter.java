/*
 * Pages a list of hot car boxes, three per page, for a ViewPager. Each page is inflated and filled
 * when the pager asks for it and removed when the pager destroys it. Clicking a cell logs its
 * 1-based position in the whole list. It then opens either a link page, for ad entries, or the car
 * type detail screen.
 */
package com.bj58.android.buycar.newcar;

import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bj58.android.buycar.R;
import com.bj58.android.buycar.activity.CarTypeDetailActivity;
import com.bj58.android.buycar.bean.CarAnalyticsAll;
import com.bj58.android.buycar.bean.CarHotBoxBean;
import com.bj58.android.buycar.bean.CarStatistics;
import com.bj58.android.common.utils.ResourcesUtils;
import com.bj58.android.common.utils.UtilsString;
import com.bj58.android.commonaction.LinkLauncher;
import com.jalledex.view.CommonDraweeView;

import java.util.List;

public class NoSVPAdapter extends PagerAdapter {
    private List<CarHotBoxBean> hotList;
    private CarStatistics statistics;
    public NoSVPAdapter(List<CarHotBoxBean> hotList) {
        // The caller's list reference is stored, not a copy, so the two appends below change the
        // caller's list as well.
        this.hotList = hotList;
        // the list is extended with copies of its own items
        this.hotList.addAll(hotList);
        this.hotList.addAll(hotList);
    }

    /**
     * Fills cells i % 3 starting from item pageIndex * 3, and stops after cell 2 or at the end of
     * the list. With 7 items, page 2 fills only cell 0 with item 6. Its cells 1 and 2 keep
     * whatever the layout shows.
     */
    public void fillPage(LinearLayout ll, int pageIndex){
        int size = hotList.size();
        for(int i =pageIndex * 3; i < size; i++){
            final int j = i % 3;
            final String position= String.valueOf(i+1);
            // The page layout must have at least three LinearLayout children, each holding an
            // image view first and a text view second.
            final LinearLayout cell = (LinearLayout) ll.getChildAt(j);
            final CarHotBoxBean box = hotList.get(i);
            CommonDraweeView icon = (CommonDraweeView) cell.getChildAt(0);
            icon.setImageURI(Uri.parse(box.getImgUrl()));
            TextView nameTv = (TextView) cell.getChildAt(1);
            nameTv.setText(box.getName());
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CarAnalyticsAll.writeClientLogWithIdAndChannel("CarType", "HotSeries", position,statistics);
                    // An adFlag of 1 opens the ask-price link, titled with the box title or, when
                    // that is empty, the newcar string resource.
                    if(box.getAdFlag() == 1){//广告位
                        String title = box.getTitlte();
                        title = UtilsString.isEmpty(title)? ResourcesUtils.getString(R.string.home_bottom_bar_newcar):title;
                        LinkLauncher.openLinkPage(cell.getContext(), title, box.getAskPriceUrl());
                    }else{
                        CarTypeDetailActivity.startWithSource(cell.getContext(), box,1,statistics);
                    }
                }
            });
            if(j == 2){
                break;
            }
        }
    }

    /**
     * Listeners read this field when clicked, so a value set after fillPage still applies to later
     * clicks.
     */
    public void setStatistics(CarStatistics statistics) {
        this.statistics = statistics;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // The page count is the item count divided by three, rounded up: 7 items give 3 pages and
        // 6 give 2.
        if(hotList == null || hotList.size() <= 0){
            return 0;
        }else if(hotList.size()%3 != 0){
            return hotList.size()/3 + 1;
        }else {
            return hotList.size()/3;
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Each page is inflated fresh and added to the container. The returned view is the key
        // that isViewFromObject compares and destroyItem removes.
        View view= LayoutInflater.from(container.getContext()).inflate(R.layout.item_new_car_viewpage, container, false);
        fillPage((LinearLayout) view, position);
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
