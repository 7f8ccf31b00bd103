package com.dortefen.weizhang.ui.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.dortefen.weizhang.R;
import com.dortefen.weizhang.dao.DataAccess;

import java.util.List;

import org.junit.Test;

import stubserver.Request;
import stubserver.Tokens;

/** Job 15: the violations of a saved car, queried from the add-car screen's launch. */
public class IllegalQueryListActivityTest extends IllegalTestSupport {

    @Test
    public void queryShowsAndStoresTheCarsViolations() throws Exception {
        daibanTextsCached();
        IllegalQueryListActivity activity = queryList(savedCar(7, "京A12345", "1"));
        ListView list = (ListView) activity.findViewById(R.id.query_list);
        Request query = server.log().last("/illegal/query/v2");
        assertEquals("7", query.param("carid"));
        assertEquals("1", query.param("cityid"));
        assertTrue(Tokens.check("7", query.param("currenttime"), query.param("querytoken")));

        List<String> shown = texts(list);
        assertTrue(shown.toString(), shown.contains("北京市朝阳区建国路与东三环中路路口"));
        assertTrue(shown.toString(), shown.contains("驾驶机动车违反道路交通信号灯通行的"));
        assertTrue(shown.toString(), shown.contains("200"));
        assertTrue(shown.toString(), shown.contains("6"));
        // two of the three can be paid through the agency service
        assertEquals(2, DataAccess.getLocalDataDao(app()).getIllegalCount(7));
    }
}
