/*
 * Builds a titled four-column grid of service entries from a ServiceEntity, padding the last row
 * with placeholder cells so that every row is full. createView keeps the inflater, table and
 * title, and sets the cell height to a quarter of the screen width. bindData hides the view when
 * the data is missing or empty; otherwise it clears the table, sets the title and calls fillRows.
 * Real cells show an icon, a name, a red dot and, for logged-in users, a red-package badge, while
 * placeholders only take up space. A tap clears the red dot, logs the click and jumps with the
 * entry id, adding the location to "daijia" targets for that jump only.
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
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.alnolin.clientlog.LegoLogManager;
import com.dortefen.android.lib.commons.CommonUtils;
import com.dortefen.weizhang.Application;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.MoreBoxListDataBean;
import com.dortefen.weizhang.beans.User;
import com.dortefen.weizhang.common.location.LocationData;
import com.dortefen.weizhang.home.BasePage;
import com.dortefen.weizhang.utils.JumpActionUtils;
import com.dortefen.weizhang.utils.UrlParamUtils;

import java.util.List;

public class ServiceBoxHolder<T extends MoreBoxListDataBean.ServiceEntity> extends BasePage<T> {

  private TableLayout tableLayout;
  private TextView titleView;
  private int itemHeight;
  private LayoutInflater inflater;

  public ServiceBoxHolder(Context context, Fragment fragment) {
    super(fragment);
  }

  private void fillRows(List<MoreBoxListDataBean.DataEntity> mList) {

    // 补足占位项，让每行显示4个Item
    if (mList.size() % 4 != 0) {
      // For example, 6 items give 6 % 4 = 2, so 2 placeholders are appended and the list holds 8
      // items, which is two full rows. The placeholders are added to the passed list itself, so
      // that list must be modifiable and it grows in place.
      int missing = 4 - mList.size() % 4;
      for (int j = 0; j < missing; j++) {
        MoreBoxListDataBean.DataEntity holderData = new MoreBoxListDataBean.DataEntity();
        holderData.setPlaceHolder(true);
        mList.add(holderData);
      }
    }

    int len = mList.size();
    TableRow tableRow = null;
    for (int i = 0; i < len; i++) {
      final MoreBoxListDataBean.DataEntity item = mList.get(i);
      int yu = i % 4;
      if (yu == 0) {
        tableRow = new TableRow(getContext());
      }
      View itemView;
      if (item.isPlaceHolder()) {
        itemView = inflater.inflate(R.layout.p_box_service_item_holder, tableRow, false);
      } else {
        itemView = inflater.inflate(R.layout.p_box_service_item, tableRow, false);
      }

      if (yu == 0) {
        // This hides the left divider on the first cell of each row, so whichever layout was
        // inflated for that cell must define that view.
        itemView.findViewById(R.id.box_service_item_left_line).setVisibility(View.GONE);
      }
      // Every cell, placeholder or not, gets the quarter-screen-width height, so all rows line up.
      itemView.getLayoutParams().height = itemHeight;
      tableRow.addView(itemView);
      if (yu == 0) {
        if (tableRow.getChildCount() > 0) {
          tableLayout.addView(tableRow);// 每行的第一个条目加入时即添加该行
        }
      }

      // Placeholder cells are sized and attached like real ones, but they get no content and no
      // click handler.
      if (item.isPlaceHolder()) {
        continue;
      }

      SimpleDraweeView pic = (SimpleDraweeView) itemView.findViewById(R.id.box_service_item_iv);
      TextView title = (TextView) itemView.findViewById(R.id.box_service_item_tv);
      final View redPoint = itemView.findViewById(R.id.box_service_item_red_point_iv);
      final ImageView bonus = (ImageView) itemView.findViewById(R.id.box_service_item_bonus_iv);
      if (!TextUtils.isEmpty(item.getImg())) {
        pic.setImageURI(Uri.parse(item.getImg()));
      }
      // The badge needs both a logged-in user and the item's red-package flag. Login is checked at
      // bind time, so a later login shows no badge until the next bind.
      if (User.getInstance(getContext()).isLogin() && item.isShowRedPackage()) {
        bonus.setVisibility(View.VISIBLE);
      } else {
        bonus.setVisibility(View.GONE);
      }
      title.setText(item.getName());
      redPoint.setVisibility(item.isShowRedPoint() ? View.VISIBLE : View.GONE);
      itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // The dot is hidden immediately on tap, and the item's new-message count is zeroed
          // below.
          redPoint.setVisibility(View.GONE);

          // The URL is read at tap time and restored after the jump, so location parameters added
          // for "daijia" apply to this jump only and never accumulate.
          final String originalUrl = item.getTargetUrl();
          if ("daijia".equals(item.getListname())) {
            LocationData locationData = Application.getLocationManager().getLocationData();
            String dest = item.getTargetUrl();
            if (locationData != null && locationData.isLocationSuccess()) {
              dest =
                  UrlParamUtils.appendParam(UrlParamUtils.appendParam(dest,
                      "lng=" + locationData.getLon()), "lat=" + locationData.getLat());
            }
            item.setTargeturl(dest);
          }
          item.setHasnewmessage(0);
          LegoLogManager.logActionWithParam(getContext(), "treasure",
              "clickicon", item.getListname());
          Intent it = new Intent();
          it.putExtra("box_id_to_detail", item.getId());
          JumpActionUtils.jumpWithExtras(getContext(), item, it);
          item.setTargeturl(originalUrl);
        }
      });
    }
  }

  @Override
  public View createView(LayoutInflater inflater, ViewGroup container) {
    this.inflater = inflater;
    View view = inflater.inflate(R.layout.p_box_service, container, false);
    tableLayout = (TableLayout) view.findViewById(R.id.box_service_tl);
    itemHeight = CommonUtils.getScreenWidth((Activity) getContext()) / 4;
    titleView = (TextView) view.findViewById(R.id.box_service_title_tv);
    return view;
  }

  public void bindData(MoreBoxListDataBean.ServiceEntity data) {
    if (data == null || data.getData() == null || data.getData().size() == 0) {
      getView2().setVisibility(View.GONE);
      return;
    } else {
      tableLayout.removeAllViews();
      getView2().setVisibility(View.VISIBLE);
    }
    final List<MoreBoxListDataBean.DataEntity> mList = data.getData();
    titleView.setText(data.getTitle());
    fillRows(mList);
  }
}
