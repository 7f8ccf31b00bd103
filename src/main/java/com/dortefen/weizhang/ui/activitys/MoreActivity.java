package com.dortefen.weizhang.ui.activitys;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alnolin.clientlog.ClientLog;
import com.dortefen.android.lib.commons.ThrottledExecutor;
import com.dortefen.android.lib.commons.ToastUtils;
import com.dortefen.android.lib.commons.asynctask.AsyncTask;
import com.dortefen.android.lib.commons.asynctask.AsyncTaskUtils;
import com.dortefen.weizhang.BaseActivity;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.BaseRequestResultBean;
import com.dortefen.weizhang.beans.LoginUserBean;
import com.dortefen.weizhang.beans.User;
import com.dortefen.weizhang.business.UpdateCheckTask;
import com.dortefen.weizhang.common.PreferenceUtils;
import com.dortefen.weizhang.dao.DataAccess;
import com.dortefen.weizhang.ui.views.LoadingDialog2;
import com.dortefen.weizhang.ui.views.MessageDialog;

/**
 * Settings screen: login state, message count badge, push switch, nickname editing and links to
 * the other pages.
 */
public class MoreActivity extends BaseActivity {
	private static final String TAG = MoreActivity.class.getSimpleName();
	MessageCountTask messageCountTask;
	private TextView messageCountText;
	private View zeroBadgeView;
	
	EditText nicknameEdit;
	TextView nicknameText;
	View pushToggle;
	private View loggedOutView;
	private View loggedInView;
    private NicknameUpdateTask nicknameTask;
    private UserInfoTask userInfoTask;
	private View contentView;
	private View loadingView;
	TextView errorText;
	LoadingDialog2 progressDialog;
	MessageDialog nicknameDialog;
	boolean pushEnabled;
	
	private final ContentObserver messageObserver = new MessageCountObserver(this, new Handler());
	
	
	private DialogInterface.OnClickListener cancelListener = new CancelClickListener(this);
	
	private DialogInterface.OnClickListener confirmListener = new ConfirmNicknameListener(this);

	private User.LogingListener logoutListener = new LogoutListener(this);
	
	/**
	 * message_count seeds the badge task; the result comes back to the caller under requestCode.
	 */
	public static void start(Activity fromActivity, int requestCode, int messageCount){
		Intent intent = new Intent();
		intent.setClass(fromActivity, MoreActivity.class);
		
		intent.putExtra("message_count", messageCount);
		
		fromActivity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		setContentView(R.layout.activity_more);

        LayoutInflater factory = LayoutInflater.from(this);
        // Inflated without a parent because it becomes the nickname dialog's content.
        final View nicknameEntryView = factory.inflate(R.layout.nicknameedit, null);
        nicknameEdit = (EditText) nicknameEntryView.findViewById(R.id.nickname);
		
		nicknameText = (TextView) findViewById(R.id.nickname_text);
		nicknameDialog = new MessageDialog.MessageDialogBuilder(this).
				setNegativeButton("\u53d6\u6d88", cancelListener).
				setPositiveButton("\u786e\u5b9a", confirmListener).
				setTitle("\u7f16\u8f91\u6635\u79f0").
				setCustomView(nicknameEntryView).create();
		
		progressDialog = new LoadingDialog2.LoadingDialogBuilder(this).create();
		
		loadingView = findViewById(R.id.more_main_loading);
		loadingView.setOnClickListener(this);
		errorText = (TextView) findViewById(R.id.more_main_error);
		contentView = findViewById(R.id.more_main_content);
		errorText.setOnClickListener(new RetryClickListener(this));
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// After a login round trip, a login started from the order entry goes on to the order
		// list, then the views follow the new login state.
		if(resultCode == Activity.RESULT_OK && requestCode == 101){
			String from = data.getStringExtra("start_login_activity_commond");
			// Matches the command passed when login is started from the order entry in onClick.
			if("LOGIN_COMMAND_ORDER".equals(from)) {
				OrderListActivity.start(this);
			}
			refreshLoginState();
		}
	}
	
