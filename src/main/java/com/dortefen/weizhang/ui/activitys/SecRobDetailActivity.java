/*
 * Shows one goods item loaded by the id passed to start, and lets the user request it from the
 * server. initData binds the views and runs a GoodsDetailTask, whose result fills the views and
 * sets whether the rob button is enabled. Tapping the button runs a RobResultTask when logged in.
 * Otherwise it sets loginPending and opens login, so that a later reload can start the rob by
 * itself. The goods id, the pending flag, the two loading indicators and the single live task of
 * each kind are shared across these steps.
 */
package com.dortefen.weizhang.ui.activitys;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.alnolin.clientlog.LegoLogManager;
import com.dortefen.android.lib.commons.DateUtils;
import com.dortefen.android.lib.commons.Logger2;
import com.dortefen.android.lib.commons.ToastUtils;
import com.dortefen.android.lib.commons.asynctask.AsyncTask;
import com.dortefen.android.lib.commons.asynctask.AsyncTaskUtil;
import com.dortefen.weizhang.BaseActivity;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.SecRobResultBean;
import com.dortefen.weizhang.beans.SecrobGoodsBean;
import com.dortefen.weizhang.beans.User;
import com.dortefen.weizhang.business.share.ShareBusiness;
import com.dortefen.weizhang.dao.DataAccess;
import com.dortefen.weizhang.ui.views.LoadingDialog2;
import com.dortefen.weizhang.ui.views.LoadingOverlay;
import com.dortefen.weizhang.ui.views.MessageDialog;

public class SecRobDetailActivity extends BaseActivity {
	private final static String TAG = SecRobDetailActivity.class.getSimpleName();
	private String goodsId;
	/**
	 * Set when the rob button is tapped while logged out. The next goods load that finds the item
	 * robbable clears it and calls robGoods, so the tap carries over the login.
	 */
	boolean loginPending;
	private Button robButton;
	private SimpleDraweeView goodsImage;
	private TextView goodsName;
	private TextView goodsPrice;
	private TextView effectTime;
	private TextView goodsDescription;
	private TextView goodsRule;
	private TextView numTip;
	private TextView numText;
	/**
	 * Modal dialog shown only while a RobResultTask runs; its cancel listener cancels that task.
	 */
	private LoadingDialog2 loadingDialog13;
	/**
	 * At most one task of each kind is held; loadGoods and robGoods cancel the held one before
	 * replacing it.
	 */
	private GoodsDetailTask goodsTask;
	private RobResultTask robTask;
	/**
	 * The id travels under the extra key that initData reads back; any other key would leave
	 * goodsId empty and close the screen.
	 */
	public static void start(Context context, String goodsId){
		Intent intent = new Intent(context, SecRobDetailActivity.class);
		intent.putExtra("secrob_detail_goodsid", goodsId);
		context.startActivity(intent);
	}
	
	private void loadGoods(String id) {
		// Cancelling the old task means its onPostExecute sees isCancelled and ignores its result,
		// so a slower older response cannot overwrite a newer one.
		AsyncTaskUtil.cancelTask(goodsTask);
		goodsTask = new GoodsDetailTask();
		goodsTask.execute(id);
	}
	
