/*
 * Reads battery state from the power_supply nodes and the battery stats service into a
 * serializable data holder, and decides from system properties whether smart battery is supported.
 * Each call to readBatteryInformation builds a fresh object and fills the fields one by one. Most
 * numeric reads sit in their own try, so a node that does not parse leaves only that field at its
 * default. The design capacity is parsed first because both the health percent and the cumulative
 * charge depend on it. The battery type is read once, then used to scale the cycle count and
 * stored in the result.
 */
package com.mivivik.batterymanager

import android.os.Build
import android.os.SystemProperties
import android.text.TextUtils
import android.util.Log
import com.android.internal.app.IBatteryStats
import com.android.server.am.BatteryStatsService
import com.mivivik.batterymanager.MUtils.readFile
import java.io.File
import java.io.Serializable
import java.util.Date
import kotlin.math.roundToInt

data class BatteryInformation(
    var level: Int = 0,             //Battery level reported as percentage
    var isPresent: Boolean = false,
    var healthPercent: Int = 0,     //"Battery health" reported as percentage
    var voltage: Int = 0,           //Battery Voltage now in mv
    var temperature: Double = 0.0,  //Battery temperature in Celsius
    var chemicalCapacity: Int = 0,  //Battery Capacity in mAh
    var cumulativeCharge: Int = 0,  //Battery Cumulative charge in mAh
    var technology: String = "",    //Battery technology
    var cycleCount: Double = 0.0,   // Battery Charge Cycle
    var type: String = "",          //Battery type
    var status: String = "",        //Battery Charging status
    var health: String = "",        //Battery health (good, Bad)
    var timeToEmpty: Int = 0,       //Battery calculated discharge time left for the current battery level
    var timeFirstUse: Date? = null
) : Serializable {

    companion object {
        private const val TAG = "BatteryInformation"

        private const val LOG_DIRECTORY_NAME: String = "Battery"
        private const val PATH_LEVEL = "/sys/class/power_supply/battery/capacity"
        private const val PATH_TEMPERATURE = "/sys/class/power_supply/battery/temp"
        private const val PATH_VOLTAGE = "/sys/class/power_supply/battery/voltage_now"
        private const val PATH_TECHNOLOGY = "/sys/class/power_supply/battery/technology"
        private const val PATH_TYPE = "/sys/class/power_supply/bms/battery_type"
        private const val PATH_CHARGE = "/sys/class/power_supply/battery/charge_full"
        private const val PATH_CHARGE_DESIGN = "/sys/class/power_supply/bms/charge_full_design"
        private const val PATH_CHARGE_DESIGN2 = "/sys/class/power_supply/battery/charge_full_design"
        private const val PATH_CYCLE = "/sys/class/power_supply/battery/cycle_count"
        private const val PATH_STATUS = "/sys/class/power_supply/battery/status"
        private const val PATH_HEALTH = "/sys/class/power_supply/battery/health"
        private const val PATH_PRESENT = "/sys/class/power_supply/battery/present"
        const val PATH_FIRST_USE_DATE = "/sys/class/power_supply/bms/firstusedDate"
        const val PATH_FIRST_USE_YEAR = "/sys/class/power_supply/bms/firstusedYear"

        private const val PRODUCT_MODEL = "ro.vendor.product.model"
        private const val PRODUCT_MODEL_M = "ro.product.model"
        private const val PROPERTY_KEY_BATTERY = "ro.boot.battery"
        private const val PROPERTY_SMART_BATTERY_VALUE = "MX"
        private const val MODEL_CF550 = "CF550"

        /**
         * The vendor model property is checked first, with the generic model property as fallback.
         * The result is true only on SDK R or later when the model equals "CF550", ignoring case.
         */
        private fun isCF550(): Boolean {
            var value = SystemProperties.get(PRODUCT_MODEL)
            if (value.isEmpty()) {
                value = SystemProperties.get(PRODUCT_MODEL_M)
            }
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && value.compareTo(MODEL_CF550, true) == 0
        }

        /**
         * Reads the battery details from the power supply nodes and the battery stats service.
         *
         * @return [BatteryInformation] data class with all important details
         */
        fun readBatteryInformation(): BatteryInformation {
            val batteryInformation = BatteryInformation()

            val batteryStats: IBatteryStats = BatteryStatsService.getService()
            try {
                val millisecond = batteryStats.computeBatteryTimeRemaining()
                // The service reports milliseconds, and the field keeps whole seconds: 90500 ms
                // becomes 90. A zero or negative estimate becomes 0. If the service call throws,
                // the field stays 0.
                batteryInformation.timeToEmpty =
                    if (millisecond > 0) (millisecond / 1000).toInt() else 0
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // Only the exact text "1" counts as present.
            batteryInformation.isPresent = readFile(PATH_PRESENT) == "1"
            try {
                batteryInformation.level = readFile(PATH_LEVEL).toInt()
            } catch (ignored: NumberFormatException) {
            }
            val currentCapacity = readFile(PATH_CHARGE)
            var designCapacity = readFile(PATH_CHARGE_DESIGN)
            if (TextUtils.isEmpty(designCapacity)) {
                designCapacity = readFile(PATH_CHARGE_DESIGN2)

                // A value from the fallback node with fewer than 6 characters gets three zeros
                // appended so it has the same scale as the other reads. For example, "3000"
                // becomes "3000000", which is 3000 mAh after dividing by 1000.
                if (designCapacity.length < 6) {
                    designCapacity += "000"
                }
            }
            var designCapacityVal = -1
            try {
                designCapacityVal = designCapacity.toInt()
                designCapacityVal /= 1000
                val currentCapacityVal = currentCapacity.toInt() / 1000

                // The ratio is capped at 100. Example: charge_full 2400000 and design 3000000 give
                // 2400 and 3000 mAh, and 2400 / 3000 * 100 = 80%. If any step throws, both
                // healthPercent and chemicalCapacity stay 0.
                val healthPercent = (currentCapacityVal.toDouble() / designCapacityVal * 100)
                    .roundToInt().coerceAtMost(100)

                batteryInformation.healthPercent = healthPercent
                batteryInformation.chemicalCapacity = designCapacityVal

                Log.d(
                    TAG,
                    "Battery_Health_Issue::currentMax=" + currentCapacityVal + "mAh, " +
                            "designCapacity=" + designCapacityVal + "mAh, healthPercent=" +
                            batteryInformation.healthPercent + "%"
                )
            } catch (ignored: Exception) {
            }
            try {
                // The raw node value is divided by 1000 to fill the millivolt field.
                batteryInformation.voltage = readFile(PATH_VOLTAGE).toInt() / 1000
            } catch (ignored: NumberFormatException) {
            }
            try {
                // The node holds tenths of a degree, so 253 becomes 25.3 °C.
                batteryInformation.temperature = readFile(PATH_TEMPERATURE).toInt() / 10.0
            } catch (ignored: NumberFormatException) {
            }
            batteryInformation.technology = readFile(PATH_TECHNOLOGY)

            val type = readFile(PATH_TYPE)
            try {
                batteryInformation.cycleCount = readFile(PATH_CYCLE).toInt().toDouble()

                // Only types that do not start with "cb" are scaled: a raw count of 250 becomes
                // 2.5 cycles. Cumulative charge is then cycles times design capacity, so 2.5 ×
                // 3000 mAh gives 7500 mAh.
                if (!type.startsWith("cb")) {
                    batteryInformation.cycleCount *= 0.01
                }
                batteryInformation.cumulativeCharge = (batteryInformation.cycleCount *
                        designCapacityVal).roundToInt()
            } catch (ignored: NumberFormatException) {
            }
            batteryInformation.status = readFile(PATH_STATUS)
            batteryInformation.health = readFile(PATH_HEALTH)
            batteryInformation.type = type
            batteryInformation.timeFirstUse = null
            // The first-use date is filled only if the year node exists and holds a nonzero
            // number. Otherwise it stays null.
            if (File(PATH_FIRST_USE_YEAR).exists()) {
                try {
                    val firstUseYear = readFile(PATH_FIRST_USE_YEAR).toLong()
                    if (firstUseYear != 0L) {
                        val firstUseDate = readFile(PATH_FIRST_USE_DATE).toLong()
                        // The year is multiplied by 10000, the date value is added, and the sum is
                        // taken as minutes. Example: year 2 and date 345 give 20345, which is
                        // 1,220,700,000 ms passed to Date.
                        val dateMillisecond = firstUseYear * 10000 + firstUseDate
                        val date = dateMillisecond * 60 * 1000

                        batteryInformation.timeFirstUse = Date(date)
                        Log.i(TAG, "Current milliseconds:" + batteryInformation.timeFirstUse?.time)
                    }
                } catch (e: NumberFormatException) {
                    e.printStackTrace()
                }
            }

            return batteryInformation
        }

        /**
         * Check whether smart battery is supported
         *
         * @return `true` if support, else `false`
         */
        val isSmartBattery: Boolean
            get() {
                // A CF550 model counts as supported without checking the boot property.
                if (isCF550()) {
                    return true
                }
                // An unset property falls back to "", which fails the prefix test and gives false.
                val property = SystemProperties.get(PROPERTY_KEY_BATTERY, "")
                return property.startsWith(PROPERTY_SMART_BATTERY_VALUE)
            }
    }
}
