/*
 * Adds a fragment to a container view in one transaction. commitAllowingStateLoss lets the add go
 * through even after the host has saved its state, but the change is then lost if that state is
 * restored.
 */
package com.jalledex.helper;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class FragmentUtils
{

    /**
     * add一个fragment到activity中
     *
     * @param fragment 要添加的fragment
     * @param res      添加到哪个对应的viewgroup
     */
    public static void addFragment(FragmentManager fragmentManager, Fragment fragment, int res)
    {

        //1、取得FragmentManager
        FragmentManager fm = fragmentManager;

        //2、取的事务开启类
        FragmentTransaction ft = fm.beginTransaction();

        //3、add
        ft.add(res, fragment);

        //4、提交
        ft.commitAllowingStateLoss();
    }
}
