package com.dortefen.weizhang.testing;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import java.time.Duration;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * The host's part: on a device time passes while the main thread runs; the paused looper's
 * clock stands still until a test moves it. A runnable that posts itself again until its time is
 * up (ultra-ptr's ScrollChecker, which every pull-to-refresh's autoRefresh starts) would then run
 * forever. After a thousand messages run at one instant, this shadow of Handler
 * (robolectric.properties) moves the clock 16 ms, a frame, as the device's would have moved by
 * then; every message is then run by the platform's own dispatchMessage.
 */
@Implements(Handler.class)
public class HostClockHandler {
    private static long instant = -1;
    private static int runAtInstant;

    @RealObject
    private Handler realHandler;

    @Implementation
    protected void dispatchMessage(Message msg) {
        long now = SystemClock.uptimeMillis();
        if (now != instant) {
            instant = now;
            runAtInstant = 0;
        } else if (++runAtInstant >= 1000) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
        }
        reflector(HandlerReflector.class, realHandler).dispatchMessage(msg);
    }

    @ForType(Handler.class)
    interface HandlerReflector {
        @Direct
        void dispatchMessage(Message msg);
    }
}
