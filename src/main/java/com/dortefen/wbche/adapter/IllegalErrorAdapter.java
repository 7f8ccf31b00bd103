/*
 * Lists IllegalError entries as one text line each, showing the type string of each item and
 * inflating a fresh row view on every call.
 */
package com.dortefen.wbche.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortefen.wbche.adapter.base.BaseListAdapter;
import com.dortefen.wbche.mode.IllegalError;
import com.dortefen.weizhang.R;

import java.util.List;

/**
 * 违章误区的adapter
 */
public class IllegalErrorAdapter extends BaseListAdapter<IllegalError> {

    public IllegalErrorAdapter(Context context, List<IllegalError> items) {
        super(context, items);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View item = View.inflate(context, R.layout.item_illegal_error, null);
        TextView tv_msg = (TextView) item.findViewById(R.id.tv_msg);
        IllegalError error = getItem(position);
        tv_msg.setText(error.getTypeStr());
        return item;
    }
}
