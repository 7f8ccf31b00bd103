package com.dortefen.weizhang.ui.activitys;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.gson.Gson;
import com.dortefen.android.lib.commons.ToastUtils;
import com.dortefen.android.lib.commons.asynctask.AsyncTask;
import com.alnolin.clientlog.LegoLogManager;
import com.dortefen.wbche.adapters.FlagHolder;
import com.dortefen.wbche.util.DisplayUtils;
import com.dortefen.wbche.util.PrefsUtils;
import com.dortefen.wbche.mode.DaiBanCacheInfo;
import com.dortefen.wbche.mode.IllegalError;
import com.dortefen.weizhang.BaseActivity;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.CarDetailBean;
import com.dortefen.weizhang.beans.JgjDetailBean;
import com.dortefen.weizhang.beans.JgjListBean;
import com.dortefen.weizhang.common.AppConfig;
import com.dortefen.weizhang.dao.DataAccess;
import com.dortefen.weizhang.utils.JumpActionUtils;
import com.dortefen.weizhang.utils.RxUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Correction screen for one car: the user picks an error type from radio buttons and submits it,
 * or opens the jgj entries or the feedback screen. initData reads the car id and starts
 * LoadJgjListTask. It builds the options from the cached DaiBanCacheInfo JSON, or from the bundled
 * default when nothing is cached. Each radio button's id is its list index, so the submit path and
 * the checked-change listener map the checked id straight back into cacheInfo's list. The submit
 * request runs on an Rx io thread and delivers to the main thread, and its Subscription is
 * cancelled before each new submit and in onDestroy.
 */
public class VolationCorrectActivity extends BaseActivity {

	private RadioGroup illegalGroup;

	private DaiBanCacheInfo cacheInfo;

	private JgjListBean jgjList;

	private long carId;

	private Subscription subscription;

	private View jgjView;

	private View feedbackView;

	/**
	 * The car id travels under CAR_ID_KEY, and initData reads it with 0 as the default.
	 */
	public static void start(Context context, long carId) {
		Intent intent = new Intent(context, VolationCorrectActivity.class);
		intent.putExtra("CAR_ID_KEY", carId);
		context.startActivity(intent);
	}

