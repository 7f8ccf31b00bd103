/*
 * Shows the user's coupons on two ViewPager pages, one WelfareTicketFragment per tab with tab
 * types 0 and 1, and a cursor under the tab titles that slides to the selected page. The source
 * string from the start intent, "2" by default, is passed to both fragments and included in the
 * analytics events. Tab clicks only change the pager page; onPageSelected then moves the cursor
 * and recolours the tabs, so swipes and clicks share one path. The first time each tab is shown, a
 * "showmyflq" event is logged with the tab index and the source.
 */
package com.dortefen.weizhang.ui.activitys;

import android.content.Context;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnolin.clientlog.LegoLogManager;
import com.dortefen.weizhang.BaseActivity;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.ui.adapters.ComFragmentAdapter;
import com.dortefen.weizhang.ui.fragment.WelfareTicketFragment;

import java.util.ArrayList;
import java.util.List;

public class WelfareTicketListActivity extends BaseActivity {

	private ViewPager pager;
	private ImageView cursorView;
	private TextView availableTab, invalidTab;

	/**
	 * currentTab is the selected page, tabWidth is half the screen width, and cursorOffset is the
	 * left inset that centres the cursor within a tab.
	 */
	private int currentTab, cursorOffset, tabWidth;
	
	private int firstTab = 0;

	private ComFragmentAdapter pagerAdapter;

	private List<Fragment> fragments = new ArrayList<Fragment>();

	private String couponListSource = "2";
	/**
	 * Each flag makes its tab's show event log at most once per activity instance.
	 */
	private boolean isFirstAvailPage = true;
	private boolean isFirstInvaliPage = true;

	public static void start(Context context,String sourceString) {
		Intent intent = new Intent(context, WelfareTicketListActivity.class);
		intent.putExtra("source_coupon_list", sourceString);
		context.startActivity(intent);
	}
	
	private int getDimenOffset(int id) {
		return getResources().getDimensionPixelOffset(id);
	}

	/**
	 * Slides the cursor from the current tab's x position to the target's over 200 ms; with
	 * tabWidth 540, moving from tab 0 to tab 1 goes from 0 to 540. fillAfter keeps the cursor at
	 * the end position, since its layout margin is not changed.
	 */
	private void moveCursor(int targetTab) {
		Animation anim = new TranslateAnimation(tabWidth * (currentTab - firstTab), 
				tabWidth * (targetTab - firstTab), 0, 0);
		// Updated after the start offset is computed and before the tabs are recoloured.
		currentTab = targetTab;
		anim.setFillAfter(true);
		anim.setDuration(200);
		cursorView.startAnimation(anim);
		updateTabColors(currentTab);
	}

	private void updateTabColors(int position) {
		// Position 0 colours the first tab green and the second grey; any other position does the
		// reverse.
		if (position == 0) {
			if (isFirstAvailPage) {
				isFirstAvailPage = false;
				LegoLogManager.logActionWithParam(this, "myflq",
						"showmyflq", position + "," + couponListSource);
			}
			availableTab.setTextColor(getColorValue(R.color.main_green));
			invalidTab.setTextColor(getColorValue(R.color.more_common_text_6));
		} else {
			if (isFirstInvaliPage) {
				isFirstInvaliPage = false;
				LegoLogManager.logActionWithParam(this, "myflq",
						"showmyflq", position + "," + couponListSource);
			}
			availableTab.setTextColor(getColorValue(R.color.more_common_text_6));
			invalidTab.setTextColor(getColorValue(R.color.main_green));
		}
	}

	private int getColorValue(int id) {
		return this.getResources().getColor(id);
	}

	private void initFragments() {
		WelfareTicketFragment welfareTicketFragment = new WelfareTicketFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("welfare_ticket_tab_type", 0);
		bundle.putString("source_coupon_list", couponListSource);
		welfareTicketFragment.setArguments(bundle);
		fragments.add(welfareTicketFragment);
		
		welfareTicketFragment = new WelfareTicketFragment();
		bundle = new Bundle();
		bundle.putInt("welfare_ticket_tab_type", 1);
		bundle.putString("source_coupon_list", couponListSource);
		welfareTicketFragment.setArguments(bundle);
		fragments.add(welfareTicketFragment);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// A missing extra falls back to "2".
		if(getIntent() != null){
			couponListSource = getIntent().getStringExtra("source_coupon_list");
			if(couponListSource ==null ){
				couponListSource = "2";
			}
		}
		
		setContentView(R.layout.activity_welfare_ticket_list);
		pager = (ViewPager) findViewById(R.id.welfare_ticket_pager);
		cursorView = (ImageView) findViewById(R.id.welfare_ticket_cursor_iv);
		availableTab = (TextView) findViewById(R.id.welfare_ticket_available_tv);
		invalidTab = (TextView) findViewById(R.id.welfare_ticket_invalid_tv);
		availableTab.setOnClickListener(this);
		invalidTab.setOnClickListener(this);

		// The fragment list must be filled before the adapter is built from it.
		initFragments();
		pagerAdapter = new ComFragmentAdapter(getSupportFragmentManager(), fragments);
		pager.setAdapter(pagerAdapter);

		currentTab = firstTab;
		pager.setCurrentItem(currentTab);
		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int position) {
				moveCursor(position);
			}
		});
		initTitleView();
		// setCurrentItem ran before the page listener was added, so the colours and the first show
		// event for the initial tab are applied here.
		updateTabColors(currentTab);
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setTitleRes(R.string.welfare_ticket_title);
	}

	/**
	 * 设置标签和指针的相关位置
	 */
	public void initTitleView() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int width = getDimenOffset(R.dimen.tab_cursor_width_4);
		int height = getDimenOffset(R.dimen.tab_cursor_height);

		// Example: a 1080 px screen and a 100 px cursor give tabWidth 540 and cursorOffset 220, so
		// the cursor starts 220 px from the left, under tab 0.
		tabWidth = screenWidth / 2;
		cursorOffset = (tabWidth - width) / 2;

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
		layoutParams.leftMargin = currentTab * tabWidth + cursorOffset;
		cursorView.setLayoutParams(layoutParams);

		Matrix matrix = new Matrix();
		// The drawable is also shifted by cursorOffset through the image matrix.
		matrix.postTranslate(cursorOffset, 0);
		cursorView.setImageMatrix(matrix);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int targetTab;
		switch (v.getId()) {
		case R.id.welfare_ticket_available_tv:
			// Clicking the tab that is already selected, or any other view, returns without
			// action; otherwise only the pager page is set, and the cursor follows through
			// onPageSelected.
			if (currentTab != 0) {
				targetTab = 0;
			} else {
				return;
			}
			break;
		case R.id.welfare_ticket_invalid_tv:
			if (currentTab != 1) {
				targetTab = 1;
			} else {
				return;
			}
			break;
		default:
			return;
		}
		pager.setCurrentItem(targetTab);
	}
}
