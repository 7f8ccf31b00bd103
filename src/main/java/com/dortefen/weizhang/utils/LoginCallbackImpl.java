/*
 * Adapts the User class to the LoginUtilsCallBack interface using the stored context: login checks
 * and the login screen go through User, while VIP status is always 0 and the login ID is always an
 * empty string.
 */
package com.dortefen.weizhang.utils;

import android.content.Context;

import com.bj58.android.common.utils.LoginUtilsCallBack;
import com.dortefen.weizhang.beans.User;

/**
 * 获取登录状态接口
 */
public class LoginCallbackImpl implements LoginUtilsCallBack {
    private Context context;
    public LoginCallbackImpl(Context context){
        this.context = context;
    }
    @Override
    public void jumpToLoginActivity() {
        User.startLoginActivity(context);
    }

    @Override
    public boolean ifLogin() {
        return User.getInstance(context).isLogin();
    }

    @Override
    public int getVipStatue() {
        return 0;
    }

    @Override
    public String getUserLoginID() {
        return "";
    }
}
