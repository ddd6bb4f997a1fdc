/*
 * Receives a broadcast carrying a list of BatteryPolicy parcelables and passes each applicable
 * one, in list order, to CommandHelper.setBsmPolicy. Sled policies always pass, while the others
 * are checked against the battery type read once from the helper.
 */
package com.mivivik.batterymanager

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log

private const val BROADCAST_ACTION = "mivivik.intent.SET_POLICY"
private const val BROADCAST_KEY = "BSMP"

class PolicyReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        Log.d(TAG, "onReceive")
        val policyList = intent.getParcelableArrayListExtra<BatteryPolicy>(BROADCAST_KEY)
        // A missing extra or an empty list ends the broadcast before any CommandHelper is created.
        if (policyList.isNullOrEmpty()) return
        val helper = CommandHelper(context.applicationContext)
        val batteryType = helper.batteryType
        for (policy in policyList) {
            // Non-sled policies only apply when they name a battery type matching the installed battery
            if (!policy.isSled && (policy.batteryType == null || !batteryType.contains(policy.batteryType))) continue
            helper.setBsmPolicy(policy)
        }
    }

    companion object {
        private const val TAG = "PolicyReceiver"
    }
}