	/**
	 * Needs loggedOutView and loggedInView, which onCreate assigns before calling this.
	 */
	final void refreshLoginState(){
		User account = User.getInstance(this);
		findViewById(R.id.not_login_tv).setOnClickListener(this);
		View loginout = findViewById(R.id.loginout_btn);
		loginout.setOnClickListener(this);
		if(account.isLogin()){
			findViewById(R.id.more_mailaddr).setVisibility(View.VISIBLE);
			loggedOutView.setVisibility(View.GONE);
			loggedInView.setVisibility(View.VISIBLE);
			nicknameText.setText(account.getNickName());
			findViewById(R.id.have_not_login_view).setVisibility(View.GONE);
			loginout.setVisibility(View.VISIBLE);
			findViewById(R.id.more_order_layout).setVisibility(View.VISIBLE);
			// Logged in: fetch fresh user info; logged out cancels any fetch still running.
			loadUserInfo();
				
		} else{
			findViewById(R.id.more_mailaddr).setVisibility(View.GONE);
			loggedInView.setVisibility(View.GONE);
			loggedOutView.setVisibility(View.VISIBLE);
			findViewById(R.id.have_not_login_view).setVisibility(View.VISIBLE);
			AsyncTaskUtils.cancel(userInfoTask);
			loginout.setVisibility(View.GONE);
			findViewById(R.id.more_order_layout).setVisibility(View.GONE);
		}
	}

	final void loadUserInfo() {
		AsyncTaskUtils.cancel(userInfoTask);
		userInfoTask = new UserInfoTask(this);
		userInfoTask.execute();
	}
	
	/**
	 * Cancels any earlier update and sends the text as typed; an empty field is sent as an empty
	 * string.
	 */
	final void saveNickname() {
        AsyncTaskUtils.cancel(nicknameTask);
        String newNickname = nicknameEdit.getText().toString();
        nicknameTask = new NicknameUpdateTask(this);
        nicknameTask.execute(newNickname);
    }
	
