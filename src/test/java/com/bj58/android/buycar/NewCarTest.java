/*
 * Checks the new-car page of the car-market tab, opened through openCarTab: its brands, quick-find
 * boxes and the hot brands' red dot. It also follows the path from a brand to its series list and
 * on to a series' detail. Tests wait for server answers by polling for shown text and follow
 * screens by the intents they start. Side-bar touches are built at a y derived from the bar's
 * height and its letter count. The two side-bar tests run on a shorter h640dp screen, so the brand
 * list cannot show all its groups at once.
 */
package com.bj58.android.buycar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.bj58.android.buycar.activity.CarSeriesListActivity;
import com.bj58.android.buycar.activity.CarTypeDetailActivity;

import java.util.List;

import org.junit.Test;

/** The new-car page of the car-market tab, a brand's series, a series' detail. */
public class NewCarTest extends CarMarketTest {

    @Test
    public void brandsAndHotBoxesLeadToABrandsSeriesAndOnToTheSeries() throws Exception {
        Activity tab = openCarTab();
        waitForText(tab, "本田");
        waitForText(tab, "本月新车上市");
        List<String> shown = texts(tab.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("新车", "选车", "二手车", "奥迪A4L", "10-15万", "本月新车上市")));
        // Each of the quick-find and all-brands endpoints is asked exactly once while the tab
        // opens.
        assertEquals(1, server.log().find("cars.app.example", "/gouche/quickfind/").size());
        assertEquals(1, server.log().find("cars.app.example", "/gouche/allbrands/").size());

        // Tapping the brand "本田" is expected to send brandid "2" in the series request, and its
        // series come grouped under "广汽本田" and "东风本田".
        click(tab, "本田");
        CarSeriesListActivity series = startedBy(tab, CarSeriesListActivity.class);
        waitForText(series, "雅阁");
        assertEquals("2", server.log().last("/gouche/series/").param("brandid"));
        assertTrue(texts(series.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("广汽本田", "东风本田", "思域")));

        click(series, "思域");
        // The series "思域" is expected to ask for its models with seriesid "202".
        CarTypeDetailActivity detail = startedBy(series, CarTypeDetailActivity.class);
        waitForText(detail, "2019款 220TURBO CVT劲动版");
        assertEquals("202", server.log().last("/gouche/classes/").param("seriesid"));
    }

    /**
     * Depth-first search for the first BadgeView under v, v itself first; it returns null when
     * there is none, which is what the wait below polls on.
     */
    private static com.bj58.android.common.utils.BadgeView badge(View v) {
        if (v instanceof com.bj58.android.common.utils.BadgeView) {
            return (com.bj58.android.common.utils.BadgeView) v;
        }
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            com.bj58.android.common.utils.BadgeView found = badge(((android.view.ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void aHotBrandCarriesTheRedDotAtItsEightDpSize() throws Exception {
        Activity tab = openCarTab();
        // The dot appears only once the hot brands have loaded, so the test waits for it before
        // reading its size.
        waitFor("the hot brands' red dot", () -> badge(tab.findViewById(R.id.rv)) != null);
        com.bj58.android.common.utils.BadgeView dot = badge(tab.findViewById(R.id.rv));
        assertEquals(View.VISIBLE, dot.getVisibility());
        // fromDipToPx turns 8 dp into pixels for this screen's density; both the layout width and
        // the layout height must equal it.
        int size = com.bj58.android.common.utils.UtilsPixel.fromDipToPx(tab, 8);
        assertEquals(size, dot.getLayoutParams().width);
        assertEquals(size, dot.getLayoutParams().height);
    }

    /** A finger on the side bar's index letter, of the given ones, lifted again. */
    private static void touchLetter(com.jalledex.view.SideBar bar, int index, int letters) {
        // The bar's height less 20 is split into equal slots, and y points at the middle of slot
        // index. The division is integer: with a height of 620 and 7 letters, 600 / 7 = 85, so
        // index 6 gives 85 * 6.5 = 552.5.
        float y = (bar.getHeight() - 20) / letters * (index + 0.5f);
        long t = android.os.SystemClock.uptimeMillis();
        // Down and up at the same point, 50 ms apart, then the main looper idles so the scroll the
        // touch starts has run before the caller reads the list.
        bar.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 10, y, 0));
        bar.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, 10, y, 0));
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")
    public void aLetterOfTheSideBarBringsItsGroupIntoViewAndTheHashBackToTheTop() throws Exception {
        Activity tab = openCarTab();
        waitForText(tab, "本田");
        View brands = tab.findViewById(R.id.rv);
        // Before any touch, the "X" group is off screen on this short screen.
        assertFalse(texts(brands).contains("X"));
        // the index: "#", then the brands' letters A B D F J X
        com.jalledex.view.SideBar bar = (com.jalledex.view.SideBar) tab.findViewById(R.id.carBrandSideBar);
        // Of 7 slots, index 6 is "X", the last letter; index 0 is "#", which must bring the list
        // back to the top where "本月新车上市" shows.
        touchLetter(bar, 6, 7);
        assertTrue(texts(brands).toString(), texts(brands).contains("X"));
        assertFalse(texts(brands).contains("本月新车上市"));
        touchLetter(bar, 0, 7);
        assertTrue(texts(brands).contains("本月新车上市"));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")
    public void theLetterOfACancelledTouchTouchedAgainBringsItsGroupIntoView() throws Exception {
        Activity tab = openCarTab();
        waitForText(tab, "本田");
        android.support.v7.widget.RecyclerView brands = (android.support.v7.widget.RecyclerView) tab.findViewById(R.id.rv);
        com.jalledex.view.SideBar bar = (com.jalledex.view.SideBar) tab.findViewById(R.id.carBrandSideBar);
        // a finger on "X" that the screen takes over (a cancel, not a lift), then the list scrolled back
        float y = (bar.getHeight() - 20) / 7 * 6.5f;
        // y is the same point touchLetter(bar, 6, 7) uses, the middle of the "X" slot.
        long t = android.os.SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 10, y, 0));
        // ACTION_CANCEL ends the touch without a lift; the later full touch on the same letter
        // must still scroll to its group.
        bar.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_CANCEL, 10, y, 0));
        // The list is put back at the top in code so "X" is off screen again before the second
        // touch, which the next assert confirms.
        brands.scrollToPosition(0);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(texts(brands).contains("X"));
        touchLetter(bar, 6, 7);
        assertTrue(texts(brands).toString(), texts(brands).contains("X"));
    }
}
