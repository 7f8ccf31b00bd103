/*
 * Keeps the signed-in user's nickname, luc value and id in a process-wide singleton backed by the
 * preferences login_nickname, login_luc and login_user_id. Creating the instance restores those
 * values, and a non-empty luc means logged in. login and loginOut write or clear the preferences
 * and send the local broadcasts user_login_in and user_login_out. Static helpers check the session
 * in the background, open LoginActivity from an activity, a fragment or any context, and ask for
 * confirmation before signing out.
 */
package com.dortefen.weizhang.beans;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.alnolin.clientlog.LegoLogManager;
import com.dortefen.android.lib.commons.Logger2;
import com.dortefen.android.lib.commons.ThrottledExecutor;
import com.dortefen.android.lib.commons.ToastUtils;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.common.PreferenceUtils;
import com.dortefen.weizhang.dao.DataAccess;
import com.dortefen.weizhang.ui.activitys.HomeActivity;
import com.dortefen.weizhang.ui.activitys.LoginActivity;
import com.dortefen.weizhang.ui.views.MessageDialog;

import java.io.Serializable;

public class User implements Serializable {
	private static final long serialersionUID = 1L;
	/**
	 * Created once by getInstance with the application context and kept for the life of the
	 * process.
	 */
	private static User mUser; 
	private Context context;
	private String nickName;
	public static final String TAG = "User";
	private boolean isLogin;
	private String luc;
	private String userId;
	
	public interface LogingListener{
	    void loginOut();
	}
	
	private User(){}
	
	/**
	 * An empty or missing luc counts as logged out. loginOut then clears any leftover nickname and
	 * id and sends user_login_out from inside the constructor.
	 */
	private User(Context context){
		this.context = context;
		luc = PreferenceUtils.getString(context, "login_luc");
		com.a.a.Logger.i("User class luc = "+luc);
		if(!TextUtils.isEmpty(luc)){
			isLogin = true;
			nickName = PreferenceUtils.getString(context, "login_nickname");
			userId = PreferenceUtils.getString(context, "login_user_id");
		}else{
			isLogin = false;
			loginOut();
		}
	}
	
	/**
	 * Returns at once when not logged in; otherwise it queries the server through
	 * ThrottledExecutor. A null reply changes nothing, status "20010" signs out and shows a toast,
	 * and any other reply with a non-empty nickname updates the name. Exceptions are logged, not
	 * thrown.
	 */
	public static void checkLogin(final Context context){
	    if(!getInstance(context).isLogin()){
	        return;
	    }
		ThrottledExecutor.getInstance().execute(new Runnable() {
			
			@Override
			public void run() {
				try {
					LoginUserBean loginUserBean = DataAccess.getServiceApi(context).getLoggedInUser();
					if(loginUserBean == null){
						return;
					}else if("20010".equals(loginUserBean.getStatus())){
						showLoginFail(context);
					}else if(!TextUtils.isEmpty(loginUserBean.getNickname())){
						getInstance(context).setNickName(loginUserBean.getNickname());
					}
				} catch (Exception e) {
					Logger2.error(e.getMessage(),e);
				}
			}
		});
	}

	/**
	 * Synchronized so two threads can't build two instances. It keeps the application context
	 * rather than the one passed in, and returns null if no instance exists yet and context is
	 * null.
	 */
	public static synchronized User getInstance(Context context){
		if (mUser == null && context!=null) {
			mUser = new User(context.getApplicationContext());
		}
		return mUser;
	}
	
	/**
	 * Copies the three values into the fields and then into preferences, so the next process start
	 * restores them.
	 */
	private void saveUser(LoginUserBean loginUserBean){
		this.nickName = loginUserBean.getNickname();
		this.luc = loginUserBean.getLuc();
		this.userId = loginUserBean.getUserid();
		com.a.a.Logger.i("User class saveUser luc = "+luc);
		PreferenceUtils.putString(context, "login_nickname", nickName);
		PreferenceUtils.putString(context, "login_luc", luc);
		PreferenceUtils.putString(context, "login_user_id", userId);
	}
	
	/**
	 * Clears the session first, then shows the expired-session toast using the application
	 * context.
	 */
	public static void showLoginFail(Context context){
	    getInstance(context).loginOut();
	    ToastUtils.showToast(context.getApplicationContext(), "用户信息已过期，请重新登录");
    }
	/**
	 * 需要接收返回结果的跳转登陆页面
	 * @param activity
	 */
	public static void startLoginActivity(Activity activity,String hitPointStart){
		startLoginActivity(activity,hitPointStart,"");
	}
	
	/**
	 * 需要接收返回结果并携带命令的跳转登陆页面
	 * @param activity
	 * @param hitPointStart 起始点日志
	 * @param commond
	 */
	public static void startLoginActivity(Activity activity,String hitPointStart,String commond){
		startLoginActivity(activity, hitPointStart, commond, null);
	}
	
