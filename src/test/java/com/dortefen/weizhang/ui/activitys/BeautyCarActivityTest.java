/*
 * Runs the beauty-car gallery and its detail screen. ids reads bean ids from the list adapter up
 * to the footer rows, so footer views are never cast to beans. The first test checks the first
 * page of five (operatype 1) and its cache, then the second page after scrolling to the end
 * (operatype 2, seven in all). It then opens a detail from the first row, which loads pictures and
 * shows a position counter until the last page. The second test opens a detail whose content has
 * no picture URLs and expects it to close at once without starting anything.
 */
package com.dortefen.weizhang.ui.activitys;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dortefen.wbche.HomeTest;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.CarBeautyBean;
import com.dortefen.weizhang.dao.DataAccess;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class BeautyCarActivityTest extends HomeTest {

    private static List<Long> ids(ListView list) {
        List<Long> ids = new ArrayList<Long>();
        // The null adapter check makes ids return an empty list before the adapter is set, so the
        // waits keep polling instead of failing.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            ids.add(((CarBeautyBean) list.getAdapter().getItem(i)).getId());
        }
        return ids;
    }

    @Test
    public void galleryListsSetsOfPicturesAndADetailSwipesThemThenRecommends() throws Exception {
        // as the "美女车模" box opens it through JumpActionUtils
        final BeautyCarActivity activity = start(BeautyCarActivity.class, new Intent().putExtra("action", "beauty_car")
                .putExtra("title", "美女车模").putExtra("box_id_to_detail", "22"));
        final ListView list = (ListView) activity.findViewById(R.id.beauty_car_listview);
        waitFor(() -> ids(list).size() == 5);
        assertEquals("[3001, 3002, 3003, 3004, 3005]", ids(list).toString());
        assertEquals("1", server.log().last("/zixun/loadbeautifulcarmodels").param("operatype"));
        // The first page of five is also written to the local cache.
        assertEquals(5, DataAccess.getCarNoticeDao(activity).getBeautyCache().size());
        scrollToEnd(list);
        waitFor(() -> ids(list).size() == 7);
        assertEquals("2", server.log().last("/zixun/loadbeautifulcarmodels").param("operatype"));

        list.performItemClick(null, 0, 0);
        Intent detailIntent = nextScreen(activity);
        assertEquals(BeautyCarDetailActivity.class.getName(), screenOf(detailIntent));
        final BeautyCarDetailActivity detail = start(BeautyCarDetailActivity.class, detailIntent);
        final ViewPager pager = (ViewPager) detail.findViewById(R.id.beauty_car_viewpager);
        // The total reads /3, while the pager later holds four pages, one more than the counted
        // pictures.
        assertEquals("/3", ((TextView) detail.findViewById(R.id.beauty_car_total)).getText().toString());
        waitFor(() -> pager.getAdapter().getCount() == 4);
        assertEquals("3001", server.log().last("/zixun/loadcarownernotice").param("noticeid"));
        assertEquals("4", server.log().last("/zixun/loadcarownernotice").param("source"));
        pager.setCurrentItem(1);
        // The index shown is one-based: pager item 1 shows 2.
        assertEquals("2", ((TextView) detail.findViewById(R.id.beauty_car_index)).getText().toString());
        pager.setCurrentItem(3);
        // On item 3, the last page, the index is hidden and the share button is shown.
        assertEquals(View.GONE, detail.findViewById(R.id.beauty_car_index).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.beauty_car_share).getVisibility());
    }

    @Test
    public void aSetWithoutPicturesClosesItsDetail() throws Exception {
        CarBeautyBean empty = new CarBeautyBean();
        empty.setId(9);
        // The content is JSON with an empty imgurls array, which is the case that closes the
        // screen.
        empty.setContent("{\"detail\":\"无图\",\"imgurls\":[]}");
        BeautyCarDetailActivity detail = start(BeautyCarDetailActivity.class, new Intent().putExtra("beauty_car", empty));
        assertEquals(true, detail.isFinishing());
        assertEquals(null, shadowOf(detail).getNextStartedActivity());
    }
}
