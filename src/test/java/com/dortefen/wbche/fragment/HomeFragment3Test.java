/*
 * Tests the home screen's news list against the stub server's /zixun/v542p/home endpoint and the
 * cache kept under "zixun_new_list_home". In the seeded news store, page 1 yields 5 rows and page
 * 2 yields 3 more. news() counts only article rows, so these counts hold whatever headers or
 * footer the list adds. The tests cover paging and opening an article, fresh page 1 replacing
 * cached rows, an empty page ending the list, an empty first page leaving the cache intact, and a
 * row of an unknown template type.
 */
package com.dortefen.wbche.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.dortefen.wbche.HomeTest;
import com.dortefen.wbche.view.MoreScrollListView;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.ZixunHomeDataBean;
import com.dortefen.weizhang.beans.ZxItemBean;
import com.dortefen.weizhang.ui.activitys.AccountTestSupport;
import com.dortefen.weizhang.ui.activitys.HomeActivity;
import com.dortefen.weizhang.ui.activitys.WebViewActivity;
import com.dortefen.weizhang.utils.CacheUtils;

import org.junit.Test;

public class HomeFragment3Test extends HomeTest {

    /** News rows of the home list (its headers and footer left out). */
    private static int news(ListView list) {
        // A missing adapter counts as 0, so waitFor predicates can poll before the list is set up.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void headlinesLoadPageByPageAndOpenTheirArticle() throws Exception {
        final HomeActivity activity = start(HomeActivity.class, new Intent());
        waitFor(() -> activity.findViewById(R.id.listview) != null && news((ListView) activity.findViewById(R.id.listview)) == 5);
        final MoreScrollListView list = (MoreScrollListView) activity.findViewById(R.id.listview);
        assertEquals("1", server.log().last("/zixun/v542p/home").param("page"));
        // Page 1 is written to the cache, which still starts with article 1001.
        ZixunHomeDataBean cached = (ZixunHomeDataBean) CacheUtils.readObject("zixun_new_list_home", ZixunHomeDataBean.class);
        assertEquals("1001", cached.getZxItemBean().get(0).getId());

        // Reaching the end asks for page 2, taking the list from 5 to 8 rows.
        scrollToEnd(list);
        waitFor(() -> news(list) == 8);
        assertEquals("2", server.log().last("/zixun/v542p/home").param("page"));

        // Adapter positions include the headers, so the third article row sits at header count +
        // 2. Its id forms the article URL.
        int row = list.getHeaderViewsCount() + 2;
        ZxItemBean item = (ZxItemBean) list.getAdapter().getItem(row);
        list.performItemClick(null, row, row);
        Intent article = nextScreen(activity);
        assertEquals(WebViewActivity.class.getName(), screenOf(article));
        assertEquals("http://api.prod.example/zixun/article/" + item.getId(), article.getStringExtra("url"));
        assertEquals("HomePage", article.getStringExtra("pageType"));
    }

    @Test
    public void cachedHeadlinesShowFirstAndAnEmptyPageEndsTheList() throws Exception {
        final HomeActivity first = start(HomeActivity.class, new Intent());
        waitFor(() -> first.findViewById(R.id.listview) != null && news((ListView) first.findViewById(R.id.listview)) == 5);
        // Article 1001 is removed from the server while the cache still holds it.
        server.store("news").remove("1001");

        final HomeActivity again = start(HomeActivity.class, new Intent());
        final MoreScrollListView list = (MoreScrollListView) again.findViewById(R.id.listview);
        // A second logged request means the new screen fetched page 1 again, besides whatever it
        // showed from the cache.
        waitFor(() -> news(list) == 5 && server.log().find("api.prod.example", "/zixun/v542p/home").size() == 2);
        // page 1 again replaced the cached rows
        waitFor(() -> "1002".equals(((ZxItemBean) list.getAdapter().getItem(list.getHeaderViewsCount())).getId()));
        // With one article fewer, page 2 now yields 2 rows, giving 7 instead of 8.
        scrollToEnd(list);
        waitFor(() -> news(list) == 7);
        scrollToEnd(list);
        // Page 3 is requested but comes back empty, so the count stays at 7.
        waitFor(() -> "3".equals(server.log().last("/zixun/v542p/home").param("page")));
        assertTrue(news(list) == 7);
    }

    @Test
    public void aFirstPageWithNoHeadlinesKeepsTheCachedOnesForTheNextStart() throws Exception {
        final HomeActivity first = start(HomeActivity.class, new Intent());
        waitFor(() -> first.findViewById(R.id.listview) != null && news((ListView) first.findViewById(R.id.listview)) == 5);
        // Empties the news store, so the next start receives an empty page 1.
        server.store("news").all().forEach(article -> server.store("news").remove(article.get("id")));

        start(HomeActivity.class, new Intent());
        waitFor(() -> server.log().find("api.prod.example", "/zixun/v542p/home").size() == 2);
        // Lets the empty response be handled before the third start reads the cache.
        AccountTestSupport.settle();

        final HomeActivity third = start(HomeActivity.class, new Intent());
        final ListView list = (ListView) third.findViewById(R.id.listview);
        // The third start also fetches an empty page 1, yet it still shows the 5 cached rows
        // starting with 1001. The empty page never overwrote the cache.
        waitFor(() -> server.log().find("api.prod.example", "/zixun/v542p/home").size() == 3 && news(list) == 5);
        assertEquals("1001", ((ZxItemBean) list.getAdapter().getItem(list.getHeaderViewsCount())).getId());
    }

    @Test
    public void aHeadlineOfATemplateTypeThisVersionDoesNotKnowScrollsAwayLikeTheOthers() throws Exception {
        // Template type 4 is the value the test name calls unknown to this version.
        server.store("news").get("1001").put("templatetype", 4);
        final HomeActivity activity = start(HomeActivity.class, new Intent());
        waitFor(() -> activity.findViewById(R.id.listview) != null && news((ListView) activity.findViewById(R.id.listview)) == 5);
        final MoreScrollListView list = (MoreScrollListView) activity.findViewById(R.id.listview);
        list.setSelection(list.getHeaderViewsCount()); // its row shown, then scrolled away
        // Measuring and laying the list out at 320×470 builds that row before it scrolls off.
        // Paging must still reach 8 rows afterwards.
        list.measure(0, 0);
        list.layout(0, 0, 320, 470);
        scrollToEnd(list);
        waitFor(() -> news(list) == 8);
    }
}
