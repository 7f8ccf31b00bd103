/*
 * Hosts a single MapViewFragment in R.id.container. The intent's "action" and "title" are copied
 * into the fragment's arguments. The fragment is added only on a fresh start. Each onResume
 * reports the "action" extra as the page name to StatisticsManager.
 */
package com.dortefen.weizhang.ui.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.dortefen.wbche.statistics.StatisticsManager;
import com.dortefen.weizhang.BaseActivity;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.ui.fragment.MapViewFragment;

public class CommonFragmentActivity extends BaseActivity {

	private String action;
	private String title;

	@Override
	protected void initData(Bundle savedInstanceState) {
		setContentView(R.layout.activity_common_fragmentactivity);
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
	}

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        
    }

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate, so the fields are already set while the base class's
		// onCreate runs.
		action = getIntent().getStringExtra("action");
		title = getIntent().getStringExtra("title");
		super.onCreate(savedInstanceState);

		Bundle bundle = new Bundle();
		bundle.putString("action", action);
		bundle.putString("title", title);

		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();

		Fragment fragment = null;

		// After recreation the FragmentManager restores the earlier fragment, so a second one is
		// not added.
		if (savedInstanceState != null) {
			return;
		}

		fragment = new MapViewFragment();

		fragment.setArguments(bundle);
		transaction.add(R.id.container, fragment);
		// commitAllowingStateLoss lets the add go through even if the state has already been
		// saved, at the cost of losing it in that case.
		transaction.commitAllowingStateLoss();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatisticsManager.getInstance().startPage(getIntent().getStringExtra("action"));
	}
	

}
