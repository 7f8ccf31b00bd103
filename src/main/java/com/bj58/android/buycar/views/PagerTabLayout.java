/*
 * Draws a row of tab labels with a sliding cursor under them and keeps both in step with a
 * ViewPager. setViewPager stores the pager, registers a page listener that calls moveCursor, and
 * then builds the tabs from the adapter's titles. setCurrentIndex and setDefaultIndex are read
 * during that build: initCursor lays out the cursor at defaultIndex, and the first moveCursor
 * slides it to currentIndex. Tapping a tab only changes the pager's item, and the cursor follows
 * when the pager reports that page as selected.
 */
package com.bj58.android.buycar.views;

import android.content.Context;
import android.graphics.Matrix;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bj58.android.buycar.R;
import com.bj58.android.common.utils.ResourcesUtils;
import com.bj58.android.common.utils.UtilsPixel;

/**
 * Tab layout of view pager
 * 
 */
public class PagerTabLayout extends RelativeLayout {

	private int currentIndex;
	private int defaultIndex;
	private ImageView cursorImage;// 动画图片
	private float cursorOffset; // 动画图片偏移量
	private float tabWidth;// 单个tab的宽度
	private ViewPager viewPager;
	private TextView[] tabViews;

	public PagerTabLayout(Context context) {
		this(context, null);
	}

	public PagerTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Sizes the cursor to one tab's width in whole pixels and places it under defaultIndex with a
	 * left margin. cursorOffset holds half of any fractional pixel left over, so the cursor sits
	 * centred in its tab.
	 */
	private void initCursor(int tabCount) {
		// 获取手机屏幕宽度
		tabWidth = UtilsPixel.getScreenWidth(getContext()) / tabCount;
		int widthPer4Tab = (int) tabWidth;
		cursorOffset = (tabWidth - widthPer4Tab) / 2f;
		// The margin fixes the cursor's resting place under defaultIndex. Later moves are animated
		// relative to it.
		int currentTabLeftMargin = (int) (defaultIndex * tabWidth + cursorOffset);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				widthPer4Tab, getCursoImageHeight());
		lp.leftMargin = currentTabLeftMargin;
		cursorImage.setLayoutParams(lp);
		Matrix matrix = new Matrix();
		matrix.postTranslate(cursorOffset, 0);
		cursorImage.setImageMatrix(matrix);// 设置动画初始位置
	}

	private void moveCursor(int position) {
		// Both ends are measured from the cursor's laid-out spot under defaultIndex, because each
		// TranslateAnimation starts afresh. For example, with tabWidth 270 and defaultIndex 0,
		// moving from tab 1 to tab 3 animates x from 270 to 810, and fill-after keeps the cursor
		// there.
		float toX = (position - defaultIndex) * tabWidth;
		float fromX = (currentIndex - defaultIndex) * tabWidth;
		Animation animation = new TranslateAnimation(fromX, toX, 0, 0);
		// currentIndex has to be read for fromX before it is overwritten here.
		currentIndex = position;
		animation.setFillAfter(true);
		animation.setDuration(200);
		cursorImage.startAnimation(animation);
		updateTabColors(position);
	}

	private void updateTabColors(int selectedIndex) {
		for (int i = 0; i < tabViews.length; i++) {
			tabViews[i]
					.setTextColor(ResourcesUtils
							.getColor(i == selectedIndex ? R.color.green_00c356
									: R.color.color_999999));
		}
	}

	private int getCursoImageHeight() {
		return getResources().getDimensionPixelOffset(R.dimen.tab_cursor_height);
	}

	protected void selectTab(int position) {
		viewPager.setCurrentItem(position);
		// Recording the index here also makes a second tap on the same tab a no-op in the click
		// listener.
		currentIndex = position;
	}

	public void setCurrentIndex(int currentIndex) {
		this.currentIndex = currentIndex;
	}

	public void setDefaultIndex(int defaultIndex) {
		this.defaultIndex = defaultIndex;
	}

	public void setTabTitles(PagerAdapter adapter) {
		int tabCount = adapter.getCount();
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.custom_viewpager_tab, this, false);
		tabViews = new TextView[tabCount];
		LinearLayout tabContainer = (LinearLayout) view
				.findViewById(R.id.ll_custom_pager);
		for (int i = 0, n = tabCount; i < n; i++) {
			final int position = i;
			TextView textView = (TextView) LayoutInflater.from(getContext())
					.inflate(R.layout.custom_viewpager_textview, tabContainer,
							false);
			tabViews[i] = textView;
			textView.setText(adapter.getPageTitle(i));
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (currentIndex == position) {
						return;
					} else {
						selectTab(position);
					}
				}
			});
			tabContainer.addView(textView);
		}
		cursorImage = (ImageView) view
				.findViewById(R.id.iv_custom_pager_cursor);

		initCursor(tabCount);
		addView(view);
		// The cursor starts at defaultIndex, so this first move slides it to the current tab and
		// colours that tab as selected.
		int startIndex = currentIndex;
		currentIndex = defaultIndex;
		moveCursor(startIndex);
	}

	public void setViewPager(final ViewPager pager) {
		this.viewPager = pager;
		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				moveCursor(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		setTabTitles(pager.getAdapter());
	}
}
