/*
 * Starts the app under Robolectric, checks that Application.onCreate's catch-all logged nothing
 * under the "weizhang" tag, and checks that each service it sets up exists afterwards.
 */
package com.dortefen.weizhang;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.bj58.android.ad.banner.AdServiceHolder;
import com.dortefen.rx.RxHttpEngine;
import com.dortefen.wbpush.Push;
import com.dortefen.weizhang.utils.CacheUtils;
import com.facebook.drawee.backends.pipeline.Fresco;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The real Application.onCreate runs every step, none cut short by its catch-all. */
@RunWith(RobolectricTestRunner.class)
public class ApplicationTest {

    @Test
    public void onCreateRunsEveryStep() {
        Application app = (Application) RuntimeEnvironment.getApplication();
        // A catch-all entry is one whose message equals its throwable's toString; any other log
        // under the tag passes.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("weizhang")) {
            // the catch-all logs e.toString() with e
            assertFalse(String.valueOf(item.throwable), item.throwable != null && item.msg.equals(item.throwable.toString()));
        }
        assertNotNull(app.getLocationClient());
        assertNotNull(Application.getLocationManager());
        assertNotNull(AdServiceHolder.service);
        assertNotNull(Application.getHttpManager());
        assertNotNull(RxHttpEngine.getInstance());
        assertTrue(Fresco.hasBeenInitialized());
        assertTrue(new File(CacheUtils.cacheDir).isDirectory());
        // Push runs in release mode after start-up.
        assertTrue(Push.getInstance().isRelease());
    }
}