	private void robGoods(String id){
		AsyncTaskUtil.cancelTask(robTask);
		robTask = new RobResultTask();
		robTask.execute(id);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		goodsId = getIntent().getStringExtra("secrob_detail_goodsid");
		setContentView(R.layout.activity_secrob_detail);
		// The layout is set first, but with no id the screen closes before any view is bound or
		// request is made.
		if(TextUtils.isEmpty(goodsId)){
			this.finish();
			return;
		}
		loadingDialog13 = new LoadingDialog2.LoadingDialogBuilder(this).create();
		loadingDialog13.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				AsyncTaskUtil.cancelTask(robTask);
				Logger2.info(TAG, "OnCancelListener");
			}
		});
		// loadingDialog is the inherited overlay field; it covers secrob_content, and its retry
		// reloads the same goods id.
		loadingDialog = new LoadingOverlay(this, (ViewGroup) findViewById(R.id.secrob_content));
		loadingDialog.setRetryListener(new LoadingOverlay.RetryListener() {
			
			@Override
			public void onRetry(boolean isbusy) {
				loadGoods(goodsId);
			}
		});
		robButton = (Button) findViewById(R.id.secrob_rob_btn);
		robButton.setOnClickListener(this);
		goodsImage = (SimpleDraweeView) findViewById(R.id.secrob_goods_iamge);
		goodsName = (TextView) findViewById(R.id.secrob_goods_name);
		goodsPrice = (TextView) findViewById(R.id.secrob_goods_price);
		effectTime = (TextView) findViewById(R.id.secrob_goods_effect_time);
		goodsDescription = (TextView) findViewById(R.id.secrob_goods_description);
		goodsRule = (TextView) findViewById(R.id.secrob_goods_rule);
		numTip = (TextView) findViewById(R.id.secrob_goods_num_tip);
		numText = (TextView) findViewById(R.id.secrob_goods_num_txt);
		loadGoods(goodsId);
	}

	@Override
	protected ShareBusiness createPresenter() {
		return new ShareBusiness(this);
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setTitleText("秒抢详情");
	}

	@Override
	public void onRightImageClick() {
		if (getPresenter() != null) {
			getPresenter().prepareShare();
		}
	}

	/**
	 * Fetches the goods bean off the main thread. A thrown exception is stored and null is
	 * returned, so onPostExecute tells failure apart from data only through the exception field
	 * and the null check.
	 */
	class GoodsDetailTask extends AsyncTask<String, Void, SecrobGoodsBean> {
		private Exception exception;
		@Override
		protected SecrobGoodsBean doInBackground(String... params) {
			try {
				return DataAccess.getServiceApi(getApplicationContext()).getSecrobGoods(params[0]);
			} catch (Exception e) {
				exception = e;
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			loadingDialog.showLoadingDefault();
		}

		@Override
		protected void onPostExecute(SecrobGoodsBean result) {
			// A cancelled task or a closing activity leaves the screen untouched.
			if(!isCancelled()){
				if(isFinishing()){
					return;
				}
				// An exception or a null bean shows the network error overlay, whose retry reloads
				// the goods. A non-"0" status shows the same overlay as well.
				if(exception == null && result != null){
					if("0".equals(result.getStatus())){
						loadingDialog.showNormal();
						// The share icon and the presenter's share data are set only when the bean
						// carries share info; onRightImageClick then uses that data.
						if(result.getShareInfoBean() != null){
							setRightIcon(R.drawable.icon_share_green);
							getPresenter().setShareBean(result.getShareInfoBean());
						}
						goodsName.setText(result.getName());
						goodsPrice.setText("￥"+result.getPrice());
						effectTime.setText("有效期"+DateUtils.formatTime(result.getEffecttime(), "yyyy-MM-dd")+"至"+DateUtils.formatTime(result.getExpiretime(), "yyyy-MM-dd"));
						goodsDescription.setText(result.getDescription());
						goodsRule.setText(result.getRule());
						numText.setText(result.getSurplus()+"个");
						// lefttime above zero means the sale has not begun, so the count is
						// labelled as the limit rather than as the remainder.
						numTip.setText(result.getLefttime() > 0 ? "限量" : "剩余");
						// Checks run in priority order: already robbed, not started, stock left,
						// sold out. For example, isSecrobed false, lefttime 0 and surplus 3 gives
						// an enabled button.
						if(result.isSecrobed()){//已抢过
							robButton.setEnabled(false);
							robButton.setText("您已抢过，去看看别的福利吧");
						}else if(result.getLefttime() > 0){//未开始
							robButton.setEnabled(false);
							robButton.setText(DateUtils.formatTime(result.getBegintime(), "yyyy年MM月dd日 HH:mm")+"开始");
						}else if(result.getSurplus() > 0){//有剩余
							robButton.setEnabled(true);
							robButton.setText("我要抢");
							// Clearing the flag before robGoods keeps the automatic rob to a
							// single run per login.
							if(loginPending){
								loginPending = false;
								robGoods(goodsId);
							}
						}else{
							robButton.setEnabled(false);//已抢光
							robButton.setText("已抢光");
						}
						if(!TextUtils.isEmpty(result.getPic())){
			    			goodsImage.setImageURI(Uri.parse(result.getPic()));
			    		}
						// Param is goodsId, a state code and a robbed code. For id 88 with
						// lefttime 0, surplus 0 and isSecrobed true, it is "88,1,1". A positive
						// lefttime always logs "88,2,2".
						if(result.getLefttime() == 0){
							if(result.getSurplus() > 0){
								LegoLogManager.logActionWithParam(SecRobDetailActivity.this, "mqdetail", "showmqxq", goodsId+",0,"+(result.isSecrobed() ? "1" : "2"));
							}else{
								LegoLogManager.logActionWithParam(SecRobDetailActivity.this, "mqdetail", "showmqxq", goodsId+",1,"+(result.isSecrobed() ? "1" : "2"));
							}
						}else{
							LegoLogManager.logActionWithParam(SecRobDetailActivity.this, "mqdetail", "showmqxq", goodsId+",2,2");
						}
					}else{
						loadingDialog.showNetworkError();
						// Status 20010 opens the login-failure screen instead of showing the
						// server message.
						if("20010".equals(result.getStatus())){
							User.startLoginFailActivty(SecRobDetailActivity.this);
						}else{
							ToastUtils.showToast(SecRobDetailActivity.this, result.getStatusmsg());
						}
					}
				}else{
					loadingDialog.showNetworkError();
				}
			}
		}
	}
	
	/**
	 * Sends the rob request for one goods id. Its errors are captured the same way as in
	 * GoodsDetailTask.
	 */
	class RobResultTask extends AsyncTask<String, Void, SecRobResultBean>{
		private Exception exception;
		@Override
		protected SecRobResultBean doInBackground(String... params) {
			try {
				return DataAccess.getServiceApi(getApplicationContext()).getSecrobResult(params[0]);
			} catch (Exception e) {
				exception = e;
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			loadingDialog13.show();
		}

		@Override
		protected void onPostExecute(SecRobResultBean result) {
			// The dialog is dismissed before the cancel check, so it also closes when the result
			// is discarded.
			loadingDialog13.dismiss();
			if(!isCancelled()){
				if(isFinishing()){
					return;
				}
				if(exception == null && result != null){
					if("0".equals(result.getStatus())){
						// robstate "1" and "2" each show a non-cancelable dialog whose button
						// closes this screen; any other robstate only shows the server message.
						if("1".equals(result.getRobstate())){//抢中					
							new MessageDialog.MessageDialogBuilder(SecRobDetailActivity.this)
							.setCancelable(false)
							.setPositiveButton("立即查看", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									LegoLogManager.logAction(SecRobDetailActivity.this, "mqsuccess", "clickgo");
									dialog.dismiss();
									SecRobDetailActivity.this.finish();
									// The ticket list is opened with "0" after this screen is
									// finished.
									WelfareTicketListActivity.start(SecRobDetailActivity.this, "0");
								}
							})
							.setCustomView(LayoutInflater.from(SecRobDetailActivity.this).inflate(R.layout.welfare_rob_detail_rob_sucess, null))
							.create().show();		
							LegoLogManager.logActionWithParam(SecRobDetailActivity.this, "mqdetail", "wyqresult", "0");
							LegoLogManager.logAction(SecRobDetailActivity.this, "mqsuccess", "showdialog");
						}else if("2".equals(result.getRobstate())){//没抢中
							new MessageDialog.MessageDialogBuilder(SecRobDetailActivity.this)
							.setCancelable(false)
							.setPositiveButton("立即查看", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									SecRobDetailActivity.this.finish();
								}
							})
							.setCustomView(LayoutInflater.from(SecRobDetailActivity.this).inflate(R.layout.welfare_rob_detail_rob_fail, null))
							.create().show();
							LegoLogManager.logActionWithParam(SecRobDetailActivity.this, "mqdetail", "wyqresult", "1");
							LegoLogManager.logAction(SecRobDetailActivity.this, "mqfail", "showdialog");
						}else{
							// wyqresult is logged "2" for every outcome that shows no dialog,
							// including errors and unknown states.
							LegoLogManager.logActionWithParam(SecRobDetailActivity.this, "mqdetail", "wyqresult", "2");
							ToastUtils.showToast(SecRobDetailActivity.this, result.getMessage());
						}
					}else{
						if("20010".equals(result.getStatus())){
							LegoLogManager.logActionWithParam(SecRobDetailActivity.this, "mqdetail", "wyqresult", "2");
							User.startLoginFailActivty(SecRobDetailActivity.this);
						}else{
							LegoLogManager.logActionWithParam(SecRobDetailActivity.this, "mqdetail", "wyqresult", "2");
							ToastUtils.showToast(SecRobDetailActivity.this, result.getStatusmsg());
						}
					}
				}else{
					LegoLogManager.logActionWithParam(SecRobDetailActivity.this, "mqdetail", "wyqresult", "2");
					ToastUtils.showToast(SecRobDetailActivity.this, R.string.public_error_network);
				}
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK with request code 101 reloads the goods; if the reload finds stock and
		// loginPending is set, the rob starts.
		if(resultCode == RESULT_OK){
			switch (requestCode) {
			case 101:
				loadGoods(goodsId);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.secrob_rob_btn:
			boolean islogin = User.getInstance(this).isLogin();
			// clickwyq logs "0" when logged in and "1" when not.
			LegoLogManager.logActionWithParam(this, "mqdetail", "clickwyq", islogin ? "0" : "1");
			if(islogin){
				robGoods(goodsId);
			}else{
				loginPending = true;
				User.startLoginActivity(this, "2");
			}
			break;

		default:
			break;
		}
	}
}
