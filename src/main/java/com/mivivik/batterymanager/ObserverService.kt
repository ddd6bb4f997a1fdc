/*
 * A started service that polls battery information every 20 seconds on its own thread. It posts or
 * cancels a health/cycle notification and a temperature notification, depending on thresholds and
 * notification flags read from Settings.Global. A content observer registered in onCreate reloads
 * those values whenever they change, and the polling thread reads the same fields. Low health is
 * smoothed by a counter that rises and falls with each reading, so one reading does not switch the
 * notification. After each poll the reading is broadcast so other components can show it.
 */
package com.mivivik.batterymanager

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.content.SharedPreferences
import android.database.ContentObserver
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.provider.Settings
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.preference.PreferenceManager
import java.util.Date

class ObserverService : Service() {

    /**
     * Bit values combined into the notiFlags integer read from Settings.Global. ActiveAll is the
     * three low bits (value 7). The polling loop tests only ActiveAll and its three parts.
     */
    enum class BatteryNotificationFlag(val bit: Int) {
        None(0),
        ActiveTemperatureWarning(1 shl 0),
        ActiveHighCycle(1 shl 1),
        ActiveLowHealth(1 shl 2),
        ActiveAll(ActiveTemperatureWarning.bit or ActiveHighCycle.bit or ActiveLowHealth.bit),
        DisallowFactorySettings(1 shl 16),
        DisableNotifications(1 shl 17),
    }

    /**
     * Why the health notification was last posted. A change of reason forces a repost or a cancel
     * without waiting out the daily interval.
     */
    private enum class BatteryNotiReason(val code: Int) {
        None(0),
        InvalidHealth(1),
        HighCycleCount(2)
    }

    private lateinit var thresholdObserver: ThresholdContentObserver
    private lateinit var preference: SharedPreferences
    private lateinit var lastNotiTime: Date
    private var lastNotiReason = BatteryNotiReason.None

    @Volatile private var running = false
    private var observerThread: Thread? = null
    /**
     * A smoothing counter kept between 0 and 10. Each low-health reading adds 1 and each other
     * reading removes 1. The health notification applies only at 5 or more.
     */
    private var invalidHealthCnt = 0

    private var nBattHealthPercentThreshold = HEALTH_THRESHOLD
    private var nBattTempsThreshold = TEMPERATURE_THRESHOLD
    private var nBattTempsShutdown = TEMPERATURE_SHUTDOWN
    private var nBattCycleThreshold = CYCLE_COUNT_THRESHOLD
    /**
     * Starts at the defaults so that the first loadThresholdValue call logs only settings that
     * differ from them.
     */
    private var notiFlags = BatteryNotificationFlag.ActiveAll.bit

