/*
 * Builds each pager page as one horizontal row of goods, taking its data from a list of pages in
 * which each page is a list of goods beans. Every good gets an equally weighted slot. Short pages
 * are padded with blank weighted views up to four slots, so their items keep the same width as on
 * a full page. Tapping a good passes its bean to OnGoodsClickListener.
 */
package com.dortefen.weizhang.ui.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.HomeSignGoodsBean;
import com.dortefen.weizhang.utils.UriUtils;

import java.util.List;

public class HomeSignPagerAdapter extends PagerAdapter {

    public interface OnGoodsClickListener {
        void onGoodsClick(HomeSignGoodsBean bean);
    }

    private Context context;
    private List<List<HomeSignGoodsBean>> goodsPages;
    private LayoutInflater inflater;
    private OnGoodsClickListener listener;

    public HomeSignPagerAdapter() {
    }

    public HomeSignPagerAdapter(Context context, List<List<HomeSignGoodsBean>> goodsPages, OnGoodsClickListener listener) {
        this.context = context;
        this.goodsPages = goodsPages;
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }


    @Override
    public int getCount() {
        return goodsPages.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE whenever pages exist makes notifyDataSetChanged rebuild every
        // page.
        if (goodsPages.size() > 0) {
            return POSITION_NONE;
        }

        return super.getItemPosition(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int goodsCount = goodsPages.get(position).size();
        View pageView = inflater.inflate(R.layout.home_sign_pager_view, null);
        LinearLayout pageLayout = (LinearLayout) pageView.findViewById(R.id.home_sign_pager_layout);
        for (int i = 0; i < goodsCount; i++) {
            final HomeSignGoodsBean goodsBean = goodsPages.get(position).get(i);
            // Inflating against pageLayout without attaching gives the item
            // LinearLayout.LayoutParams, which the cast below relies on.
            RelativeLayout itemLayout = (RelativeLayout) inflater.inflate(R.layout.home_sign_pager_item, pageLayout, false);
            SimpleDraweeView goodsIconIv = (SimpleDraweeView) itemLayout.findViewById(R.id.sign_pager_goods_icon_iv);
            TextView goodsNameTv = (TextView) itemLayout.findViewById(R.id.sign_pager_goods_name_tv);
            View lineView = itemLayout.findViewById(R.id.sign_pager_line_view);

            itemLayout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // goodsBean is captured per loop pass, so each item reports its own good.
                    listener.onGoodsClick(goodsBean);
                }
            });

            // The last item drops its divider line so that no separator trails the row.
            if (i == goodsCount - 1) {
                lineView.setVisibility(View.GONE);
            }
            goodsIconIv.setImageURI(UriUtils.parseUri(goodsBean.getGoodspicurl()));
            goodsNameTv.setText(goodsBean.getGoodsname());

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) itemLayout.getLayoutParams();
            // Width 0 with weight 1 splits the row evenly among all children, goods and padding
            // alike.
            params.weight = 1;
            params.width = 0;
            itemLayout.setLayoutParams(params);
            pageLayout.addView(itemLayout);
        }

        // With 3 goods one blank view is added and each slot takes a quarter of the row; with 4 or
        // more goods none is added, e.g. 5 goods each take a fifth.
        int remainCount = 4 - goodsCount;
        if (remainCount > 0) {
            for (int i = 0; i < remainCount; i++) {
                View emptyView = new View(context);
                emptyView.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
                pageLayout.addView(emptyView);
            }
        }
        // The view added here and returned is pageLayout, which destroyItem removes and
        // isViewFromObject compares against.
        container.addView(pageLayout, -1, -1);

        return pageLayout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
