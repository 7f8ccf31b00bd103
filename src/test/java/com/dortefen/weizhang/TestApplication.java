package com.dortefen.weizhang;

import com.facebook.soloader.SoLoader;

/**
 * The host's part only, picked up by Robolectric for the app's Application: Fresco's SoLoader runs
 * in test mode (no native libraries to unpack on this host); everything else is the real onCreate.
 */
public class TestApplication extends Application {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
