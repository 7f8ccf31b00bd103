/*
 * Exercises PersistentPrefs, which reads and writes through the preference provider. The first
 * test stores each supported value type and reads it back through PersistentPrefs and through
 * CommonUtils.getUserId. It also checks the same values in the shared file named at initialize.
 * The second test covers defaults for absent keys and removal.
 */
package com.dortefen.android.lib.commons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.dortefen.weizhang.testing.AppTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Settings shared across processes: PersistentPrefs goes through the SharedPreferencesProvider the
 * manifest declares, which writes the default shared file named at initialize.
 */
@Config(application = Application.class)
public class PersistentPrefsTest extends AppTest {

    private Context context;

    /**
     * initialize runs before each test, because every PersistentPrefs call below depends on the
     * file name and provider authority it records.
     */
    @Before
    public void setUp() {
        // What com.dortefen.weizhang.Application does in its static block.
        SharedPreferencesProvider.initialize("com.dortefen.weizhang", "com.dortefen.weizhang.provider.preference");
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void valuesGoThroughTheProviderIntoTheSharedFile() {
        // Each typed setter has a matching typed getter, so boolean, int, long and String values
        // are each tested.
        PersistentPrefs.putBoolean(context, "setting_has_push", true);
        PersistentPrefs.putInt(context, "count", 7);
        PersistentPrefs.putLong(context, "time", 1234567890123L);
        PersistentPrefs.putString(context, "login_user_id", "u42");

        assertTrue(PersistentPrefs.getBoolean(context, "setting_has_push"));
        assertEquals(7, PersistentPrefs.getInt(context, "count"));
        assertEquals(1234567890123L, PersistentPrefs.getLong(context, "time"));
        assertEquals("u42", PersistentPrefs.getString(context, "login_user_id"));
        // getUserId reads the same login_user_id key, so a value written through PersistentPrefs
        // is visible to it.
        assertEquals("u42", CommonUtils.getUserId(context));

        // Reading the file directly, under the name given to initialize, shows the provider wrote
        // to that file and did not merely hold the values elsewhere.
        SharedPreferences file = context.getSharedPreferences("com.dortefen.weizhang", Context.MODE_PRIVATE);
        assertEquals("u42", file.getString("login_user_id", null));
        assertEquals(7, file.getInt("count", 0));
    }

    @Test
    public void absentKeysGiveTheDefaultsAndRemoveDeletes() {
        // Absent keys give false for a boolean and an empty string, not null, for a String, unless
        // the caller passes its own default.
        assertFalse(PersistentPrefs.getBoolean(context, "missing"));
        assertTrue(PersistentPrefs.getBoolean(context, "missing", true));
        assertEquals(5L, PersistentPrefs.getLong(context, "missing", 5L));
        assertEquals("", PersistentPrefs.getString(context, "missing"));

        PersistentPrefs.putString(context, "cityversion", "12");
        PersistentPrefs.remove(context, null, "cityversion");
        // After remove, the key reads like one never set, giving "" rather than the old "12".
        assertEquals("", PersistentPrefs.getString(context, "cityversion"));
    }
}
