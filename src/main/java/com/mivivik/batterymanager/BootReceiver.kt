/*
 * On boot, starts ObserverService and reapplies the saved BSM policy when its batteryType contains
 * the current battery type. Unless the test-terminal preference is on, it then calls
 * writeFirstUsedTime with the current date while the sysfs first-use year still reads "0".
 */
package com.mivivik.batterymanager

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.preference.PreferenceManager
import java.io.File
import java.util.Calendar

class BootReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        Log.d(TAG, "On BOOT_COMPLETED")

        val serviceIntent = Intent(context.applicationContext, ObserverService::class.java)
        context.startService(serviceIntent)

        val commandHelper = CommandHelper(context.applicationContext)
        val bsmPolicy = commandHelper.savedBsmPolicy

        val batteryType = commandHelper.batteryType
        if (bsmPolicy.batteryType?.contains(batteryType) == true) {
            commandHelper.setBsmPolicy(bsmPolicy)
        }

        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        val isTestTerminal = sharedPreferences.getBoolean(BatteryPreferenceSetting.KEY_IS_TEST_TERMINAL, false)
        Log.w(TAG, "Is it Import Inspection Terminal? $isTestTerminal")
        // Nothing is written when the year file is missing or already holds another value; the
        // test-terminal flag is the switch that the settings screen stores under this key.
        if (!isTestTerminal && File(BatteryInformation.PATH_FIRST_USE_YEAR).exists()) {
            try {
                val current = MUtils.readFile(BatteryInformation.PATH_FIRST_USE_YEAR)
                if (current != "0") {
                    return
                }
            } catch (e: NumberFormatException) {
                e.printStackTrace()
            }
            val today = Calendar.getInstance() // Jan is 0
            writeFirstUsedTime(today)
        }
    }

    companion object {
        private val TAG = BootReceiver::class.java.simpleName
    }
}

/**
 * Minutes since epoch are split into two values: quotient (Year) and remainder (Date) by 10000.
 */
fun writeFirstUsedTime(time: Calendar) {
    val timeInMin = (time.timeInMillis / (1000 * 60)).toInt()
    // For 27,123,456 minutes the year part is 2712 and the date part is 3456.
    val year = (timeInMin / 10000).toString()
    val date = (timeInMin % 10000).toString()
    MUtils.writeFile(date, BatteryInformation.PATH_FIRST_USE_DATE)
    Thread.sleep(100)
    MUtils.writeFile(year, BatteryInformation.PATH_FIRST_USE_YEAR)
}
