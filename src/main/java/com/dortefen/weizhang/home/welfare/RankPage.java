/*
 * Shows three ranking counts and opens the rank list for the row the user taps. createView
 * inflates the layout, keeps the three count TextViews and makes this page the click listener of
 * the three row layouts. onData then fills the counts through WelfareTextUtils.buildRankSpan, so
 * createView must run before onData. onClick maps the tapped row to a tab index and a list id,
 * logs the tap and passes both to RankListActivity.startRankList.
 */
package com.dortefen.weizhang.home.welfare;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alnolin.clientlog.LegoLogManager;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.TopCountVo;
import com.dortefen.weizhang.home.BasePage;
import com.dortefen.weizhang.ui.activitys.RankListActivity;
import com.dortefen.weizhang.utils.WelfareTextUtils;

public class RankPage extends BasePage<TopCountVo> implements View.OnClickListener {
    private View rootView;
    private TextView seckillText;
    private TextView secrobText;
    private TextView welfareText;

    public RankPage(Context context, Fragment fragment) {
        super(fragment);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(R.layout.welfare_rank_page, container, false);
        seckillText = (TextView) rootView.findViewById(R.id.welfare_rank_seckill_txt);
        secrobText = (TextView) rootView.findViewById(R.id.welfare_rank_secrob_txt);
        welfareText = (TextView) rootView.findViewById(R.id.welfare_rank_welfare_txt);
        // The whole row layout takes the tap, not just the count text, and onClick tells the rows
        // apart by these three view ids.
        rootView.findViewById(R.id.welfare_rank_seckill_layout).setOnClickListener(this);
        rootView.findViewById(R.id.welfare_rank_secrob_layout).setOnClickListener(this);
        rootView.findViewById(R.id.welfare_rank_welfare_layout).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    }

    @Override
    public void onData(TopCountVo result) {
        // A null result leaves the counts already on screen untouched.
        if (result == null) {
            return;
        }
        seckillText.setText(WelfareTextUtils.buildRankSpan(result.getSeckilltopcount()));
        secrobText.setText(WelfareTextUtils.buildRankSpan(result.getSecrobtopcount()));
        // The comfort count goes into welfareText, which sits in the welfare row that opens tab 0.
        welfareText.setText(WelfareTextUtils.buildRankSpan(result.getComforttopcount()));
    }

    @Override
    public void onClick(View v) {
        // The defaults are overwritten by every matching case, and the default branch returns, so
        // they are never passed on.
        int currentTab = 0;
        String loglistid = null;
        switch (v.getId()) {
            // Row to tab and list id: seckill gives tab 1 with "2", secrob gives tab 2 with "3",
            // welfare gives tab 0 with "1".
            case R.id.welfare_rank_seckill_layout:
                currentTab = 1;
                loglistid = "2";
                LegoLogManager.logAction(getContext(), "welfare", "clickmslist");
                break;
            case R.id.welfare_rank_secrob_layout:
                currentTab = 2;
                loglistid = "3";
                LegoLogManager.logAction(getContext(), "welfare", "clickwelfarelist");
                break;
            case R.id.welfare_rank_welfare_layout:
                currentTab = 0;
                loglistid = "1";
                LegoLogManager.logAction(getContext(), "welfare", "clickcomfort");
                break;
            default:
                // An id other than the three rows returns before anything is logged or started.
                return;
        }
        RankListActivity.startRankList(currentTab, getContext(), loglistid);
    }

}
