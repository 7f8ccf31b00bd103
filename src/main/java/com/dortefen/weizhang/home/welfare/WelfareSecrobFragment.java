/*
 * Fills four fixed item slots of a flash-sale panel with goods loaded from the service, and shows
 * each slot as counting down, in progress or sold out. onData binds each item through a reused
 * SecrobViewHolder. For the first two slots, a start time still ahead posts a delayed message to
 * handler; when it arrives, the slot switches to in progress and reloadSecrob starts
 * LoadSecrobTask. LoadSecrobTask feeds its list back into onData and may post a twenty-minute
 * refresh on the same handler. Every message uses what 1000001, so onPause and an error state
 * cancel countdowns and the refresh together.
 */
package com.dortefen.weizhang.home.welfare;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.alnolin.clientlog.LegoLogManager;
import com.dortefen.android.lib.commons.DateUtils;
import com.dortefen.android.lib.commons.asynctask.AsyncTask;
import com.dortefen.android.lib.commons.asynctask.AsyncTaskUtil;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.SecrobGoodsSimVo;
import com.dortefen.weizhang.beans.WelfareBean;
import com.dortefen.weizhang.common.AppDefaults;
import com.dortefen.weizhang.dao.DataAccess;
import com.dortefen.weizhang.home.BasePage;
import com.dortefen.weizhang.ui.activitys.SecRobDetailActivity;
import com.dortefen.weizhang.utils.JumpActionUtils;

import java.util.ArrayList;

public class WelfareSecrobFragment extends BasePage<ArrayList<SecrobGoodsSimVo>> implements OnClickListener{
	private View			rootView3;
	/**
	 * Holds the item views in slot order, filled in createView; onData indexes it by list
	 * position, so it must have an entry for every slot the clamped list reaches.
	 */
	private ArrayList<View>	itemViews	= new ArrayList<View>();
	/**
	 * Last list passed to onData, kept so onStateChanged can bind it again; stays null until the
	 * first non-null list arrives.
	 */
	private ArrayList<SecrobGoodsSimVo> goodsList;
	/**
	 * Only one load is kept: reloadSecrob cancels this task before replacing it.
	 */
	private LoadSecrobTask secrobLoader;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Countdown messages carry the slot's holder in obj and get the in-progress look; the
			// empty refresh message has no obj and goes straight to the reload, so both kinds
			// fetch fresh data.
			Object obj = msg.obj;
			if (obj instanceof SecrobViewHolder) {
				SecrobViewHolder viewHolder = (SecrobViewHolder) obj;
				viewHolder.tipText.setVisibility(View.VISIBLE);
				viewHolder.tipText.setText("正在疯抢!");
				viewHolder.timeText.setText(Html
								.fromHtml("<font color='#ff4202'>已开抢</font>"));
				viewHolder.timeText.setEnabled(true);
				if (viewHolder.leftImage != null) {
					viewHolder.leftImage.setEnabled(true);
				}
			}
			
