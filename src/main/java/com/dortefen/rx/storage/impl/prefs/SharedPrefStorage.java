/*
 * Wraps one named SharedPreferences file with string put, get and remove. put and get are recorded
 * through RecordLogger, and remove through StorageLog. Each call fetches the preferences anew.
 * Exceptions are caught, so put and remove return false and get returns "".
 */
package com.dortefen.rx.storage.impl.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.dortefen.rx.storage.StorageLog;
import com.dortefen.rx.storage.record.RecordLogger;

import java.util.Map;

public class SharedPrefStorage {
    private String name;
    private int mode;
    private Context context;

    public SharedPrefStorage(Context context, String name, int mode) {
        // Keeping the application context rather than the passed one avoids retaining a
        // short-lived context such as an Activity.
        this.context = context.getApplicationContext();
        this.name = name;
        this.mode = mode;
    }

    private void logEvent(String method, String key, String value, String file, boolean result) {
        // For example, a put of key "token" with value "abc" into "user" logs
        // "put#token#abc#user.xml#true".
        RecordLogger.log("%s#%s#%s#%s.xml#%s", method, key, value, file, result);
    }

    public boolean put(String key, String value) {
        try {
            SharedPreferences preferences = context.getSharedPreferences(name, mode);
            context.getSharedPreferences(name, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(key, value);
            // apply persists asynchronously, so true means the edit was queued, not written to
            // disk.
            editor.apply();

            logEvent("put", key, value, name, true);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public String get(String key, String defValue) {
        try {
            SharedPreferences preferences = context.getSharedPreferences(name, mode);

            // Reading through getAll and toString returns non-string values as text, for example
            // an int 5 as "5", where getString would throw ClassCastException.
            Map<String, ?> datas = preferences.getAll();
            String value = defValue;
            if (datas.containsKey(key)) {
                value = String.valueOf(datas.get(key).toString());
            }
            // The flag is true only when a value was found and differs from defValue. A stored
            // value equal to the default logs false.
            logEvent("get", key, value, name, value != null && !value.equals(defValue));
            return value;
        } catch (Exception e) {
            e.printStackTrace();
            // On failure this returns "" rather than defValue.
            return "";
        }
    }

    public boolean remove(String key) {
        try {
            SharedPreferences preferences = context.getSharedPreferences(name, mode);
            SharedPreferences.Editor editor = preferences.edit();
            editor.remove(key);
            // Asynchronous like put. It returns true even if the key was absent.
            editor.apply();
            StorageLog.debug("SharedPreference:Delete key = " + key + " in " + name + " " + true);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

}
