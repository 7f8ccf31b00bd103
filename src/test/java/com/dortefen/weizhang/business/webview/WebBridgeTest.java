/*
 * Exercises the JS bridge of the app's WebView screens. A page loaded through WebPage calls
 * actions as JSON, and the app answers by starting screens, showing dialogs or toasts, logging, or
 * loading javascript: callbacks. The tests read those callbacks back from the view's last loaded
 * URL. Other test classes share host, open, page and view; open builds the next started activity
 * from its own intent, so navigation runs as it does in the app. logInFrom completes a login
 * through LoginActivity and hands its result back to the page's activity.
 */
package com.dortefen.weizhang.business.webview;

import static com.dortefen.weizhang.ui.activitys.AccountTestSupport.login;
import static com.dortefen.weizhang.ui.activitys.AccountTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.TargetParamsBean;
import com.dortefen.weizhang.beans.TitleJumpBean;
import com.dortefen.weizhang.testing.AppTest;
import com.dortefen.wbche.act.HomeSignDetailActivity;
import com.dortefen.weizhang.business.message.NotificationClickHandler;
import com.dortefen.weizhang.ui.activitys.BJCardActivity;
import com.dortefen.weizhang.ui.activitys.LaunchActivity;
import com.dortefen.weizhang.ui.activitys.LoginActivity;
import com.dortefen.weizhang.ui.activitys.OperationAddCarActivity;
import com.dortefen.weizhang.ui.activitys.OperationWebViewActivity;
import com.dortefen.weizhang.ui.activitys.WebViewActivity;
import com.dortefen.weizhang.utils.JumpActionUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** The in-app web page (WebViewActivity through WebViewProxy) and its JS bridge. */
public class WebBridgeTest extends AppTest {

    /** An activity of the app's that starts the next screen (its starts are read back). */
    public static Activity host() {
        // A bare Activity that Robolectric creates, starts and resumes. It serves only as the
        // context that starts the next screen.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    public static <T extends Activity> T open(Class<T> type) {
        // Consumes the next entry of the application's started-activity queue, so two calls read
        // two different starts.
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

        // The page was requested from the server with GET.
        assertEquals("GET", server.log().last("/app/rule_sign.html").method);
        assertEquals("获奖秘籍", activity.getTitleView().getTitleTextView().getText().toString());
        assertEquals(View.VISIBLE, activity.getTitleView().getTitleRightImageBtn().getVisibility());
        String script = shadowOf(view).getLastLoadedUrl();
        // Before any login, the common info reports loginstatus "0".
        assertTrue(script, script.startsWith("javascript:onCommonInfo('{") && script.contains("\"loginstatus\":\"0\""));
    }

    public static WebViewActivity page(String path, String title) {
        JumpActionUtils.openWebView(host(), "http://api.prod.example" + path, title);
        return open(WebViewActivity.class);
    }

    public static WebView view(Activity activity) {
        return (WebView) activity.findViewById(R.id.webview);
    }

    /**
     * Taps and bridge calls on the rule page: sign opens the sign calendar screen, rule shows a
     * toast, and a weblog call starts a logging service.
     */
    @Test
    public void aPageOpensNativeScreensToastsAndLogsItsActions() throws Exception {
        WebViewActivity activity = page("/app/rule_sign.html", "获奖秘籍");
        WebPage page = WebPage.load(view(activity));

        page.tap("sign");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeSignDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("签到日历", started.getStringExtra("title"));
        page.tap("rule");
        assertEquals("活动规则以页面为准", ShadowToast.getTextOfLatestToast());
        page.call("{\"action\":\"weblog\",\"trackinfo\":{\"pagetype\":\"signrule\",\"actiontype\":\"show\",\"params\":\"7\"}}");
        Bundle logged = null;
        // Other services start too, so every started service is drained and the last bundle whose
        // pagetype is signrule is kept. logged stays null if none matched.
        for (Intent service; (service = shadowOf(activity).getNextStartedService()) != null; ) {
            Bundle line = service.getBundleExtra("bundle_content");
            logged = line != null && "signrule".equals(line.getString("actionlog_pagetype")) ? line : logged;
        }
        assertEquals("show", logged.getString("actionlog_actiontype"));
        // The trackinfo params value "7" ends up as the data pool {"param":"7"}.
        assertEquals("{\"param\":\"7\"}", logged.getString("actionlog_datapool"));
    }

    /**
     * A title jump of type webview, set through the targetparam extra with no log parameters,
     * opens a WebViewActivity on its target url when its text is tapped.
     */
    @Test
    public void aPagesTitleJumpWithoutLogParamsOpensItsTarget() throws Exception {
        TitleJumpBean jump = new TitleJumpBean();
        jump.setType("webview");
        jump.setJumpBtnText("新手福利");
        jump.setTargetTitle("新手福利");
        jump.setTargetUrl("http://api.prod.example/app/welfare/newuser.html");
        TargetParamsBean target = new TargetParamsBean();
        target.setTitleJumpBean(jump);
        // Built straight from an intent rather than through JumpActionUtils, so that the
        // targetparam extra can be set.
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, new Intent()
                .putExtra("url", "http://api.prod.example/app/rule_sign.html").putExtra("title", "获奖秘籍")
                .putExtra("targetparam", target)).setup().get();

