/*
 * Hosts one support Fragment chosen at runtime. start packs a fragment class name and a title into
 * the intent. onCreate creates that class reflectively and adds it to R.id.container, and
 * initViews shows the title. Missing or empty extras, or a class that cannot be created, are
 * logged and leave the container empty.
 */
package com.dortefen.weizhang.ui.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.dortefen.android.lib.commons.Logger2;
import com.dortefen.weizhang.BaseActivity;
import com.dortefen.weizhang.R;

/**
 * Weizhang Common Fragment Activity - shows a fragment only.
 */
public class WzComFragmentActivity extends BaseActivity{

    public static void start(Context context, String fragmentId, String fragmentTitle) {
        Intent intent = new Intent(context, WzComFragmentActivity.class);
        intent.putExtra("fragment_id", fragmentId);
        intent.putExtra("fragment_title", fragmentTitle);
        context.startActivity(intent);
    }

    /**
     * Expects a fully qualified class name with a public no-argument constructor. A missing class,
     * an abstract class or an inaccessible constructor has its stack trace printed and yields
     * null.
     */
    private Fragment createFragment(String id) {
        Fragment fragment = null;
        try {
            Class clazz = Class.forName(id);
            fragment = (Fragment) clazz.newInstance();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return fragment;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_common_fragmentactivity);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        if (getIntent() == null) {
            return;
        }
        String title = getIntent().getStringExtra("fragment_title");
        if (TextUtils.isEmpty(title)) {
            Logger2.warn("Empty title <xyz>");
            return;
        }

        setTitleText(title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent() == null) {
            Logger2.warn("Empty intent. <xyz>");
            return;
        }
        String fragmentIdentifier = getIntent().getStringExtra("fragment_id");
        if (TextUtils.isEmpty(fragmentIdentifier)) {
            Logger2.warn("Empty fragment name. <xyz>");
            return;
        }

        Fragment fragment = createFragment(fragmentIdentifier);
        if (fragment == null) {
            Logger2.warn("No fragment for this fragment id. <xyz>");
            return;
        }

        if (savedInstanceState != null) {
            // The fragment manager has already restored the fragment into the container.
            return;
        }

        // The fragment is added only on first creation. commitAllowingStateLoss lets the commit go
        // through even if the activity state was already saved.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.container, fragment);
        ft.commitAllowingStateLoss();
    }


}
