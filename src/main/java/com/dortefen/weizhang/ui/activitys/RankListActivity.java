/*
 * Shows three ranking pages in a ViewPager, with a tab row and a sliding cursor under the selected
 * tab. initData builds the pages, selects the tab from the "rank_show_tab" extra, places the
 * cursor under it with a left margin and colors the tabs. Later page changes, from swipes or tab
 * taps, reach moveCursorTo through the page listener, which animates the cursor, updates
 * currentTab and recolors the tabs. The right title text opens the rule page for the current tab.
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
import com.dortefen.weizhang.common.AppDefaults;
import com.dortefen.weizhang.ui.adapters.ComFragmentAdapter;
import com.dortefen.weizhang.ui.fragment.RankComfortFragment;
import com.dortefen.weizhang.ui.fragment.RankSeckillFragment;
import com.dortefen.weizhang.ui.fragment.RankWelfareFragment;
import com.dortefen.weizhang.utils.JumpActionUtils;

import java.util.ArrayList;
import java.util.List;

public class RankListActivity extends BaseActivity {

    private ComFragmentAdapter adapter;

    private List<Fragment> fragments;
    /**
     * Selected page index, 0 to 2; moveCursorTo updates it, and the tab taps and the rule button
     * read it.
     */
    private int currentTab = 0;
    private ViewPager pager;
    /**
     * Tab selected at start; the cursor's layout margin stays at this tab, so cursor animations
     * are measured relative to it.
     */
    private int showTab = 0;
    private TextView comfortTab, seckillTab, welfareTab;
    private ImageView cursorImage;
    private float cursorOffset;
    private float tabWidth;
    /**
     * Each flag stays true until its tab's first showing is logged, so each tab is logged at most
     * once per activity instance.
     */
    private boolean comfortShown = true, seckillShown = true, welfareShown = true;

    private String sourceCoupon;

    /**
     * tab should be 0 to 2; from is appended to the show logs as the source.
     */
    public static void startRankList(int tab, Context context, String from) {
        Intent intent = new Intent(context, RankListActivity.class);
        intent.putExtra("rank_show_tab", tab);
        intent.putExtra("source_coupon_list", from);
        context.startActivity(intent);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_rank_list);
        Intent intent = getIntent();

        if (intent != null) {
            showTab = intent.getIntExtra("rank_show_tab", 0);
            sourceCoupon = intent.getStringExtra("source_coupon_list");
        }

        comfortTab = (TextView) findViewById(R.id.rank_comfort_tv);
        seckillTab = (TextView) findViewById(R.id.rank_seckill_tv);
        welfareTab = (TextView) findViewById(R.id.rank_welfare_tv);
        cursorImage = (ImageView) findViewById(R.id.cursor_iv);
        pager = (ViewPager) findViewById(R.id.rank_pager);
        // With three pages, a limit of 2 keeps every page alive whichever one is selected.
        pager.setOffscreenPageLimit(2);
        comfortTab.setOnClickListener(this);
        seckillTab.setOnClickListener(this);
        welfareTab.setOnClickListener(this);
        fragments = new ArrayList<Fragment>();
        RankComfortFragment rankComfortFragment = new RankComfortFragment();
        fragments.add(rankComfortFragment);
        RankSeckillFragment rankSeckillFragment = new RankSeckillFragment();
        fragments.add(rankSeckillFragment);
        RankWelfareFragment rankWelfareFragment = new RankWelfareFragment();
        fragments.add(rankWelfareFragment);
        adapter = new ComFragmentAdapter(getSupportFragmentManager(), fragments);
        pager.setAdapter(adapter);
        // Set before initCursor, which places the cursor from it. The listener is added after this
        // setCurrentItem, so the first selection does not run moveCursorTo.
        currentTab = showTab;
        pager.setCurrentItem(currentTab);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                moveCursorTo(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        initCursor();
        updateTabColors(showTab);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitleRes(R.string.welfare_rank_title);
        setRightTextRes(R.string.welfare_rank_rule);
    }

    /**
     * A tap on the current tab does nothing; a tap on another tab changes the page, and the page
     * listener then moves the cursor and updates currentTab.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        switch (id) {
            case R.id.rank_comfort_tv:
                if (currentTab == 0) {
                    return;
                }
                pager.setCurrentItem(0);
                break;
            case R.id.rank_seckill_tv:
                if (currentTab == 1) {
                    return;
                }
                pager.setCurrentItem(1);
                break;
            case R.id.rank_welfare_tv:
                if (currentTab == 2) {
                    return;
                }
                pager.setCurrentItem(2);
                break;
            default:
                return;
        }
        pager.setCurrentItem(currentTab);
    }

    /**
     * Logs the tab index and opens its rule page; any value other than 0 and 1 falls through to
     * the welfare rules.
     */
    @Override
    public void onRightTextClick() {
        String url = null;
        String title = null;

        if (currentTab == 0) {
            LegoLogManager.logActionWithParam(RankListActivity.this,
                    "bdlist", "clickrule", "0");
            url = AppDefaults.primaryName + "/app/rankrule_sign.html?from=1";
            title = "安慰榜规则";

        } else if (currentTab == 1) {
            LegoLogManager.logActionWithParam(RankListActivity.this,
                    "bdlist", "clickrule", "1");
            url = AppDefaults.primaryName + "/app/rankrule_seckill.html";
            title = "秒杀榜规则";
        } else {
            LegoLogManager.logActionWithParam(RankListActivity.this,
                    "bdlist", "clickrule", "2");
            url = AppDefaults.primaryName + "/app/rankrule_secrob.html";
            title = "福利榜规则";
        }
        JumpActionUtils.openWebView(RankListActivity.this, url, title);

    }

    /**
     * Both animation ends are offsets from showTab. On a 1080px screen tabWidth is 360; with
     * showTab 1, going from tab 1 to 2 animates from 0 to 360, and going from 2 to 0 animates from
     * 360 to -360. The start uses the old currentTab, so it is computed before the assignment.
     */
    private void moveCursorTo(int tab) {
        TranslateAnimation animation = new TranslateAnimation(tabWidth * (currentTab - showTab), tabWidth * (tab - showTab), 0, 0);
        currentTab = tab;
        // Keeps the cursor at its end position, since its layout position never changes.
        animation.setFillAfter(true);
        animation.setDuration(200);
        cursorImage.startAnimation(animation);
        updateTabColors(tab);
    }

    /**
     * Colors the selected tab main_green and the other two more_common_text_6, logging a tab's
     * first showing as "tab,source"; a missing source appears as the text "null". Indices outside
     * 0 to 2 change nothing.
     */
    private void updateTabColors(int tab) {
        switch (tab) {
            case 0:
                if (comfortShown) {
                    comfortShown = false;
                    LegoLogManager.logActionWithParam(RankListActivity.this,
                            "bdlist", "showbdlist", tab + "," + sourceCoupon);
                }

                comfortTab.setTextColor(getColor2(R.color.main_green));
                seckillTab.setTextColor(getColor2(R.color.more_common_text_6));
                welfareTab.setTextColor(getColor2(R.color.more_common_text_6));
                break;
            case 1:
                if (seckillShown) {
                    seckillShown = false;
                    LegoLogManager.logActionWithParam(RankListActivity.this,
                            "bdlist", "showbdlist", tab + "," + sourceCoupon);
                }
                comfortTab.setTextColor(getColor2(R.color.more_common_text_6));
                seckillTab.setTextColor(getColor2(R.color.main_green));
                welfareTab.setTextColor(getColor2(R.color.more_common_text_6));
                break;
            case 2:
                if (welfareShown) {
                    welfareShown = false;
                    LegoLogManager.logActionWithParam(RankListActivity.this,
                            "bdlist", "showbdlist", tab + "," + sourceCoupon);
                }
                comfortTab.setTextColor(getColor2(R.color.more_common_text_6));
                seckillTab.setTextColor(getColor2(R.color.more_common_text_6));
                welfareTab.setTextColor(getColor2(R.color.main_green));
                break;
        }

    }

    private int getDimenPixel(int res) {
        return getResources().getDimensionPixelOffset(res);
    }

    private int getColor2(int res) {
        return getResources().getColor(res);
    }

    /**
     * Integer division sets the tab width, so both 1080px and 1081px give 360. With a 60px cursor
     * the offset is (360 - 60) / 2 = 150, so tab 2's margin is 2 * 360 + 150 = 870. The image
     * matrix also shifts the drawable by cursorOffset.
     */
    private void initCursor() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        tabWidth = displayMetrics.widthPixels / 3;
        int cursorWidth = getDimenPixel(R.dimen.tab_cursor_width_3);
        int cursorHeight = getDimenPixel(R.dimen.tab_cursor_height);
        cursorOffset = (tabWidth - cursorWidth) / 2;

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(cursorWidth, cursorHeight);
        layoutParams.leftMargin = (int) (currentTab * tabWidth + cursorOffset);
        cursorImage.setLayoutParams(layoutParams);

        Matrix matrix = new Matrix();
        matrix.postTranslate(cursorOffset, 0);
        cursorImage.setImageMatrix(matrix);
    }
}
