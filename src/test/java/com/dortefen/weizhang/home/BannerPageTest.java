/*
 * Checks banner ads on two hosts: the fuel vouchers' screen, opened through the app's jump action,
 * and the treasure box fragment. Each test waits until the banner is shown and its adapter holds
 * ads. It then reads the ad list straight from the pager's adapter, so the assertions see what the
 * banner holds. The tests cover the position sent to /banner, an ad that is closed and remembered
 * in prefs, scrolling again after the tab is hidden and shown, and a picture reload after pausing.
 */
package com.dortefen.weizhang.home;

import static com.dortefen.weizhang.ui.activitys.AccountTestSupport.next;
import static com.dortefen.weizhang.ui.activitys.AccountTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.os.AsyncTask;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dortefen.wbche.util.PrefsUtils;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.AdBean;
import com.dortefen.weizhang.testing.AppTest;
import com.dortefen.weizhang.ui.activitys.OilBabyHomeActivity;
import com.dortefen.weizhang.ui.adapters.BannerAdapter;
import com.dortefen.weizhang.ui.fragment.JewelCaseBox;
import com.dortefen.weizhang.utils.JumpActionUtils;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The banner ads (/banner) of a page, here the fuel vouchers' page (position 6). */
public class BannerPageTest extends AppTest {

    /** The fuel vouchers' page as the app opens it, once its banner shows. */
    private static View openBanner() throws Exception {
        // This blank activity serves only as the caller that starts the vouchers' screen.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        JumpActionUtils.startNativeActivity(from, "JIAYOUBAO", "加油宝");
        OilBabyHomeActivity home = next(from, OilBabyHomeActivity.class);
        View banner = home.findViewById(R.id.public_banner_layout);
        // The ads arrive asynchronously, so the test polls until the banner is visible and holds
        // ads; checking sizes any earlier would race the load.
        waitFor(() -> banner.isShown() && !ads(banner).isEmpty());
        return banner;
    }

    private static List<AdBean> ads(View banner) {
        // This assumes banner_pager is a ViewPager whose adapter is a BannerAdapter.
        return ((BannerAdapter) ((ViewPager) banner.findViewById(R.id.banner_pager)).getAdapter()).getAds();
    }

    @Test
    public void showsThePagesAdsAndAClosedAdStaysAwayOnTheNextVisit() throws Exception {
        View banner = openBanner();
        // The last /banner request carried position 6, the position of the vouchers' page.
        assertEquals("6", server.log().last("/banner").param("position"));
        assertEquals(2, ads(banner).size());
        assertEquals("加油宝充值立减", ads(banner).get(0).getAdtext());

        // Closing the shown ad drops the list from 2 ads to 1, and the ad's id, "61" in quotes, is
        // stored under the "oil_baby_ad_close" pref.
        banner.findViewById(R.id.close_img).performClick();
        assertEquals(1, ads(banner).size());
        assertTrue(PrefsUtils.getString("oil_baby_ad_close").contains("\"61\""));

        // The screen is opened anew, and only ad "62" is shown, so the closed id from prefs still
        // keeps ad 61 out.
        banner = openBanner();
        assertEquals(1, ads(banner).size());
        assertEquals("62", ads(banner).get(0).getId());
    }

    /** The treasure box's banner of several ads scrolls on when its tab is shown again. */
    @Test
    public void theTreasureBoxBannerScrollsAgainWhenItsTabIsShown() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        JewelCaseBox box = new JewelCaseBox();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, box).commitNow();
        View banner = host.findViewById(R.id.jewelcase_box_banner_container);
        waitFor(() -> banner.isShown() && !ads(banner).isEmpty());
        ViewPager pager = (ViewPager) banner.findViewById(R.id.banner_pager);
        ((BannerAdapter) pager.getAdapter()).setAds(Arrays.asList(ads(banner).get(0), ads(banner).get(0)));

        host.getSupportFragmentManager().beginTransaction().hide(box).commitNow();
        host.getSupportFragmentManager().beginTransaction().show(box).commitNow();
        // The main looper's clock moves 4 seconds so that a scheduled page change can run; a
        // paused looper's clock stands still unless the test moves it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // Item 1 means the pager moved on from the first page to the second.
        assertEquals(1, pager.getCurrentItem());
    }

    /** A picture still loading when the page stops (another screen opens) shows once the page starts again. */
    @Test
    public void aPictureLoadingWhenThePageStopsShowsWhenItStartsAgain() throws Exception {
        View banner = openBanner();
        BannerAdapter adapter = new BannerAdapter(banner.getContext(), ads(banner), 0);
        View item = adapter.createItemView(new FrameLayout(banner.getContext()), 0);
        // Images are paused right after the item view is created, so its picture load ends while
        // the adapter is stopped.
        adapter.pauseImages();
        // the load runs on the serial executor: once this has run, the load has ended while stopped
        AtomicBoolean loadEnded = new AtomicBoolean();
        // SERIAL_EXECUTOR runs its tasks one at a time in order, so this marker runs only after
        // the load queued before it has ended.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> loadEnded.set(true));
        waitFor(loadEnded::get);
        adapter.reloadImages();
        ImageView picture = ((BannerAdapter.BannerViewHolder) item.getTag()).image;
        // The test waits for the FIT_XY scale type as the sign that the picture was set after the
        // reload.
        waitFor(() -> picture.getScaleType() == ImageView.ScaleType.FIT_XY);
    }
}