	final void updateMessageCount(int messageCount){
		// Zero or a negative count hides the number and shows the separate zero badge.
		if(messageCount > 0){
			messageCountText.setVisibility(View.VISIBLE);
			zeroBadgeView.setVisibility(View.GONE); 
			messageCountText.setText(messageCount + "");
			messageCountText.setBackgroundResource(R.drawable.setting_message_number_bg);
		} else  {
			messageCountText.setVisibility(View.GONE);
			zeroBadgeView.setVisibility(View.VISIBLE);
			messageCountText.setText("0");
			messageCountText.setBackgroundResource(R.drawable.setting_message_number_inner_bg);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		switch (id) {
		case R.id.more_message_center: // 消息中心
			ClientLog.log(this, "settings", "message");
			MessageCenterActivity.start(this);
			break;
		case R.id.more_order_view: // 订单页
			ClientLog.log(this, "settings", "order");
			User account = User.getInstance(this);
			if(account.isLogin()){
				OrderListActivity.start(this);
			} else {
				// The command comes back in onActivityResult, so the order list opens after login
				// succeeds.
				User.startLoginActivity(this, "6", "LOGIN_COMMAND_ORDER");
			}
			break;
		case R.id.loginout_btn:
			ClientLog.log(this, "settings", "quit");
			User.startLoginOut(this, logoutListener);
			break;
		case R.id.not_login_tv:
			ClientLog.log(this, "settings", "login");
			User.startLoginActivity(this, "4");
			break;
		case R.id.more_feedback: // 问题反馈
			ClientLog.log(this, "settings", "feedback");
			MoreFeedbackActivity.start(this);
			break;

		case R.id.more_fetch_new_version_view: // 检查新版本
			ClientLog.log(this, "settings", "update");
			// The toast shows before the check starts.
			Toast.makeText(getBaseContext(), "\u6b63\u5728\u68c0\u67e5\u66f4\u65b0...",Toast.LENGTH_SHORT)
					.show();
			UpdateCheckTask checkUpdateTask = new UpdateCheckTask(MoreActivity.this, true);
		    checkUpdateTask.execute();
			break;
		case R.id.more_mailaddr: // 邮寄地址
			ClientLog.log(this, "settings", "address");
			MailAddressActivity.start(this);
			break;
		case R.id.more_account_edit_view: // 编辑昵称
			ClientLog.log(this, "settings", "nameedit");
			// Each time it opens, the dialog is filled with the stored nickname, so earlier
			// unsaved edits are dropped.
			nicknameEdit.setText(User.getInstance(getApplicationContext()).getNickName());
			nicknameDialog.show();
			break;
		case R.id.more_about: // 关于
			ClientLog.log(this, "settings", "about");
			MoreAboutActivity.start(this);
			break;
		case R.id.coupon_benefit_view:
			WelfareTicketListActivity.start(this, "4");
			ClientLog.log(this, "settings", "couponbenefit");
			break;
		case R.id.coupon_seckill_view:
			GoodsRecordListActivity.start(this, "2");
			ClientLog.log(this, "settings", "couponseckill");
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		findViewById(R.id.more_message_center).setOnClickListener(this);	
		findViewById(R.id.more_order_view).setOnClickListener(this);
		findViewById(R.id.more_feedback).setOnClickListener(this);
		findViewById(R.id.more_fetch_new_version_view).setOnClickListener(this);
		findViewById(R.id.more_mailaddr).setOnClickListener(this);
		findViewById(R.id.more_account_edit_view).setOnClickListener(this);

		loggedOutView = findViewById(R.id.not_login_view);
		loggedInView = findViewById(R.id.login_info_view);
		
		messageCountText = (TextView) findViewById(R.id.more_message_count);
		zeroBadgeView = findViewById(R.id.more_message_zero);
		
		findViewById(R.id.more_about).setOnClickListener(this);
		//设置push开关
		pushToggle = findViewById(R.id.setting_push_toggle);
		// The switch starts from the stored "setting_has_push" value.
		pushEnabled = PreferenceUtils.getBoolean(
				this, "setting_has_push", false);
		Log.i("isPush" , "isPush:" + pushEnabled);
		pushToggle.setSelected(pushEnabled);
		pushToggle.setOnClickListener(new PushToggleListener(this));
		
		//检查消息Count
		int count = getIntent().getIntExtra("message_count", 0);
		AsyncTaskUtils.cancel(messageCountTask);
		messageCountTask = new MessageCountTask(this);
		messageCountTask.execute(count);
	
		// With descendants set to true, a change to any row under the message table also triggers
		// the observer; onDestroy unregisters it.
		getContentResolver().registerContentObserver(Uri.parse("content://com.dortefen.weizhang.provider/table_message"), true, messageObserver);
		
		findViewById(R.id.coupon_benefit_view).setOnClickListener(this);
		findViewById(R.id.coupon_seckill_view).setOnClickListener(this);
		
		// Last step, after the views it touches have been looked up above.
		refreshLoginState();
		
	}

	@Override
	protected void onDestroy() {
		getContentResolver().unregisterContentObserver(messageObserver);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}
	
	/**
	 * Loading keeps the content visible beside the loading view and hides the error text.
	 */
	final void showLoadingState(){
        loadingView.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.VISIBLE);
        errorText.setVisibility(View.GONE);
    }

	/**
	 * Error hides the content and shows the tappable error text, which retries.
	 */
	final void showErrorState() {
        loadingView.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.GONE);
        errorText.setVisibility(View.VISIBLE);
    }
	
	/**
	 * Shows the content and hides both state views.
	 */
	final void hideStateViews() {
        loadingView.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
        errorText.setVisibility(View.GONE);
    }
	@Override
		public void onBackPressed() {
			// Back during the progress dialog also cancels the nickname update, and still leaves
			// the screen.
			if(null!=progressDialog && progressDialog.isShowing()) {
			    progressDialog.dismiss();
			    AsyncTaskUtils.cancel(nicknameTask);
		    }
			super.onBackPressed();
		}

	/** Counts the unread messages in the local table and shows them on the badge. */
	static final class MessageCountTask extends AsyncTask<Integer, Void, Integer> {
		private final MoreActivity activity;

		MessageCountTask(MoreActivity activity) {
			this.activity = activity;
		}

		@Override
		protected Integer doInBackground(Integer... seed) {
			try {
				return DataAccess.getMessageDao(activity).getUnreadCount();
			} catch (Exception e) {
				// The count passed in by the caller stands when the table cannot be read.
				return seed.length > 0 && seed[0] != null ? seed[0] : 0;
			}
		}

		@Override
		protected void onPostExecute(Integer count) {
			if (!activity.isFinishing()) {
				activity.updateMessageCount(count);
			}
		}
	}

	/** Recounts the badge whenever the message table changes. */
	static final class MessageCountObserver extends ContentObserver {
		private final MoreActivity activity;

