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
import com.dortefen.android.lib.commons.asynctask.AsyncTaskUtils;
import com.dortefen.weizhang.BaseActivity;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.User;
import com.dortefen.weizhang.business.CheckUpdateTask;
import com.dortefen.weizhang.common.SettingsHelper;
import com.dortefen.weizhang.ui.views.EditNameDialog;
import com.dortefen.weizhang.ui.views.EditNameDialogBuilder;
import com.dortefen.weizhang.ui.views.LoadingDialog;
import com.dortefen.weizhang.ui.views.LoadingDialogBuilder;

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
	LoadingDialog progressDialog;
	EditNameDialog nicknameDialog;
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
	protected void initView(Bundle paramBundle) {
		setContentView(R.layout.activity_more);

        LayoutInflater factory = LayoutInflater.from(this);
        // Inflated without a parent because it becomes the nickname dialog's content.
        final View nicknameEntryView = factory.inflate(R.layout.nicknameedit, null);
        nicknameEdit = (EditText) nicknameEntryView.findViewById(R.id.nickname);
		
		nicknameText = (TextView) findViewById(R.id.nickname_text);
		nicknameDialog = new EditNameDialogBuilder(this).
				setNegativeButton("\u53d6\u6d88", cancelListener).
				setPositiveButton("\u786e\u5b9a", confirmListener).
				setTitle("\u7f16\u8f91\u6635\u79f0").
				setContentView(nicknameEntryView).create();
		
		progressDialog = new LoadingDialogBuilder(this).create();
		
		loadingView = findViewById(R.id.more_main_loading);
		loadingView.setOnClickListener(this);
		errorText = (TextView) findViewById(R.id.more_main_error);
		contentView = findViewById(R.id.more_main_content);
		errorText.setOnClickListener(new RetryClickListener(this));
	}

	@Override
	protected void initTitle(Bundle paramBundle) {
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
		userInfoTask.start();
	}
	
	/**
	 * Cancels any earlier update and sends the text as typed; an empty field is sent as an empty
	 * string.
	 */
	final void saveNickname() {
        AsyncTaskUtils.cancel(nicknameTask);
        String newNickname = nicknameEdit.getText().toString();
        nicknameTask = new NicknameUpdateTask(this);
        nicknameTask.start(newNickname);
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
			CheckUpdateTask checkUpdateTask = new CheckUpdateTask(MoreActivity.this, true);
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
		pushEnabled = SettingsHelper.getBoolean(
				this, "setting_has_push");
		Log.i("isPush" , "isPush:" + pushEnabled);
		pushToggle.setSelected(pushEnabled);
		pushToggle.setOnClickListener(new PushToggleListener(this));
		
		//检查消息Count
		int count = getIntent().getIntExtra("message_count", 0);
		AsyncTaskUtils.cancel(messageCountTask);
		messageCountTask = new MessageCountTask(this);
		messageCountTask.start(count);
	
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
	 * Hides the content as well as both state views.
	 */
	final void hideStateViews() {
        loadingView.setVisibility(View.GONE);
        contentView.setVisibility(View.GONE);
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
}
