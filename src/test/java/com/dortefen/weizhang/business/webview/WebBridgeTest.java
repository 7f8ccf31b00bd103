package com.dortefen.weizhang.business.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.dortefen.weizhang.R;
import com.dortefen.weizhang.testing.AppTest;
import com.dortefen.weizhang.ui.activitys.WebViewActivity;
import com.dortefen.weizhang.utils.JumpActionUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The in-app web page (WebViewActivity through WebViewProxy) and its JS bridge. */
public class WebBridgeTest extends AppTest {

    /** An activity of the app's that starts the next screen (its starts are read back). */
    static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    static <T extends Activity> T open(Class<T> type) {
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(type, started).setup().get();
    }

    @Test
    public void rulePageSetsItsTitleAndShareAndGetsTheCommonInfo() throws Exception {
        JumpActionUtils.openWebView(host(), "http://api.prod.example/app/rule_sign.html", "获奖秘籍");
        WebViewActivity activity = open(WebViewActivity.class);
        WebView view = (WebView) activity.findViewById(R.id.webview);

        WebPage page = WebPage.load(view);

        assertEquals("GET", server.log().last("/app/rule_sign.html").method);
        assertEquals("获奖秘籍", activity.getTitleView().getTitleTextView().getText().toString());
        assertEquals(View.VISIBLE, activity.getTitleView().getTitleRightImageBtn().getVisibility());
        String script = shadowOf(view).getLastLoadedUrl();
        assertTrue(script, script.startsWith("javascript:onCommonInfo('{") && script.contains("\"loginstatus\":\"0\""));
    }
}
