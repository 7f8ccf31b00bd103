/*
 * Shows full-size pictures as view pager pages. One page view is built per picture each time the
 * list changes, and instantiateItem and destroyItem only add and remove those prebuilt views. A
 * short tap on any picture closes the host activity.
 */
package com.bj58.android.buycar.selectcar;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bj58.android.buycar.R;
import com.bj58.android.buycar.bean.CarPicDetailBean;
import com.bj58.android.common.utils.UtilsString;
import com.jalledex.view.widget.QuametoDraweeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CarGalleryAdapter extends PagerAdapter {
    private Activity activity;
    private final LayoutInflater inflater;
    private List<CarPicDetailBean> pictures;
    /**
     * Indexed like pictures; it is rebuilt in full on every set, append or prepend.
     */
    private List<View> pageViews = new ArrayList<View>();
    private HashMap<Integer, View> viewCache = new HashMap<Integer, View>();
    /**
     * Shared by the touch listeners of all pages and set on each ACTION_DOWN.
     */
    private boolean touchDown;
    private float downX;
    private float downY;

    public CarGalleryAdapter(Activity context) {
        this.activity = context;
        this.pictures = new ArrayList<CarPicDetailBean>();
        this.inflater = LayoutInflater.from(activity);
    }

    private void rebuildViews() {
        pageViews.clear();
        int count = pictures.size();
        for (int i = 0; i < count; i++) {
            RelativeLayout itemView = (RelativeLayout) inflater.inflate(R.layout.item_car_gallery, null);
            QuametoDraweeView sdv_pic = (QuametoDraweeView) itemView.findViewById(R.id.sdv_pic);
            sdv_pic.setImageURI(com.facebook.common.util.UriUtil.parseUriOrNull(pictures.get(i).getBigPicUrl()));
            // a short tap on the picture closes the gallery
            sdv_pic.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            touchDown = true;
                            downX = event.getX();
                            downY = event.getY();
                            break;
                        case MotionEvent.ACTION_UP:
                            if (touchDown) {
                                float upX = event.getX();
                                float upY = event.getY();
                                float deltaX = upX - downX;
                                float deltaY = upY - downY;
                                // A press at (100,200) released at (103,198) moves 3 and -2, under
                                // 5 on both axes, so the gallery closes. A release at (110,200)
                                // moves 10 on x, so nothing happens.
                                if (Math.abs(deltaX) < 5.0f && Math.abs(deltaY) < 5.0f) {
                                    activity.finish();
                                }
                            }
                            break;
                        default:
                    }
                    // Consumes every event on the picture.
                    return true;
                }
            });
            pageViews.add(itemView);
        }
    }

    public CarPicDetailBean getPicture(int i) {
        try {
            // Returns null for any index outside the list.
            if (!UtilsString.isEmpty(pictures) && pictures.size() > 0 && i >= 0 && i < pictures.size())
                return pictures.get(i);
        } catch (Exception e) {
        }
        return null;
    }

    public void setPictures(List<CarPicDetailBean> pictures) {
        // Empty input is ignored, so this never clears the gallery.
        if (!UtilsString.isEmpty(pictures)) {
            this.pictures.clear();
            this.pictures.addAll(pictures);
            pageViews.clear();
            rebuildViews();
            notifyDataSetChanged();
        }
    }

    public void appendPictures(List<CarPicDetailBean> pictures) {
        if (!UtilsString.isEmpty(pictures)) {
            this.pictures.addAll(pictures);
            rebuildViews();
            notifyDataSetChanged();
        }
    }

    public void prependPictures(List<CarPicDetailBean> pictures) {
        if (!UtilsString.isEmpty(pictures)) {
            // The new pictures go first, so every existing page's position shifts by their count.
            this.pictures.addAll(0, pictures);
            rebuildViews();
            notifyDataSetChanged();
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return pictures.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView = pageViews.get(position);
        container.addView(itemView);
        return itemView;
    }

    @Override
    public int getItemPosition(Object object) {
        int index = pageViews.indexOf(object);
        // Rebuilding replaces every view, so old page objects get POSITION_NONE and the pager
        // recreates them from pageViews.
        return index >= 0 ? index : POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
