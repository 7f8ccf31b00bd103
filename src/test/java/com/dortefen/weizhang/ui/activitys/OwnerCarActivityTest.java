/*
 * Robolectric tests for the car-owner notice list. The first load asks with publishtime 0 and
 * stores what arrives through the notice DAO, and scrolling to the end asks for another page. A
 * later opening shows the stored notices and asks only with a later publishtime. OPEN is the
 * intent every test starts the screen with, and ids() reads the list back as notice ids.
 */
package com.dortefen.weizhang.ui.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.ListView;

import com.dortefen.wbche.HomeTest;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.CarOwnerNoticeBean;
import com.dortefen.weizhang.dao.DataAccess;
import com.dortefen.weizhang.ui.adapters.CarOwnerAdapter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import stubserver.Json;

public class OwnerCarActivityTest extends HomeTest {

    /** As the "用车帮助" box opens it through JumpActionUtils. */
    private static final Intent OPEN = new Intent().putExtra("action", "cars_help").putExtra("title", "用车帮助")
            .putExtra("box_id_to_detail", "21");

    private static List<Long> ids(ListView list) {
        List<Long> ids = new ArrayList<Long>();
        // The ListView's adapter also counts footer rows, so those are subtracted; the loop
        // assumes there are no header rows and that every remaining item is a CarOwnerNoticeBean.
        for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            ids.add(((CarOwnerNoticeBean) list.getAdapter().getItem(i)).getId());
        }
        return ids;
    }

    @Test
    public void noticesLoadNewestFirstAreKeptAndPageBackInTime() throws Exception {
        final OwnerCarActivity activity = start(OwnerCarActivity.class, new Intent(OPEN));
        final ListView list = (ListView) activity.findViewById(R.id.beauty_car_listview);
        waitFor(() -> ids(list).size() == 5);
        assertEquals("[2001, 2002, 2003, 2004, 2005]", ids(list).toString());
        // operatype 1 with publishtime 0 marks the first load for box 21, and all five notices
        // must be kept by the DAO.
        assertEquals("1", server.log().last("/zixun/loadcarownernotice").param("operatype"));
        assertEquals("0", server.log().last("/zixun/loadcarownernotice").param("publishtime"));
        assertEquals("21", server.log().last("/zixun/loadcarownernotice").param("boxid"));
        assertEquals(5, DataAccess.getCarNoticeDao(activity).getOwnerNotices().size());

        scrollToEnd(list);
        waitFor(() -> ids(list).size() == 7);
        // The paging request carries operatype 2 and a non-zero publishtime, and it grows the list
        // to seven.
        assertEquals("2", server.log().last("/zixun/loadcarownernotice").param("operatype"));
        assertEquals("1716800000000", server.log().last("/zixun/loadcarownernotice").param("publishtime"));

        // Position 1 is the second notice, 2002, so its article URL must open in the web view
        // screen; the view argument may be null here.
        list.performItemClick(null, 1, 1);
        Intent notice = nextScreen(activity);
        assertEquals(WebViewActivity.class.getName(), screenOf(notice));
        assertEquals("http://api.prod.example/zixun/article/n2002", notice.getStringExtra("url"));
    }

    @Test
    public void kept_noticesShowFirstThenOnlyNewerOnesAreAsked() throws Exception {
        final OwnerCarActivity first = start(OwnerCarActivity.class, new Intent(OPEN));
        waitFor(() -> ids((ListView) first.findViewById(R.id.beauty_car_listview)).size() == 5);
        server.store("notices").insert(Json.map("id", 2008L, "time", 1717300000000L, "title", "新能源车牌申领指南",
                "titleimg", "http://api.prod.example/pic/notice-2008.png", "content", "指标摇号与申领流程", "sharecontent", "新能源车牌"));

        // A second start finds the five stored notices, asks with a later publishtime than the
        // first load did, and puts the newly inserted 2008 at the top, six notices in all.
        final OwnerCarActivity again = start(OwnerCarActivity.class, new Intent(OPEN));
        final ListView list = (ListView) again.findViewById(R.id.beauty_car_listview);
        waitFor(() -> ids(list).size() == 6);
        assertEquals(2008L, (long) ids(list).get(0));
        assertEquals("1717200000000", server.log().last("/zixun/loadcarownernotice").param("publishtime"));
        assertEquals(6, DataAccess.getCarNoticeDao(again).getOwnerNotices().size());
    }

    @Test
    public void aNullNoticeStillGetsARow() throws Exception {
        OwnerCarActivity activity = start(OwnerCarActivity.class, new Intent(OPEN));
        // A fresh adapter given a batch that holds only null must still build a view for that row
        // rather than fail.
        CarOwnerAdapter adapter = new CarOwnerAdapter(activity);
        ArrayList<CarOwnerNoticeBean> batch = new ArrayList<CarOwnerNoticeBean>();
        batch.add(null);
        adapter.addNotices(batch, false);
        assertNotNull(adapter.getView(0, null, (ListView) activity.findViewById(R.id.beauty_car_listview)));
    }
}
