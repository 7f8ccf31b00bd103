/*
 * Shows one traffic violation record passed in by the caller, with its location on a Baidu map, a
 * pay bar for records whose daibanstatus is "1" or "2", and a dialog for reporting the record as
 * wrong. initData reads the record and car id, fills the text rows and builds the error dialog
 * from a cached DaiBanCacheInfo. onCreate then finds the map and pay views and lays them out by
 * status and coordinates, returning early if no record was read. Picking an error type posts a
 * correction, the pay bar leads through login and an order-status request to a web page or the pay
 * screen, and pay results are forwarded to this screen's caller.
 */
package com.dortefen.weizhang.ui.activitys;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.alnolin.clientlog.LegoLogManager;
import com.alnolin.utils.DensityUtils;
import com.dortefen.android.lib.commons.DateUtils;
import com.dortefen.android.lib.commons.ToastUtils;
import com.dortefen.android.lib.commons.ViewBitmapUtil;
import com.dortefen.wbche.adapter.IllegalErrorAdapter;
import com.dortefen.wbche.adapters.FlagHolder;
import com.dortefen.wbche.mode.DaiBanCacheInfo;
import com.dortefen.wbche.mode.IllegalError;
import com.dortefen.wbche.statistics.StatisticsManager;
import com.dortefen.wbche.util.PrefsUtils;
import com.dortefen.weizhang.BaseActivity;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.IllegalInfo;
import com.dortefen.weizhang.beans.OrderErrorInfo;
import com.dortefen.weizhang.beans.User;
import com.dortefen.weizhang.common.AppConfig;
import com.dortefen.weizhang.common.MapUtils;
import com.dortefen.weizhang.dao.DataAccess;
import com.dortefen.weizhang.ui.views.LoadingDialog2;
import com.dortefen.weizhang.utils.RxUtils;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class QueryListDetailActivity extends BaseActivity {

	/**
	 * Record read from the "illegalInfo" extra; when it is null, initData finishes the activity
	 * and onCreate skips all view setup.
	 */
	private IllegalInfo illegalInfo;
	private TextView addressText;
	private TextView stateText;
	private TextView contentText;
	private TextView moneyText;
	private TextView timeText;
	private TextView pointText;

	private MapView mapView;

	private BaiduMap baiduMap;
	private RelativeLayout payLayout;
	private TextView carDescText;
	private TextView payButton;
	private TextView payTipText;

	/**
	 * Built once in initData by showErrorDialog, shown from onClick, and dismissed by the close
	 * icon or a successful correction.
	 */
	private Dialog errorDialog;
	/**
	 * Current correction request; the previous one is unsubscribed before each new tap, and this
	 * one is unsubscribed in onDestroy.
	 */
	private Subscription correctSubscription;

	/**
	 * The "car_id" and "illegalInfo" keys must match those read in initData; the caller gets back
	 * whatever onActivityResult passes to setResult.
	 */
	public static void start(Activity context, IllegalInfo illegalInfo,
			long carId, int requestCode) {
		Intent i = new Intent();
		i.setClass(context, QueryListDetailActivity.class);
		i.putExtra("car_id", carId);
		i.putExtra("illegalInfo", illegalInfo);
		context.startActivityForResult(i, requestCode);
	}

	/**
	 * Status "1" or "2" keeps the pay bar with its pay texts; any other status hides it and fixes
	 * the map at 160dp. Coordinates are scaled by 1E6 and truncated to int, so 31.2304 gives
	 * 31230400 and the map is drawn, while 0.0000004 gives 0.4, truncated to 0, and counts as
	 * missing. Needs the views found in onCreate first.
	 */
	private void bindLayoutByStatus(final IllegalInfo info) {

		if ("1".equals(info.getDaibanstatus())
				|| "2".equals(info.getDaibanstatus())) {
			payButton.setText("去缴费");
			payTipText.setText("这条记录可以在线缴费清除哦");
			LegoLogManager.logAction(QueryListDetailActivity.this,
					"inquiredetail", "daibanshow");
		} else {
			payLayout.setVisibility(View.GONE);
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mapView
					.getLayoutParams();
			layoutParams.height = DensityUtils.dpToPx(this, 160);
			mapView.setLayoutParams(layoutParams);
		}

		IllegalInfo.DirLocation dl = info.getDirlocation();
		int lati = (int) (dl.getLat() * 1E6);
		int lngi = (int) (dl.getLng() * 1E6);

		if (lati == 0 || lngi == 0) {
			mapView.setVisibility(View.GONE);

			// With no map, the description sits above the pay bar when the record is payable,
			// otherwise at the bottom of the parent.
			if ("1".equals(info.getDaibanstatus())
					|| "2".equals(info.getDaibanstatus())) {
				payLayout.setVisibility(View.VISIBLE);
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) carDescText
						.getLayoutParams();

				layoutParams.addRule(RelativeLayout.ABOVE, payLayout.getId());
				carDescText.setGravity(Gravity.CENTER);
				carDescText.setLayoutParams(layoutParams);
			} else {
				payLayout.setVisibility(View.GONE);
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) carDescText
						.getLayoutParams();
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				carDescText.setLayoutParams(layoutParams);
				carDescText.setGravity(Gravity.CENTER);
			}
		} else {
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) carDescText
					.getLayoutParams();
			layoutParams.addRule(RelativeLayout.ABOVE, mapView.getId());
			carDescText.setGravity(Gravity.CENTER);
			carDescText.setLayoutParams(layoutParams);

			// Zoom is applied at once, but the marker waits for the map-loaded callback, which
			// also centers the map on the record's point.
			MapStatusUpdate update = MapStatusUpdateFactory.zoomTo(15f);
			baiduMap.animateMapStatus(update);
			baiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {

				@Override
				public void onMapLoaded() {
					IllegalInfo.DirLocation dirl = info.getDirlocation();
					// The marker icon is the small marker layout, inflated without a parent and
					// rendered to a bitmap.
					View view = LayoutInflater.from(QueryListDetailActivity.this)
							.inflate(R.layout.map_mark_small_item, null);
					LatLng markerLatLng = new LatLng(dirl.getLat(), dirl.getLng());
					Bitmap bitmap = ViewBitmapUtil.convertToBitmap(view);
					BitmapDescriptor markerDes = BitmapDescriptorFactory
							.fromBitmap(bitmap);

					MarkerOptions options = new MarkerOptions()
							.position(markerLatLng).icon(markerDes);
					baiduMap.addOverlay(options);

					MapStatusUpdate u = MapStatusUpdateFactory
							.newMapStatus(new MapStatus.Builder(baiduMap
									.getMapStatus()).target(markerLatLng)
									.build());
					baiduMap.animateMapStatus(u);
				}
			});

		}

	}

	/**
	 * Builds the dialog but does not show it. A tapped row's position goes to submitCorrection,
	 * which reads cacheInfo's list, so the adapter must receive that same list.
	 */
	private void showErrorDialog(List<IllegalError> errors) {
		errorDialog = new Dialog(this, R.style.mask_dialog);
		final View layout = View
				.inflate(this, R.layout.dialog_ill_error, null);
		ListView lv = (ListView) layout.findViewById(R.id.listview);
		IllegalErrorAdapter errorAdapter = new IllegalErrorAdapter(this, errors);
		lv.setAdapter(errorAdapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				submitCorrection(position);
			}
		});
		layout.findViewById(R.id.iv_close).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						errorDialog.dismiss();
					}
				});
		errorDialog.setContentView(layout);
	}

	/**
	 * Error-type configuration from preferences or the bundled default; its detail error list
	 * backs both the dialog rows and submitCorrection.
	 */
	private DaiBanCacheInfo cacheInfo;

	/**
	 * Empty values show the "未知" placeholder, while the three optional rows (short act, punish id,
	 * monitor id) are hidden entirely when empty.
	 */
	private void fillDetails(final IllegalInfo info) {
		addressText = ((TextView) findViewById(R.id.illegal_address_text));
		stateText = ((TextView) findViewById(R.id.illegal_state_text));
		contentText = ((TextView) findViewById(R.id.illegal_content_text));
		moneyText = ((TextView) findViewById(R.id.illegal_money_text));
		timeText = ((TextView) findViewById(R.id.illegal_time_text));
		pointText = ((TextView) findViewById(R.id.illegal_point_text));

		if (!TextUtils.isEmpty(info.getAddress())) {
			addressText.setText(info.getAddress());
		} else {
			addressText.setText("未知");
		}

		if (!TextUtils.isEmpty(info.getIsdeal())) {
			// Any non-empty isdeal other than "0" is shown as handled.
			if ("0".equals(info.getIsdeal())) {
				stateText.setText("未处理");
			} else {
				stateText.setText("已处理");
			}
		} else {
			stateText.setText("未知");
		}

		if (!TextUtils.isEmpty(info.getIllegalact())) {
			contentText.setText(info.getIllegalact());
		} else {
			contentText.setText("未知");
		}

		if (!TextUtils.isEmpty(info.getMoney())) {
			moneyText.setText(info.getMoney());
		} else {
			moneyText.setText("未知");
		}

		if (!TextUtils.isEmpty(info.getBreakdate())) {
			// breakdate must be a numeric string for Long.parseLong; it is shown with the pattern
			// yyyy-MM-dd HH:mm.
			String time = DateUtils.formatTime(
					Long.parseLong(info.getBreakdate()), "yyyy-MM-dd HH:mm");
			timeText.setText(time);
		} else {
			timeText.setText("未知");
		}

		if (!TextUtils.isEmpty(info.getPoints())) {
			pointText.setText(info.getPoints());
		} else {
			pointText.setText("未知");
		}

		TextView illegalShortText = (TextView) findViewById(R.id.illegal_shortcut_text);
		TextView illegalPunishidText = (TextView) findViewById(R.id.illegal_punishid_text);
		TextView illegalMonitoridText = (TextView) findViewById(R.id.illegal_monitorid_text);

		View shortcutView = findViewById(R.id.illegal_shortcut_layout);
		View punishidView = findViewById(R.id.illegal_punishid_layout);
		View monitoridView = findViewById(R.id.illegal_monitorid_layout);

		if (!TextUtils.isEmpty(info.getIllegalshortact())) {
			illegalShortText.setText(info.getIllegalshortact());
		} else {
			shortcutView.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(info.getPunishid())) {
			illegalPunishidText.setText(info.getPunishid());
		} else {
			punishidView.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(info.getMonitorid())) {
			illegalMonitoridText.setText(info.getMonitorid());
		} else {
			monitoridView.setVisibility(View.GONE);
		}
	}

	/**
	 * Sends carId, this record's id and the chosen error type on the io scheduler; the reply is
	 * handled on the main thread.
	 */
	private void submitCorrection(int position) {
		IllegalError illegalError = cacheInfo.getDetailIllegalError().get(position);
		LegoLogManager.logActionWithParam(QueryListDetailActivity.this,
				"correct2", "click", String.valueOf(illegalError.getType()));
		RxUtils.unsubscribeQuietly(correctSubscription);
		correctSubscription = DataAccess.getCarRulesApi()
				.fetchRecordsPage(carId, illegalInfo.getId(), illegalError.getType())
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<String>() {
					@Override
					public void call(String s) {
						try {
							JSONObject object = new JSONObject(s);
							// Status 0 posts FlagHolder(true) on the default EventBus, closes the
							// dialog and finishes. Any other status shows a non-empty statusmsg,
							// or else the generic failure text, which a missing status or invalid
							// JSON also shows.
							if (object.has("status")) {
								if (object.getInt("status") == 0) {
									EventBus.getDefault().post(new FlagHolder(true));
									ToastUtils.showToast(getApplicationContext(), R.string.submit_success);
									errorDialog.dismiss();
									finish();
								} else {
									String str = object.optString("statusmsg");
									if (!str.isEmpty()) {
										ToastUtils.showToast(getApplicationContext(), str);
										return;
									}
									ToastUtils.showToast(getApplicationContext(), R.string.submit_error);
								}
							} else {
								ToastUtils.showToast(getApplicationContext(), R.string.submit_error);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtils.showToast(getApplicationContext(), R.string.submit_error);
						}
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
						ToastUtils.showToast(getApplicationContext(), R.string.submit_error);
					}
				});
	}

	/**
	 * Cancelable progress dialog created in onCreate and shown while the order-status request
	 * runs.
	 */
	private LoadingDialog2 loadingDialog12;
	private Subscription payOrderSubscription = null;

	/**
	 * The blocking getOrderErrorInfo call is wrapped in Observable.create on the io scheduler, so
	 * a thrown exception reaches the error action. Status "7" opens a web page with the returned
	 * tips and title, and any other status opens the pay screen under REQUEST_PAY_ORDER. The
	 * loading dialog is dismissed on success and on failure.
	 */
	private void requestPayment() {
		loadingDialog12.show();
		RxUtils.unsubscribeQuietly(payOrderSubscription);
		payOrderSubscription = Observable.create(
				new Observable.OnSubscribe<OrderErrorInfo>() {
					@Override
					public void call(Subscriber<? super OrderErrorInfo> subscriber) {
						try {
							OrderErrorInfo errorInfo = DataAccess
									.getWeizhangApi(QueryListDetailActivity.this)
									.getOrderErrorInfo(carId);
							subscriber.onNext(errorInfo);
							subscriber.onCompleted();
						} catch (Exception e) {
							subscriber.onError(e);
						}
					}
				}).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<OrderErrorInfo>() {
					@Override
					public void call(OrderErrorInfo errorInfo) {
						loadingDialog12.dismiss();
						if ("7".equals(errorInfo.getStatus())) {
							WebView2Activity.launch(QueryListDetailActivity.this, errorInfo.getTips(),
									errorInfo.getTitle(), "");
						} else {
							IllegalOrderPayActivity.startForCarId(QueryListDetailActivity.this,
									carId, REQUEST_PAY_ORDER);
						}
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
						loadingDialog12.dismiss();
						throwable.printStackTrace();
						ToastUtils.showToast(getApplicationContext(), "网络异常");
					}
				});
	}

	private static final int REQUEST_PAY_ORDER = 114;

	/**
	 * Car id from the "car_id" extra, 0 when absent; both the correction and the order requests
	 * send it.
	 */
	private long carId;

	/**
	 * Finishes at once when the record is missing, before any view is touched; otherwise fills the
	 * text rows and prepares the error dialog.
	 */
	@Override
	protected void initData(Bundle savedInstanceState) {
		setContentView(R.layout.activity_query_list_detail);

		Intent i = getIntent();
		illegalInfo = (IllegalInfo) i.getSerializableExtra("illegalInfo");
		carId = i.getLongExtra("car_id", 0L);
		if (illegalInfo == null) {
			finish();
			return;
		}

		fillDetails(illegalInfo);
		String cacheInfoJson = PrefsUtils.getString("cache_daiban_dialog_info");
		Gson gson = new Gson();
		cacheInfo = gson.fromJson(cacheInfoJson, DaiBanCacheInfo.class);
		// Nothing is cached before the home screen's config request ends; the bundled default is
		// used then.
		if (cacheInfo == null) {
			cacheInfo = gson.fromJson(AppConfig.configJson, DaiBanCacheInfo.class);
		}
		showErrorDialog(cacheInfo.getDetailIllegalError());
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setTitleText("违章详情");
		setRightText("交通队");
		getTitleView()
				.getTitleRightTv()
				.setCompoundDrawablesWithIntrinsicBounds(
						getResources().getDrawable(R.drawable.title_icon_right),
						null, null, null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// returning from login: continue to the payment page
		if (resultCode == RESULT_OK && requestCode == 101) {
			IllegalOrderPayActivity.startForCarId(QueryListDetailActivity.this,
					carId, REQUEST_PAY_ORDER);
		}
		// The returned comma-separated id list is matched against this record's id. On a match the
		// pay bar becomes INVISIBLE, which keeps its space, and the map is set to 160dp. The data
		// is forwarded to the caller either way.
		if (requestCode == REQUEST_PAY_ORDER && resultCode == RESULT_OK) {
			if (data != null) {
				String submitIds = data.getStringExtra("SUBMIT_IllEGAL_IDS");
				if (!TextUtils.isEmpty(submitIds)) {
					// For example, ids "12,34" split into "12" and "34", and record id 34 matches
					// as the string "34"; a space after a comma would prevent the match.
					if (Arrays.asList(submitIds.split(",")).contains("" + illegalInfo.getId())) {
						payLayout.setVisibility(View.INVISIBLE);
						RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mapView
								.getLayoutParams();
						layoutParams.height = DensityUtils.dpToPx(this, 160);
						mapView.setLayoutParams(layoutParams);
					}
				}
				setResult(RESULT_OK, data);
			} else {
				// Without data, a bare RESULT_OK is passed on and the screen closes.
				setResult(RESULT_OK);
				finish();
			}
		}
	}

	/**
	 * The error row shows the prepared dialog. The pay bar runs requestPayment for a logged-in
	 * user and opens login otherwise.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
			case R.id.rl_error_recovery:
				LegoLogManager.logActionWithParam(QueryListDetailActivity.this,
						"wzxq", "click", "error");
				errorDialog.show();
				break;
			case R.id.detail_pay_layout:
				LegoLogManager.logActionWithParam(QueryListDetailActivity.this,
						"wzxq", "click", "paycost");
				if (User.getInstance(this).isLogin()) {
					requestPayment();
				} else {
					User.startLoginActivity(QueryListDetailActivity.this, "5");
				}
				break;
		}
	}

	/**
	 * View setup runs after super.onCreate and is skipped while illegalInfo is null; initData is
	 * the only place that assigns it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (illegalInfo == null) {
			return;
		}

		findViewById(R.id.rl_error_recovery).setOnClickListener(this);
		carDescText = (TextView) findViewById(R.id.add_car_desc_tv);
		payTipText = (TextView) findViewById(R.id.detail_pay_tip);
		payLayout = (RelativeLayout) findViewById(R.id.detail_pay_layout);
		payButton = (TextView) findViewById(R.id.detail_pay_btn);

		mapView = (MapView) findViewById(R.id.query_detail_mapview);
		baiduMap = mapView.getMap();
		MapUtils.initMapView(mapView);
		baiduMap.getUiSettings().setOverlookingGesturesEnabled(false);
		baiduMap.getUiSettings().setRotateGesturesEnabled(false);

		// Must follow the view lookups above, since it reads and resizes those views.
		bindLayoutByStatus(illegalInfo);
		payLayout.setOnClickListener(this);

		loadingDialog12 = new LoadingDialog2.LoadingDialogBuilder(
				QueryListDetailActivity.this).setCancelable(true).create();

	}


	/**
	 * Unsubscribes both requests so their callbacks stop, and frees the map; mapView is still null
	 * when onCreate returned early.
	 */
	@Override
	protected void onDestroy() {
		RxUtils.unsubscribeQuietly(payOrderSubscription);
		RxUtils.unsubscribeQuietly(correctSubscription);
		if (mapView != null) {
			mapView.onDestroy();
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatisticsManager.getInstance().startPage("weizhangxiangqing");
	}

	@Override
	public void onRightTextClick() {
		LegoLogManager.logAction(getBaseContext(), "detail", "traffic");
		TrafficTeamActivity.start(QueryListDetailActivity.this);
	}
}
