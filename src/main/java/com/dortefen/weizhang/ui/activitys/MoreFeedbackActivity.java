/*
 * Shows a two-page help screen, a question list and a feedback form, in a ViewPager with two text
 * tabs and a cursor image that slides under the active tab. initData reads the optional starting
 * tab from the launching intent and builds the fragments and pager. It then sizes and places the
 * cursor and colours the tabs. Tab clicks only change the pager page. The pager's page-selected
 * callback then animates the cursor and recolours the tabs, so both kinds of navigation share one
 * path.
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
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnolin.clientlog.LegoLogManager;
import com.dortefen.weizhang.BaseActivity;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.ui.adapters.ComFragmentAdapter;
import com.dortefen.weizhang.ui.fragment.FeedbackFragment;
import com.dortefen.weizhang.ui.fragment.QuestionListFragment;
import com.dortefen.weizhang.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 建议反馈
 */
public class MoreFeedbackActivity extends BaseActivity {

    private ViewPager viewPager;
    private TextView questionsTv;
    private TextView feedbackTv;
    private ImageView cursorIv;
    /**
     * Inset that centres the narrower cursor inside its tab: (tabWidth - cursor width) / 2.
     */
    private int cursorOffset;
    /**
     * Half the screen width, set in initTitleView; it stays 0 until then, so no cursor animation
     * can be placed correctly before that call.
     */
    private int tabWidth;
    /**
     * Page the cursor is currently drawn under; animateCursorTo uses it as the animation's start
     * point.
     */
    private int currentIndex;
    /**
     * Starting page taken from the "show_tab_index" extra; the cursor's layout margin is fixed to
     * this tab, so every animation offset is measured from it.
     */
    private int initialTabIndex = 0;
    /**
     * List order defines the tab indices: 0 is the question list, 1 is the feedback form.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private ComFragmentAdapter fragmentAdapter;

    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, MoreFeedbackActivity.class);
        context.startActivity(intent);
    }


    /**
     * The tab index is read back in initData as the initial page; the plain start overload leaves
     * it at the default 0.
     */
    public static void start(Context context, int showTabIndex) {
        Intent intent = new Intent();
        intent.putExtra("show_tab_index", showTabIndex);
        intent.setClass(context, MoreFeedbackActivity.class);
        context.startActivity(intent);
    }

    /**
     * The view never moves in layout, only by translation relative to the initial tab. For
     * example, with a 1080 px screen (tabWidth 540) opened on tab 1, moving to tab 0 animates from
     * 0 to -540; setFillAfter keeps the cursor at the end position.
     */
    private void animateCursorTo(int index) {
        TranslateAnimation animation = new TranslateAnimation((currentIndex - initialTabIndex)
                * tabWidth, (index - initialTabIndex) * tabWidth, 0, 0);
        currentIndex = index;
        animation.setFillAfter(true);
        animation.setDuration(200);
        cursorIv.startAnimation(animation);
        updateTabColors(index);
    }

    /**
     * Index 0 highlights the questions tab; any other index highlights the feedback tab. Each call
     * also logs a tab click, including the one made from initData at startup.
     */
    private void updateTabColors(int index) {
        if (0 == index) {
            LegoLogManager.logActionWithParam(getApplicationContext(),"feedback","tabclick","1");
            questionsTv.setTextColor( ResourceUtils.getColorById( R.color.main_green));
            feedbackTv.setTextColor(ResourceUtils.getColorById( R.color.more_common_text_6));
        } else {
            LegoLogManager.logActionWithParam(getApplicationContext(),"feedback","tabclick","2");
            questionsTv.setTextColor(ResourceUtils.getColorById(R.color.more_common_text_6));
            feedbackTv.setTextColor(ResourceUtils.getColorById(R.color.main_green));
        }
    }

    private void initFragments(){
        QuestionListFragment questionListFragment = new QuestionListFragment();
        fragments.add(questionListFragment);

        FeedbackFragment feedbackFragment = new FeedbackFragment();
        fragments.add(feedbackFragment);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_question_feedback);
        viewPager = (ViewPager) findViewById(R.id.qf_viewpager);
        questionsTv = (TextView) findViewById(R.id.qf_questions_tv);
        feedbackTv = (TextView) findViewById(R.id.qf_feedback_tv);
        cursorIv = (ImageView) findViewById(R.id.qf_cursor_iv);

        questionsTv.setOnClickListener(this);
        feedbackTv.setOnClickListener(this);

        if (getIntent() != null) {
            initialTabIndex = getIntent().getIntExtra("show_tab_index", 0);
        }

        initFragments();
        // The adapter must be set before setCurrentItem, or the pager has no pages to select.
        fragmentAdapter = new ComFragmentAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(fragmentAdapter);
        currentIndex = initialTabIndex;
        viewPager.setCurrentItem(initialTabIndex);

        // The listener is added after the initial setCurrentItem, so the first selection does not
        // animate; the cursor's layout margin places it instead.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int index) {
                animateCursorTo(index);

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

        // Must run after currentIndex is set, because the cursor's left margin is computed from
        // it.
        initTitleView();
        updateTabColors(currentIndex);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitleRes(R.string.more_help_and_feedback);
    }

    /**
     * Example: a 1080 px wide screen with a 120 px cursor gives tabWidth 540 and cursorOffset 210,
     * so on tab 1 the left margin is 540 + 210 = 750.
     */
    public void initTitleView() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;

        int minWidth = ResourceUtils.getDimensionOffset(R.dimen.tab_cursor_width_4);
        int height = ResourceUtils.getDimensionOffset(R.dimen.tab_cursor_height);
        tabWidth = screenW / 2;
        cursorOffset = (tabWidth - minWidth) / 2;

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(minWidth, height);
        params.leftMargin = currentIndex * tabWidth + cursorOffset;
        cursorIv.setLayoutParams(params);

        Matrix matrix = new Matrix();
        matrix.postTranslate(cursorOffset, 0);
        cursorIv.setImageMatrix(matrix);
    }

    /**
     * Ids other than the two tabs return after the base class has handled the click.
     * setCurrentItem triggers onPageSelected when the page actually changes, and that callback
     * animates the cursor.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int index = 0;
        switch (v.getId()) {
            case R.id.qf_questions_tv:
                index = 0;
                break;
            case R.id.qf_feedback_tv:
                index = 1;
                break;

            default:
                return;
        }
        viewPager.setCurrentItem(index);
        currentIndex = index;
    }
}