		MessageCountObserver(MoreActivity activity, Handler handler) {
			super(handler);
			this.activity = activity;
		}

		@Override
		public void onChange(boolean selfChange) {
			AsyncTaskUtils.cancel(activity.messageCountTask);
			activity.messageCountTask = new MessageCountTask(activity);
			activity.messageCountTask.execute(0);
		}
	}

	/** Fetches the logged-in user's info and shows the nickname; errors offer a retry. */
	static final class UserInfoTask extends AsyncTask<Void, Void, LoginUserBean> {
		private final MoreActivity activity;

		UserInfoTask(MoreActivity activity) {
			this.activity = activity;
		}

		@Override
		protected void onPreExecute() {
			activity.showLoadingState();
		}

		@Override
		protected LoginUserBean doInBackground(Void... params) {
			try {
				return DataAccess.getServiceApi(activity).getLoggedInUser();
			} catch (Exception e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(LoginUserBean bean) {
			if (activity.isFinishing()) {
				return;
			}
			if (bean == null) {
				activity.showErrorState();
			} else if ("20010".equals(bean.getStatus())) {
				activity.hideStateViews();
				User.startLoginFailActivty(activity);
			} else {
				if ("0".equals(bean.getStatus()) && bean.getNickname() != null) {
					User.getInstance(activity).setNickName(bean.getNickname());
					activity.nicknameText.setText(bean.getNickname());
				}
				activity.hideStateViews();
			}
		}
	}

	/** Sends the edited nickname; the stored and shown name change only when the server accepts it. */
	static final class NicknameUpdateTask extends AsyncTask<String, Void, BaseRequestResultBean> {
		private final MoreActivity activity;
		private String nickname;

		NicknameUpdateTask(MoreActivity activity) {
			this.activity = activity;
		}

		@Override
		protected void onPreExecute() {
			activity.progressDialog.show();
		}

		@Override
		protected BaseRequestResultBean doInBackground(String... params) {
			nickname = params[0];
			try {
				return DataAccess.getServiceApi(activity).submitRequest3(nickname);
			} catch (Exception e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(BaseRequestResultBean result) {
			if (activity.progressDialog.isShowing()) {
				activity.progressDialog.dismiss();
			}
			if (result == null) {
				ToastUtils.showToast(activity, R.string.public_error_network);
			} else if ("0".equals(result.getStatus())) {
				User.getInstance(activity).setNickName(nickname);
				activity.nicknameText.setText(nickname);
			} else {
				ToastUtils.showToast(activity, result.getStatusmsg());
			}
		}
	}

	/** "Cancel" of the nickname dialog. */
	static final class CancelClickListener implements DialogInterface.OnClickListener {
		private final MoreActivity activity;

		CancelClickListener(MoreActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	}

	/** "OK" of the nickname dialog saves the typed name. */
	static final class ConfirmNicknameListener implements DialogInterface.OnClickListener {
		private final MoreActivity activity;

		ConfirmNicknameListener(MoreActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			activity.saveNickname();
		}
	}

	/** After logging out the screen switches to its logged-out state. */
	static final class LogoutListener implements User.LogingListener {
		private final MoreActivity activity;

		LogoutListener(MoreActivity activity) {
			this.activity = activity;
		}

		@Override
		public void loginOut() {
			activity.setResult(RESULT_OK);
			activity.refreshLoginState();
		}
	}

	/** A tap on the error text loads the user info again. */
	static final class RetryClickListener implements View.OnClickListener {
		private final MoreActivity activity;

		RetryClickListener(MoreActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.loadUserInfo();
		}
	}

	/** Flips the push switch, stores it under "setting_has_push" and reports it to the server. */
	static final class PushToggleListener implements View.OnClickListener {
		private final MoreActivity activity;

		PushToggleListener(MoreActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.pushEnabled = !activity.pushEnabled;
			activity.pushToggle.setSelected(activity.pushEnabled);
			PreferenceUtils.putBoolean(activity.getApplicationContext(), "setting_has_push", activity.pushEnabled);
			final boolean enabled = activity.pushEnabled;
			ThrottledExecutor.getInstance().execute(new Runnable() {
				@Override
				public void run() {
					DataAccess.getUserApi(activity.getApplicationContext()).setHomeTipsEnabled(enabled);
				}
			});
		}
	}
}