	/**
	 * Ids run 0 to n-1 in list order, which is what lets a checked id index the same list.
	 */
	private void addOptions(List<IllegalError> illegalErrors) {

		for (int i = 0; i < illegalErrors.size(); i++) {
			IllegalError error = illegalErrors.get(i);

			RadioButton radioButton = new RadioButton(this);
			// 以下标作为id，选中时据此取回对应的错误类型
			radioButton.setId(i);
			radioButton.setTextColor(getResources().getColor(R.color.text_666));
			// Hides the default radio circle. selector_rb, drawn on the left with 8 dp padding,
			// replaces it.
			radioButton.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
			radioButton
					.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.selector_rb, 0, 0, 0);
			radioButton.setCompoundDrawablePadding(DisplayUtils.dpToPx(8));

			RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(
					RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);

			layoutParams.setMargins(0, DisplayUtils.dpToPx(15), 0, 0);

			radioButton.setText(error.getTypeStr());
			illegalGroup.addView(radioButton, layoutParams);

		}

	}

	private void submitCorrection() {

		int checkId = illegalGroup.getCheckedRadioButtonId();

		// -1 means no button is checked.
		if (checkId == -1) {
			ToastUtils.showToast(getApplicationContext(),
					R.string.please_select_error);
			return;
		}

		IllegalError illegalError = cacheInfo.getListIllegalError().get(checkId);

		// Cancels any earlier request still in flight, so only the latest response is handled.
		RxUtils.unsubscribeQuietly(subscription);
		subscription = DataAccess.getCarRulesApi()
				.fetchRecordsPage(carId, 0l, illegalError.getType())
				.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<String>() {
					@Override
					public void call(String response) {

						try {
							JSONObject jsonObject = new JSONObject(
									response);
							// A response with no status key, or a nonzero status with an empty
							// statusmsg, falls through to the generic error. Example:
							// {"status":1,"statusmsg":""} shows submit_error.
							if (jsonObject.has("status")) {
								if (jsonObject.getInt("status") == 0) {
									// Posts a FlagHolder(true) event on EventBus before the toast
									// and finish.
									EventBus.getDefault().post(new FlagHolder(true));
									ToastUtils.showToast(
											getApplicationContext(),
											R.string.submit_success);
									finish();
									return;
								} else {
									// getString throws if statusmsg is absent. The catch below
									// then shows the generic error; the same happens for a
									// response that is not JSON.
									String statusmsg = jsonObject
											.getString("statusmsg");

									if (!statusmsg.isEmpty()) {
										ToastUtils.showToast(
												getApplicationContext(),
												statusmsg);
										return;
									}

								}
							}

							ToastUtils.showToast(getApplicationContext(),
									R.string.submit_error);

						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtils.showToast(getApplicationContext(),
									R.string.submit_error);
						}
					}
				}, new Action1<Throwable>() {
					// Network or stream errors show the same generic error.
					@Override
					public void call(Throwable throwable) {
						ToastUtils.showToast(getApplicationContext(),
								R.string.submit_error);
					}
				});
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		setContentView(R.layout.volation_correct_view);

		illegalGroup = (RadioGroup) findViewById(R.id.rb_group);

		// Clicks on submit, jgj and feedback are routed to this activity's onClick.
		findViewById(R.id.btn_submit).setOnClickListener(this);

		jgjView = findViewById(R.id.voltaion_correct_goto_jgj);
		jgjView.setOnClickListener(this);

		feedbackView = findViewById(R.id.voltaion_correct_goto_feedback);
		// Logs that the feedback entry is shown. LoadJgjListTask logs the jgj entry with the
		// parameter 1 when it reveals it.
		LegoLogManager.logActionWithParam(this, "sorry", "show", "2");
		feedbackView.setOnClickListener(this);

		carId = getIntent().getLongExtra("CAR_ID_KEY", 0);

		// Runs in parallel with the option setup below. jgjList stays null until the task
		// finishes.
		new LoadJgjListTask().execute(carId);

		final String daiBanCacheInfoStr = PrefsUtils.getString(
				"cache_daiban_dialog_info");

		Gson gson = new Gson();

		// The options come from the cached JSON under cache_daiban_dialog_info. Gson returns null
		// when nothing is cached yet, and then the bundled default is used.
		cacheInfo = gson.fromJson(daiBanCacheInfoStr,
				DaiBanCacheInfo.class);
		if (cacheInfo == null) {
			cacheInfo = gson.fromJson(AppConfig.configJson, DaiBanCacheInfo.class);
		}

		addOptions(cacheInfo.getListIllegalError());

		illegalGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup radioGroup, int i) {

						// i is the checked button id, which is the index given in addOptions.
						IllegalError illegalError = cacheInfo
								.getListIllegalError().get(i);
						LegoLogManager.logActionWithParam(
								VolationCorrectActivity.this,
								"correct",
								"click",
								String.valueOf(illegalError.getType()));
					}
				});
	}

	/**
	 * Looks up the car locally, fetches the jgj list for its city id, stores the result in
	 * jgjList, and reveals jgjView when the list is worth opening.
	 */
	private class LoadJgjListTask extends AsyncTask<Long, Void, JgjListBean> {

		private Exception error;

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected JgjListBean doInBackground(Long... params) {
			final CarDetailBean carDetailBean = DataAccess
					.getLocalDataDao(getApplicationContext()).getCarById(params[0]);
			// With no local car there is no request, and onPostExecute receives null.
			if (carDetailBean == null) {
				return null;
			}

			try {
				return DataAccess.getServiceApi(getApplicationContext()).getJgjList(
						carDetailBean.getCarCitysID());
			} catch (Exception e) {
				// Keeps the failure so that onPostExecute leaves the view hidden.
				error = e;
			}

			return null;
		}

		@Override
		protected void onPostExecute(JgjListBean result) {

			// Skips view work once the activity is finishing.
			if (isFinishing()) {
				return;
			}

			// Assigned even when the result is null, so onClick sees whatever the task produced.
			jgjList = result;

			if (error != null || result == null) {
				return;
			}

			if ("0".equals(result.getStatus())
					&& result.getJgjDetailBeans() != null) {

				ArrayList<JgjDetailBean> jgjDetailBeans = result
						.getJgjDetailBeans();

				// Shown for exactly one entry with info, or for two or more entries. A single
				// entry without info leaves the button hidden.
				if ((jgjDetailBeans.size() == 1 && jgjDetailBeans.get(0)
						.isHasinfo()) || (jgjDetailBeans.size() > 1)) {
					jgjView.setVisibility(View.VISIBLE);
					LegoLogManager.logActionWithParam(VolationCorrectActivity.this,
							"sorry", "show", "1");
				}

			}

		}

	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setTitleText("纠错/反馈");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_submit:
			LegoLogManager.logActionWithParam(this,
					"correct", "click",
					"submit");
			submitCorrection();
			break;
		case R.id.voltaion_correct_goto_jgj:
			LegoLogManager.logActionWithParam(this, "sorry", "buttonclick", "1");
			// Before the task finishes, or if it failed, the tap is only logged.
			if (jgjList != null && jgjList.getJgjDetailBeans() != null) {

				// A single entry jumps straight to it, and several entries open the city list.
				if (jgjList.getJgjDetailBeans().size() == 1) {
					JgjDetailBean jgjDetailBean = jgjList.getJgjDetailBeans()
							.get(0);
					Intent intent = new Intent();
					intent.putExtra("CAR_ID_KEY", carId);
					intent.putExtra("JGJ_BEAN_KEY", jgjDetailBean);
					JumpActionUtils
							.jumpWithExtras(this, jgjDetailBean, intent);
				} else if (jgjList.getJgjDetailBeans().size() > 1) {
					VolationCorrectCityActivity.start(this, carId, jgjList);
				}

			}

			break;
		case R.id.voltaion_correct_goto_feedback:
			LegoLogManager.logActionWithParam(VolationCorrectActivity.this,
                    "sorry", "buttonclick", "2");
			MoreFeedbackActivity.start(this, 0);
			break;
		default:
			break;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops a pending submit from delivering callbacks after the screen is gone.
		RxUtils.unsubscribeQuietly(subscription);
	}
}
