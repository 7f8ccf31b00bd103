/*
 * Opens a URI-launched intent's data string through MessageParserUtils.handleActionUrl with false,
 * then finishes at once, so this activity never shows a screen.
 */
package com.dortefen.weizhang.ui.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.dortefen.weizhang.business.message.MessageParserUtils;

/**
 * 
 * 唤起native ，直接跳转新的Activity
 * 
 *
 */
public class WebCallNativeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        String uri = getIntent().getDataString();
        MessageParserUtils.handleActionUrl(this, uri, false);
        finish();
    }

}
