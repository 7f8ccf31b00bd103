/*
 * Shows the about screen, filling the version text from AppInfo.versionName through the
 * version_name_big format string. onResume reports the page to StatisticsManager each time the
 * screen returns to the foreground.
 */
package com.dortefen.weizhang.ui.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.dortefen.android.lib.commons.AppInfo;
import com.dortefen.wbche.statistics.StatisticsManager;
import com.dortefen.weizhang.BaseActivity;
import com.dortefen.weizhang.R;

public class MoreAboutActivity extends BaseActivity {

    /**
     * Uses startActivity, so the caller gets no result back.
     */
    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, MoreAboutActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.more_about);

        TextView vernameText = (TextView) findViewById(R.id.more_about_verson);
        vernameText.setText(getString(R.string.version_name_big, AppInfo.versionName));
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitleRes(R.string.more_about_title);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatisticsManager.getInstance().startPage("guanyu");
    }

}
