/*
 * Part of the host stand-in: lets android.widget.TabHost and its TabSpec run their own platform
 * code (tab strip and content views) in place of Robolectric's built-in shadows, which only record
 * the tabs.
 * Registered in src/test/resources/robolectric.properties.
 */
package com.mivivik.batterymanager.stubs;

import android.widget.TabHost;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

@Implements(TabHost.class)
public class ShadowRealTabHost extends ShadowViewGroup {
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
