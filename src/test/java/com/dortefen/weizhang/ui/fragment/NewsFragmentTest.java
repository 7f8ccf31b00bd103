/*
 * Checks the news pages in two hosts, the home screen's news tab and the news list screen; each is
 * a ViewPager whose pages hold a list. page asks the pager's adapter for the fragment at a
 * position and returns null until that fragment has a view. ids reads item ids, skips footer rows
 * and treats a null list as empty, so waits can poll before a page exists. The tags behind the
 * pages come from a cache, which tests fill or break through CacheUtils before the screen starts.
 */
package com.dortefen.weizhang.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.dortefen.wbche.HomeTest;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.ZxItemBean;
import com.dortefen.weizhang.ui.activitys.HomeActivity;
import com.dortefen.weizhang.ui.activitys.WebViewActivity;
import com.dortefen.weizhang.ui.activitys.ZixunListActivity;
import com.dortefen.weizhang.utils.CacheUtils;

import java.util.ArrayList;
import java.util.List;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import rx.Subscription;

public class NewsFragmentTest extends HomeTest {

    /** The list of the news page shown at the pager's position. */
    private static ListView page(ViewPager pager, int position) {
        // The fragment comes from the adapter at that position; until it has a view there is no
        // list, and the method returns null.
        Fragment fragment = (Fragment) pager.getAdapter().instantiateItem(pager, position);
        return fragment.getView() == null ? null : (ListView) fragment.getView().findViewById(R.id.zixun_lv);
    }

    private static List<String> ids(ListView list) {
        List<String> ids = new ArrayList<String>();
        // Rows are counted as the adapter's count minus the footers, so the load-more row is never
        // read as an item. A null list yields no ids.
        for (int i = 0; list != null && i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            ids.add(((ZxItemBean) list.getAdapter().getItem(i)).getId());
        }
        return ids;
    }

    @Test
    public void newsTabHasARecommendTabThenOneListPerTag() throws Exception {
        final HomeActivity activity = start(HomeActivity.class, new Intent());
        ((TabHost) activity.findViewById(android.R.id.tabhost)).setCurrentTabByTag("TAB_NEWS");
        waitFor(() -> activity.findViewById(R.id.news_viewpager) != null
                && ((ViewPager) activity.findViewById(R.id.news_viewpager)).getAdapter() != null);
        final ViewPager pager = (ViewPager) activity.findViewById(R.id.news_viewpager);
        // the bundled tags (新车, 用车, 交规) after 推荐
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("推荐", pager.getAdapter().getPageTitle(0));
        assertEquals("用车", pager.getAdapter().getPageTitle(2));
        // The recommend page loads five items, and its first list request carries tag 0.
        waitFor(() -> ids(page(pager, 0)).size() == 5);
        assertEquals("0", server.log().find("api.prod.example", "/zixun/v460p/list").get(0).param("tag"));

        pager.setCurrentItem(2);
        waitFor(() -> ids(page(pager, 2)).size() == 3);
        assertEquals("[1002, 1006, 1008]", ids(page(pager, 2)).toString());
        ListView list = page(pager, 2);
        // Position 1 on page 2 is id 1006, and the opened web screen gets that article's URL.
        list.performItemClick(null, 1, 1);
        Intent article = nextScreen(activity);
        assertEquals(WebViewActivity.class.getName(), screenOf(article));
        assertEquals("http://api.prod.example/zixun/article/1006", article.getStringExtra("url"));
    }

    @Test
    public void aBrokenTagCacheLeavesTheNewsTabEmpty() throws Exception {
        // A truncated JSON string is cached as the tag list, so reading the tags fails.
        CacheUtils.writeText("zixun_new_list_tag", "{\"status\":");
        final HomeActivity activity = start(HomeActivity.class, new Intent());
        final List<Throwable> crashes = new ArrayList<Throwable>();
        // Uncaught exceptions are collected rather than passed to the previous handler, so any
        // error on any thread shows up in the empty-list check.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        ((TabHost) activity.findViewById(android.R.id.tabhost)).setCurrentTabByTag("TAB_NEWS");
        // The wait ends once the news fragment is shown and its tag subscription has ended, so the
        // failed read has fully run.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(android.R.id.tabcontent) instanceof NewsFragment
                && ((Subscription) ReflectionHelpers.getField(activity.getSupportFragmentManager()
                        .findFragmentById(android.R.id.tabcontent), "tagSubscription")).isUnsubscribed());
        assertEquals("[]", crashes.toString());
        // With no tags, the pager gets no adapter at all.
        assertEquals(null, ((ViewPager) activity.findViewById(R.id.news_viewpager)).getAdapter());
    }

    @Test
    public void newsScreenOpensOnTheTagItIsGivenAndLoadsMoreAtTheEnd() throws Exception {
        // the tags the launch refresh cached win over the bundled ones
        CacheUtils.writeObject("zixun_new_list_tag", com.dortefen.weizhang.dao.DataAccess
                .getServiceApi(null).getZixunTags());
        // LABLEID_KEY 4 opens the pager at position 4. Its title 车市 comes from the cached service
        // tags, not the bundled ones.
        final ZixunListActivity activity = start(ZixunListActivity.class,
                new Intent().putExtra("action", "NEWS").putExtra("LABLEID_KEY", "4"));
        final ViewPager pager = (ViewPager) activity.findViewById(R.id.zixun_viewPager);
        waitFor(() -> pager.getAdapter() != null && pager.getCurrentItem() == 4);
        assertEquals("全部", pager.getAdapter().getPageTitle(0));
        assertEquals("车市", pager.getAdapter().getPageTitle(4));

        pager.setCurrentItem(0);
        waitFor(() -> ids(page(pager, 0)).size() == 5);
        final ListView all = page(pager, 0);
        // Reaching the end of the first page requests page 2, which adds three items to the five.
        scrollToEnd(all);
        waitFor(() -> ids(all).size() == 8);
        assertEquals("2", server.log().last("/zixun/v460p/list").param("page"));
        assertTrue(ids(all).contains("1008"));
    }

    @Test
    public void aPullAfterTheLastPageLetsTheListLoadMoreAgain() throws Exception {
        final ZixunListActivity activity = start(ZixunListActivity.class, new Intent().putExtra("action", "NEWS"));
        final ViewPager pager = (ViewPager) activity.findViewById(R.id.zixun_viewPager);
        waitFor(() -> pager.getAdapter() != null && ids(page(pager, 0)).size() == 5);
        final ListView all = page(pager, 0);
        scrollToEnd(all);
        waitFor(() -> ids(all).size() == 8);
        // Scrolling to the end again, after the last page, turns the footer text to 没有更多了.
        scrollToEnd(all);
        // Once footers exist, the adapter's last row is the footer view itself, so this one
        // reference can be polled while its text changes.
        final View footer = all.getAdapter().getView(all.getAdapter().getCount() - 1, null, all);
        waitFor(() -> "没有更多了".equals(((TextView) footer.findViewById(R.id.next_page)).getText().toString()));

        ((PtrFrameLayout) ((Fragment) pager.getAdapter().instantiateItem(pager, 0)).getView()
                .findViewById(R.id.zixun_ptr_layout)).autoRefresh();
        // A pull refresh reloads the first five items and clears the end state, so the next scroll
        // to the end loads page 2 again.
        waitFor(() -> ids(all).size() == 5);
        scrollToEnd(all);
        waitFor(() -> ids(all).size() == 8);
    }
}
