/*
 * Checks the app's local database through its content provider: rows the DAOs write are read back
 * through the provider and again after a simulated process restart, an insert notifies observers
 * of its table, a bulk insert with one bad row leaves the table as it was, and a table the
 * provider does not serve is refused. Each table is reached by appending its name to the
 * provider's content URI.
 */
package com.dortefen.weizhang.dao.database.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import com.dortefen.weizhang.TestApplication;
import com.dortefen.weizhang.beans.CarDetailBean;
import com.dortefen.weizhang.beans.MessageCenterBean;
import com.dortefen.weizhang.dao.DataAccess;
import com.dortefen.weizhang.testing.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The app's local database: DatabaseProvider (its authority), TrafficDatabaseHelper, the DAOs on it. */
public class DatabaseProviderTest extends AppTest {
    private static final String AUTHORITY = "content://com.dortefen.weizhang.provider/";

    /**
     * Counts every row of the table with a query that has no projection, selection or sort order;
     * try-with-resources closes the cursor once it is counted.
     */
    private static int count(ContentResolver resolver, String table) {
        try (Cursor cursor = resolver.query(Uri.parse(AUTHORITY + table), null, null, null, null)) {
            return cursor.getCount();
        }
    }

    @Test
    public void daosWriteAndReadThroughTheProviderAndTheDataOutlivesARestart() {
        Context app = RuntimeEnvironment.getApplication();
        CarDetailBean car = new CarDetailBean();
        car.setCarid(7);
        car.setPlateNum("京A12345");
        car.setCarCitysID("1");
        DataAccess.getLocalDataDao(app).insertCarDetail(car);
        MessageCenterBean message = new MessageCenterBean();
        message.setMesid(3);
        message.setTitle("违章提醒");
        DataAccess.getMessageDao(app).saveMessage(message);
        // The DAO inserted one car, and the provider's query on the same table counts exactly that
        // one row.
        assertEquals(1, count(app.getContentResolver(), "table_car_detail"));
        assertEquals(1, DataAccess.getMessageDao(app).getUnreadCount());

        // the process ends and a new one starts: new helper, new provider, new DAOs
        TestApplication.startFreshProcess();
        // The provider is set up again after the fresh process, so the reads below go through a
        // provider created after the restart.
        Robolectric.setupContentProvider(DatabaseProvider.class, "com.dortefen.weizhang.provider");

        // The plate number written before the restart comes back by car id 7.
        assertEquals("京A12345", DataAccess.getLocalDataDao(app).getCarById(7).getPlateNum());
        assertTrue(DataAccess.getMessageDao(app).markMessagesRead(3));
        // The unread count was 1 before the restart; marking message 3 as read brings it to 0.
        assertEquals(0, DataAccess.getMessageDao(app).getUnreadCount());
        assertTrue(app.getDatabasePath("trafficdb").exists());
    }

    @Test
    public void aChangeNotifiesTheTableObserversAndAFailingRowUndoesTheBulkInsert() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // A one-element array lets the anonymous observer raise a counter the test reads, since a
        // captured local must be effectively final.
        final int[] changes = {0};
        // With no Handler passed to the observer, the change is not posted to a looper.
        resolver.registerContentObserver(Uri.parse(AUTHORITY + "table_message"), true, new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                changes[0]++;
            }
        });
        ContentValues row = new ContentValues();
        row.put("mesid", 1);
        // The insert returns the new row's URI, which is the table URI followed by "/" and the
        // row's id.
        assertTrue(resolver.insert(Uri.parse(AUTHORITY + "table_message"), row).toString().startsWith(AUTHORITY + "table_message/"));
        assertEquals(1, changes[0]);

        // The row count is taken before the bulk insert so it can be compared afterwards.
        int cities = count(resolver, "table_city");
        ContentValues good = new ContentValues();
        good.put("cityid", 1);
        ContentValues bad = new ContentValues();
        bad.put("no_such_column", 1);
        // The second row names a column the table lacks. The result of -1 and the unchanged count
        // show that the first row was undone as well.
        assertEquals(-1, resolver.bulkInsert(Uri.parse(AUTHORITY + "table_city"), new ContentValues[] {good, bad}));
        assertEquals(cities, count(resolver, "table_city"));
    }

    @Test(expected = IllegalArgumentException.class)
    public void aTableTheProviderDoesNotServeIsRefused() {
        RuntimeEnvironment.getApplication().getContentResolver().query(Uri.parse(AUTHORITY + "table_user"), null, null, null, null);
    }
}