    companion object {

        const val MAX_BATTERY_HEALTH_NAME       = "batt_health_percent_max"
        const val MIN_BATTERY_HEALTH_NAME       = "batt_health_percent_min"
        const val THRESHOLD_BATTERY_HEALTH_NAME = "batt_health_percent_threshold"

        const val MAX_BATTERY_CYCLE_NAME       = "batt_cycle_max"
        const val MIN_BATTERY_CYCLE_NAME       = "batt_cycle_min"
        const val THRESHOLD_BATTERY_CYCLE_NAME = "batt_cycle_threshold"

        const val MAX_BATTERY_TEMPS_NAME       = "batt_temperature_max"
        const val MIN_BATTERY_TEMPS_NAME       = "batt_temperature_min"
        const val THRESHOLD_BATTERY_TEMPS_NAME = "batt_temperature_threshold"

        const val BATTERY_NOTIFICATION_FLAGS = "batt_noti_flags"

        const val DEFAULT_MAX_BATTERY_HEALTH = 100
        const val DEFAULT_MIN_BATTERY_HEALTH = 0
        const val HEALTH_THRESHOLD = 75

        const val DEFAULT_MAX_BATTERY_CYCLE = 1000
        const val DEFAULT_MIN_BATTERY_CYCLE = 0
        const val CYCLE_COUNT_THRESHOLD = 500

        /**
         * Temperature values are in tenths of a degree: 580 means 58 ℃, as the threshold log shows
         * by dividing by 10.
         */
        const val DEFAULT_MAX_BATTERY_TEMPS = 600
        const val DEFAULT_MIN_BATTERY_TEMPS = 400
        const val TEMPERATURE_THRESHOLD = 580
        const val TEMPERATURE_SHUTDOWN = 600

        private const val INTERVAL = 20000L
        private const val TAG = "ObserverService"
        private const val MIN_MILLISEC = 60000L

        private const val NOTIFICATION_TEMP_ID = 56785
        /**
         * The two notifications use separate ids (56785 and 56784), so each can be posted and
         * cancelled without touching the other.
         */
        private const val NOTIFICATION_HEALTH_ID = NOTIFICATION_TEMP_ID - 1
        /**
         * 1440 minutes, which is one day when multiplied by MIN_MILLISEC (86,400,000 ms).
         */
        private const val NOTIFICATION_INTERVAL_MINUTES = 60L * 24

        private const val INVALID_HEALTH_PERCENTAGE_COUNT = 5

        private const val NOTIFICATION_CHANNEL_ID = "BatteryManagerChannel"
        private const val NOTIFICATION_CHANNEL_NAME = "Battery Manager channel"
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onCreate() {
        // Notification channels exist only from API 26. Below that, NotificationCompat ignores the
        // channel id.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // no need to create a channel;
        }
        else {
            val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager

            val channel = NotificationChannel(
                NOTIFICATION_CHANNEL_ID,
                NOTIFICATION_CHANNEL_NAME,
                NotificationManager.IMPORTANCE_DEFAULT
            )

            channel.description = NOTIFICATION_CHANNEL_NAME
            channel.enableLights(true)
            channel.lightColor = Color.GREEN
            channel.enableVibration(true)
            channel.vibrationPattern = longArrayOf(100, 200, 100, 200)
            channel.lockscreenVisibility = Notification.VISIBILITY_PRIVATE

            notificationManager.createNotificationChannel(channel)
        }

        preference = PreferenceManager.getDefaultSharedPreferences(applicationContext)
        // Starting lastNotiTime at now is harmless for the first alert. lastNotiReason starts at
        // None, so the first non-None reason differs and posts at once.
        lastNotiTime = Date()

        thresholdObserver = ThresholdContentObserver()

        // Passing true leaves invalidHealthCnt alone, so the initial load does not disturb the
        // counter.
        loadThresholdValue(true)

        // All four keys share one observer, and any change to them reloads all four values.
        applicationContext.contentResolver.registerContentObserver(
            Settings.Global.getUriFor(THRESHOLD_BATTERY_HEALTH_NAME), false, thresholdObserver)

        applicationContext.contentResolver.registerContentObserver(
            Settings.Global.getUriFor(THRESHOLD_BATTERY_CYCLE_NAME), false, thresholdObserver)

        applicationContext.contentResolver.registerContentObserver(
            Settings.Global.getUriFor(THRESHOLD_BATTERY_TEMPS_NAME), false, thresholdObserver)

        applicationContext.contentResolver.registerContentObserver(
            Settings.Global.getUriFor(BATTERY_NOTIFICATION_FLAGS), false, thresholdObserver)
    }

