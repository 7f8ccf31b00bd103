/*
 * Supplies a news-style feed to a list view, using three row layouts chosen from each item's
 * template type: text with image, big image, or three images. getItemViewType maps the template to
 * 1, 2 or 3, and getView uses it both to inflate the right layout and to decide which holder
 * fields exist. The holder fields exist in a recycled row because the list view only passes back
 * rows of the same view type. Binding clears unused image slots, loads images through Fresco
 * controllers, shows video markers for types 1 and 2, and fills title, date, counts, the first tag
 * and ad-specific visibility.
 */
package com.dortefen.weizhang.ui.adapters;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.ZxItemBean;
import com.dortefen.weizhang.utils.ResourceUtils;
import com.dortefen.weizhang.utils.UriUtils;

import java.util.ArrayList;
import java.util.List;

public class ZixunAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<ZxItemBean> items;

	public ZixunAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		items = new ArrayList<ZxItemBean>();
	}

	/**
	 * Returns the live list; changes made through it are not signalled to the view.
	 */
	public ArrayList<ZxItemBean> getItems() {
		return items;
	}

	/**
	 * Clears and then lets addItems append and notify, so the view is redrawn once.
	 */
	public void setItems(List<ZxItemBean> items) {
		this.items.clear();
		addItems(items);
	}

	public void addItems(List<ZxItemBean> items) {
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
	public int getViewTypeCount() {
		// Declares four view types. getItemViewType only returns 1, 2 or 3.
		return 4;
	}

	@Override
	public int getItemViewType(int position) {
		ZxItemBean bean = items.get(position);
		int type = bean.getTemplatetype();
		// Any template other than 2 or 3 uses type 1, e.g. 0 or 5 both get the text-with-image
		// layout.
		return type == 2 || type == 3 ? type : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);

		ZixunViewHolder holder = null;
		View itemView;
		if (convertView == null) {
			holder = new ZixunViewHolder();
			// Type 3 holds three image slots. Types 2 and 1 hold one slot plus a play marker and a
			// play-time view.
			switch (type) {
			case 3:
				itemView = inflater.inflate(R.layout.f_zixun_more_iamge_item,
						parent, false);
				holder.icons = new SimpleDraweeView[3];
				holder.icons[0] = (SimpleDraweeView) itemView
						.findViewById(R.id.zx_item_iv1);
				holder.icons[1] = (SimpleDraweeView) itemView
						.findViewById(R.id.zx_item_iv2);
				holder.icons[2] = (SimpleDraweeView) itemView
						.findViewById(R.id.zx_item_iv3);
				break;
			case 2:
				itemView = inflater.inflate(R.layout.f_zixun_big_iamge_item,
						parent, false);
				holder.icons = new SimpleDraweeView[1];
				holder.icons[0] = (SimpleDraweeView) itemView
						.findViewById(R.id.zx_item_iv);
				holder.playView = itemView.findViewById(R.id.zx_item_play);
				holder.playTimeTv = (TextView) itemView
						.findViewById(R.id.zixun_item_play_time);
				break;
			default:
				itemView = inflater.inflate(R.layout.f_zixun_text_iamge_item,
						parent, false);
				holder.icons = new SimpleDraweeView[1];
				holder.icons[0] = (SimpleDraweeView) itemView
						.findViewById(R.id.zx_item_iv);
				holder.playTimeTv = (TextView) itemView
						.findViewById(R.id.zixun_item_play_time);
				holder.playView = itemView.findViewById(R.id.zx_item_play);
				break;
			}

			holder.titleTv = (TextView) itemView
					.findViewById(R.id.zx_item_title_tv);
			holder.flagTv = (TextView) itemView.findViewById(R.id.zx_item_flag_tv);
			holder.commentTv = (TextView) itemView
					.findViewById(R.id.zx_item_comment_tv);
			holder.readTv = (TextView) itemView.findViewById(R.id.zx_item_read_tv);
			holder.dateTv = (TextView) itemView
					.findViewById(R.id.zx_item_date_tv);
			itemView.setTag(holder);
		} else {
			itemView = convertView;
			holder = (ZixunViewHolder) convertView.getTag();
		}

		ZxItemBean item = items.get(position);
		List<String> images = item.getImages();
		// Clears slots past the image count, e.g. 3 slots and 1 image clears slots 1 and 2. A null
		// image list clears every slot, so recycled rows don't keep old pictures.
		for (int i = images == null ? 0 : images.size(); i < holder.icons.length; i++) {
			holder.icons[i].setController(null);
		}
		if (images != null && images.size() > 0) {
			// Types 1 and 2 show only the first image.
			if (type == 2 || type == 1) {
				SimpleDraweeView icon = holder.icons[0];
				// Passing the old controller lets Fresco reuse it for the new URI instead of
				// creating everything again.
				com.facebook.drawee.controller.AbstractDraweeController controller = Fresco
						.newDraweeControllerBuilder()
						.setUri(UriUtils.parseUri(images.get(0)))
						.setAutoPlayAnimations(true)
						.setOldController(icon.getController()).build();
				icon.setController(controller);
			} else if(type == 3){
				// Stops at the slot count, so images beyond three are not shown.
				for(int i = 0; i < images.size() && i != holder.icons.length; i++){
					SimpleDraweeView icon = holder.icons[i];
					com.facebook.drawee.controller.AbstractDraweeController controller = Fresco
							.newDraweeControllerBuilder()
							.setUri(UriUtils.parseUri(images.get(i)))
							.setAutoPlayAnimations(true)
							.setOldController(icon.getController()).build();
					icon.setController(controller);
				}
			}
		}
		switch (type) {
		case 1:
			holder.playTimeTv.setText(TextUtils.isEmpty(item.getVideotime()) ? "": item.getVideotime());
			// 继续执行 case 2 的播放控件设置
		case 2:
			// The play marker shows only when isvideo is 1. Both branches are set for recycled
			// rows.
			if (item.getIsvideo() == 1) {
				holder.playView.setVisibility(View.VISIBLE);
			} else {
				holder.playView.setVisibility(View.GONE);
			}
			// An empty video time hides the label; otherwise the label is shown with that text.
			if (TextUtils.isEmpty(item.getVideotime())) {
				holder.playTimeTv.setVisibility(View.GONE);
			} else {
				holder.playTimeTv.setVisibility(View.VISIBLE);
				holder.playTimeTv.setText(item.getVideotime());
			}
			break;
		// Type 3 has no play views, so its holder fields are null and must not be touched here.
		default:
		}
		
		// Titles are read as HTML, so markup such as tags or entities is rendered, not shown as
		// text.
		holder.titleTv.setText(TextUtils.isEmpty(item.getTitle()) ? "" : Html.fromHtml(item.getTitle()));
		holder.dateTv.setText(TextUtils.isEmpty(item.getTime()) ? "" : item.getTime());
		// Missing comment and read counts are shown as "0", not left blank.
		holder.commentTv.setText(TextUtils.isEmpty(item.getDiscuss()) ? "0" : item.getDiscuss());
		holder.readTv.setText(TextUtils.isEmpty(item.getClickcount()) ? "0" : item.getClickcount());
		List<ZxItemBean.TagsEntity> tags = item.getTags();
		// Only the first tag is shown. Its color sets both the text color and the background
		// stroke, through parseColorOrDefault.
		if(tags != null && tags.size() > 0 && tags.get(0) != null){
			ZxItemBean.TagsEntity tagsEntity = tags.get(0);
			holder.flagTv.setVisibility(View.VISIBLE);
			holder.flagTv.setText(tagsEntity.getName());
			holder.flagTv.setTextColor(ResourceUtils.parseColorOrDefault(tagsEntity.getColor()));
			// mutate() gives this view its own drawable state, so changing the stroke doesn't
			// recolor other rows that share the same background resource.
			GradientDrawable drawable = (GradientDrawable) holder.flagTv.getBackground().mutate();
			drawable.setStroke(1, ResourceUtils.parseColorOrDefault(tagsEntity.getColor()));
		}else{
			holder.flagTv.setVisibility(View.GONE);
		}

		// Ads hide the comment count and the date. The else branch shows them again for recycled
		// rows.
		if(item.getIsad() == 1){
			holder.commentTv.setVisibility(View.GONE);
			holder.dateTv.setVisibility(View.GONE);
		}else{
			holder.commentTv.setVisibility(View.VISIBLE);
			holder.dateTv.setVisibility(View.VISIBLE);
			
		}
		return itemView;
	}

	static class ZixunViewHolder {
		public SimpleDraweeView[] icons;
		public TextView titleTv;
		public TextView flagTv;
		public TextView commentTv;
		public TextView readTv;
		public TextView dateTv;
		public View playView;
		public TextView playTimeTv;
	}

}
