/*
 * Supplies ViewPager pages for a car detail list, each page showing either one large image or a
 * two-column grid of related car items. instantiateItem picks the layout from which fields the
 * detail holds. fillCarBeautyItems builds the grid row by row and gives each cell a click that
 * opens the detail screen and logs the choice. Pages are not recycled; destroyItem only removes
 * them.
 */
package com.dortefen.weizhang.ui.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.alnolin.clientlog.LegoLogManager;
import com.dortefen.android.lib.commons.Logger2;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.BeautyCarDetailBean;
import com.dortefen.weizhang.beans.CarBeautyBean;
import com.dortefen.weizhang.ui.activitys.BeautyCarDetailActivity;
import com.dortefen.weizhang.utils.UriUtils;

import java.util.ArrayList;
import java.util.List;

public class BeautyCarAdapter extends PagerAdapter {

    private final static String TAG = BeautyCarAdapter.class.getSimpleName();

    private Context            context;
    /**
     * Held by reference, so addDetail also changes the caller's list.
     */
    private List<BeautyCarDetailBean> details;

    private LayoutInflater     inflater;

    public BeautyCarAdapter(Context context, List<BeautyCarDetailBean> details) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.details = details;
    }

    /**
     * Pairs items into horizontal rows. An even index starts a new row, which is attached to the
     * table as soon as its first cell is added, and an odd index fills its second cell. Three
     * items give rows [0,1] and [2]. Even cells hide the left view and odd cells hide the right
     * view.
     */
    private void fillCarBeautyItems(final View rootView, final ArrayList<CarBeautyBean> list) {
        LinearLayout tableLayout = (LinearLayout)rootView
                .findViewById(R.id.beauty_car_detall_item_tablayout);
        LinearLayout linearLayout = null;
        for (int i = 0; i < list.size(); i++) {
            int type = i % 2;
            if (type == 0) {
                linearLayout = new LinearLayout(context);
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            }
            final CarBeautyBean beautyBean = list.get(i);
            View view = inflater.inflate(R.layout.beauty_car_detail_image_notice_item,
                    linearLayout,
                    false);

            if (type == 0) {
                view.findViewById(R.id.beauty_car_detall_item_left_view)
                    .setVisibility(View.GONE);
            } else {
                view.findViewById(R.id.beauty_car_detall_item_right_view)
                    .setVisibility(View.GONE);
            }

            ((SimpleDraweeView)view.findViewById(R.id.beauty_car_detall_item_image))
                    .setImageURI(UriUtils.parseUri(beautyBean.getTitleImg()));
            ((TextView)view.findViewById(R.id.beauty_car_detall_item_text))
                    .setText(beautyBean.getTitle());

            linearLayout.addView(view);

            if (type == 0 && linearLayout.getChildCount() != 0) {
                tableLayout.addView(linearLayout);
            }

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BeautyCarDetailActivity.startWithTitleClose(context, beautyBean, true);
                    /** 乐高埋点添加 **/
                    LegoLogManager.logActionWithParam(context, "model", "recommendpw",
                            beautyBean.getId() + "");
                }
            });

        }
    }

    /**
     * The default getItemPosition keeps existing pages, so after notifying only the new page at
     * the end is created.
     */
    public void addDetail(BeautyCarDetailBean detail) {
        this.details.add(detail);
        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
        Logger2.info(TAG, "destroyItem " + position + "; size=" + container.getChildCount());
    }

    @Override
    public int getCount() {
        return details == null ? 0 : details.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // An image URL takes priority over the item grid.
        BeautyCarDetailBean item = this.details.get(position);

        View view = null;
        if (!TextUtils.isEmpty(item.getIamgeUrl())) {
            view = inflater.inflate(R.layout.beauty_car_detail_image_item, container, false);
            ((SimpleDraweeView)view.findViewById(R.id.beauty_car_detall_item_image)).setImageURI(UriUtils.parseUri(item
                    .getIamgeUrl()));
        } else if (item.getCarBeautyBeans() != null) {
            ArrayList<CarBeautyBean> carBeautyBeans = item.getCarBeautyBeans();
            view = inflater.inflate(R.layout.beauty_car_detail_image_notice, container, false);
            fillCarBeautyItems(view, carBeautyBeans);
        }

        // A detail with neither an image URL nor a grid list yields no page: null is returned and
        // nothing is added to the container.
        if (view == null) {
            return null;
        }

        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
