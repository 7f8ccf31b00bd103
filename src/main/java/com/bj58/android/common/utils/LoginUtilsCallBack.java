/*
 * Contract for querying the current user's login ID, VIP level and login state, and for opening
 * the login screen. It also nests a listener for login and logout events from Event.
 */
package com.bj58.android.common.utils;

import com.bj58.android.common.event.Event;

/**
 * 1.获取当前登录用户ID
 * 2.判断当前登录用户VIP等级
 * 3.判断用户是否登录
 * 4.跳转登录页面
 */
public interface LoginUtilsCallBack
{

    String getUserLoginID();

    int getVipStatue();

    boolean ifLogin();

    void jumpToLoginActivity();


    /**
     * 与登陆状态变化相关的回调
     */
    public interface LoginListener{
        /**
         * Both callbacks share the name onEventMainThread and are told apart only by their event
         * parameter type.
         */
        void onEventMainThread(Event.UserLoginStatusChange userLoginStatusChange);

        void onEventMainThread(Event.UserLogoutStatusChange userLogoutStatusChange);
    }

}
