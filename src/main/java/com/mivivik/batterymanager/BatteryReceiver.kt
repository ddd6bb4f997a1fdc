/*
 * Restarts ObserverService after this app's package has been replaced by an update; any other
 * broadcast is only logged.
 */
package com.mivivik.batterymanager

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log

class BatteryReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        Log.d(TAG, "Receive! " + intent?.action)

        if (intent?.action == Intent.ACTION_MY_PACKAGE_REPLACED) {
            val serviceIntent = Intent(context?.applicationContext, ObserverService::class.java)
            // With a null context the safe calls skip the start.
            context?.startService(serviceIntent)
        }
    }

    companion object {
        private const val TAG = "BatteryReceiver"
    }
}
