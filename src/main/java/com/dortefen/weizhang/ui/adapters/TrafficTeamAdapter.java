/*
 * Lists point-of-interest entries with name, address, phone and distance. The adapter itself is
 * the click listener for each row's dial and location buttons. getView stores the row's phone
 * string on the dial button and the whole entry on the location button as tags, so onClick can act
 * on the tapped row without knowing its position. Dial opens the phone dialer with the first
 * comma-separated number. Location is passed to the hosting TrafficTeamActivity when the context
 * is one.
 */
package com.dortefen.weizhang.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alnolin.clientlog.LegoLogManager;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.PoiContentResult;
import com.dortefen.weizhang.ui.activitys.TrafficTeamActivity;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 交通队adapter
 */
public class TrafficTeamAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Held by reference; getCount and getView read the caller's list directly.
     */
    private List<PoiContentResult.PoiContent> pois = null;
    private Context context;

    class TrafficTeamViewHolder {
        TextView nameView;
        TextView addressView;
        TextView telView;
        TextView distanceView;
        ImageView telButton;
        ImageView locationButton;
    }

    public TrafficTeamAdapter(Context context, ListView listView, List<PoiContentResult.PoiContent> pois) {
        this.pois = pois;
        this.context = context;
    }

    @Override
    public int getCount() {
        return pois.size();
    }

    @Override
    public Object getItem(int position) {
        return pois.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PoiContentResult.PoiContent poi = pois.get(position);
        TrafficTeamViewHolder holder = null;

        View itemView = null;
        if (convertView == null) {
            holder = new TrafficTeamViewHolder();
            itemView = LayoutInflater.from(context).inflate(R.layout.traffic_team_item, null);
            holder.nameView = (TextView) itemView.findViewById(R.id.traffic_item_name); // 交通队名称
            holder.addressView = (TextView) itemView.findViewById(R.id.traffic_item_address); // 地址
            holder.telView = (TextView) itemView.findViewById(R.id.traffic_item_tel); // 电话
            holder.telButton = (ImageView) itemView.findViewById(R.id.traffic_item_tel_btn);
            holder.locationButton = (ImageView) itemView.findViewById(R.id.traffic_item_location_btn);
            holder.distanceView = (TextView) itemView.findViewById(R.id.traffic_item_distance); // 距离
            // Listeners are attached once, when the row is inflated. The tags are rewritten on
            // every bind, so a recycled row's buttons act on its current entry.
            holder.telButton.setOnClickListener(this);
            holder.locationButton.setOnClickListener(this);
            itemView.setTag(holder);
        } else {
            itemView = convertView;
            holder = (TrafficTeamViewHolder) itemView.getTag();
        }
        holder.nameView.setText(poi.getName());
        holder.addressView.setText(poi.getAddress());
        // An empty or null phone hides both the number and the dial button. The else branch shows
        // them again because a recycled row may have had them hidden.
        if (TextUtils.isEmpty(poi.getTelephone())) {
            holder.telView.setVisibility(View.GONE);
            holder.telButton.setVisibility(View.GONE);
        } else {
            holder.telView.setVisibility(View.VISIBLE);
            holder.telButton.setVisibility(View.VISIBLE);
            holder.telView.setText(poi.getTelephone());
        }
        int distance = poi.getDistance();
        // Values above 1000 are shown in km with one decimal, e.g. 2340 → 2.34 → "2.3km". Exactly
        // 1000 stays "1000m".
        if (distance > 1000) {
            DecimalFormat df = new DecimalFormat("#.0");
            holder.distanceView.setText(df.format(distance / 1000F) + "km");
        } else {
            holder.distanceView.setText(distance + "m");
        }
        // These tags are what onClick reads to find the tapped row's phone number and entry.
        holder.telButton.setTag(poi.getTelephone());
        holder.locationButton.setTag(poi);
        return itemView;
    }

    @Override
    public void onClick(View v) {
        // The two buttons are told apart by their view id.
        switch (v.getId()) {
            case R.id.traffic_item_tel_btn:
                LegoLogManager.logAction(context, "detail", "trafficdial");
                String tel = v.getTag().toString();
                if (!TextUtils.isEmpty(tel)) {
                    // Only the first of several comma-separated numbers is used, e.g.
                    // "12345,67890" dials 12345. ACTION_DIAL only opens the dialer with the number
                    // filled in; it does not place the call.
                    String telArr[] = tel.split(",");
                    if (telArr.length > 0) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:" + telArr[0]));
                        context.startActivity(intent);
                    }
                }
                break;
            case R.id.traffic_item_location_btn:
                // Other hosts ignore the tap. Only TrafficTeamActivity knows how to show the list
                // around a location.
                if (context instanceof TrafficTeamActivity) {
                    LegoLogManager.logAction(context, "detail", "trafficmap");
                    PoiContentResult.PoiContent poi = (PoiContentResult.PoiContent) v.getTag();
                    ((TrafficTeamActivity) context).showListWithLocation(poi.getLocation());
                }
                break;
        }
    }

}
