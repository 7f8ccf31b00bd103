/*
 * Renders a titled grid of icon entries, four per row, from an AroundEntity and opens an entry's
 * target when it is tapped. createView must run first: it keeps the inflater, finds the table and
 * the title, and sets each cell's height to a quarter of the screen width. bindData hides the
 * whole view when the data is missing or empty; otherwise it clears the table and rebuilds the
 * rows. A tap on a "daijia" entry first appends the current longitude and latitude to its target
 * URL when a location fix exists, then logs the click and jumps with the entry's id as an extra.
 */
package com.dortefen.weizhang.home.box;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.alnolin.clientlog.LegoLogManager;
import com.dortefen.android.lib.commons.CommonUtils;
import com.dortefen.weizhang.Application;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.MoreBoxListDataBean;
import com.dortefen.weizhang.common.location.LocationData;
import com.dortefen.weizhang.home.BasePage;
import com.dortefen.weizhang.utils.JumpActionUtils;
import com.dortefen.weizhang.utils.UrlParamUtils;

import java.util.List;

public class AroundBoxHolder<T extends MoreBoxListDataBean.AroundEntity> extends BasePage<T> {

  private TableLayout tableLayout;
  private TextView titleView;
  private int itemHeight;
  private LayoutInflater inflater;


  public AroundBoxHolder(Context context, Fragment fragment) {
    super(fragment);
  }

  @Override
  public View createView(LayoutInflater _inflater, ViewGroup container) {
    this.inflater = _inflater;
    View view = inflater.inflate(R.layout.p_box_around, container, false);
    tableLayout = (TableLayout) view.findViewById(R.id.box_around_tl);
    titleView = (TextView) view.findViewById(R.id.box_around_title_tv);
    // Cells are a quarter of the screen width tall, so 1080 px wide gives 270 px, which suits four
    // cells per row. getContext() must be an Activity for this cast to succeed.
    itemHeight = CommonUtils.getScreenWidth((Activity) getContext()) / 4;

    return view;
  }

  public void bindData(MoreBoxListDataBean.AroundEntity data) {
    if (data == null || data.getData() == null || data.getData().size() == 0) {
      getView2().setVisibility(View.GONE);
      return;
    } else {
      // Clearing first keeps repeated binds from stacking duplicate rows.
      tableLayout.removeAllViews();
      getView2().setVisibility(View.VISIBLE);
    }
    final List<MoreBoxListDataBean.DataEntity> mList = data.getData();
    titleView.setText(data.getTitle());
    TableRow tableRow = null;
    int len = mList.size();
    for (int i = 0; i < len; i++) {
      final MoreBoxListDataBean.DataEntity item = mList.get(i);
      // Every fourth item starts a new row. For example, 6 items give one row holding indices 0 to
      // 3 and a second row holding only 4 and 5, because the last row is not padded.
      int yu = i % 4;
      if (yu == 0) {
        tableRow = new TableRow(getContext());
      }
      View itemView = inflater.inflate(R.layout.p_box_around_item, tableRow, false);
      itemView.getLayoutParams().height = itemHeight;
      SimpleDraweeView pic = (SimpleDraweeView) itemView.findViewById(R.id.box_around_item_iv);
      TextView title = (TextView) itemView.findViewById(R.id.box_around_item_tv);

      if (!TextUtils.isEmpty(item.getImg())) {
        pic.setImageURI(Uri.parse(item.getImg()));
      }
      title.setText(item.getName());
      // The URL is captured at bind time, so each tap builds the location URL from this value and
      // repeated taps never append lng and lat twice.
      final String originalUrl = item.getTargetUrl();
      itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {

          if ("daijia".equals(item.getListname())) {
            LocationData locationData = Application.getLocationManager().getLocationData();
            String dest = originalUrl;
            if (locationData != null && locationData.isLocationSuccess()) {
              dest =
                  UrlParamUtils.appendParam(UrlParamUtils.appendParam(dest,
                      "lng=" + locationData.getLon()), "lat=" + locationData.getLat());
            }
            // The new URL is stored on the item because the jump receives the item, not a URL.
            item.setTargeturl(dest);
          }

          LegoLogManager.logActionWithParam(getContext(), "treasure",
              "clickicon", item.getListname());
          Intent it = new Intent();
          it.putExtra("box_id_to_detail", item.getId());
          JumpActionUtils.jumpWithExtras(getContext(), item, it);
        }
      });
      tableRow.addView(itemView);
      // The row joins the table as soon as its first cell is added, so the later cells of that row
      // go into a row that is already attached.
      if (yu == 0) {
        if (tableRow.getChildCount() > 0) {
          tableLayout.addView(tableRow);// 每行的第一个条目加入时即添加该行
        }
      }
    }
  }
}
