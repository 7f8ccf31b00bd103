/*
 * Shows payment coupons in a ListView; each row has a title, expiry text, a whole-number price and
 * an icon fetched asynchronously. setCoupons replaces the rows, and getView binds the text,
 * records the row's position in its holder and asks the embedded image loader for the icon. The
 * loader calls back into this adapter to learn the visible range and the URLs per position, and to
 * deliver the bitmap, which bindImage applies only while the holder still belongs to the same
 * position.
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
import com.dortefen.weizhang.beans.DaibanCouponBean;
import com.dortefen.weizhang.beans.WelfareTicketBean;
import com.dortefen.weizhang.image.PreImageCacheLoader;
import com.dortefen.weizhang.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class CouponAdapter extends BaseAdapter {
	
	private List<DaibanCouponBean> coupons;
	private LayoutInflater inflater;
	private ListView listView;
	
	private PreImageCacheLoader imageLoader = new PreImageCacheLoader(20, 2, false, false) {

		@Override
		public void onImageLoaded(Bitmap bitmap, String url, int index, int position, Object tag, ImageState state, boolean isFirst) {

			if (tag == null) {
				return;
			}
			CouponHolder holder = (CouponHolder) tag;
			// getView reassigns the holder's position each time the row is rebound, so a callback
			// whose index no longer matches is for a recycled row and is dropped rather than
			// painting the wrong icon.
			if (holder.position != index) {
				return;
			}

			bindImage(holder, bitmap, position, state, isFirst);
			
		}

		@Override
		public void calculateRange(ShowRange range) {
			if (listView != null) {
				// The ListView's visible positions count header rows, so the header count is
				// subtracted to get adapter positions: with one header and rows 3 to 7 visible,
				// the range becomes 2 to 6. Without a ListView the range is left as it was.
				range.start = listView.getFirstVisiblePosition() - listView.getHeaderViewsCount();
				range.end = listView.getLastVisiblePosition() - listView.getHeaderViewsCount();
			}
		}

		@Override
		public String[] getUrls(int position) {
			// An out-of-range position yields null, and so does an item that is not a
			// WelfareTicketBean.
			if (position < 0 || position >= CouponAdapter.this.getCount()) {
				return null;
			}

			String url[] = null;
			if (CouponAdapter.this.getItem(position) instanceof WelfareTicketBean) {
				url = new String[] {((WelfareTicketBean) CouponAdapter.this.getItem(position)).getIconUrl()};
			}
			return url;
		}

	};
	
	public CouponAdapter(Context context,ListView listView) {
		super();
		this.listView = listView;
		coupons = new ArrayList<DaibanCouponBean>();
		inflater = LayoutInflater.from(context);
	}

	protected void bindImage(CouponHolder holder, Bitmap bitmap, int position, PreImageCacheLoader.ImageState state, boolean isFirst) {
		// A non-success state or a missing bitmap shows the default coupon icon centred instead.
		if(state != PreImageCacheLoader.ImageState.Success || bitmap == null){
			holder.icon.setScaleType(ImageView.ScaleType.CENTER);
			holder.icon.setImageResource(R.drawable.icon_default_coupon);
			return;
		}
		holder.icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
		holder.icon.setImageBitmap(bitmap);
	}

	public void setCoupons(List<DaibanCouponBean> list){
		if (coupons == null) {
			coupons = new ArrayList<DaibanCouponBean>();
		}
		coupons.clear();
		coupons.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return coupons.size();
	}

	@Override
	public Object getItem(int position) {
		return coupons.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CouponHolder holder;
		if (convertView == null) {
			holder = new CouponHolder();
			convertView = inflater.inflate(R.layout.pay_coupon_list_item, parent, false);
			holder.icon = (ImageView) convertView.findViewById(R.id.ticket_icon_iv);
			holder.name = (TextView) convertView.findViewById(R.id.ticket_name_tv);
			holder.time = (TextView) convertView.findViewById(R.id.ticket_time_tv);
			holder.price = (TextView) convertView.findViewById(R.id.ticket_price_tv);
			convertView.setTag(holder);
		} else {
			holder = (CouponHolder) convertView.getTag();
		}
		DaibanCouponBean bean = (DaibanCouponBean) getItem(position);
		holder.name.setText(bean.getTitle());
		holder.time.setText(ResourceUtils.getStringById(R.string.welfare_ticket_expire_time)+bean.getEnddate());
		// The (int) cast drops any fractional part of the coupon value before the currency symbol
		// is prefixed.
		holder.price.setText(ResourceUtils.getStringById(R.string.symbol_money)+(int)bean.getCouponvalue());
		
		holder.price.setBackgroundResource(R.drawable.icon_enable_price);
		
		// This is set before loadImage, so the position check in onImageLoaded already sees the
		// current position if the callback comes straight back.
		holder.position = position;
		imageLoader.loadImage(bean.getIcon(), true, holder, position);

		return convertView;
	}
	
	static class CouponHolder {
		public ImageView icon;
		public TextView name;
		public TextView time;
		public TextView price;
		public int position;
	}

}
