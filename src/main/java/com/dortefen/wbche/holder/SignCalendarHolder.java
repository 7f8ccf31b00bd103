/*
 * Shows one month of sign-ins. createView inflates the layout, binds the fields through
 * ButterKnife, underlines the online-service text and writes the current year and month as a
 * header. Each BaseHolder.setData call then passes a MarkDate list to bindData, which gives the
 * grid a new adapter. showContinuousDays fills the streak line separately, and a tap on the
 * service row logs the action to two loggers and opens the feedback screen.
 */
package com.dortefen.wbche.holder;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bj58.android.commonanalytics.AnalyticsUtils;
import com.alnolin.clientlog.LegoLogManager;
import com.dortefen.wbche.adapter.CalendarAdapter;
import com.dortefen.wbche.holder.base.BaseHolder;
import com.dortefen.wbche.mode.MarkDate;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.ui.activitys.MoreFeedbackActivity;
import com.dortefen.weizhang.utils.WelfareTextUtils;

import java.util.Calendar;
import java.util.List;

public class SignCalendarHolder extends BaseHolder<List<MarkDate>> {

    @Bind(R.id.tv_mouth)
    TextView tv_mouth;
    @Bind(R.id.gv_calendar)
    GridView gv_calendar;
    @Bind(R.id.tv_continuous_sign)
    TextView mContinuousTv;
    @Bind(R.id.tv_online_service)
    TextView tv_online_service;
    private CalendarAdapter calendarAdapter;
    private int year;
    private int month;

    public SignCalendarHolder(Context context) {
        super(context);
    }


    /**
     * Calendar.MONTH counts from zero, so one is added: a MONTH value of 2 is shown as 3月.
     */
    private void showCurrentMonth() {
        Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH) + 1;
        tv_mouth.setText(year + "年" + month + "月");
    }

    @Override
    protected View createView() {
        // This runs from the BaseHolder constructor, before this class's own constructor body.
        // Adding an initialiser to year, month or calendarAdapter would overwrite what is set
        // here.
        View view = View.inflate(getContext(), R.layout.holder_sign_calendar, null);
        ButterKnife.bind(this, view);

        tv_online_service.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        showCurrentMonth();

        return view;
    }

    public void showContinuousDays(String continuity) {
        // The streak value is placed between two fixed phrases, and each segment takes the style
        // at the same index in the second array.
        mContinuousTv.setText(WelfareTextUtils.buildSegmentedSpan(new String[]{"您已连续签到", continuity, "天啦！~"},
                new int[]{R.style.SignValue, R.style.SignDayValue, R.style.SignValue}));
    }

    @Override
    protected void bindData(List<MarkDate> data) {
        // A new adapter is made on every call, so the previous adapter and its list are replaced
        // rather than updated.
        calendarAdapter = new CalendarAdapter(getContext(), data);
        gv_calendar.setAdapter(calendarAdapter);

    }

    @OnClick(R.id.ll_online_service)
    public void goFeedBack() {
        LegoLogManager.logAction(getContext(), "calendar", "feedback");
        AnalyticsUtils.reportEventWithValue("Mine", "Feedbackservice");
        MoreFeedbackActivity.start(getContext(),0);
    }
}
