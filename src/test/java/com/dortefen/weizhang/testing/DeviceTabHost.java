package com.dortefen.weizhang.testing;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * The host's part: Robolectric's own shadow of TabHost keeps the tabs in a list of its own and
 * puts no indicator into the TabWidget, which a device does. This empty shadow replaces it
 * (robolectric.properties), so TabHost and its TabSpec run the platform's real code.
 */
@Implements(TabHost.class)
public class DeviceTabHost extends ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class DeviceTabSpec {
    }
}
