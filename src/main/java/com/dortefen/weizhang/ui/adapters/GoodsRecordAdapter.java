/*
 * Shows exchange records, each row with a goods picture, a name, a phone number, a recipient name,
 * an address line and a delivery-state tag. The adapter keeps its own ArrayList: the constructor
 * copies the given list, setRecords replaces the contents and addRecords appends, and both of
 * those redraw. getView sets text, visibility and colours from null checks and the state value.
 * Every branch sets its field, so recycled rows carry nothing over.
 */
package com.dortefen.weizhang.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.GoodsRecordBean;
import com.dortefen.weizhang.utils.ResourceUtils;
import com.dortefen.weizhang.utils.UriUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的兑换记录
 */
public class GoodsRecordAdapter extends BaseAdapter{

	private LayoutInflater inflater;
	private List<GoodsRecordBean> records;

	/**
	 * The given list is copied, so later changes to the caller's list do not reach the adapter. A
	 * null list throws from addAll.
	 */
	public GoodsRecordAdapter(Context context, List<GoodsRecordBean> goods){
		inflater = LayoutInflater.from(context);
		this.records = new ArrayList<GoodsRecordBean>();
		this.records.addAll(goods);
	}
	
	public void setRecords(List<GoodsRecordBean> goods) {
		if(this.records == null){
			this.records = new ArrayList<GoodsRecordBean>();
		}
		// Clearing before adding makes this a full replacement: 5 held records and 3 passed leave
		// 3 rows.
		this.records.clear();
		this.records.addAll(goods);
		notifyDataSetChanged();
	}
	
	public void addRecords(List<GoodsRecordBean> goods) {
		if(this.records == null){
			this.records = new ArrayList<GoodsRecordBean>();
		}
		// Appends after the existing records, so 5 held and 3 passed give 8 rows.
		this.records.addAll(goods);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return records.size();
	}

	@Override
	public Object getItem(int position) {
		return records.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		View view = convertView;
		if(view == null){
			viewHolder = new ViewHolder();
			view = inflater.inflate(R.layout.goods_record_list_item, parent, false);
			viewHolder.picture = (SimpleDraweeView) view.findViewById(R.id.goods_record_pic_iv);
			viewHolder.name = (TextView) view.findViewById(R.id.goods_record_name_tv);
			viewHolder.phone = (TextView) view.findViewById(R.id.goods_record_phone_tv);
			viewHolder.userName = (TextView) view.findViewById(R.id.goods_record_username_tv);
			viewHolder.address = (TextView) view.findViewById(R.id.goods_record_address_tv);
			viewHolder.state = (TextView) view.findViewById(R.id.goods_record_state_tv);
			view.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) view.getTag();
		}
		// The holder records which position it last showed.
		viewHolder.position = position;
		GoodsRecordBean goodsRecord = records.get(position);
		viewHolder.picture.setImageURI(UriUtils.parseUri(goodsRecord.getPicUrl()));
		viewHolder.phone.setText(goodsRecord.getPhoneNum());
		viewHolder.name.setText(goodsRecord.getName());
		// A null recipient name hides the field. A non-null name, even an empty one, is shown.
		if(goodsRecord.getUserName() == null){
			viewHolder.userName.setVisibility(View.GONE);
		}else {
			viewHolder.userName.setVisibility(View.VISIBLE);
			viewHolder.userName.setText(goodsRecord.getUserName());
		}
		// Without an address, the row shows an add-address prompt in main_green. Otherwise the
		// address is put into a format string and shown in the grey text colour.
		if(goodsRecord.getAddress() == null){
			viewHolder.address.setText(R.string.welfare_goods_record_add_address);
			viewHolder.address.setTextColor(ResourceUtils.getColorById(R.color.main_green));
		}else {
			viewHolder.address.setText(ResourceUtils.getFormattedString(R.string.welfare_goods_record_address, goodsRecord.getAddress()));
			viewHolder.address.setTextColor(ResourceUtils.getColorById(R.color.more_common_text_6));
		}
		// Only state 1 gets the green waiting tag. Any other value, including 0, is shown as sent
		// with the gray tag.
		if(goodsRecord.getState() == 1){
			//待发货
			viewHolder.state.setText(R.string.welfare_goods_record_wait);
			viewHolder.state.setTextColor(ResourceUtils.getColorById(R.color.main_green));
			viewHolder.state.setBackgroundResource(R.drawable.goods_record_tag_green);
		}else {
			viewHolder.state.setText(R.string.welfare_goods_record_sent);
			viewHolder.state.setTextColor(ResourceUtils.getColorById(R.color.more_common_text_6));
			viewHolder.state.setBackgroundResource(R.drawable.goods_record_tag_gray);
		}
		return view;
	}

	/**
	 * The holder is cached in each row's tag, so getView skips findViewById when a row is reused.
	 */
	static class ViewHolder{
		private SimpleDraweeView picture;		//商品图片
		private TextView name;					//商品名称
		private TextView phone;					//手机号码
		private TextView userName;				//收货人姓名
		private TextView address;				//收货人地址
		private TextView state;					//状态
		private int position;
	}
}
