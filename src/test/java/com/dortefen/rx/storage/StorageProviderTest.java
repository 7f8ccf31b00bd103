/*
 * Tests StorageProvider through a ContentResolver, with URIs under the provider's authority. The
 * path encodes file, mode, key and default, and update adds the value as a further segment. The
 * first test reads a default, writes a value, checks it in the named SharedPreferences file, then
 * deletes it. The second shows paths without the magic segment are refused. The third runs
 * initStorage and checks the main-process file it writes.
 */
package com.dortefen.rx.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.dortefen.rx.storage.index.HashIndex;
import com.dortefen.weizhang.testing.AppTest;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import rx.observers.TestSubscriber;

/**
 * The Rx engine's storage: StorageProvider serves any process's key/value settings from the path
 * magic/<file>/<mode>/<key>/<default>/<value>, and initStorage records the main process.
 */
@Config(application = Application.class)
public class StorageProviderTest extends AppTest {

    private static final String BASE = "content://com.dortefen.rx.storage.storageprovider/";

    /**
     * A null cursor stands for a refused path; otherwise the VALUE column of the first row is
     * returned.
     */
    private static String read(ContentResolver resolver, String path) {
        Cursor cursor = resolver.query(Uri.parse(BASE + path), null, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            cursor.moveToFirst();
            return cursor.getString(cursor.getColumnIndex("VALUE"));
        } finally {
            cursor.close();
        }
    }

    @Test
    public void putGetAndRemoveThroughTheProvider() {
        Context context = RuntimeEnvironment.getApplication();
        ContentResolver resolver = context.getContentResolver();

        // For magic/rxprefs/0/token/def the file is rxprefs, the mode 0, the key token and the
        // default def; the key is absent, so def comes back.
        assertEquals("def", read(resolver, "magic/rxprefs/0/token/def"));
        // The extra abc segment is the value written; update reports one row changed.
        assertEquals(1, resolver.update(Uri.parse(BASE + "magic/rxprefs/0/token/def/abc"), null, null, null));
        assertEquals("abc", read(resolver, "magic/rxprefs/0/token/def"));
        // Mode 0 equals Context.MODE_PRIVATE, and the value lands in the rxprefs preferences file.
        assertEquals("abc", context.getSharedPreferences("rxprefs", Context.MODE_PRIVATE).getString("token", null));

        // A delete path ends at the key, with no default segment.
        assertEquals(1, resolver.delete(Uri.parse(BASE + "magic/rxprefs/0/token"), null, null));
        // The main looper is run so anything the delete posted has finished before the read-back.
        ShadowLooper.idleMainLooper();
        assertEquals("def", read(resolver, "magic/rxprefs/0/token/def"));
    }

    @Test
    public void pathsWithoutTheMarkerAreRefused() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        assertNull(read(resolver, "other/rxprefs/0/token/def"));
        // A refused update changes no rows and returns 0.
        assertEquals(0, resolver.update(Uri.parse(BASE + "other/rxprefs/0/token/def/abc"), null, null, null));
    }

    @Test
    public void initStorageRecordsTheMainProcessInAFile() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TestSubscriber<Boolean> subscriber = new TestSubscriber<Boolean>();
        com.dortefen.rx.RxHttpEngine.getInstance().initStorage(context).subscribe(subscriber);
        // Polls up to 100 times, sleeping 20 ms and idling the main looper each time, until
        // initStorage emits; then it waits at most another second for completion.
        for (int i = 0; i < 100 && subscriber.getOnNextEvents().isEmpty(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        subscriber.awaitTerminalEvent(1, TimeUnit.SECONDS);
        subscriber.assertValue(true);

        // The file lives in a subdirectory of files/storage named by HashIndex.bucketIndex of the
        // key, with the key plus .wuba as its name.
        File file = new File(context.getFilesDir(), "storage/" + HashIndex.bucketIndex("MainProcess") + "/MainProcess.wuba");
        assertTrue(file.isFile());
        // 28 header bytes, then the pid as text.
        assertEquals(28 + String.valueOf(android.os.Process.myPid()).length(), file.length());
    }
}
