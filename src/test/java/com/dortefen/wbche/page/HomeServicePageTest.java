/*
 * Drives the home activity's service grid through two helpers: icons waits until the grid holds
 * its six entries, and tap clicks one cell and returns the intent of the screen it started. The
 * tests check the labels and the banadplus type asked for, where each tapped icon leads, that
 * icons stay on a second start after the server's icon store is emptied, and that every cell's
 * image view gets a controller.
 */
package com.dortefen.wbche.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.dortefen.wbche.HomeTest;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.ui.activitys.AccountTestSupport;
import com.dortefen.weizhang.ui.activitys.CommonFragmentActivity;
import com.dortefen.weizhang.ui.activitys.HomeActivity;
import com.dortefen.weizhang.ui.activitys.WebViewActivity;
import com.dortefen.weizhang.ui.activitys.ZixunListActivity;
import com.facebook.drawee.view.SimpleDraweeView;

import org.junit.Test;

public class HomeServicePageTest extends HomeTest {

    /**
     * Both checks are needed: the grid may not be inflated yet, and its entries arrive from the
     * server later.
     */
    private GridView icons(final HomeActivity activity) throws Exception {
        waitFor(() -> activity.findViewById(R.id.gv_service) != null
                && ((GridView) activity.findViewById(R.id.gv_service)).getCount() == 6);
        return (GridView) activity.findViewById(R.id.gv_service);
    }

    private static Intent tap(HomeActivity activity, GridView grid, int position) {
        // The position is passed as both position and id; getChildAt(position) needs every cell
        // laid out as a child, as the last test asserts.
        grid.performItemClick(grid.getChildAt(position), position, position);
        return nextScreen(activity);
    }

    @Test
    public void iconsFromTheAdsHostOpenTheirMapsNewsOrWebPage() throws Exception {
        HomeActivity activity = start(HomeActivity.class, new Intent());
        GridView grid = icons(activity);
        assertEquals("[贴条][违章高发][查周边][路况][资讯][年检]", AccountTestSupport.shown(grid));
        boolean asked = false; // the home screen's banners ask the same path for their own types
        // Searches every host, since only the request type tells the grid's request apart from the
        // banners'.
        for (stubserver.Request request : server.log().find("*", "/api/banadplus")) {
            // Any single request with this type is enough; the banners' requests leave asked
            // unchanged.
            asked |= "peccancyHeaderOperateIndexTop".equals(request.param("type"));
        }
        assertTrue(asked);

        // Cells 0 and 3 open the same fragment screen, told apart by their action extra.
        Intent ticket = tap(activity, grid, 0);
        assertEquals(CommonFragmentActivity.class.getName(), screenOf(ticket));
        assertEquals("TICKET", ticket.getStringExtra("action"));
        assertEquals("贴条高发地", ticket.getStringExtra("title"));
        Intent traffic = tap(activity, grid, 3);
        assertEquals("TRAFFIC", traffic.getStringExtra("action"));
        assertEquals(ZixunListActivity.class.getName(), screenOf(tap(activity, grid, 4)));
        Intent web = tap(activity, grid, 5);
        assertEquals(WebViewActivity.class.getName(), screenOf(web));
        assertEquals("http://api.prod.example/service/nianjian", web.getStringExtra("url"));
        assertEquals("年检代办", web.getStringExtra("title"));
    }

    @Test
    public void iconsShownOnceStayFromTheCacheWhenTheAdsHostHasNone() throws Exception {
        icons(start(HomeActivity.class, new Intent()));
        // Empties the icon store, so the second start's request gets no icons back.
        server.store("homeicons").all().forEach(icon -> server.store("homeicons").remove(icon.get("id")));

        final HomeActivity again = start(HomeActivity.class, new Intent());
        // Two requests on the ads host means the second start's empty answer has arrived before
        // the grid is counted.
        waitFor(() -> server.log().find("ads.driving.example", "/api/banadplus").size() == 2);
        assertEquals(6, icons(again).getCount());
        // The grid's parent stays visible, so the section is not hidden by the empty answer.
        assertEquals(View.VISIBLE, ((View) icons(again).getParent()).getVisibility());
    }

    @Test
    public void everyIconShowsItsPictureAlsoWhenItOpensANativeScreen() throws Exception {
        GridView grid = icons(start(HomeActivity.class, new Intent()));
        assertEquals(6, grid.getChildCount());
        for (int i = 0; i < grid.getChildCount(); i++) {
            // A controller on the image view shows a picture request was bound, native-screen
            // icons included.
            assertTrue("icon " + i, ((SimpleDraweeView) grid.getChildAt(i).findViewById(R.id.iv_icon)).hasController());
        }
    }
}