    /**
     * The running flag is set before the thread starts, so only the first start command launches
     * the loop; onDestroy clears it to end the loop. START_STICKY asks the system to recreate the
     * service if it is killed.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (!running) {
            running = true
            observerThread = ObserverThread()
            observerThread?.start()
        }

        return START_STICKY
    }

    override fun onDestroy() {
        super.onDestroy()

        // Ends the polling loop, waking it from its sleep.
        running = false
        observerThread?.interrupt()

        // One call removes the observer's registrations for all four settings keys.
        applicationContext.contentResolver.unregisterContentObserver(thresholdObserver)
    }

    /**
     * Each value is compared with the current field, so only real changes are logged and stored. A
     * missing setting falls back to its default constant.
     */
    private fun loadThresholdValue(initial: Boolean) {
        var value = Settings.Global.getInt(applicationContext.contentResolver, THRESHOLD_BATTERY_HEALTH_NAME, HEALTH_THRESHOLD)

        if (value != nBattHealthPercentThreshold) {
            Log.w(TAG, "Battery Health Percentage Threshold was changed : $nBattHealthPercentThreshold -> $value")
            nBattHealthPercentThreshold = value

            if (!initial) {
                // Setting the counter to exactly 5 makes the change take effect on the next poll.
                // A reading still below the threshold gives 6 and notifies, and any other reading
                // gives 4 and stops.
                invalidHealthCnt = INVALID_HEALTH_PERCENTAGE_COUNT
            }
        }

        value = Settings.Global.getInt(applicationContext.contentResolver, THRESHOLD_BATTERY_CYCLE_NAME, CYCLE_COUNT_THRESHOLD)

        if (value != nBattCycleThreshold) {
            Log.w(TAG, "Battery Cycle Threshold was changed : $nBattCycleThreshold -> $value")
            nBattCycleThreshold = value
        }

        value = Settings.Global.getInt(applicationContext.contentResolver, THRESHOLD_BATTERY_TEMPS_NAME, TEMPERATURE_THRESHOLD)

        if (value != nBattTempsThreshold) {
            Log.w(TAG, "Battery Temperature Threshold was changed : ${nBattTempsThreshold / 10}℃ -> ${value / 10}℃")
            nBattTempsThreshold = value
        }

        value = Settings.Global.getInt(applicationContext.contentResolver, BATTERY_NOTIFICATION_FLAGS, BatteryNotificationFlag.ActiveAll.bit)

        if (value != notiFlags) {
            Log.w(TAG, "Battery Flags was changed : $notiFlags -> $value")
            notiFlags = value

            if (!initial) {
                invalidHealthCnt = INVALID_HEALTH_PERCENTAGE_COUNT
            }
        }
    }

    /**
     * Handler() binds to the looper of the thread that creates it, here onCreate's thread, so
     * onChange runs there rather than on the polling thread.
     */
    private inner class ThresholdContentObserver : ContentObserver(Handler()) {
        /**
         * Both onChange overloads are overridden so that a reload happens whichever overload the
         * system calls.
         */
        override fun onChange(selfChange: Boolean) {
            super.onChange(selfChange)

            checkThresholdChanged()
        }

        override fun onChange(selfChange: Boolean, uri: Uri?) {
            super.onChange(selfChange, uri)

            checkThresholdChanged()
        }

        private fun checkThresholdChanged() {
            loadThresholdValue(false)
        }
    }

