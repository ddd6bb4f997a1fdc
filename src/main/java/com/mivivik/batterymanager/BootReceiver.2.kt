/*
 * Stores a first-use time as whole minutes since the epoch, split across two sysfs files.
 */
package com.mivivik.batterymanager

import java.util.Calendar

/**
 * Minutes since epoch are split into two values: quotient (Year) and remainder (Date) by 10000.
 */
fun writeFirstUsedTime(time: Calendar) {
    val timeInMin = (time.timeInMillis / (1000 * 60)).toInt()
    // For 27,123,456 minutes the year part is 2712 and the date part is 3456.
    val year = (timeInMin / 10000).toString()
    val date = (timeInMin % 10000).toString()
    MUtils.writeFile(date, "/sys/class/power_supply/bms/firstusedDate")
    Thread.sleep(100)
    MUtils.writeFile(year, "/sys/class/power_supply/bms/firstusedYear")
}