	/**
	 * Uses request code 101. The command and hitPointStart are put as extras first, and extras
	 * from intent are copied afterwards, so an entry under the same key in intent replaces them.
	 */
	public static void startLoginActivity(Activity activity,String hitPointStart,String commond,Intent intent){
		Intent intentLogin = new Intent(activity,LoginActivity.class);
		intentLogin.putExtra("start_login_activity_commond", commond);
		intentLogin.putExtra("source_coupon_list", hitPointStart);
		if(intent != null){
			intentLogin.putExtras(intent);
		}
		activity.startActivityForResult(intentLogin, 101);
	}
	
	/**
	 * No result is requested here; the new-task flag lets a context that is not an Activity start
	 * the screen.
	 */
	public static void startLoginActivity(Context context){
		Intent intentLogin = new Intent(context,LoginActivity.class);
		intentLogin.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intentLogin);
	}
	
	/**
	 * frgment调用的跳转登陆页面 
	 * @param fragment
	 */
	public static void startLoginActivity(Fragment fragment,String hitPointStart){
		startLoginActivity(fragment,hitPointStart,"");
	}
	
	public static void startLoginActivity(Fragment fragment,String hitPointStart,String commond){
		startLoginActivity(fragment, hitPointStart, commond, null);
	}
	
	/**
	 * Same as the Activity version, but the result goes back to the fragment;
	 * fragment.getActivity() must be non-null when this runs.
	 */
	public static void startLoginActivity(Fragment fragment,String hitPointStart,String commond,Intent intent){
        Intent intentLogin = new Intent(fragment.getActivity(),LoginActivity.class);
        intentLogin.putExtra("start_login_activity_commond", commond);
        intentLogin.putExtra("source_coupon_list", hitPointStart);
    	if(intent != null){
    		intentLogin.putExtras(intent);
    	}
        fragment.startActivityForResult(intentLogin, 101);
	}
	
	/**
	 * Signs out, shows the toast, then opens the home tab.
	 */
	public static void startLoginFailActivty(Context context){
		showLoginFail(context);
		//退回首页
		HomeActivity.startWithHomeTab(context);
	}
	
	/**
	 * Shows a confirm dialog. Only the positive button signs out, passing logingListener to
	 * loginOut, then logs the choice and shows the success toast; cancel just dismisses the dialog
	 * and logs.
	 */
	public static void startLoginOut(final Context context,final LogingListener logingListener){
		new MessageDialog.MessageDialogBuilder(context).
        setNegativeButton("取消", new DialogInterface.OnClickListener() {
		    
		    @Override
		    public void onClick(DialogInterface dialog, int which) {
		        dialog.dismiss();
		        LegoLogManager.logAction(context, "settings","quitcancel");
		    }
		}).setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                	User.getInstance(context).loginOut(logingListener);
                	LegoLogManager.logAction(context, "settings", "quitfirm");
                    dialog.dismiss();
                    ToastUtils.showToast(context.getApplicationContext(), R.string.login_cancel_success);
            }
        }).setMessage("是否要退出当前账户?").create().show();
	}
	
	public String getLuc() {
		return luc;
	}

	public String getNickName() {
		return nickName;
	}

	public String getUserId() {
        return userId;
    }

    public boolean isLogin() {
		return isLogin;
	}
	
	/**
	 * 保存登录信息并发送登录广播
	 * @param loginUserBean
	 */
	public void login(LoginUserBean loginUserBean){
		// The flag is set and the values saved before the broadcast goes out, so receivers see a
		// logged-in user with the new values.
		isLogin = true;
		saveUser(loginUserBean);
		LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("user_login_in"));
	}
	
	public void loginOut(){
		loginOut(null);
	}
	
	/**
	 * Resets the flag and the stored values, then calls the listener before broadcasting
	 * user_login_out. The nickName, luc and userId fields are not cleared in memory, so the
	 * getters return the old values until they are replaced.
	 */
	public void loginOut(LogingListener logingListener){
		isLogin = false;
		// 清空预存中的登录信息
        PreferenceUtils.putString(context, "login_nickname",
                        "");
        PreferenceUtils.putString(context,
                        "login_luc", "");
        PreferenceUtils.putString(context,"login_user_id","");
        if(logingListener!=null){
            logingListener.loginOut();
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("user_login_out"));
        DataAccess.getLocalDataDao(context).isEmpty();
	}

	/**
	 * Writes the preference before the field, so the new name survives a restart.
	 */
	public void setNickName(String nickName) {
		PreferenceUtils.putString(context, "login_nickname", nickName);
		this.nickName = nickName;
	}
	
}