			/*****重新拉数据*********/
			reloadSecrob();
		}
	};
	
	/**
	 * Sets the look of a started slot and returns at once while lefttime is still positive.
	 * Surplus "0" means sold out and disables the time text and its icon; any other surplus, null
	 * included, shows the in-progress look.
	 */
	private void updateBuyState(final SecrobGoodsSimVo goods,SecrobViewHolder holder) {
		if (goods.getLefttime() > 0) {
			return;
		}
		if ("0".equals(goods.getSurplus())) {
			holder.timeText.setText("已抢光");
			holder.timeText.setEnabled(false);
			holder.tipText.setVisibility(View.GONE);
			// findViewById returns null when the slot layout lacks this view, hence the check.
			if (holder.leftImage != null) {
				holder.leftImage.setEnabled(false);
			}
		} else {
			holder.tipText.setVisibility(View.VISIBLE);
			holder.tipText.setText("正在疯抢!");
			holder.timeText.setText(Html
					.fromHtml("<font color='#ff4202'>已开抢</font>"));
			holder.timeText.setEnabled(true);
			if (holder.leftImage != null) {
				holder.leftImage.setEnabled(true);
			}
		}
	}
	
	/**
	 * Looks the child views up again on every bind, so a reused holder always points into
	 * convertView.
	 */
	private void bindHolderViews(SecrobViewHolder holder, View convertView) {
		holder.image = (SimpleDraweeView) convertView.findViewById(R.id.welfare_secrob_image);
		holder.nameText = (TextView) convertView.findViewById(R.id.welfare_secrob_name);
		holder.timeText = (TextView) convertView.findViewById(R.id.welfare_secrob_time);
		holder.tipText = (TextView) convertView.findViewById(R.id.welfare_secrob_image_txt);
		holder.leftImage = (ImageView) convertView.findViewById(R.id.welfare_secrob_time_left_image);
	}
	
	/**
	 * Cancelling first keeps an older, slower load from calling onData after a newer one.
	 */
	private void reloadSecrob() {
		AsyncTaskUtil.cancel(secrobLoader);
		secrobLoader = new LoadSecrobTask();
		secrobLoader.execute();
	}
	
	public WelfareSecrobFragment(Context context, Fragment fragment) {
		super(fragment);
	}
	
	@Override
	public View createView(LayoutInflater inflater, ViewGroup container) {
		// The four slot ids are added in fixed order, so slot i in onData is the i-th id here.
		rootView3 = inflater.inflate(R.layout.welfare_secrobgoods_page, container,
				false);
		
		View view = rootView3.findViewById(R.id.welfare_secrob_one);
		itemViews.add(view);
		view = rootView3.findViewById(R.id.welfare_secrob_two);
		itemViews.add(view);
		view = rootView3.findViewById(R.id.welfare_secrob_three);
		itemViews.add(view);
		view = rootView3.findViewById(R.id.welfare_secrob_four);
		itemViews.add(view);
		rootView3.findViewById(R.id.welfare_secrob_rule_tv).setOnClickListener(this);
		return rootView3;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	}
	
	@Override
	public void onData(ArrayList<SecrobGoodsSimVo> dataList) {
		// A null list leaves the slots and goodsList as they were.
		if (dataList == null) {
			return;
		}
		goodsList = dataList;
		// Caps the count at four slots: a list of 6 binds items 0 to 3, while a list of 2 binds
		// only slots 0 and 1 and leaves slots 2 and 3 showing their earlier content.
		int len = dataList.size();
		if (len > 4) {
			len = 4;
		} else {
			len = dataList.size();
		}
		for (int i = 0; i < len; i++) {
			final SecrobGoodsSimVo goods = dataList.get(i);
			View view = itemViews.get(i);
			
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The click log param is the goods id plus a state suffix: ",2" when dayindex
					// is "1", otherwise ",1" when lefttime is 0 and ",0" before start. For
					// example, id 57 not yet started logs "57,0".
					if("1".equals(goods.getDayindex())){
						//当天
						LegoLogManager.logActionWithParam(getContext(), "welfare", "clickmqpic", goods.getId()+",2");
					}else{
						if (goods.getLefttime() == 0) {
							// 开始
							LegoLogManager.logActionWithParam(getContext(), "welfare", "clickmqpic", goods.getId()+",1");
						} else {
							// 未开始
							LegoLogManager.logActionWithParam(getContext(), "welfare", "clickmqpic", goods.getId()+",0");
						}
					}
					
					
					
					SecRobDetailActivity.start(getContext(), goods.getId());
				}
			});
			
			// The holder lives in the view's tag, so repeated onData calls reuse it instead of
			// creating one per bind.
			SecrobViewHolder holder = (SecrobViewHolder) view.getTag();
			if (holder == null) {
				holder = new SecrobViewHolder();
			}
			bindHolderViews(holder, view);
			view.setTag(holder);
			
			// Only slots 0 and 1 track a start time; slots 2 and 3 always read as starting
			// tomorrow.
			switch (i) {
			case 0:
				long lefttime = goods.getLefttime();
				
				// Started goods get symmetric padding from welfare_padding, and the countdown
				// branch clears the horizontal padding, so each state sets its own padding.
				if (lefttime == 0) {
					Resources resources = getContext().getResources();
					int padding = resources.getDimensionPixelSize(R.dimen.welfare_padding);
					holder.timeText.setPadding(padding, holder.timeText.getPaddingTop(),
							padding, holder.timeText.getPaddingBottom());
					updateBuyState(goods,holder);
				} else {
					// lefttime is the delay in milliseconds, so a lefttime of 90000 fires the
					// handler 90 seconds later with this holder.
					Message message = new Message();
					message.what = 1000001;
					message.obj = holder;
					handler.sendMessageDelayed(message, lefttime);
					
					holder.timeText.setSelected(true);
					holder.timeText.setPadding(0, holder.timeText.getPaddingTop(), 0, holder.timeText.getPaddingBottom());
					// Shows today plus the start time formatted as HH:mm from begintime, such as
					// 14:30.
					holder.timeText
							.setText(Html
									.fromHtml("今天 <font color='#ff4202'>"
											+ DateUtils.formatTime(
											        goods.getBegintime(),
													"HH:mm") + "</font> 开抢"));
					holder.leftImage.setEnabled(true);
					holder.tipText.setVisibility(View.GONE);
				}
				break;
			case 1:
				long lefttime1 = goods.getLefttime();
				if (lefttime1 == 0) {
					updateBuyState(goods,holder);
				} else {
					Message message = new Message();
					message.what = 1000001;
					message.obj = holder;
					handler.sendMessageDelayed(message, lefttime1);
					
					holder.timeText
							.setText(DateUtils
									.formatTime(
									        Long.valueOf(goods.getBegintime()),
											"HH:mm") + "开抢");
					holder.tipText.setVisibility(View.GONE);
				}
				break;
			case 2:
			case 3:
				holder.timeText.setText("明天开抢");
				break;
			default:
				break;
			}
			holder.index = i;
			// A null or empty pic keeps the image the slot already had.
			if (!TextUtils.isEmpty(goods.getPic())) {
				holder.image.setImageURI(Uri.parse(goods.getPic()));
			}
			holder.nameText.setText(goods.getName());
		}
	}
	
	/**
	 * An error drops pending countdown and refresh messages. Recovery binds goodsList again, which
	 * posts countdowns again for slots whose lefttime is still nonzero.
	 */
	public void onStateChanged(boolean isError) {
		if (isError) {
			handler.removeMessages(1000001);
		} else {
			onData(goodsList);
		}
	}
	
	@Override
	public void onPause() {
		// Removing what 1000001 stops both countdown and refresh messages while paused; they are
		// posted again only by a later onData or finished load.
		handler.removeMessages(1000001);
	    super.onPause();
	}
	
	@Override
	public void onDestroy() {
	    super.onDestroy();
	}
	
	@Override
	public void onResume() {
	    super.onResume();
	}
	
	@Override
	public void onStart() {
	    super.onStart();
	}
	
	@Override
	public void onStop() {
	    super.onStop();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.welfare_secrob_rule_tv:
			    LegoLogManager.logAction(getContext(), "welfare", "clickmqgz");
			    // The rule page URL is AppDefaults.primaryName plus a fixed path, opened with its
			    // title.
			    JumpActionUtils.openWebView(getContext(), AppDefaults.primaryName 
			            + "/app/rule_secrob.html", "秒抢规则");
				break;

			default:
				break;
		}
	}

	/**
	 * Per-slot view cache, stored in the item view's tag and also sent as the countdown message
	 * payload; index records the slot position.
	 */
	class SecrobViewHolder {
		SimpleDraweeView	image;
		TextView			nameText;
		TextView			timeText;
		int					index;
		TextView tipText;
		ImageView leftImage;
	}
	
	private class LoadSecrobTask extends AsyncTask<String, Void, WelfareBean> {
		
		private Exception	exception;
		
		/**
		 * Stores any exception instead of throwing it and returns null, so onPostExecute can tell
		 * that the load failed.
		 */
		@Override
		protected WelfareBean doInBackground(String... params) {
			try {
				return DataAccess.getServiceApi(getContext()).getWelfare();
			} catch (Exception e) {
				exception = e;
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(WelfareBean result) {
			
			// Drops the result once the task is cancelled or the host activity is gone or
			// finishing, so no views are touched after teardown.
			if (isCancelled() || getFragment().getActivity() == null || getFragment().getActivity().isFinishing()) {
				return;
			}
			if (exception != null || result == null) {
				return;
			}
			final ArrayList<SecrobGoodsSimVo> dataList = result
					.getSecrobGoodsSimVoList();
			if (dataList == null) {
				return;
			}
			onData(dataList);
			
			// 定时刷新数据
			if (dataList.size() > 1) {
				// Needs at least two goods. It schedules a refresh in 20*60*1000 = 1,200,000 ms
				// (twenty minutes) when the first item has started and the first or second item
				// reports surplus other than "0"; the load each refresh triggers decides again
				// whether to schedule the next one.
				SecrobGoodsSimVo goods = dataList.get(0);
				SecrobGoodsSimVo goods1 = dataList.get(1);
				long currentTime = System.currentTimeMillis();
				if ((goods.getLefttime() == 0 && !"0".equals(goods
						.getSurplus()))
						|| (goods.getLefttime() == 0
								&& !"0".equals(goods1.getSurplus()))) {
					
					handler.sendEmptyMessageDelayed(1000001, 20 * 60 * 1000);
				}
			}
		}
		
		@Override
		protected void onPreExecute() {
		}
	}
}
