/*
 * Drives a sign-up card whose look follows a state code in signInfo: 0 not signed up, 1 signed up
 * with a day count, 2 cleared, 3 settled. onData and SignTask update signInfo and the views, and
 * refreshSignState maps the code to one of four show methods. Tapping sign-up while logged out
 * sets pendingSign and opens login; the next onData with code 0 and a logged-in user then starts
 * the sign request. A local logout broadcast resets signInfo to the last cached title and
 * description with code 0.
 */
package com.dortefen.weizhang.home.welfare;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.alnolin.clientlog.LegoLogManager;
import com.dortefen.android.lib.commons.ToastUtils;
import com.dortefen.android.lib.commons.asynctask.AsyncTask;
import com.dortefen.android.lib.commons.asynctask.AsyncTaskUtil;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.SignVo;
import com.dortefen.weizhang.beans.User;
import com.dortefen.weizhang.common.AppDefaults;
import com.dortefen.weizhang.common.PreferenceUtils;
import com.dortefen.weizhang.dao.DataAccess;
import com.dortefen.weizhang.home.BasePage;
import com.dortefen.weizhang.ui.views.LoadingDialog2;
import com.dortefen.weizhang.utils.JumpActionUtils;

public class WelfareSignFragment extends BasePage<SignVo> implements 
										OnClickListener{

	private View			rootView4;
	private SimpleDraweeView		signImage;
	private View			noSignView;
	private View			signedView;
	private SignTask signTask;
	private LoadingDialog2 loadingDialog;
	/**
	 * Starts as an empty SignVo so refreshSignState and the logout receiver have an object before
	 * the first onData; onData replaces it with the instance passed in.
	 */
	private SignVo signInfo = new SignVo();
	
	private BroadcastReceiver loginReceiver =  new BroadcastReceiver() {
          @Override
          public void onReceive(Context context, Intent intent) {
        	  // Drops the broadcast when the host fragment or activity is missing or finishing.
        	  if(null !=  getFragment() && null !=  getFragment().getActivity()){
      		   if(getFragment().getActivity().isFinishing()){
      			   return;
      		   }
        	  
		   // Only this action is registered, so this branch covers every delivered intent. It only
		   // rewrites signInfo from the strings onData cached for code 0; the views change on the
		   // next refreshSignState.
		   if(intent.getAction().equals("user_login_out")){
			   //退出
				signInfo.setDesc(PreferenceUtils.getString(getContext(), "welfare_sing_desc"));
				signInfo.setTitle(PreferenceUtils.getString(getContext(), "welfare_sing_title"));
				signInfo.setCode(0);
			   
		   }
      		}
	  }};
	 
	 /**
	  * Registered in the constructor and removed in onDestroy; going through LocalBroadcastManager
	  * means only in-process broadcasts reach loginReceiver.
	  */
	 private void registerLoginReceiver(Context context){
		    LocalBroadcastManager localBManager = LocalBroadcastManager.getInstance(context);   
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("user_login_out");
			localBManager.registerReceiver(loginReceiver, intentFilter);
	}
	
	
	private void unregisterLoginReceiver(Context context){
			LocalBroadcastManager localBManager = LocalBroadcastManager.getInstance(context);   
			localBManager.unregisterReceiver(loginReceiver);
		}
		
	
	public WelfareSignFragment(Context context, Fragment fragment) {
		super(fragment);

		registerLoginReceiver(context);
	}
	
	@Override
	public View createView(LayoutInflater inflater, ViewGroup container) {
		rootView4 = inflater.inflate(R.layout.welfare_sign_page, container,
				false);
		signImage = (SimpleDraweeView) rootView4.findViewById(R.id.welfare_sign_image);
		rootView4.findViewById(R.id.welfare_sign_btn).setOnClickListener(this);
		rootView4.findViewById(R.id.welfare_sign_rule_tv).setOnClickListener(this);
		noSignView  = rootView4.findViewById(R.id.welfare_sign_no_sign_view);
		signedView = rootView4.findViewById(R.id.welfare_sign_sign_view);
		// Built on each createView; SignTask shows it before the request and dismisses it when the
		// request completes.
		loadingDialog = new LoadingDialog2.LoadingDialogBuilder(getContext()).create();
		return rootView4;
	}
	
	/**
	 * True while a sign-up waits on login. A logged-out tap sets it. A logged-in tap, a cancelled
	 * login result, onData starting the sign, or any finished SignTask clears it.
	 */
	boolean pendingSign;
	@Override
	public void onCreate(Bundle savedInstanceState) {
	}
	
	@Override
	public void onData(SignVo signVo) {
		if(null == signVo){
			return;
		}
		
		signInfo = signVo;
		
		// Caches only code 0 data, under the keys the logout receiver reads back.
		if(signVo.getCode() == 0){
			PreferenceUtils.putString(getContext(), "welfare_sing_title", signVo.getTitle());
			PreferenceUtils.putString(getContext(), "welfare_sing_desc", signVo.getDesc());
		}
		
		refreshSignState();
		
		// Finishes a sign-up begun while logged out: once the user is logged in and the server
		// still reports code 0, the request goes out without another tap. Any other code leaves
		// pendingSign set.
		if(pendingSign &&  User.getInstance(getContext()).isLogin()){
			if(signVo.getCode() == 0){
				pendingSign = false;
				startSign();
			}
		}

		// The image changes only for a non-empty pic; otherwise the previous image stays.
		if(!TextUtils.isEmpty(signVo.getPic())){
			signImage.setImageURI(Uri.parse(signVo.getPic()));
		}
	}
	
	/**
	 * An error leaves the card as it is; recovery applies signInfo again, which picks up changes
	 * such as a logout reset.
	 */
	public void onStateChanged(boolean isError) {
		if (isError) {
			// error
		} else {
			refreshSignState();
		}
	}
	
	@Override
	public void onDestroy() {
		 // Pairs with the registration in the constructor so the receiver gets no broadcasts after
		 // the page is destroyed.
		 unregisterLoginReceiver(getContext());
	    super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
	    switch (id) {
		case R.id.welfare_sign_btn:
			 boolean isLogin = User.getInstance(getContext()).isLogin();
			 // The log param is "0" when logged in and "1" when not.
			 LegoLogManager.logActionWithParam(getContext(), "welfare", "clickwybm", (isLogin?"0":"1"));
			 if(isLogin){
			    	pendingSign = false;
			    	startSign();
			    }else{
			    	pendingSign = true;
					   // A later result with request code 101 and RESULT_CANCELED clears
					   // pendingSign, so a following onData won't sign up on its own.
					   User.startLoginActivity(getFragment(), "3");
			    }
			break;

		case R.id.welfare_sign_rule_tv:
		    LegoLogManager.logAction(getContext(), "welfare", "clickhjmj");
		    JumpActionUtils.openWebView(getContext(), AppDefaults.primaryName 
		            + "/app/rule_sign.html", "获奖秘籍");
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == 101 && resultCode == Activity.RESULT_CANCELED){
			pendingSign = false;
		}
	}
	
	/**
	 * Appends the day unit to the count, so "5" shows as "5天", and swaps to the signed-up view.
	 */
	private void showSignedDays(String days) {
		TextView numText = (TextView) rootView4.findViewById(R.id.welfare_sign_num_txt);
		numText.setText(days + "天");
		signedView.setVisibility(View.VISIBLE);
		noSignView.setVisibility(View.GONE);
	}
	
	/**
	 * An empty title or description leaves the previous text in place; the sign-up button is shown
	 * and the other button hidden.
	 */
	private void showUnsignedState(String title,String desc){
		TextView titleText = (TextView) rootView4.findViewById(R.id.welfare_sign_title);
		TextView descText = (TextView) rootView4.findViewById(R.id.welfare_sign_desc);
		signedView.setVisibility(View.GONE);
		noSignView.setVisibility(View.VISIBLE);
		
		if(!TextUtils.isEmpty(title)){
			titleText.setText(Html.fromHtml(title));
		}
		
		if(!TextUtils.isEmpty(desc)){
			descText.setText(Html.fromHtml(desc));
		}
		
		rootView4.findViewById(R.id.welfare_sign_btn).setVisibility(View.VISIBLE);
		rootView4.findViewById(R.id.welfare_enable_sign_btn).setVisibility(View.GONE);
	}
	
	/**
	 * The title comes from a string resource and the description from the caller, and the sign-up
	 * button is swapped for the other button.
	 */
	private void showSettledState(String desc){
		signedView.setVisibility(View.GONE);
		noSignView.setVisibility(View.VISIBLE);
		TextView titleText = (TextView) rootView4.findViewById(R.id.welfare_sign_title);
		TextView descText = (TextView) rootView4.findViewById(R.id.welfare_sign_desc);
		
		if(!TextUtils.isEmpty(desc)){
			descText.setText(Html.fromHtml(desc));
		}
		
		titleText.setText(R.string.welfare_sign_settle_text);
		rootView4.findViewById(R.id.welfare_sign_btn).setVisibility(View.GONE);
		rootView4.findViewById(R.id.welfare_enable_sign_btn).setVisibility(View.VISIBLE);
	}
	
	/**
	 * Same layout as showSettledState with the roles swapped: the title comes from the caller and
	 * the description from a string resource.
	 */
	private void showClearedState(String title){
		signedView.setVisibility(View.GONE);
		noSignView.setVisibility(View.VISIBLE);
		
		TextView titleText = (TextView) rootView4.findViewById(R.id.welfare_sign_title);
		TextView descText = (TextView) rootView4.findViewById(R.id.welfare_sign_desc);
		
		if(!TextUtils.isEmpty(title))
		{
			titleText.setText(Html.fromHtml(title));
		}
		
		descText.setText(R.string.welfare_sign_clear_text);
		rootView4.findViewById(R.id.welfare_sign_btn).setVisibility(View.GONE);
		rootView4.findViewById(R.id.welfare_enable_sign_btn).setVisibility(View.VISIBLE);
	}
	
	/**
	 * Code 3 takes effect even for logged-out users because it is checked before the login test;
	 * unknown codes leave the views unchanged.
	 */
	private void refreshSignState(){
		if(null == signInfo){
			return;
		}
		
		if(signInfo.getCode() == 3){
			//已结算的
			showSettledState(signInfo.getDesc());
			return;
		}
		
		// Logged-out users always see the sign-up state
		if(!User.getInstance(getContext()).isLogin()){
			showUnsignedState(signInfo.getTitle(), signInfo.getDesc());
			return;
		}
		
		switch (signInfo.getCode()) {
		
		case 0:
			showUnsignedState(signInfo.getTitle(), signInfo.getDesc());
			break;
		case 1:
			showSignedDays(signInfo.getNum());
			break;
		case 2:
			showClearedState(signInfo.getTitle());
			break;
		case 3:
			showSettledState(signInfo.getDesc());
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * Cancels any running request first, so only the newest result updates the card.
	 */
	private void startSign(){
		AsyncTaskUtil.cancel(signTask);
		signTask = new SignTask();
		signTask.execute();
	}
	
	private class SignTask extends AsyncTask<String, Void, SignVo> {
        
        /**
         * Set when the request throws, so onPostExecute reports a network error instead of reading
         * result.
         */
        private Exception		exception;
        
        @Override
        protected SignVo doInBackground(String... params) {
        	try {
				return DataAccess.getServiceApi(getContext()).getSignInfo();
			} catch (Exception e) {
				exception = e;
			}
            return null;
        }
        
        @Override
        protected void onPostExecute(SignVo result) {
            
        	// pendingSign is cleared and the dialog dismissed before the cancellation check, so
        	// both happen even when the result itself is dropped.
        	pendingSign = false;
        	
        	loadingDialog.dismiss();
        	if (isCancelled() || getFragment().getActivity() == null || getFragment().getActivity().isFinishing()) {
				return;
			}
		    
	        if (exception == null && result != null) {
	            // Status "0" means the server handled the request, and result.getCode says how.
	            // Response codes differ from state codes: response code 0 (just signed up) stores
	            // state 1, so refreshSignState later shows the day count.
	            if ("0".equals(result.getStatus())) {
	            	switch (result.getCode()) {
					case 0:
						LegoLogManager.logActionWithParam(getContext(), "welfare", "bmresult", "0");
						signInfo.setCode(1);                                                               
						showSignedDays(result.getNum());
						break;
					case 2:
						//已清空
						LegoLogManager.logActionWithParam(getContext(), "welfare", "bmresult", "3");
						// Stores the cleared state and its message as the title without redrawing;
						// the card shows it on the next refreshSignState.
						signInfo.setCode(2);    
						signInfo.setTitle(result.getCodemsg());
						break;
	                // Response code 1 changes only the log and the toast.
	                case 1:
	                	LegoLogManager.logActionWithParam(getContext(), "welfare", "bmresult", "2");
						break;
	                    
	                case 3:
	                	LegoLogManager.logActionWithParam(getContext(), "welfare", "bmresult", "1");
	                	signInfo.setCode(3);
	                	signInfo.setDesc(result.getCodemsg());
	                	showSettledState(result.getCodemsg());
	                	break;
	                }
	            	// The settled case already puts its message on the card, so it returns without
	            	// the toast that every other code gets.
	            	if(result.getCode() == 3){
	            		return;
	            	}
	            	ToastUtils.showToast(getContext(), result.getCodemsg());
	            } else {
	            	// Status "20010" opens the login-failure screen, and any other status toasts
	            	// statusmsg. Both log "2", the same value used for network errors and response
	            	// code 1.
	            	if("20010".equals(result.getStatus())){
	    				LegoLogManager.logActionWithParam(getContext(), "welfare", "bmresult", "2");
		            	User.startLoginFailActivty(getContext());
		            }else{
		            	LegoLogManager.logActionWithParam(getContext(), "welfare", "bmresult", "2");
		            	ToastUtils.showToast(getContext(), result.getStatusmsg());
		            }
	            }
	        } else {
				// Reached when the request threw or returned null.
				LegoLogManager.logActionWithParam(getContext(), "welfare", "bmresult", "2");
	        	ToastUtils.showToast(getContext(), R.string.public_error_network);
	        }
	        
	    }
        
        @Override
        protected void onPreExecute() {
        	loadingDialog.show();
        }
    }
	
	
}
