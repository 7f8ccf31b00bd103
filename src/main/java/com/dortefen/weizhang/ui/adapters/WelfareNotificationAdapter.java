/*
 * Shows notifications with an unread marker, date, title, and an icon fetched through a
 * PreImageCacheLoader. The adapter keeps its own list of items: setItems replaces it and addItems
 * appends to it. The loader subclass asks the adapter for each position's icon URL, and reads the
 * list view's visible range, minus header rows, to know which positions to load. When an image
 * arrives, it binds the image only if the holder still shows the same position, because rows are
 * recycled while loads are pending.
 */
package com.dortefen.weizhang.ui.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.WelfareNotificationBean;
import com.dortefen.weizhang.image.PreImageCacheLoader;
import com.dortefen.weizhang.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class WelfareNotificationAdapter extends BaseAdapter {

    private List<WelfareNotificationBean> items;
    private PreImageCacheLoader imageLoader;
    private ListView listView;
    private LayoutInflater inflater;

    public WelfareNotificationAdapter(Context context, ListView listView, List<WelfareNotificationBean> items) {
        // Items are added into a new list, so the caller's list is not changed by setItems or
        // addItems.
        this.items = new ArrayList<WelfareNotificationBean>();
        this.items.addAll(items);
        this.listView = listView;
        inflater = LayoutInflater.from(context);
        imageLoader = new PreImageCacheLoader(20, 2, false, false) {

            @Override
            public String[] getUrls(int position) {
                // Out-of-range positions return null. Valid ones return a one-element array with
                // that item's icon URL.
                String[] urls = null;
                if (position >= 0 && position < WelfareNotificationAdapter.this.getCount()) {
                    if (WelfareNotificationAdapter.this.getItem(position) instanceof WelfareNotificationBean) {
                        urls = new String[] { ((WelfareNotificationBean) WelfareNotificationAdapter.this.getItem(position)).getIconUrl() };
                    }
                }
                return urls;
            }

            @Override
            public void calculateRange(ShowRange showRange) {
                if (WelfareNotificationAdapter.this.listView != null) {
                    // Subtracting the header count turns list view positions into adapter
                    // positions, e.g. first visible 3 with 1 header gives adapter position 2.
                    showRange.start = WelfareNotificationAdapter.this.listView.getFirstVisiblePosition()
                            - WelfareNotificationAdapter.this.listView.getHeaderViewsCount();
                    showRange.end = WelfareNotificationAdapter.this.listView.getLastVisiblePosition()
                            - WelfareNotificationAdapter.this.listView.getHeaderViewsCount();
                }
            }

            @Override
            public void onImageLoaded(Bitmap bitmap, String url, int position, int imageIndex, Object object, ImageState state, boolean isNetImage) {
                // The object is the holder passed to loadImage in getView. Without one, there is
                // no row to bind to.
                if (object == null) {
                    return;
                }
                WelfareNotificationViewHolder holder = (WelfareNotificationViewHolder) object;
                // The row was recycled for another position after the request, so binding now
                // would show the wrong icon.
                if (holder.position != position) {
                    return;
                }
                bindImage(holder, bitmap, imageIndex, state, isNetImage);

            }
        };
    }

    protected void bindImage(WelfareNotificationViewHolder holder, Bitmap bitmap, int imageIndex, PreImageCacheLoader.ImageState state, boolean isNetImage) {
        // A failed load or a null bitmap falls back to the default notification icon. Scale type
        // is set in both branches so a recycled view ends up the same either way.
        if (state == PreImageCacheLoader.ImageState.Success && bitmap != null) {
            holder.iconIv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            holder.iconIv.setImageBitmap(bitmap);
        } else {
            holder.iconIv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            holder.iconIv.setImageResource(R.drawable.icon_default_notification);
        }

    }

    public void setItems(List<WelfareNotificationBean> items) {
        if (this.items == null) {
            this.items = new ArrayList<WelfareNotificationBean>();
        }
        this.items.clear();
        // Clear-then-add replaces the contents, and an empty list leaves no rows.
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void addItems(List<WelfareNotificationBean> items) {
        // Appends after the current items, e.g. for loading the next page, and redraws.
        this.items.addAll(items);
        notifyDataSetChanged();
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
        WelfareNotificationViewHolder holder = null;
        View itemView = null;
        if (convertView == null) {
            itemView = inflater.inflate(R.layout.welfare_notification_list_item, parent, false);
            holder = new WelfareNotificationViewHolder();
            holder.readIv = (ImageView) itemView.findViewById(R.id.notification_read_iv);
            holder.iconIv = (ImageView) itemView.findViewById(R.id.notification_icon_iv);
            holder.dateTv = (TextView) itemView.findViewById(R.id.notification_date_tv);
            holder.titleTv = (TextView) itemView.findViewById(R.id.notification_title_tv);
            itemView.setTag(holder);
        } else {
            itemView = convertView;
            holder = (WelfareNotificationViewHolder) itemView.getTag();
        }
        WelfareNotificationBean item = items.get(position);
        // A read value of 1 hides the unread marker; any other value shows it.
        if (item.getRead() == 1) {
            holder.readIv.setVisibility(View.GONE);
        } else {
            holder.readIv.setVisibility(View.VISIBLE);
        }
        holder.dateTv.setText(TimeUtils.formatDateTime(item.getTime()));
        holder.titleTv.setText(item.getTitle());
        // Recorded before loadImage so onImageLoaded can compare it with the callback's position.
        holder.position = position;
        // The holder goes along as the callback object. That is how onImageLoaded finds the row to
        // update.
        imageLoader.loadImage(item.getIconUrl(), true, holder, position);
        return itemView;
    }

    static class WelfareNotificationViewHolder {
        private ImageView readIv;
        private ImageView iconIv;
        private TextView dateTv;
        private TextView titleTv;
        private int position;
    }
}
