/*
 * Builds a service icon cell for each DataBean, showing the action name and, when a URL is
 * present, the icon loaded by Fresco from that URL.
 */
package com.dortefen.wbche.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.HomeIconBean;
import com.dortefen.wbche.adapter.base.BaseListAdapter;

import java.util.List;

/**
 * 服务图标的adapter
 */
public class ServiceIconAdapter extends BaseListAdapter<HomeIconBean.PeccancyHeaderOperateIndexBean.DataBean> {

    public ServiceIconAdapter(Context context, List<HomeIconBean.PeccancyHeaderOperateIndexBean.DataBean> items) {
        super(context, items);
    }


    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // Inflating against the parent with attachToRoot false gives the cell the parent's layout
        // params without adding it to the parent.
        View v = inflater.inflate(R.layout.item_home_service, viewGroup, false);
        TextView tv_name = (TextView) v.findViewById(R.id.tv_name);
        SimpleDraweeView imageView = (SimpleDraweeView) v.findViewById(R.id.iv_icon);

        HomeIconBean.PeccancyHeaderOperateIndexBean.DataBean dataBean = getItem(position);

        // getAction must return non-null, or this line throws NullPointerException.
        tv_name.setText(dataBean.getAction().getName());
        // The icon is set only when the image URL is non-empty; otherwise the image view keeps
        // its layout default.
        if (!TextUtils.isEmpty(dataBean.getImageurl())) {
            Uri uri = Uri.parse(dataBean.getImageurl());
            imageView.setImageURI(uri);
        }

        return v;
    }
}
