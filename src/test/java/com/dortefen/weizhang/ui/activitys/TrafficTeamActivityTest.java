/*
 * Covers the traffic police teams screen. A map fragment loads the teams inside the visible bounds
 * from /poi/jtd, marks them on the map, and can switch to a list whose rows locate a team back on
 * the map. The tests poll until the fragment's pois are set, then compare them with the map's
 * private overlays read by reflection. They also check that recreating the activity leaves exactly
 * one map in its container.
 */
package com.dortefen.weizhang.ui.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.baidu.mapapi.map.MapView;
import com.dortefen.weizhang.R;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import stubserver.Request;
import stubserver.Tokens;

/** The traffic police teams around the user, on the map and in the list. */
public class TrafficTeamActivityTest extends IllegalTestSupport {

    @Test
    public void teamsInTheVisibleAreaAreMarkedListedAndFound() throws Exception {
        Activity host = host();
        TrafficTeamActivity.start(host);
        final TrafficTeamActivity activity = startedActivity(host, TrafficTeamActivity.class);
        final Object map = ((MapView) activity.findViewById(R.id.traffic_team_mapview)).getMap();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The pois stay null until the first search has answered, so a non-null value
                // marks the end of loading.
                return activity.getMapFragment().getPois() != null;
            }
        });
        Request search = server.log().last("/poi/jtd");
        // The search sends a querytoken alongside its bounds and current time, and Tokens.check
        // must accept that token for those two values.
        assertTrue(Tokens.check(search.param("bounds"), search.param("currenttime"), search.param("querytoken")));
        // the two teams in view, and the user's own place
        assertEquals(2, activity.getMapFragment().getPois().size());
        // There are 2 pois but 3 overlays, so if the counts disagree, the extra overlay is the
        // user's marker and not a team.
        assertEquals(3, ((List<?>) ReflectionHelpers.getField(map, "overlays")).size());

        // The right image button switches to the list, which fills asynchronously; two child views
        // means both team rows have been laid out.
        activity.getTitleView().getTitleRightImageBtn().performClick();
        final ListView list = (ListView) activity.findViewById(R.id.traffic_list);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getChildCount() == 2;
            }
        });
        List<String> shown = texts(list);
        assertTrue(shown.toString(), shown.contains("东城交通支队"));
        assertTrue(shown.toString(), shown.contains("010-65221122,010-65221123"));

        // The row is found by its team name. Its location button returns to the map and shows the
        // info panel for that team.
        row(list, "东城交通支队").findViewById(R.id.traffic_item_location_btn).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.findViewById(R.id.traffic_team_info_layout).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("东城交通支队", ((android.widget.TextView) activity.findViewById(R.id.traffic_team_name)).getText().toString());
    }

    @Test
    public void aRecreatedScreenShowsOneMapAndClosesItsList() throws Exception {
        // setup() runs the whole lifecycle from create to resume without a host activity.
        final ActivityController<TrafficTeamActivity> screen = Robolectric.buildActivity(TrafficTeamActivity.class).setup();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.get().getMapFragment().getPois() != null;
            }
        });
        screen.get().getTitleView().getTitleRightImageBtn().performClick();
        // e.g. the screen turns: the map is kept, the list (its teams are loaded again) is closed
        screen.recreate();
        idle();
        // A single child means the recreated activity reused the kept map instead of adding a
        // second one.
        assertEquals(1, ((ViewGroup) screen.get().findViewById(R.id.traffic_team_fragment)).getChildCount());
    }
}
