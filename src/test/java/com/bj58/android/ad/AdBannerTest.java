/*
 * Robolectric tests that drive the car tab against the test server. One covers the new-car
 * banner's impression report and its tap, which opens the ad's web page and sends a click report.
 * One covers PracticeService fetching ad rules, saving them to a file and scheduling itself again.
 * The last covers the filter page's carousel, which reports each ad once as it turns and opens the
 * tapped ad. Reports arrive asynchronously, so the tests poll the server's stores with waitFor
 * instead of asserting at once.
 */
package com.bj58.android.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.bj58.android.ad.banner.ComMixAdBanner;
import com.bj58.android.ad.banner.bean.BannerData;
import com.bj58.android.ad.banner.bean.ParseAdRule;
import com.bj58.android.ad.banner.exercise.PracticeService;
import com.google.gson.reflect.TypeToken;
import com.bj58.android.buycar.CarMarketTest;
import com.bj58.android.common.utils.UtilsFile;
import com.dortefen.weizhang.ui.activitys.WebViewNormalActivity;
import com.jalledex.view.widget.webview.CommonWebView;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** The ad banners of the car-market tab and the ad-rule refresh. */
public class AdBannerTest extends CarMarketTest {

    @Test
    public void theNewCarBannerReportsItsImpressionAndOpensItsPageOnATap() throws Exception {
        Activity tab = openCarTab();
        // Exactly one impression for ad "1" must arrive.
        waitFor("the banner's impression", () -> server.store("ad_reports").where("ad", "1").size() == 1);
        // anyMatch is used because other banner-list requests may be in the log too. Only the one
        // for this slot's type has to be present.
        assertTrue(server.log().find("rewards.app.example", "/api/banadplus").stream()
                .anyMatch(r -> "headerBannerBuycarNewCar".equals(r.param("type"))));

        ComMixAdBanner banner = (ComMixAdBanner) com.bj58.android.ad.guide.BannerManager.getInstance(tab).getBanner(1, 0);
        View image = banner.findViewById(R.id.sdv_mix_banner);
        assertEquals(View.VISIBLE, image.getVisibility());
        image.performClick();
        // The tap must have started WebViewNormalActivity from the tab.
        WebViewNormalActivity page = startedBy(tab, WebViewNormalActivity.class);
        WebView web = ((CommonWebView) page.findViewById(com.dortefen.weizhang.R.id.common_web_view)).getWebView();
        // The page must load the ad's link and show the ad's title text.
        assertEquals("https://rewards.app.example/activity/newcar", shadowOf(web).getLastLoadedUrl());
        assertTrue(texts(page.getWindow().getDecorView()).contains("新车特惠季"));
        // The click report is separate from the impression and must carry the same ad id.
        waitFor("the click report", () -> server.store("ad_reports").where("event", "click").size() == 1);
        assertEquals("1", server.store("ad_reports").where("event", "click").get(0).get("ad"));
    }

    @Test
    public void practiceServiceRefreshesTheAdRulesAndComesBackIn15Minutes() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Starts the service once the way the system would, with no flags and start id 1.
        Robolectric.buildService(PracticeService.class).create().startCommand(0, 1);
        // String.valueOf turns a not-yet-written file's null into the text "null", so the poll
        // keeps waiting instead of throwing.
        waitFor("the rules kept", () -> String.valueOf(UtilsFile.readStringFromFile(app, "ad_rules")).contains("headerBannerBuycarIndex"));
        assertEquals(1, server.log().find("rewards.app.example", "/api/adrules").size());
        // A TypeToken is needed to read back a generic List of ParseAdRule.
        List<ParseAdRule> rules = UtilsFile.readBeanFromFile(app, "ad_rules", new TypeToken<List<ParseAdRule>>() { });
        assertEquals(2, rules.size());
        assertEquals("cityid=1", rules.get(0).rule);
        assertEquals("carhomebanner", rules.get(0).ruleKey);

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm next = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, next.type);
        // 15 * 60 * 1000 is 900000 ms. Exact equality holds because the test clock does not move
        // between scheduling and this check.
        assertEquals(SystemClock.elapsedRealtime() + 15 * 60 * 1000, next.triggerAtTime);
        // The alarm's saved intent must target PracticeService itself, so the refresh repeats.
        Intent again = shadowOf(next.operation).getSavedIntent();
        assertEquals(PracticeService.class.getName(), again.getComponent().getClassName());
    }

    /** The carousel page's picture of the ad with the given title. */
    private static View carouselPicture(View carousel, String title) {
        // The carousel's first child holds one page per ad, and each page's picture carries its
        // BannerData as a tag, which is matched by title.
        ViewGroup pages = (ViewGroup) ((ViewGroup) carousel).getChildAt(0);
        for (int i = 0; i < pages.getChildCount(); i++) {
            View picture = pages.getChildAt(i).findViewById(R.id.sdv_normal_banner);
            if (picture.getTag() instanceof BannerData && title.equals(((BannerData) picture.getTag()).title)) {
                return picture;
            }
        }
        // Returns null when no page shows that title, so a caller's click would then throw.
        return null;
    }

    @Test
    public void theFilterPagesCarouselReportsEachAdOnceAndATapOpensTheTappedAdsPage() throws Exception {
        final Activity tab = openCarTab();
        click(tab, "选车");
        final View carousel = tab.findViewById(com.bj58.android.buycar.R.id.ad_banner).findViewById(R.id.scb_mix_banner);
        // Waits until the header banner has loaded its ads and become visible.
        waitFor("the header banner's ads", () -> carousel.getVisibility() == View.VISIBLE);
        // the new-car page's own banner list (operateBuycarNewCar) may still be on its way: the slot's request is sought among all
        assertTrue(server.log().find("rewards.app.example", "/api/banadplus").stream()
                .anyMatch(r -> "headerBannerBuycarIndex".equals(r.param("type"))));
        // the carousel turns every 6 s; each ad's impression is reported once, as it is turned to
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(19));
        // 19 s covers the turns at 6, 12 and 18 s, yet the slot must settle at two reports.
        waitFor("the impressions", () -> server.store("ad_reports").where("slot", "headerBannerBuycarIndex").size() == 2);
        assertEquals(1, server.store("ad_reports").where("ad", "2").size());

        // The ad is picked by its title rather than its position, because the page on show depends
        // on how far the carousel has turned.
        carouselPicture(carousel, "以旧换新补贴").performClick();
        WebViewNormalActivity page = startedBy(tab, WebViewNormalActivity.class);
        WebView web = ((CommonWebView) page.findViewById(com.dortefen.weizhang.R.id.common_web_view)).getWebView();
        assertEquals("https://rewards.app.example/activity/trade-in", shadowOf(web).getLastLoadedUrl());
        waitFor("the click report", () -> server.store("ad_reports").where("event", "click").size() == 1);
        // The click report must name ad "3", the one tapped, and not another ad the carousel
        // showed.
        assertEquals("3", server.store("ad_reports").where("event", "click").get(0).get("ad"));
    }
}
