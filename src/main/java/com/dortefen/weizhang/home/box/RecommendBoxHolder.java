/*
 * Fills a two-column table of picture tiles from a TuijianEntity, with no title and no fixed cell
 * height. createView keeps the inflater and finds the table. bindData hides the view when the data
 * is missing or empty; otherwise it clears the table and passes the list to fillRows. Tapping a
 * tile appends the location to "daijia" targets when a fix exists, logs the click and jumps with
 * the entry id as an extra.
 */
package com.dortefen.weizhang.home.box;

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

import com.facebook.drawee.view.SimpleDraweeView;
import com.alnolin.clientlog.LegoLogManager;
import com.dortefen.weizhang.Application;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.MoreBoxListDataBean;
import com.dortefen.weizhang.common.location.LocationData;
import com.dortefen.weizhang.home.BasePage;
import com.dortefen.weizhang.utils.JumpActionUtils;
import com.dortefen.weizhang.utils.UrlParamUtils;

import java.util.List;

public class RecommendBoxHolder<T extends MoreBoxListDataBean.TuijianEntity> extends BasePage<T> {

  private TableLayout tableLayout;
  private LayoutInflater inflater;

  public RecommendBoxHolder(Context context, Fragment fragment) {
    super(fragment);
  }

  /**
   * This needs createView to have run, because it uses the stored inflater and table.
   */
  private void fillRows(List<MoreBoxListDataBean.DataEntity> mList) {
    int j = mList.size();
    TableRow tableRow = null;
    // 制作图片，添加操作等
    for (int i = 0; i < j; i++) {
      final MoreBoxListDataBean.DataEntity item = mList.get(i);
      // The URL is read once per tile, so every tap starts from the bound URL and the lng and lat
      // parameters never pile up across taps.
      final String baseUrl = item.getTargetUrl();
      // Two tiles go in each row. For example, 5 items give the rows [0,1], [2,3] and [4], and the
      // last row holds a single tile.
      int yu = i % 2;
      if (yu == 0) {
        tableRow = new TableRow(getContext());
      }
      View itemView = inflater.inflate(R.layout.p_box_tuijian_item, tableRow, false);

      SimpleDraweeView pic = (SimpleDraweeView) itemView.findViewById(R.id.box_tuijian_iv);
      if (!TextUtils.isEmpty(item.getImg())) {
        pic.setImageURI(Uri.parse(item.getImg()));
      }
      itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {

          if ("daijia".equals(item.getListname())) {
            LocationData locationData = Application.getLocationManager().getLocationData();
            String dest = baseUrl;
            if (locationData != null && locationData.isLocationSuccess()) {
              dest =
                  UrlParamUtils.appendParam(UrlParamUtils.appendParam(dest,
                      "lng=" + locationData.getLon()), "lat=" + locationData.getLat());
            }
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
      if (yu == 0) {
        if (tableRow.getChildCount() > 0) {
          // Attaching the row on its first tile means a trailing odd tile still has its row shown.
          tableLayout.addView(tableRow);// 每行的第一个条目加入时即添加该行
        }
      }
    }
  }

  @Override
  public View createView(LayoutInflater inflater, ViewGroup container) {
    this.inflater = inflater;
    View view = inflater.inflate(R.layout.p_box_tuijian, container, false);
    tableLayout = (TableLayout) view.findViewById(R.id.box_tuijian_tl);
    return view;
  }

  public void bindData(MoreBoxListDataBean.TuijianEntity data) {
    if (data == null || data.getData() == null || data.getData().size() == 0) {
      getView2().setVisibility(View.GONE);
      return;
    } else {
      // The table is cleared before rebuilding, so a second bind replaces the tiles instead of
      // adding to them.
      tableLayout.removeAllViews();
      getView2().setVisibility(View.VISIBLE);
    }
    final List<MoreBoxListDataBean.DataEntity> mList = data.getData();
    fillRows(mList);
  }
}
