/*
 * Hosts the welfare fragment in a plain activity and follows its modules into the screens they
 * start. It covers sign-in and ranks, seckill and secrob details, the newsflash wheel, and a
 * secrob item the server does not know. showCentre sets the shared host field and waits for the
 * goods to appear. opened checks the host's next started intent and builds that activity from it,
 * so it must follow a click on the host. One test swaps the computation scheduler for a
 * TestScheduler. The After method resets the RxJava hooks so no later test keeps that clock.
 */
package com.dortefen.weizhang.ui.fragment;

import static com.dortefen.weizhang.ui.activitys.AccountTestSupport.login;
import static com.dortefen.weizhang.ui.activitys.AccountTestSupport.settle;
import static com.dortefen.weizhang.ui.activitys.AccountTestSupport.shown;
import static com.dortefen.weizhang.ui.activitys.AccountTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dortefen.weizhang.R;
import com.dortefen.weizhang.testing.AppTest;
import com.dortefen.weizhang.ui.activitys.RankListActivity;
import com.dortefen.weizhang.ui.activitys.SecKillDetailActivity;
import com.dortefen.weizhang.ui.activitys.SecRobDetailActivity;
import com.dortefen.weizhang.ui.views.MessageDialog;

import androidx.test.platform.app.InstrumentationRegistry;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import kankan.wheel.widget.WheelView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;
import stubserver.Json;

/**
 * The older welfare centre. Nothing in the app shows the fragment, so a plain
 * activity holds it; its screens open by the intents its modules send.
 */
public class WelfareFragmentTest extends AppTest {
    /**
     * Set by showCentre or by the test itself, and read by opened.
     */
    private FragmentActivity host;

    private void showCentre() throws Exception {
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new WelfareFragment()).commitNow();
        // The modules are ready once the goods name 行车记录仪 appears in the fragment's text.
        waitFor(() -> shown(host.findViewById(R.id.ly)).contains("[行车记录仪]"));
    }

    @After
    public void ownClocksAgain() {
        RxJavaHooks.reset();
    }

    private <T extends android.app.Activity> T opened(Class<T> type) {
        // Each call consumes the host's next started intent, so calls must match the order of the
        // clicks.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void showsTheCentreSignsInAndRanks() throws Exception {
        Map<String, Object> user = login(server, "15900001111");
        showCentre();
        assertTrue(shown(host.findViewById(R.id.ly)).startsWith("[￥0][2][0]"));

        // The first sign-in of the day gives 10 coins, which the server's user record shows. A
        // second sign-in that day is refused and the coins stay at 10.
        host.findViewById(R.id.welfare_sign_btn).performClick();
        waitFor(() -> "签到成功，获得10金币".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1天", ((TextView) host.findViewById(R.id.welfare_sign_num_txt)).getText().toString());
        assertEquals(10L, user.get("coins"));
        host.findViewById(R.id.welfare_sign_btn).performClick();
        waitFor(() -> "今天已经签到过了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(10L, user.get("coins"));

        host.findViewById(R.id.welfare_rank_welfare_layout).performClick();
        final RankListActivity ranks = opened(RankListActivity.class);
        // The rank screen loads the sign ranking. The wait needs both the request and this user's
        // nickname on the pager.
        waitFor(() -> server.log().last("/coupon/ranklist/sign") != null
                && shown(ranks.findViewById(R.id.rank_pager)).contains("车主1111"));
    }

    @Test
    public void winsASeckillAndGrabsACoupon() throws Exception {
        Map<String, Object> user = login(server, "15900002222");
        showCentre();
        ViewPager goods = (ViewPager) host.findViewById(R.id.welfare_seckill_viewpager);
        // Clicking the first page of the goods pager opens the seckill detail.
        goods.getChildAt(0).performClick();
        final SecKillDetailActivity seckill = opened(SecKillDetailActivity.class);
        waitFor(() -> "行车记录仪".equals(((TextView) seckill.findViewById(R.id.seckill_goods_name)).getText().toString()));
        seckill.findViewById(R.id.seckill_kill_btn).performClick();
        // Winning shows a message dialog and turns the button to 秒杀结束. The winner's nickname is
        // shown, and the server records the goods for this user.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MessageDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("秒杀结束", ((TextView) seckill.findViewById(R.id.seckill_kill_btn)).getText().toString());
        assertEquals("车主2222", ((TextView) seckill.findViewById(R.id.seckill_notice_nickname)).getText().toString());
        assertEquals("行车记录仪", server.store("goods_records").first("userid", user.get("id")).get("name"));

        host.findViewById(R.id.welfare_secrob_one).performClick();
        final SecRobDetailActivity secrob = opened(SecRobDetailActivity.class);
        waitFor(() -> "保养8折券".equals(((TextView) secrob.findViewById(R.id.secrob_goods_name)).getText().toString()));
        // The seckill's dialog is kept so the wait below can tell a new dialog from it.
        final android.app.Dialog won = ShadowDialog.getLatestDialog();
        secrob.findViewById(R.id.secrob_rob_btn).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != won && ShadowDialog.getLatestDialog() instanceof MessageDialog
                && ShadowDialog.getLatestDialog().isShowing());
        // The grab creates exactly one coupon of that name, and the new dialog offers 立即查看.
        assertEquals(1, server.store("coupons").where("name", "保养8折券").size());
        assertTrue(shown(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("立即查看"));
    }

    @Test
    public void theNewsflashRollsOnTicksAndATickBeforeThePauseDoesNotMoveItAfter() throws Exception {
        // Computation timers now run on this TestScheduler, so time moves only when the test
        // advances it.
        final TestScheduler time = new TestScheduler();
        RxJavaHooks.setOnComputationScheduler(scheduler -> time);
        // Three grab records give the newsflash three nicknames to roll through.
        server.store("secrob_grabs").insert(Json.map("nickname", "车主1"));
        server.store("secrob_grabs").insert(Json.map("nickname", "车主2"));
        server.store("secrob_grabs").insert(Json.map("nickname", "车主3"));
        showCentre();
        WheelView news = (WheelView) host.findViewById(R.id.welfare_newsflash_wv);
        // the timer ticks on its own thread, as the computation scheduler's do
        Thread tick = new Thread(() -> time.advanceTimeBy(1, TimeUnit.SECONDS));
        tick.start();
        tick.join();
        // Idling the main looper runs what the tick posted, and one second moves the wheel to item
        // 1.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals(1, news.getCurrentItem());

        // These ticks fire before the pause, but what they post runs only after it. The wheel
        // staying at 1 shows they no longer move it.
        tick = new Thread(() -> time.advanceTimeBy(2, TimeUnit.SECONDS));
        tick.start();
        tick.join();
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(host);
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals(1, news.getCurrentItem());
    }

    @Test
    public void aSecrobGoodsTheServerDoesNotKnowOffersAReload() throws Exception {
        // No login and no centre: the secrob screen starts for id 99, which the server does not
        // know.
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SecRobDetailActivity.start(host, "99");
        final SecRobDetailActivity secrob = opened(SecRobDetailActivity.class);
        // The server's refusal appears as a toast, and the content then offers a reload.
        waitFor(() -> "商品不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shown(secrob.findViewById(R.id.secrob_content)).contains("[重新加载]"));
    }
}
