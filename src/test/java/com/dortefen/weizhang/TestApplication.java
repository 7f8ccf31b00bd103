package com.dortefen.weizhang;

import com.facebook.soloader.SoLoader;

/**
 * The app's Application as the tests' host runs it (robolectric.properties). It adds only the
 * host's part: Fresco's SoLoader is put in test mode, which a device does not need, before the
 * real onCreate.
 */
public class TestApplication extends Application {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
