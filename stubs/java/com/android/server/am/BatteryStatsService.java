/*
 * Stand-in for the system server's BatteryStatsService, which is not in android-all: hands the
 * host's "batterystats" service to the app as IBatteryStats, as a platform class would be.
 */
package com.android.server.am;

import android.os.ServiceManager;
import com.android.internal.app.IBatteryStats;

public final class BatteryStatsService {
    public static IBatteryStats getService() {
        return IBatteryStats.Stub.asInterface(ServiceManager.getService("batterystats"));
    }
}
