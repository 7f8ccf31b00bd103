/*
 * Exercises ActionRouter, the library's page router, from two entry points. One is a
 * WebViewNormalActivity whose JavaScript bridge object "stub" is called by reflection with JSON
 * actions; the other is ActionRouter.dispatch with an Action. The tests expect car-page actions to
 * start CarTypeDetailActivity and local links to start another web container with is_local true.
 * They also expect page types registered in ActionRouter.pageClassMap to open BaseNMvpActivity
 * hosting the fragment class given in the "FRAGMENTID" extra. NoticePage shows its "url" argument
 * as its only text, and TitlePage records title callbacks in a static list that a test clears
 * before use.
 */
package com.bj58.android.commonaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bj58.android.buycar.CarMarketTest;
import com.bj58.android.buycar.activity.CarTypeDetailActivity;
import com.bj58.android.common.event.bean.Action;
import com.dortefen.weizhang.ui.activitys.WebViewNormalActivity;
import com.jalledex.basenmvp.BaseNMvpActivity;
import com.jalledex.basenmvp.BaseNMvpFragment;
import com.jalledex.view.QuametoTitleView;
import com.jalledex.view.widget.webview.CommonWebView;

import java.lang.reflect.Method;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The page router of the bj58 libraries, from the app's web container and by page type. */
public class RouterTest extends CarMarketTest {

