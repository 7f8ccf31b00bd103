/*
 * Runs the sign-in detail screen. initData sets the layout, stacks the calendar, loop wall and
 * rule views, binds views, then zips three requests (calendar marks, prize wall, sign data) and
 * applies the result on the main thread. The sign data fills the goods grid; tapping a goods opens
 * a web page for request code 1 or an exchange dialog, and both its confirm button and the grid's
 * exchange button call requestExchange. An exchange result that passes the status filter lowers
 * that goods' current value, then navigates. A result OK for request code 1 refetches only the
 * sign data.
 */
package com.dortefen.wbche.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dortefen.wbche.adapter.ExchangeListAdapter;
import com.dortefen.wbche.holder.SignCalendarHolder;
import com.dortefen.wbche.holder.SignLoopWallHolder;
import com.dortefen.wbche.mode.MarkDate;
import com.dortefen.wbche.mode.PrizeBean;
import com.dortefen.weizhang.BaseActivity;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.HomeSignDataBean;
import com.dortefen.weizhang.beans.HomeSignExchangeBean;
import com.dortefen.weizhang.beans.HomeSignGoodsBean;
import com.dortefen.weizhang.ui.activitys.GoodsRecordListActivity;
import com.dortefen.weizhang.ui.activitys.HomeSignRecordDetailActivity;
import com.dortefen.weizhang.beans.User;
import com.dortefen.weizhang.dao.DataAccess;
import com.dortefen.weizhang.ui.views.CommonTitleView;
import com.dortefen.weizhang.ui.views.CustomViewDialog;
import com.dortefen.weizhang.ui.views.LoadingDialog2;
import com.dortefen.weizhang.ui.views.TitleBar;
import com.dortefen.weizhang.utils.JumpActionUtils;
import com.dortefen.wbche.json.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func3;
import rx.schedulers.Schedulers;

public class HomeSignDetailActivity2 extends BaseActivity {

