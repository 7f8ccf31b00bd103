/*
 * Checks that the home notice page, built and created on the application context, asks the test
 * server for the check-in detail path and ends with exactly one text row holding the default
 * notice string.
 */
package com.dortefen.wbche.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.dortefen.wbche.HomeTest;
import com.dortefen.weizhang.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class HomeNoticePageTest extends HomeTest {

    @Test
    public void asksForTheSignNoticesAndShowsTheDefaultWhenThereAreNone() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        final HomeNoticePage page = new HomeNoticePage(app);
        // The page's views are inflated with a null parent before onCreate, so the container the
        // test polls exists by then.
        page.initView(LayoutInflater.from(app), null);
        page.onCreate(null);
        // Polls because the request is answered asynchronously; exactly one child is expected.
        waitFor(() -> page.mNoticeContainer.getChildCount() == 1);
        assertNotNull(server.log().last("/coupon/lottery/checkindetail"));
        assertEquals(app.getString(R.string.default_notice_msg),
                ((TextView) page.mNoticeContainer.getChildAt(0)).getText().toString());
        // Releases the page only after all assertions pass.
        page.onDestroy();
    }
}