    /**
     * A remote page (is_local false) in the web container, used as the screen the router's intents
     * are started from.
     */
    private WebViewNormalActivity openWebPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewNormalActivity.class);
        intent.putExtra("title", "车市活动");
        intent.putExtra("url", "https://rewards.app.example/activity/newcar");
        intent.putExtra("is_local", false);
        return open(WebViewNormalActivity.class, intent);
    }

    /** The page's script calls the app's bridge object ("stub"), as the WebView would. */
    private static void pageCalls(WebViewNormalActivity page, String json) throws Exception {
        // getJavascriptInterface returns the object the activity registered under "stub";
        // jsCallMethod is looked up by name with one String parameter, as the page's script calls
        // it, so a renamed or retyped method fails with NoSuchMethodException.
        Object bridge = shadowOf(((CommonWebView) page.findViewById(com.dortefen.weizhang.R.id.common_web_view)).getWebView())
                .getJavascriptInterface("stub");
        Method call = bridge.getClass().getMethod("jsCallMethod", String.class);
        call.invoke(bridge, json);
    }

    @Test
    public void aWebPageOpensTheCarPageItNamesAndLinksOpenInTheWebContainer() throws Exception {
        final WebViewNormalActivity page = openWebPage();
        pageCalls(page, "{\"action\":\"jumpToCarPage\",\"param\":{\"actiontype\":\"loadpage\",\"pagetype\":\"cartypedetail\","
                + "\"title\":\"雅阁\",\"extparam\":{\"seriesid\":\"201\",\"seriesname\":\"雅阁\"}}}");
        // peekNextStartedActivity leaves the intent queued, so startedBy can still take it with
        // getNextStartedActivity.
        waitFor("the car page", () -> shadowOf(page).peekNextStartedActivity() != null);
        CarTypeDetailActivity car = startedBy(page, CarTypeDetailActivity.class);
        waitForText(car, "2018款 230TURBO 舒适版");
        assertEquals("201", server.log().last("/gouche/classes/").param("seriesid"));

        pageCalls(page, "{\"action\":\"jumpToPage\",\"param\":{\"actiontype\":\"loadpage\",\"pagetype\":\"locallink\","
                + "\"title\":\"帮助\",\"url\":\"file:///android_asset/help.html\"}}");
        waitFor("the local page", () -> shadowOf(page).peekNextStartedActivity() != null);
        Intent local = shadowOf(page).getNextStartedActivity();
        assertEquals(WebViewNormalActivity.class.getName(), local.getComponent().getClassName());
        assertTrue(local.getBooleanExtra("is_local", false));
        assertEquals("file:///android_asset/help.html", local.getStringExtra("url"));
    }

    /** A page of the fragment host, registered by its page type. */
    public static class NoticePage extends BaseNMvpFragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The view is a single TextView showing the "url" argument, so the host screen's texts
            // show whether the page was built and how many times.
            TextView text = new TextView(inflater.getContext());
            text.setText(getArguments().getString("url"));
            return text;
        }

        @Override
        public boolean handleBackPressed() {
            return false;
        }

        @Override
        public void onLeftClick(View v) {
        }

        @Override
        public void onLeftIconClick(View v) {
        }

        @Override
        public void onCenterClick(View v) {
        }

        @Override
        public void onRightIconClick(View v) {
        }

        @Override
        public void onRightClick(View v) {
        }
    }

    /** A page noting which title callback each tap reaches. */
    public static class TitlePage extends NoticePage {
        /**
         * Static, so the test can read it from outside the fragment instance the host creates; it
         * is shared across tests and must be cleared before each use.
         */
        static final List<String> taps = new java.util.ArrayList<String>();

        @Override
        public void onLeftIconClick(View v) {
            taps.add("leftIcon");
        }

        @Override
        public void onRightIconClick(View v) {
            taps.add("rightIcon");
        }

        @Override
        public void onRightClick(View v) {
            taps.add("right");
        }
    }

    @Test
    public void eachTitleTapReachesTheCallbackOfWhatItShows() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseNMvpActivity.class);
        intent.putExtra("FRAGMENTID", TitlePage.class);
        intent.putExtra("url", "https://rewards.app.example/notice/1");
        BaseNMvpActivity host = open(BaseNMvpActivity.class, intent);
        QuametoTitleView title = (QuametoTitleView) host.getTitleView();
        TitlePage.taps.clear();
        // The left area is expected to reach onLeftIconClick, the right text onRightClick once
        // setRightBtnText has set it, and the right icon onRightIconClick once setRightBtnIcon has
        // set it; the expected list follows the order of the taps.
        title.findViewById(com.jalledex.R.id.jxedtbaseui_title_left_ll).performClick();
        title.setRightBtnText("分享");
        title.findViewById(com.jalledex.R.id.jxedtbaseui_title_right_tv).performClick();
        title.setRightBtnIcon(com.jalledex.R.drawable.jxedtbaseui_title_back);
        title.findViewById(com.jalledex.R.id.jxedtbaseui_title_right_iv).performClick();
        assertEquals(java.util.Arrays.asList("leftIcon", "right", "rightIcon"), TitlePage.taps);
    }

    @Test
    public void aFragmentPageOpensInTheFragmentHostWithItsTitle() throws Exception {
        // Registering "notice" in the static pageClassMap lets dispatch resolve the page type;
        // removing it in finally keeps later tests from seeing the entry even when openNotice
        // fails.
        ActionRouter.pageClassMap.put("notice", NoticePage.class);
        try {
            openNotice();
        } finally {
            ActionRouter.pageClassMap.remove("notice");
        }
    }

    private void openNotice() throws Exception {
        WebViewNormalActivity page = openWebPage();
        Action<String> action = new Action<String>();
        action.actiontype = "loadpage";
        action.pagetype = "notice";
        action.title = "公告";
        action.url = "https://rewards.app.example/notice/1";
        // dispatch is expected to start BaseNMvpActivity, whose texts must include the action's
        // title "公告" and the url that NoticePage shows.
        ActionRouter.dispatch(page, action);
        BaseNMvpActivity host = startedBy(page, BaseNMvpActivity.class);
        assertTrue(texts(host.getWindow().getDecorView()).toString(),
                texts(host.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("公告", "https://rewards.app.example/notice/1")));
    }

    @Test
    public void aRecreatedFragmentHostShowsItsPageOnce() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseNMvpActivity.class);
        intent.putExtra("FRAGMENTID", NoticePage.class);
        intent.putExtra("title", "公告");
        intent.putExtra("url", "https://rewards.app.example/notice/1");
        // Built directly rather than through open, so this controller is not on the list that
        // closeScreens tears down.
        org.robolectric.android.controller.ActivityController<BaseNMvpActivity> host =
                org.robolectric.Robolectric.buildActivity(BaseNMvpActivity.class, intent).setup();
        // recreate destroys and rebuilds the activity; the url text is counted and must appear
        // once, so a restored page must not show beside a newly added one.
        host.recreate();
        List<String> shown = texts(host.get().getWindow().getDecorView());
        assertEquals(shown.toString(), 1, java.util.Collections.frequency(shown, "https://rewards.app.example/notice/1"));
    }
}
