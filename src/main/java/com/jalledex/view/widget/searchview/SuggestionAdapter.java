/*
 * ListView adapter whose rows are SparseArrays that map a view id in the item layout to the value
 * shown in that view. getView inflates itemLayoutId, finds the view for each id and binds either
 * HTML text or an image URI. The views it finds are cached in a ViewHolder for recycled rows.
 */
package com.jalledex.view.widget.searchview;

import android.content.Context;
import android.net.Uri;
import android.text.Html;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class SuggestionAdapter extends BaseAdapter {

    private Context context = null;

    private List<SparseArray<Object>> items = new ArrayList<SparseArray<Object>>();

    /**
     * -1 means no layout has been set; getView then returns null.
     */
    private int itemLayoutId = -1;

    static class ViewHolder {

        public View[] views;
    }

    public SuggestionAdapter(Context context) {
        this.context = context;
    }

    private void bindView(View v, Object value) {
        if (v == null) {
            return;
        }

        // TextViews get the value's string form parsed as HTML; a SimpleDraweeView expects a Uri.
        // Other view types are left unchanged.
        if (v instanceof TextView) {
            ((TextView) v).setText(Html.fromHtml(String.valueOf(value)));
        } else if (v instanceof SimpleDraweeView) {
            ((SimpleDraweeView) v).setImageURI((Uri) value);
        }
    }

    public void setItemLayoutId(int layoutId) {
        this.itemLayoutId = layoutId;
    }

    /**
     * Replaces the rows with a copy and then empties the list passed in, so callers must not reuse
     * that list.
     */
    public void setItems(List<SparseArray<Object>> items) {
        if (!this.items.isEmpty()) {
            this.items.clear();
        }

        this.items.addAll(items);
        notifyDataSetChanged();
        items.clear();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (itemLayoutId == -1) {
            return null;
        }

        SparseArray<Object> item = items.get(position);

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    itemLayoutId, parent, false);
            ViewHolder holder = new ViewHolder();
            // The holder is sized from the first row bound to this view, with one slot per id; ids
            // that are not found leave null slots.
            holder.views = new View[item.size()];
            for (int i = 0; i < item.size(); i++) {
                holder.views[i] = convertView.findViewById(item.keyAt(i));
                bindView(holder.views[i], item.valueAt(i));
            }

            convertView.setTag(holder);
        } else {
            ViewHolder holder = (ViewHolder) convertView.getTag();
            for (int i = 0; i < holder.views.length; i++) { // 复用view
                if (holder.views[i] == null) {
                    continue;
                }
                // Recycled rows look up values by each cached view's id; a missing id gives null,
                // which a TextView shows as the text "null".
                bindView(holder.views[i], item.get(holder.views[i].getId()));
            }
        }

        return convertView;
    }

}
