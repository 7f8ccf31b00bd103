package com.dortefen.weizhang;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.facebook.soloader.SoLoader;

import org.robolectric.util.ReflectionHelpers;

/**
 * The app's Application as the tests' host runs it (robolectric.properties). It adds only the
 * host's part, before the real onCreate: Fresco's SoLoader is put in test mode, which a device does
 * not need, and the host's networks carry the type names ("WIFI", "MOBILE") a device gives them.
 */
public class TestApplication extends Application {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        for (NetworkInfo info : connectivity.getAllNetworkInfo()) {
            ReflectionHelpers.setField(info, "mTypeName",
                    info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
        }
        super.onCreate();
    }
}
