package com.dortefen.wbche.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.dortefen.weizhang.ui.views.CustomDialog;
import com.dortefen.weizhang.ui.views.CustomDialogBuilder;
import com.dortefen.weizhang.ui.views.SimpleDialog;
import com.dortefen.weizhang.ui.views.SimpleDialogBuilder;
import com.dortefen.weizhang.ui.views.TitleBarView;

import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class HomeSignDetailActivity2 extends BaseActivity {

	@Bind(R.id.gv_exchange)
	GridView gv_exchange;
	LinearLayout container;
	ExchangeListAdapter exchangeAdapter;
	private SignCalendarHolder calendarHolder;
	private SignLoopWallHolder loopWallHolder;
	SimpleDialog dialog;
	public HomeSignDataBean signData;
	/**
	 * Built once per activity but cold: no DAO query runs until loadSignData subscribes to the
	 * zip.
	 */
	private Observable<List<MarkDate>> markDates = com.dortefen.weizhang.dao.SignDao.getInstance().getMarkDates()
			.subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).map(new MarkDateMapper(this));
	private Observable<List<PrizeBean>> prizes = com.dortefen.weizhang.dao.SignDao.getInstance().getPrizes()
			.subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).map(new PrizeMapper(this));
	/**
	 * Shared by the initial zip and the result refresh. Each subscribe runs SignDataOnSubscribe
	 * again.
	 */
	private Observable<HomeSignDataBean> signDataObservable = Observable.create(new SignDataOnSubscribe(this));
	private Subscription dataSubscription;
	private Subscription refreshSubscription;
	private Subscription exchangeSubscription;

	public static void launch(Fragment fragment) {
		fragment.startActivity(new Intent(fragment.getActivity(), HomeSignDetailActivity2.class));
	}

	/**
	 * Only the first call sets the check-in count and wires the grid listeners. Later calls just
	 * swap the goods list, so listeners are never attached twice.
	 */
	private void bindSignData(HomeSignDataBean data) {
		if (exchangeAdapter == null) {
			calendarHolder.setCheckInNum(String.valueOf(data.getCheckInNum()));
			exchangeAdapter = new ExchangeListAdapter(this, data.getHomeSignGoodsBeans());
			gv_exchange.setAdapter(exchangeAdapter);
			gv_exchange.setOnItemClickListener(new ExchangeItemClickListener(this));
			exchangeAdapter.setOnExchangeListener(new ExchangeButtonListener(this));
		} else {
			exchangeAdapter.setData(data.getHomeSignGoodsBeans());
			exchangeAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Subtracts data.getMinus() from the first goods whose id matches, e.g. current "12.5" minus 2
	 * gives 10.5. With minus at or below zero the list is left untouched. A non-numeric current
	 * value makes Float.parseFloat throw.
	 */
	final void onExchangeResult(HomeSignExchangeBean data, int id) {
		if (!TextUtils.isEmpty(data.getExchangemessage())) {
			com.dortefen.android.lib.commons.ToastUtils.showToast(this, data.getExchangemessage());
		}
		List<HomeSignGoodsBean> cloneList = exchangeAdapter.getData();
		if (data.getMinus() > 0.0f) {
			for (int i = 0, size = cloneList.size(); i < size; i++) {
				HomeSignGoodsBean bean = cloneList.get(i);
				if (id == bean.getGoodsid()) {
					cloneList.get(i).setCurrentvaule(
							com.dortefen.weizhang.utils.NumberUtils.subtract(Float.parseFloat(bean.getCurrentvaule()), data.getMinus()));
					break;
				}
			}
			exchangeAdapter.setData(cloneList);
			exchangeAdapter.notifyDataSetChanged();
		}

		// A "native" type opens the record list and skips ExchangeResultHandler entirely.
		String type = data.getType();
		if (type != null && type.equals("native")) {
			GoodsRecordListActivity.launch(this, "4");
			return;
		}
		com.dortefen.weizhang.utils.ExchangeResultHandler.handle(this, data);
	}

	/**
	 * Both values are parsed with Float.parseFloat, so a null or non-numeric string throws before
	 * the dialog shows.
	 */
	private void showExchangeDialog(HomeSignGoodsBean bean) {
		View view = LayoutInflater.from(this).inflate(2130903193, null);
		Button btn_exchange = (Button) view.findViewById(R.id.btn_exchange);
		TextView tv_tips = (TextView) view.findViewById(R.id.tv_tips);
		TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
		ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
		View ll_mask = view.findViewById(R.id.ll_mask);

		SimpleDraweeView iv_icon = (SimpleDraweeView) view.findViewById(R.id.iv_icon);
		iv_icon.setImageURI(com.dortefen.weizhang.utils.UriUtils.parse(bean.getGoodspicurl()));
		tv_name.setText(bean.getGoodsname());

		float currentvalue = Float.parseFloat(bean.getCurrentvaule());
		float levelvalue = Float.parseFloat(bean.getValue());
		int color = 2131165261;
		// The button is enabled only when current >= level. With current 3 and level 10 the tips
		// show 3 earned and 7 more needed.
		if (currentvalue < levelvalue) {
			// 不能兑换
			btn_exchange.setTextColor(com.dortefen.weizhang.utils.ResourceUtils.getColor(2131361959));
			btn_exchange.setBackgroundResource(2130837596);
			btn_exchange.setEnabled(false);
			tv_tips.setText(com.dortefen.weizhang.utils.SpanUtils.build(new String[] { "已获得", com.dortefen.weizhang.utils.NumberUtils.format(currentvalue),
					bean.getUnit() + "，再获得", com.dortefen.weizhang.utils.NumberUtils.subtract(levelvalue, currentvalue),
					bean.getUnit() + "即可兑换" }, new int[] { color, 2131165259, color, 2131165259,
					color }));
		} else {
			// 立即兑换
			btn_exchange.setTextColor(com.dortefen.weizhang.utils.ResourceUtils.getColor(2131361982));
			btn_exchange.setBackgroundResource(2130837600);
			btn_exchange.setEnabled(true);
			tv_tips.setText(com.dortefen.weizhang.utils.SpanUtils.build(
					new String[] { "已获得", com.dortefen.weizhang.utils.NumberUtils.format(currentvalue), bean.getUnit() + "，可立即兑换奖品" },
					new int[] { color, 2131165259, color }));
		}
		CustomDialog dialog = new CustomDialogBuilder(this).setContentView(view).create();
		dialog.show();
		iv_close.setOnClickListener(new DialogCloseClickListener(this, dialog));
		// The id is read once here, so the confirm click uses the id of the goods the dialog was
		// opened for.
		final int goodsid = bean.getGoodsid();
		btn_exchange.setOnClickListener(new ExchangeConfirmClickListener(this, bean, dialog, goodsid));
		ll_mask.setOnClickListener(new DialogMaskClickListener(this, dialog));
	}

	/**
	 * Indexes 0, 1 and 2 are read as calendar data, loop-wall data and sign data, so the list must
	 * keep that order.
	 */
	private void applyLoadedData(List<Object> parts) {
		calendarHolder.setData((List) parts.get(0));
		loopWallHolder.setData((List) parts.get(1));
		signData = (HomeSignDataBean) parts.get(2);
		bindSignData(signData);
	}

	final void requestExchange(int id) {
		// Cancels any exchange still in flight, so only the latest request reaches
		// onExchangeResult.
		if (exchangeSubscription != null && !exchangeSubscription.isUnsubscribed()) {
			exchangeSubscription.unsubscribe();
		}
		exchangeSubscription = Observable.just(id).observeOn(Schedulers.io()).flatMap(new ExchangeRequestFunc(this, id))
				.filter(new ExchangeResultFilter(this)).subscribeOn(AndroidSchedulers.mainThread())
				.observeOn(AndroidSchedulers.mainThread()).subscribe(new ExchangeSubscriber(this, id));
	}

	/**
	 * Views are added in display order: calendar, loop wall, then rule. ButterKnife.bind runs
	 * after setContentView, so gv_exchange is bound before loadData can reach bindSignData.
	 */
	private void initViews() {
		titleBar = new TitleBarView(this, (ViewGroup) findViewById(R.id.title_bar));
		titleBar.setListener(new TitleBarListener(this));
		dialog = new SimpleDialogBuilder(this).create();
		calendarHolder = new SignCalendarHolder(this);
		container.addView(calendarHolder.getView());
		loopWallHolder = new SignLoopWallHolder(this);
		container.addView(loopWallHolder.getView());
		View rule = View.inflate(this, 2130903179, null);
		container.addView(rule);
		ButterKnife.bind(this);
	}

	private void loadData() {
		loadSignData();
	}

	final void loadSignData() {
		// zip emits only after all three sources emit. An error in any one goes to the subscriber
		// instead.
		dataSubscription = Observable.zip(markDates, prizes, signDataObservable, new SignDataZipFunc(this))
				.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new SignDataSubscriber(this));
	}

	@Override
	protected void initLayout(Bundle savedInstanceState) {
		setContentView(2130903199);
		// container must be set before initViews adds the holder views to it.
		container = (LinearLayout) findViewById(R.id.container);
		initViews();
		loadData();

	}

	@Override
	protected void initTitleBar(Bundle saveInstanceState) {
		setRightText(2131100158);
		setTitleText(2131100160);
		setTitleBarColor(getResources().getColor(2131361846));
	}

	@Override
	public void onRuleClick() {
		startActivity(new Intent(this, SignRuleActivity.class));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Only an OK result for request code 1 triggers a refresh. It reloads sign data alone,
		// leaving the calendar and prize wall as they are.
		if (resultCode == Activity.RESULT_OK && requestCode == 1) {
			// Drops a refresh still running before starting a new one.
			com.dortefen.weizhang.utils.RxUtils.unsubscribe(refreshSubscription);
			refreshSubscription = signDataObservable.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread()).subscribe(new RefreshNextAction(this), new RefreshErrorAction(this));
		}
	}

	@OnClick(R.id.btn_record)
	void onRecordClick() {
		com.alnolin.clientlog.ClientLogger.log(this, "qiandaoxiangqing", "newclickmore");
		HomeSignRecordDetailActivity.launch(this);
	}

	@Override
	protected void onDestroy() {
		// All three subscriptions are cancelled before super.onDestroy, so no callback touches
		// views after destroy.
		com.dortefen.weizhang.utils.RxUtils.unsubscribe(dataSubscription);
		com.dortefen.weizhang.utils.RxUtils.unsubscribe(refreshSubscription);
		com.dortefen.weizhang.utils.RxUtils.unsubscribe(exchangeSubscription);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		com.dortefen.wbche.statistics.StatisticsManager.getInstance().startPage("qiandaoxiangqing");
	}
}