	/**
	 * Filled by ButterKnife.bind in initViews; null before that and after unbind.
	 */
	@Bind(R.id.gv_exchange)
	GridView gv_exchange;
	/**
	 * Found by id in initData; the holders' views and the rules view are stacked in it.
	 */
	LinearLayout container;
	ExchangeListAdapter exchangeAdapter;
	private SignCalendarHolder calendarHolder;
	private SignLoopWallHolder loopWallHolder;
	LoadingDialog2 dialog;
	private TitleBar titleBar;
	/**
	 * Set by the first load only; a refresh rebinds the grid without replacing it.
	 */
	public HomeSignDataBean signData;
	/**
	 * Both request chains are built when the activity is constructed and parse their reply on an
	 * io thread; only the zip in loadSignData subscribes to them.
	 */
	private Observable<List<MarkDate>> markDates = DataAccess.getCarRulesApi().fetchSettings()
			.subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).map(new MarkDateMapper(this));
	private Observable<List<PrizeBean>> prizes = DataAccess.getCarRulesApi().fetchNoticeText()
			.subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).map(new PrizeMapper(this));
	/**
	 * Each subscription runs SignDataOnSubscribe again, so this one observable serves both the
	 * first load and the refresh in onActivityResult.
	 */
	private Observable<HomeSignDataBean> signDataObservable = Observable.create(new SignDataOnSubscribe(this));
	/**
	 * Held so onDestroy can release them; refresh and exchange also cancel their previous
	 * subscription before starting a new one.
	 */
	private Subscription dataSubscription;
	private Subscription refreshSubscription;
	private Subscription exchangeSubscription;

	public static void launch(Fragment fragment) {
		fragment.startActivity(new Intent(fragment.getActivity(), HomeSignDetailActivity2.class));
	}

	/**
	 * The first call (adapter still null) shows the continuous check-in days and creates the
	 * adapter and both listeners; later calls only swap the goods list, so the day count keeps its
	 * first value. gv_exchange must already be bound by ButterKnife.
	 */
	private void bindSignData(HomeSignDataBean data) {
		if (exchangeAdapter == null) {
			calendarHolder.showContinuousDays(String.valueOf(data.getCheckInNum()));
			exchangeAdapter = new ExchangeListAdapter(this, data.getHomeSignGoodsBeans());
			gv_exchange.setAdapter(exchangeAdapter);
			gv_exchange.setOnItemClickListener(new ExchangeItemClickListener(this));
			exchangeAdapter.setListener(new ExchangeButtonListener(this));
		} else {
			exchangeAdapter.setItems(data.getHomeSignGoodsBeans());
			exchangeAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Called on the main thread for a result that passed ExchangeResultFilter, with the goods id
	 * the exchange was requested for.
	 */
	final void onExchangeResult(HomeSignExchangeBean data, long id) {
		if (!TextUtils.isEmpty(data.getExchangemessage())) {
			com.dortefen.android.lib.commons.ToastUtils.showToast(this, data.getExchangemessage());
		}
		List<HomeSignGoodsBean> cloneList = exchangeAdapter.getItems();
		// A positive minus is subtracted from the first goods whose id matches: with current value
		// "30" and minus 10 the item gets subtractToString(30.0, 10.0). With minus 0 or less the
		// list is left as it is, but the message and navigation below still happen.
		if (data.getMinus() > 0.0f) {
			for (int i = 0, size = cloneList.size(); i < size; i++) {
				HomeSignGoodsBean bean = cloneList.get(i);
				if (id == bean.getGoodsid()) {
					cloneList.get(i).setCurrentvaule(
							com.dortefen.weizhang.utils.NumberUtils.subtractToString(Float.parseFloat(bean.getCurrentvaule()), data.getMinus()));
					break;
				}
			}
			exchangeAdapter.setItems(cloneList);
			exchangeAdapter.notifyDataSetChanged();
		}

		// A "native" type opens the record list and skips JumpActionUtils.jump entirely.
		String type = data.getType();
		if (type != null && type.equals("native")) {
			GoodsRecordListActivity.start(this, "4");
			return;
		}
		JumpActionUtils.jump(this, data);
	}

	/**
	 * Builds the exchange dialog for one goods. The current value and level are parsed as floats,
	 * so both must be numeric strings or Float.parseFloat throws.
	 */
	private void showExchangeDialog(HomeSignGoodsBean bean) {
		View view = LayoutInflater.from(this).inflate(R.layout.sign_detail2_exchange_dialog, null);
		Button btn_exchange = (Button) view.findViewById(R.id.btn_exchange);
		TextView tv_tips = (TextView) view.findViewById(R.id.tv_tips);
		TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
		ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
		View ll_mask = view.findViewById(R.id.ll_mask);

		SimpleDraweeView iv_icon = (SimpleDraweeView) view.findViewById(R.id.iv_icon);
		iv_icon.setImageURI(com.dortefen.weizhang.utils.UriUtils.parseUri(bean.getGoodspicurl()));
		tv_name.setText(bean.getGoodsname());

		float currentvalue = Float.parseFloat(bean.getCurrentvaule());
		float levelvalue = Float.parseFloat(bean.getValue());
		int color = 2131165261;
		// Below the level the button is disabled and the tips say how much is still needed:
		// current 30 and level 50 put 30 in the first number segment and subtractToString(50.0,
		// 30.0) in the second. Each text segment takes the colour at the same index, the number
		// segments getting the second colour.
		if (currentvalue < levelvalue) {
			// 不能兑换
			btn_exchange.setTextColor(com.dortefen.weizhang.utils.ResourceUtils.getColorById(2131361959));
			btn_exchange.setBackgroundResource(R.drawable.btn_gray_bg);
			btn_exchange.setEnabled(false);
			tv_tips.setText(com.dortefen.weizhang.utils.WelfareTextUtils.buildSegmentedSpan(new String[] { "已获得", com.dortefen.weizhang.utils.NumberUtils.floatToString(currentvalue),
					bean.getUnit() + "，再获得", com.dortefen.weizhang.utils.NumberUtils.subtractToString(levelvalue, currentvalue),
					bean.getUnit() + "即可兑换" }, new int[] { color, 2131165259, color, 2131165259,
					color }));
		} else {
			// 立即兑换
			btn_exchange.setTextColor(com.dortefen.weizhang.utils.ResourceUtils.getColorById(2131361982));
			// At or above the level the button is enabled and the tips show only the amount
			// already held.
			btn_exchange.setBackgroundResource(R.drawable.btn_stroke_white_bg);
			btn_exchange.setEnabled(true);
			tv_tips.setText(com.dortefen.weizhang.utils.WelfareTextUtils.buildSegmentedSpan(
					new String[] { "已获得", com.dortefen.weizhang.utils.NumberUtils.floatToString(currentvalue), bean.getUnit() + "，可立即兑换奖品" },
					new int[] { color, 2131165259, color }));
		}
		// The dialog is shown first and its three click targets wired afterwards; close and mask
		// only dismiss, while confirm also starts the exchange for this goods id.
		CustomViewDialog dialog = new CustomViewDialog.CustomViewDialogBuilder(this).setContentView(view).create();
		dialog.show();
		iv_close.setOnClickListener(new DialogCloseClickListener(this, dialog));
		final long goodsid = bean.getGoodsid();
		btn_exchange.setOnClickListener(new ExchangeConfirmClickListener(this, bean, dialog, goodsid));
		ll_mask.setOnClickListener(new DialogMaskClickListener(this, dialog));
	}

	/**
	 * Index order must match SignDataZipFunc: 0 calendar marks, 1 prize wall, 2 sign data; the raw
	 * List casts are unchecked.
	 */
	private void applyLoadedData(List<Object> parts) {
		calendarHolder.setData((List) parts.get(0));
		loopWallHolder.setData((List) parts.get(1));
		signData = (HomeSignDataBean) parts.get(2);
		bindSignData(signData);
	}

	final void requestExchange(long id) {
		// Cancels an exchange still in flight, so only the latest request's result reaches
		// onExchangeResult.
		if (exchangeSubscription != null && !exchangeSubscription.isUnsubscribed()) {
			exchangeSubscription.unsubscribe();
		}
		// The request and the filter run on an io thread because observeOn comes before flatMap;
		// results are delivered on the main thread. ExchangeSubscriber.onStart runs inside
		// subscribe on the calling thread, so the loading dialog appears before the request
		// starts.
		exchangeSubscription = Observable.just(id).observeOn(Schedulers.io()).flatMap(new ExchangeRequestFunc(this, id))
				.filter(new ExchangeResultFilter(this)).subscribeOn(AndroidSchedulers.mainThread())
				.observeOn(AndroidSchedulers.mainThread()).subscribe(new ExchangeSubscriber(this, id));
	}

	/**
	 * Views are added to the container in display order: calendar, loop wall, rules.
	 * ButterKnife.bind comes last, after setContentView in initData, and binds gv_exchange and the
	 * record button; bindSignData needs this done before data arrives.
	 */
	private void initViews() {
		titleBar = new TitleBar(this, (ViewGroup) findViewById(R.id.title_bar));
		titleBar.setListener(new TitleBarListener(this));
		dialog = new LoadingDialog2.LoadingDialogBuilder(this).create();
		calendarHolder = new SignCalendarHolder(this);
		container.addView(calendarHolder.getView());
		loopWallHolder = new SignLoopWallHolder(this);
		container.addView(loopWallHolder.getView());
		View rule = View.inflate(this, R.layout.sign_detail2_rule, null);
		container.addView(rule);
		ButterKnife.bind(this);
	}

	private void loadData() {
		loadSignData();
	}

	/**
	 * zip emits once, after all three sources have emitted; an error from any of them skips
	 * applyLoadedData and shows the network toast in SignDataSubscriber.
	 */
	final void loadSignData() {
		dataSubscription = Observable.zip(markDates, prizes, signDataObservable, new SignDataZipFunc(this))
				.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new SignDataSubscriber(this));
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// Order matters: the layout must be set before container is looked up, and initViews must
		// build the holders and the loading dialog before loadData's result arrives.
		setContentView(R.layout.sign_detail2_main);
		container = (LinearLayout) findViewById(R.id.container);
		initViews();
		loadData();

	}

	/**
	 * Override of the base class's title setup, separate from the private initViews() above; sets
	 * the right text, title and title background from resource ids.
	 */
	@Override
	protected void initViews(Bundle saveInstanceState) {
		setRightTextRes(2131100158);
		setTitleRes(2131100160);
		getTitleView().setBackgroundColor(getResources().getColor(2131361846));
	}

	@Override
	public void onRightTextClick() {
		startActivity(new Intent(this, SignRuleActivity.class));
	}

	/**
	 * Request code 1 is the one passed to jumpForResult by the item and button listeners. Only the
	 * sign data is refetched; the calendar and loop wall keep their contents, and a refresh still
	 * running is cancelled first.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (resultCode == Activity.RESULT_OK && requestCode == 1) {
			com.dortefen.weizhang.utils.RxUtils.unsubscribeQuietly(refreshSubscription);
			refreshSubscription = signDataObservable.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread()).subscribe(new RefreshNextAction(this), new RefreshErrorAction(this));
		}
	}

	/**
	 * Reached through the debounced listener that the generated view binder sets on the record
	 * button; logs the click, then opens the record detail screen.
	 */
	@OnClick(R.id.btn_record)
	void onRecordClick() {
		com.alnolin.clientlog.ClientLogger.log(this, "qiandaoxiangqing", "newclickmore");
		HomeSignRecordDetailActivity.start(this);
	}

	@Override
	protected void onDestroy() {
		// Unsubscribing stops pending callbacks from touching this activity after it is destroyed.
		com.dortefen.weizhang.utils.RxUtils.unsubscribeQuietly(dataSubscription);
		com.dortefen.weizhang.utils.RxUtils.unsubscribeQuietly(refreshSubscription);
		com.dortefen.weizhang.utils.RxUtils.unsubscribeQuietly(exchangeSubscription);
		// dialog is created in initViews, so this relies on initData having run.
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reports the page on every resume, including returns from screens opened here.
		com.dortefen.wbche.statistics.StatisticsManager.getInstance().startPage("qiandaoxiangqing");
	}

	/** Parses the check-in calendar reply into the marked dates. */
	static final class MarkDateMapper implements Func1<String, List<MarkDate>> {
		MarkDateMapper(HomeSignDetailActivity2 activity) {
		}

		@Override
		public List<MarkDate> call(String s) {
			return JsonUtils.buildSignCalendar(s);
		}
	}

	/** Parses the winners reply into the prize wall. */
	static final class PrizeMapper implements Func1<String, List<PrizeBean>> {
		PrizeMapper(HomeSignDetailActivity2 activity) {
		}

		@Override
		public List<PrizeBean> call(String s) {
			return JsonUtils.parsePrizeList(s);
		}
	}

	/** Fetches the sign data; any exception becomes onError. */
	static final class SignDataOnSubscribe implements Observable.OnSubscribe<HomeSignDataBean> {
		private final HomeSignDetailActivity2 activity;

		SignDataOnSubscribe(HomeSignDetailActivity2 activity) {
			this.activity = activity;
		}

		@Override
		public void call(Subscriber<? super HomeSignDataBean> subscriber) {
			// getSignData blocks the subscribing thread; both subscribers use
			// subscribeOn(Schedulers.io()), so it runs off the main thread in each case.
			try {
				subscriber.onNext(DataAccess.getWeizhangApi(activity).getSignData());
				subscriber.onCompleted();
			} catch (Exception e) {
				subscriber.onError(e);
			}
		}
	}

	/** Keeps the order calendar, loop wall, sign data that applyLoadedData reads. */
	static final class SignDataZipFunc implements Func3<List<MarkDate>, List<PrizeBean>, HomeSignDataBean, List<Object>> {
		SignDataZipFunc(HomeSignDetailActivity2 activity) {
		}

		@Override
		public List<Object> call(List<MarkDate> markDates, List<PrizeBean> prizes, HomeSignDataBean data) {
			List<Object> result = new ArrayList<Object>();
			result.add(markDates);
			result.add(prizes);
			result.add(data);
			return result;
		}
	}

	/**
	 * Receives the zipped parts on the main thread; onNext applies them, onError shows the
	 * network-error toast, and completion needs no action.
	 */
	static final class SignDataSubscriber extends Subscriber<List<Object>> {
		private final HomeSignDetailActivity2 activity;

		SignDataSubscriber(HomeSignDetailActivity2 activity) {
			this.activity = activity;
		}

		@Override
		public void onCompleted() {
		}

		@Override
		public void onError(Throwable e) {
			e.printStackTrace();
			com.dortefen.android.lib.commons.ToastUtils.showToast(activity, R.string.public_error_network);
		}

		@Override
		public void onNext(List<Object> parts) {
			activity.applyLoadedData(parts);
		}
	}

	/** A goods of skip type "webview" opens its page with request code 1, any other the dialog. */
	static final class ExchangeItemClickListener implements AdapterView.OnItemClickListener {
		private final HomeSignDetailActivity2 activity;

		ExchangeItemClickListener(HomeSignDetailActivity2 activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// A null item is ignored before anything is logged.
			HomeSignGoodsBean bean = activity.exchangeAdapter.getItem(position);
			if (bean == null) {
				return;
			}
			com.alnolin.clientlog.ClientLogger.log(activity, "sign_detail", "newclickjiangpin", String.valueOf(bean.getGoodsid()));
			// Request code 1 here is what makes onActivityResult refresh the sign data when the
			// page returns RESULT_OK.
			if (!TextUtils.isEmpty(bean.getSkipType()) && bean.getSkipType().equals("webview")) {
				JumpActionUtils.jumpForResult(activity, bean, 1);
			} else {
				activity.showExchangeDialog(bean);
			}
		}
	}

	/** The grid's exchange button: does nothing while the current value is below the level. */
	static final class ExchangeButtonListener implements ExchangeListAdapter.OnExchangeClickListener {
		private final HomeSignDetailActivity2 activity;

		ExchangeButtonListener(HomeSignDetailActivity2 activity) {
			this.activity = activity;
		}

		@Override
		public void onExchangeClick(HomeSignGoodsBean bean) {
			// Compared as doubles parsed from the strings: current "49.5" with level "50" does
			// nothing, "50" with "50" proceeds. Both must be numeric or parseDouble throws.
			if (Double.parseDouble(bean.getCurrentvaule()) >= Double.parseDouble(bean.getValue())) {
				if (!TextUtils.isEmpty(bean.getSkipType()) && bean.getSkipType().equals("webview")) {
					JumpActionUtils.jumpForResult(activity, bean, 1);
				} else {
					activity.requestExchange(bean.getGoodsid());
				}
			}
		}
	}

	/**
	 * Dismisses the dialog from its close icon without exchanging; the activity argument is not
	 * kept.
	 */
	static final class DialogCloseClickListener implements View.OnClickListener {
		private final CustomViewDialog dialog;

		DialogCloseClickListener(HomeSignDetailActivity2 activity, CustomViewDialog dialog) {
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v) {
			dialog.dismiss();
		}
	}

	/**
	 * Same behaviour as DialogCloseClickListener, for taps on the mask area.
	 */
	static final class DialogMaskClickListener implements View.OnClickListener {
		private final CustomViewDialog dialog;

		DialogMaskClickListener(HomeSignDetailActivity2 activity, CustomViewDialog dialog) {
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v) {
			dialog.dismiss();
		}
	}

	/** Closes the dialog, then requests the exchange of the goods it was opened for. */
	static final class ExchangeConfirmClickListener implements View.OnClickListener {
		private final HomeSignDetailActivity2 activity;
		private final CustomViewDialog dialog;
		private final long goodsid;

		ExchangeConfirmClickListener(HomeSignDetailActivity2 activity, HomeSignGoodsBean bean, CustomViewDialog dialog, long goodsid) {
			this.activity = activity;
			this.dialog = dialog;
			this.goodsid = goodsid;
		}

		@Override
		public void onClick(View v) {
			com.alnolin.clientlog.ClientLogger.log(activity, "qiandaojiangpin", "newduihuan", String.valueOf(goodsid));
			// The dialog closes before the request starts; a repeated request would in any case
			// cancel the previous one in requestExchange.
			dialog.dismiss();
			activity.requestExchange(goodsid);
		}
	}

	static final class ExchangeRequestFunc implements Func1<Long, Observable<HomeSignExchangeBean>> {
		private final HomeSignDetailActivity2 activity;
		private final long id;

		ExchangeRequestFunc(HomeSignDetailActivity2 activity, long id) {
			this.activity = activity;
			this.id = id;
		}

		@Override
		public Observable<HomeSignExchangeBean> call(Long goodsId) {
			return Observable.create(new Observable.OnSubscribe<HomeSignExchangeBean>() {
				@Override
				public void call(Subscriber<? super HomeSignExchangeBean> subscriber) {
					try {
						// Blocking call on the io thread chosen in requestExchange; an exception
						// ends the chain in ExchangeSubscriber.onError.
						subscriber.onNext(DataAccess.getWeizhangApi(activity).getSignExchange(id));
						subscriber.onCompleted();
					} catch (Exception e) {
						subscriber.onError(e);
					}
				}
			});
		}
	}

	/** Lets through status "0" only; 20010 logs out, any other status shows its message. */
	static final class ExchangeResultFilter implements Func1<HomeSignExchangeBean, Boolean> {
		private final HomeSignDetailActivity2 activity;

		ExchangeResultFilter(HomeSignDetailActivity2 activity) {
			this.activity = activity;
		}

		@Override
		public Boolean call(HomeSignExchangeBean bean) {
			// A dropped result reaches neither ExchangeSubscriber.onNext nor onExchangeResult, but
			// the stream still completes, so onCompleted closes the loading dialog.
			if (bean == null) {
				com.dortefen.android.lib.commons.ToastUtils.showToast(activity, R.string.public_error_network);
				return false;
			}
			if ("20010".equals(bean.getStatus())) {
				User.startLoginFailActivty(activity);
				return false;
			} else if (!"0".equals(bean.getStatus())) {
				com.dortefen.android.lib.commons.ToastUtils.showToast(activity, bean.getStatusmsg());
				return false;
			}
			return true;
		}
	}

	/** The loading dialog shows while the exchange runs. */
	static final class ExchangeSubscriber extends Subscriber<HomeSignExchangeBean> {
		private final HomeSignDetailActivity2 activity;
		private final long id;

		ExchangeSubscriber(HomeSignDetailActivity2 activity, long id) {
			this.activity = activity;
			this.id = id;
		}

		@Override
		public void onStart() {
			activity.dialog.show();
		}

		@Override
		public void onNext(HomeSignExchangeBean bean) {
			// An exception from onExchangeResult, such as an unparsable current value, is caught
			// so the stream still reaches onCompleted and the loading dialog closes.
			try {
				activity.onExchangeResult(bean, id);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onCompleted() {
			if (activity.dialog.isShowing()) {
				activity.dialog.dismiss();
			}
		}

		@Override
		public void onError(Throwable e) {
			com.dortefen.android.lib.commons.ToastUtils.showToast(activity, R.string.public_error_network);
			if (activity.dialog.isShowing()) {
				activity.dialog.dismiss();
			}
		}
	}

	static final class RefreshNextAction implements Action1<HomeSignDataBean> {
		private final HomeSignDetailActivity2 activity;

		RefreshNextAction(HomeSignDetailActivity2 activity) {
			this.activity = activity;
		}

		@Override
		public void call(HomeSignDataBean data) {
			// Runs on the main thread with the refetched sign data; only the grid is updated, the
			// signData field keeps the first load.
			activity.bindSignData(data);
		}
	}

	/** A failed refresh is only logged; the grid keeps its goods. */
	static final class RefreshErrorAction implements Action1<Throwable> {
		RefreshErrorAction(HomeSignDetailActivity2 activity) {
		}

		@Override
		public void call(Throwable throwable) {
			throwable.printStackTrace();
		}
	}

	/** Title bar: the left button goes back, the right text opens the rules. */
	static final class TitleBarListener implements CommonTitleView.OnTitleClickListener {
		private final HomeSignDetailActivity2 activity;

		TitleBarListener(HomeSignDetailActivity2 activity) {
			this.activity = activity;
		}

		@Override
		public void onLeftImageClick() {
			activity.onBackPressed();
		}

		@Override
		public void onLeftTextClick() {
			activity.onBackPressed();
		}

		/**
		 * Title, icon, jump and right-image taps are ignored.
		 */
		@Override
		public void onTitleClick() {
		}

		@Override
		public void onIconClick() {
		}

		@Override
		public void onJumpClick() {
		}

		@Override
		public void onRightImageClick() {
		}

		@Override
		public void onRightTextClick() {
			activity.onRightTextClick();
		}
	}
}
