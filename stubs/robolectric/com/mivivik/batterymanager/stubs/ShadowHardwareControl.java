/*
 * Stand-in for the device's natives of com.veldazo.system.hardware.HardwareControl: the hot swap
 * mode is the one a run sets (Host puts it back to 0), the touch config sent is kept; the other
 * natives answer as Robolectric's default.
 * Registered in src/test/resources/robolectric.properties.
 */
package com.mivivik.batterymanager.stubs;

import com.veldazo.system.hardware.HardwareControl;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(HardwareControl.class)
public class ShadowHardwareControl {
    public static int hotSwapMode;
    public static int touchConfig;

    @Implementation
    protected static int native_get_hotswap_mode() {
        return hotSwapMode;
    }

    @Implementation
    protected static int native_ctrl_touch(int config) {
        touchConfig = config;
        return 0;
    }
}
