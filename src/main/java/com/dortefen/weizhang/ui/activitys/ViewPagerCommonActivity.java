/*
 * Base screen that shows subclass-supplied fragments in a ViewPager, with a row of text tabs and a
 * sliding cursor image under them. Subclasses give the tab title ids and the fragments. onCreate
 * builds the tabs, sizes the cursor from the screen width and the tab count, and wires up the
 * pager. A tab tap goes through switchPage to the pager. The pager's onPageSelected then calls
 * moveCursorTo, which animates the cursor, recolours the tabs and calls onPageChanged.
 * currentIndex holds the selected position, and initialIndex is the fixed point the cursor's
 * animation offsets are measured from.
 */
package com.dortefen.weizhang.ui.activitys;

import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortefen.weizhang.BaseActivity;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.ui.adapters.ComFragmentAdapter;
import com.dortefen.weizhang.utils.ResourceUtils;

import java.util.List;

/**
 * viewpage 通用界面
 */
public abstract class ViewPagerCommonActivity extends BaseActivity {

    private ViewPager viewPager;
    private ComFragmentAdapter adapter;
    private TextView[] tabViews;
    private ImageView cursorView;
    /**
     * Horizontal inset that centres the cursor inside one tab's width.
     */
    private float cursorOffset;
    /**
     * Pixel width of one tab: the screen width divided by the tab count.
     */
    private float tabWidth;
    private int currentIndex;
    /**
     * Tab under which the cursor is laid out. moveCursorTo measures every translation relative to
     * it.
     */
    private int initialIndex;

    /**
     * 获取tab标签
     */
    protected abstract int[] getTabTitles();

    /**
     * Subclasses may override this. initCursor uses the value both as the layout width and to
     * compute the centering offset.
     */
    protected int getCursorWidth() {
        return ResourceUtils.getDimensionOffset(R.dimen.tab_cursor_width_4);
    }

    protected int getCursorHeight() {
        return ResourceUtils.getDimensionOffset(R.dimen.tab_cursor_height);
    }

    /**
     * 获取viewpage中使用的fragnent
     */
    protected abstract List<Fragment> getFragments();

    /**
     * Read twice by initViews, so an override must keep returning the same value and must stay
     * within the tab count.
     */
    protected int getInitialIndex() {
        return 0;
    }

    private void initCursor() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The int division truncates before the result becomes a float: 1080 px over 7 tabs gives
        // 154, not 154.28. getTabTitles must return at least one id, or this division throws.
        tabWidth = dm.widthPixels / tabViews.length;

        int cursorWidth = getCursorWidth();
        int cursorHeight = getCursorHeight();
        // 设置提示栏的位置
        cursorOffset = (tabWidth - cursorWidth) / 2;
        LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(cursorWidth, cursorHeight);
        // currentIndex already holds the initial index here, because initViews assigns it before
        // initCursor. The cursor is therefore laid out under the initial tab.
        para.leftMargin = (int) (currentIndex * tabWidth + cursorOffset);
        cursorView.setLayoutParams(para);
        // The image matrix shifts the drawn image inside the view by the same offset.
        Matrix matrix = new Matrix();
        matrix.postTranslate(cursorOffset, 0);
        cursorView.setImageMatrix(matrix);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void moveCursorTo(int index) {
        // Offsets are relative to the laid-out position at initialIndex. Example: initial 1,
        // tabWidth 270, moving from tab 1 to tab 3 animates from 0 to 540 px. setFillAfter keeps
        // the cursor at the end point.
        Animation animation = new TranslateAnimation((currentIndex - initialIndex) * tabWidth, (index - initialIndex)
                * tabWidth, 0.0f, 0.0f);
        currentIndex = index;
        animation.setFillAfter(true);
        animation.setDuration(200);
        cursorView.startAnimation(animation);
        updateTabColors(index);
        onPageChanged(index);
    }

    /**
     * Only the selected tab uses main_green, and every other tab uses more_common_text_6.
     */
    private void updateTabColors(int index) {
        for (int i = 0; i < tabViews.length; i++) {
            tabViews[i]
                    .setTextColor(ResourceUtils.getColorById(i == index ? R.color.main_green
                            : R.color.more_common_text_6));
        }
    }

    /**
     * Looks up viewpage_tab, viewPager, viewpage_cursor_iv and viewpage_navigation by id, so
     * activity_viewpage must already be the content view.
     */
    private void initViews() {
        int[] titleIds = getTabTitles();
        LayoutInflater inflater = LayoutInflater.from(this);

        ViewGroup tabContainer = (ViewGroup) findViewById(R.id.viewpage_tab);
        tabViews = new TextView[titleIds.length];
        for (int i = 0; i < titleIds.length; i++) {
            final int position = i;
            TextView view = (TextView) inflater.inflate(R.layout.viewpage_tab_view, tabContainer, false);
            tabViews[i] = view;
            view.setText(titleIds[i]);
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A tap on the tab that is already selected does nothing.
                    if (currentIndex == position) {
                        return;
                    }
                    switchPage(position);
                }
            });

            tabContainer.addView(view);
        }

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        cursorView = (ImageView) findViewById(R.id.viewpage_cursor_iv);
        currentIndex = getInitialIndex();
        initCursor();

        adapter = new ComFragmentAdapter(getSupportFragmentManager(), getFragments());
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(currentIndex, false);

        // Keeps up to two pages on each side of the current one alive.
        viewPager.setOffscreenPageLimit(2);
        // The listener is added after setCurrentItem, so the initial selection does not go through
        // onPageSelected and is handled explicitly below.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                moveCursorTo(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });

        currentIndex = getInitialIndex();
        // The cursor was laid out at this index, so later animations are measured from here.
        initialIndex = currentIndex;
        // The animation runs from 0 to 0 here. The call serves to colour the initial tab and
        // report it through onPageChanged.
        moveCursorTo(currentIndex);

        // With a single tab, the tab strip and cursor area are hidden.
        if (titleIds.length <= 1) {
            findViewById(R.id.viewpage_navigation).setVisibility(View.GONE);
        }
    }

    /**
     * Appends to the adapter created in initViews, so call it only after onCreate has run.
     */
    public void setFragments(List<Fragment> mfragments) {
        adapter.addFragments(mfragments);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_viewpage);

    }

    protected void switchPage(int index) {
        // With one fragment or none, tab switching is ignored.
        if (getFragments().size() > 1) {
            viewPager.setCurrentItem(index);
            this.currentIndex = index;
        }
    }

    /**
     * viewpage页面改变,可以用于统计
     */
    protected void onPageChanged(int index) {
    }

    /**
     * 设置当前页
     */
    public void setCurrentPage(int page) {
        if (page < 0 || page >= tabViews.length) {
            page = 0;
        }
        // currentIndex changes after setCurrentItem, so moveCursorTo, called from onPageSelected,
        // starts its animation from the old index.
        viewPager.setCurrentItem(page);
        currentIndex = page;
    }
}