    private inner class ObserverThread : Thread() {
        override fun run() {
            var generateNoti = BatteryNotiReason.None

            while(running) {
                val batteryInfo = BatteryInformation.readBatteryInformation()

                val notifyManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager

                Log.d(TAG, "HealthPercent=${batteryInfo.healthPercent}, Temperature=${batteryInfo.temperature}, notiEnabled=$notiFlags")

                val healthPercent = batteryInfo.healthPercent
                val cycleCount = batteryInfo.cycleCount

                // The range is 1 up to threshold minus 1. With threshold 75 that is 1 to 74, so a
                // reading of 0 counts as not low.
                if (healthPercent in 1 until nBattHealthPercentThreshold) {
                    // The cap at 10 limits recovery time. From 10, six good readings (about two
                    // minutes at 20 s each) bring the counter to 4, below the trigger.
                    if (invalidHealthCnt < INVALID_HEALTH_PERCENTAGE_COUNT * 2) {
                        ++invalidHealthCnt
                    }
                } else {
                    if (invalidHealthCnt > 0) {
                        --invalidHealthCnt
                    }
                }

                // Notifications are handled only if at least one of the three active bits is set.
                // Otherwise the else branch clears both notifications.
                if (notiFlags and BatteryNotificationFlag.ActiveAll.bit != 0) {
                    // Low health takes priority over high cycle count. For cycles the reason uses
                    // >=, so 500 cycles with threshold 500 already counts.
                    generateNoti =
                        if (invalidHealthCnt >= INVALID_HEALTH_PERCENTAGE_COUNT && ((notiFlags and BatteryNotificationFlag.ActiveLowHealth.bit) != 0)) {
                            BatteryNotiReason.InvalidHealth
                        } else if (cycleCount >= nBattCycleThreshold && (notiFlags and BatteryNotificationFlag.ActiveHighCycle.bit) != 0) {
                            BatteryNotiReason.HighCycleCount
                        } else {
                            BatteryNotiReason.None
                        }

                    val now = Date()

                    // The block runs when the reason changes or when more than a day has passed
                    // since the last post. With an unchanged non-None reason, the notification is
                    // reposted once a day.
                    if (generateNoti != lastNotiReason || lastNotiTime.time + NOTIFICATION_INTERVAL_MINUTES * MIN_MILLISEC < now.time) {
                        val builder = NotificationCompat.Builder(applicationContext, NOTIFICATION_CHANNEL_ID)

                        builder.setContentTitle(this@ObserverService.getString(R.string.battery_eol_noti_title))

                        // The text uses the cycle message only when high cycle count is the
                        // reason. Otherwise it reports health percent against its threshold.
                        val contentText = if (generateNoti == BatteryNotiReason.HighCycleCount) {
                            val formatString = this@ObserverService.getString(R.string.battery_eol_noti)
                            String.format(formatString, batteryInfo.cycleCount.toInt(), nBattCycleThreshold)
                        } else {
                            val formatString = this@ObserverService.getString(R.string.battery_health_noti)
                            String.format(formatString, healthPercent, nBattHealthPercentThreshold)
                        }

                        builder.setContentText(contentText)
                        builder.setSmallIcon(android.R.drawable.stat_sys_warning)

                        // With reason None, the notification built above is discarded and any
                        // posted one is cancelled. lastNotiTime is not updated, so the daily clock
                        // still counts from the last real post.
                        if (generateNoti == BatteryNotiReason.InvalidHealth || generateNoti == BatteryNotiReason.HighCycleCount) {
                            notifyManager.notify(NOTIFICATION_HEALTH_ID, builder.build())
                            lastNotiTime = now
                            lastNotiReason = generateNoti
                        } else {
                            notifyManager.cancel(NOTIFICATION_HEALTH_ID)
                            lastNotiReason = BatteryNotiReason.None
                        }
                    }

                    // The threshold is divided by 10 to whole degrees: 580 becomes 58, so a
                    // reading of 58 or more posts. Integer division drops the tenths, so 585 also
                    // becomes 58.
                    if (batteryInfo.temperature >= nBattTempsThreshold / 10 && (notiFlags and BatteryNotificationFlag.ActiveTemperatureWarning.bit) != 0) {
                        val builder = NotificationCompat.Builder(applicationContext, NOTIFICATION_CHANNEL_ID)

                        builder.setContentTitle(this@ObserverService.getString(R.string.battery_temperature_noti_title))

                        val formatString =
                            this@ObserverService.resources.getString(R.string.notification_temperature)
                        val contentText = String.format(formatString, batteryInfo.temperature)

                        builder.setContentText(contentText)
                        builder.setSmallIcon(android.R.drawable.stat_sys_warning)
                        // The notification is reposted every 20 s while the battery stays hot.
                        // Only the first post alerts the user.
                        builder.setOnlyAlertOnce(true)

                        notifyManager.notify(NOTIFICATION_TEMP_ID, builder.build())
                    } else {
                        notifyManager.cancel(NOTIFICATION_TEMP_ID)
                    }
                } else {
                    notifyManager.cancel(NOTIFICATION_HEALTH_ID)
                    notifyManager.cancel(NOTIFICATION_TEMP_ID)
                    lastNotiReason = BatteryNotiReason.None
                }

                // The sleep is inside the try, so an exception from the broadcast skips the
                // 20-second sleep and the loop polls again at once.
                try {
                    val intent = Intent()
                    intent.action = MainActivity.INTENT_ACTION
                    val bundle = Bundle()
                    // The reading is sent as a Serializable extra under BATT_INFO, so
                    // BatteryInformation must stay Serializable for receivers to read it.
                    bundle.putSerializable(MainActivity.INTENT_EXTRA_NAME, batteryInfo)
                    intent.putExtras(bundle)
                    sendBroadcast(intent)
                    sleep(INTERVAL) // sleep 20 sec
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }
}
