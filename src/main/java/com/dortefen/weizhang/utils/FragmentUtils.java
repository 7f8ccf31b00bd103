/*
 * Adds or replaces a fragment in a container view, each in its own transaction committed with
 * commitAllowingStateLoss. That commit doesn't throw after the host has saved its state, but the
 * change may be lost on restore.
 */
package com.dortefen.weizhang.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class FragmentUtils {
    public static void addFragment(FragmentManager manager, Fragment fragment, int frameViewId) {
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(frameViewId, fragment);
        transaction.commitAllowingStateLoss();
    }

    public static void replaceFragment(FragmentManager manager, Fragment fragment, int frameViewId) {
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(frameViewId, fragment);
        transaction.commitAllowingStateLoss();
    }
}
