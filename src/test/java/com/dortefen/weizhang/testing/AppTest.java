package com.dortefen.weizhang.testing;

import org.junit.Before;
import org.junit.runner.RunWith;

import stubserver.StubServer;

/**
 * Base of the app's tests: Robolectric with the backend stand-in running (AppTestRunner). Each
 * test starts with an empty request log and every store back at its seed. Tests read what the
 * app sent in server.log() and what it stored in server.store(name).
 */
@RunWith(AppTestRunner.class)
public abstract class AppTest {
    protected final StubServer server = running();

    private static StubServer running() {
        try {
            return StubServer.start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Before
    public final void resetServer() {
        server.reset();
    }

    /**
     * The crash reporter the app starts (Bugly) ends the process when a thread dies of an uncaught
     * exception, as on a device; here one JVM runs every test, so each test starts with the host's
     * handler back, which prints the exception and lets the run go on.
     */
    @Before
    public final void hostHandlesUncaughtExceptions() {
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> e.printStackTrace());
    }
}