        activity.getTitleView().findViewById(R.id.title_jump_tv).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("http://api.prod.example/app/welfare/newuser.html", started.getStringExtra("url"));
    }

    /**
     * On the remind page, back does not leave at once. It shows a dialog with the page's message,
     * and only the dialog's positive button finishes the activity with RESULT_OK.
     */
    @Test
    public void backAsksTheDialogThePageSetAndLeaves() throws Exception {
        WebViewActivity activity = page("/app/remind.html", "年检提醒");
        WebPage.load(view(activity));
        assertEquals("年检提醒", activity.getTitleView().getTitleTextView().getText().toString());

        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("提醒还没有设置，确定离开吗？", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        assertFalse(activity.isFinishing());
        dialog.findViewById(R.id.positiveButton).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    /**
     * loadingbar shows and hides a dialog, while globalloading shows and hides an overlay carrying
     * its text.
     */
    @Test
    public void loadingActionsShowAndHideTheDialogAndTheOverlay() throws Exception {
        WebViewActivity activity = page("/app/rule_seckill.html", "秒杀规则");
        WebPage page = WebPage.load(view(activity));

        page.call("{\"action\":\"loadingbar\",\"cmd\":\"show\",\"content\":\"提交中\"}");
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        page.call("{\"action\":\"loadingbar\",\"cmd\":\"hide\"}");
        assertFalse(loading.isShowing());
        View overlay = activity.findViewById(R.id.loading_view);
        page.call("{\"action\":\"globalloading\",\"cmd\":\"show\",\"content\":\"加载中\"}");
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals("加载中", ((TextView) activity.findViewById(R.id.loading_text)).getText().toString());
        page.call("{\"action\":\"globalloading\",\"cmd\":\"hide\"}");
        // Hiding acts on the overlay's parent, which becomes GONE.
        assertEquals(View.GONE, ((View) overlay.getParent()).getVisibility());
    }

    /**
     * Input that is not JSON, JSON without an action, and an unknown action all change nothing;
     * goback then finishes the activity.
     */
    @Test
    public void goBackLeavesAndBrokenOrUnknownCallsAreIgnored() throws Exception {
        WebViewActivity activity = page("/app/rule_secrob.html", "秒抢规则");
        WebPage page = WebPage.load(view(activity));

        page.call("not json");
        page.call("{\"title\":\"no action\"}");
        page.call("{\"action\":\"nosuchaction\"}");
        assertFalse(activity.isFinishing());
        assertEquals("秒抢规则", activity.getTitleView().getTitleTextView().getText().toString());
        page.call("{\"action\":\"goback\"}");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aPageOfAnotherSiteReachedByALinkGetsNothingFromTheBridge() throws Exception {
        WebViewActivity activity = page("/app/rule_secrob.html", "秒抢规则");
        WebPage page = WebPage.load(view(activity));
        // Reporting a page start on another site makes the bridge ignore later calls. After that,
        // neither the header callback nor goback has any effect.
        shadowOf(view(activity)).getWebViewClient().onPageStarted(view(activity), "https://www.news-site.com/a.html", null);

        page.call("{\"action\":\"web_header\",\"callback\":\"onHeader\"}");
        page.call("{\"action\":\"goback\"}");
        assertFalse(shadowOf(view(activity)).getLastLoadedUrl().startsWith("javascript:onHeader"));
        assertFalse(activity.isFinishing());
    }

    /** The page asks for a login; the user logs in on the LoginActivity it opens, whose result goes back to the page. */
    private void logInFrom(Activity activity, WebPage page) throws Exception {
        // The login action starts LoginActivity for a result, with request code 101.
        page.call("{\"action\":\"login\",\"callback\":\"onLogin\"}");
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), asked.intent.getComponent().getClassName());
        assertEquals(101, asked.requestCode);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, asked.intent).setup().get();
        ((EditText) login.findViewById(R.id.reg_phonenum)).setText("13912345678");
        login.findViewById(R.id.new_code_btn).performClick();
        // Tapping the code button makes the server store a code for the number. The test waits for
        // that code and then types it in.
        waitFor(() -> !server.store("login_codes").all().isEmpty());
        ((EditText) login.findViewById(R.id.reg_authcode_edit)).setText((String) server.store("login_codes").first("mobile", "13912345678").get("code"));
        login.findViewById(R.id.reg_commit_btn).performClick();
        waitFor(login::isFinishing);
        // Delivers LoginActivity's result code and intent back to the page's activity; the tests
        // then find the page's onLogin callback loaded.
        shadowOf(activity).receiveResult(asked.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
    }

    /**
     * After logging in, the page hears onLogin(). A second login ask starts nothing, and
     * web_header passes the luc the server stored for the user.
     */
    @Test
    public void aPageHasTheUserLogInHearsOfItAndReadsTheAppsHeaders() throws Exception {
        WebViewActivity activity = page("/app/rule_sign.html", "获奖秘籍");
        WebPage page = WebPage.load(view(activity));

        logInFrom(activity, page);
        assertEquals("javascript:onLogin()", shadowOf(view(activity)).getLastLoadedUrl());

        // logged in, the page's next ask opens nothing; its headers carry the user
        while (shadowOf(activity).getNextStartedActivity() != null) {
        }
        // The empty loop above drains every start so far, so the null check sees only what this
        // second ask starts.
        page.call("{\"action\":\"login\",\"callback\":\"onLogin\"}");
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        page.call("{\"action\":\"web_header\",\"callback\":\"onHeader\"}");
        String script = shadowOf(view(activity)).getLastLoadedUrl();
        Map<String, Object> user = server.store("users").first("mobile", "13912345678");
        assertTrue(script, script.startsWith("javascript:onHeader({") && script.contains("\"luc\":\"" + user.get("luc") + "\""));
    }

    @Test
    public void aLoggedInUsersPageHearsOfTheLoginItAsksFor() throws Exception {
        // The user is logged in before the page opens, so the page's login ask is answered
        // directly with onLogin().
        login(server, "13912345678");
        WebViewActivity activity = page("/app/rule_sign.html", "获奖秘籍");
        WebPage.load(view(activity)).call("{\"action\":\"login\",\"callback\":\"onLogin\"}");
        assertEquals("javascript:onLogin()", shadowOf(view(activity)).getLastLoadedUrl());
    }

    /** The campaign page as a push of type 12 opens it. */
    private static OperationWebViewActivity campaign() {
        // Type 12 opens OperationWebViewActivity. With launched set, the click opens it directly
        // rather than through LaunchActivity.
        LaunchActivity.launched = true;
        NotificationClickHandler.handleNotificationClick(host(), "{\"title\":\"车主狂欢节\",\"alert\":\"添加爱车参与抽奖\","
                + "\"content\":{\"mt\":12,\"x\":{\"url\":\"api.prod.example/app/campaign.html\",\"ti\":\"车主狂欢节\"}}}");
        return open(OperationWebViewActivity.class);
    }

    @Test
    public void campaignPageFromAPushAddsACarAndShares() throws Exception {
        OperationWebViewActivity activity = campaign();
        WebPage page = WebPage.load(view(activity));
        assertEquals("http://api.prod.example/app/campaign.html", page.url);
        assertEquals("车主狂欢节", activity.getTitleView().getTitleTextView().getText().toString());

        page.tap("addcar");
        ShadowActivity.IntentForResult addCar = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(OperationAddCarActivity.class.getName(), addCar.intent.getComponent().getClassName());
        // Adding a car is started for a result with request code 20. A result carrying issuccess 1
        // makes the page hear onCarAdded(1).
        assertEquals(20, addCar.requestCode);
        shadowOf(activity).receiveResult(addCar.intent, Activity.RESULT_OK, new Intent().putExtra("issuccess", 1));
        assertEquals("javascript:onCarAdded(1)", shadowOf(view(activity)).getLastLoadedUrl());

        // Sharing from this page opens the same share dialog as the title button does.
        page.tap("share");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.share_gridview).isShown());
    }

    @Test
    public void campaignPageHearsOfALogin() throws Exception {
        OperationWebViewActivity activity = campaign();
        logInFrom(activity, WebPage.load(view(activity)));
        assertEquals("javascript:onLogin()", shadowOf(view(activity)).getLastLoadedUrl());
    }

    /**
     * The entry card screen's introduction page. The native screen opens it, its WebViewClient
     * serves some pictures from the app, and a title_showshare call shows the share button.
     */
    @Test
    public void entryCardIntroPageServesItsPicturesFromTheAppAndSharesWhatThePageOffers() throws Exception {
        JumpActionUtils.startNativeActivity(host(), "ENTERCARD", "进京证");
        BJCardActivity activity = open(BJCardActivity.class);
        // Runs the main-thread work already posted before the view is read.
        shadowOf(Looper.getMainLooper()).idle();
        WebView view = view(activity);
        WebPage page = WebPage.load(view);
        WebResourceResponse picture = shadowOf(view).getWebViewClient()
                .shouldInterceptRequest(view, "http://api.prod.example/beijingcard/beijingcard_introduce_1_2.png");
        assertEquals("image/png", picture.getMimeType());
        // 0x89 is the first byte of the PNG file signature, so the response holds PNG data.
        assertEquals(0x89, picture.getData().read());
        // A picture the app does not hold returns null, which leaves the WebView to load it
        // itself.
        assertEquals(null, shadowOf(view).getWebViewClient().shouldInterceptRequest(view, "http://api.prod.example/beijingcard/logo.png"));

        page.call("{\"action\":\"title_showshare\",\"data\":{\"title\":\"进京证在线办理\","
                + "\"url\":\"http://api.prod.example/beijingcard/intro.html\"}}");
        // title_showshare makes the share button visible, and tapping it opens the share dialog.
        assertEquals(View.VISIBLE, activity.getTitleView().getTitleRightImageBtn().getVisibility());
        activity.getTitleView().getTitleRightImageBtn().performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
