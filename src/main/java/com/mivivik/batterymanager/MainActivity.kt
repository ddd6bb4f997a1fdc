/*
 * Shows the battery's state on one screen and, on devices in hot swap mode 1, adds a second tab
 * with swap guidance. onCreate starts ObserverService and builds the tabs and click handlers.
 * onResume registers RefreshReceiver and fills the views from a direct read, and onPause
 * unregisters it, so pushed BatteryInformation only reaches the views while the screen is in
 * front. Warm swap calls go through reflection on HardwareControl, DeviceInfo and PowerManager,
 * and fall back to fixed values when a method is missing or fails. wasInited is shared between
 * fills so that a missing first-use time can be shown in two different ways.
 */
package com.mivivik.batterymanager

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.os.PowerManager
import android.provider.Settings
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.veldazo.system.hardware.DeviceInfo
import com.veldazo.system.hardware.HardwareControl
import com.mivivik.batterymanager.databinding.ActivityMainBinding
import java.lang.reflect.InvocationTargetException
import java.util.Date
import kotlin.math.roundToLong

// Debug flag
var g_isDebugMode = false

class MainActivity : AppCompatActivity() {
    /**
     * Stays false until updateStatus has filled the views once. After that, a null timeFirstUse
     * shows the "cleared" message instead of hiding the row.
     */
    private var wasInited = false

    /**
     * Assigned in onCreateOptionsMenu and hidden there. Only the layoutPresent click handler shows
     * it again.
     */
    private lateinit var bsmItem: MenuItem

    private var menu: Menu? = null
    private lateinit var refreshReceiver: RefreshReceiver
    private lateinit var binding: ActivityMainBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Runs on every onCreate. Starting a service that is already running only delivers another
        // start command to it.
        val obIntent = Intent(applicationContext, ObserverService::class.java)
        startService(obIntent)

        initUI()
        // Created here but registered only in onResume.
        refreshReceiver = RefreshReceiver()
    }

    override fun onResume() {
        super.onResume()
        // Registration in onResume pairs with unregisterReceiver in onPause. Unregistering a
        // receiver that is not registered throws, so the two must stay paired.
        // RECEIVER_NOT_EXPORTED stops other apps from delivering this action.
        val filter = IntentFilter()
        filter.addAction(INTENT_ACTION)
        ContextCompat.registerReceiver(
            this,
            refreshReceiver,
            filter,
            ContextCompat.RECEIVER_NOT_EXPORTED
        )
        // Fills the views right away, because a refresh broadcast may not arrive until later.
        updateStatus()
    }

    override fun onPause() {
        super.onPause()
        unregisterReceiver(refreshReceiver)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Both items only launch their screen. The return value still comes from the superclass.
        when (item.itemId) {
            R.id.actionSettings -> {
                val intent = Intent(
                    applicationContext,
                    BatteryNotificationActivity::class.java
                )
                startActivity(intent)
            }

            R.id.actionBsm -> {
                val intent = Intent(applicationContext, BsmActivity::class.java)
                startActivity(intent)
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.actions, menu)
        bsmItem = menu.findItem(R.id.actionBsm)
        bsmItem.isVisible = false
        this.menu = menu
        return true
    }

    /**
     * Returns the number passed into message_replace_battery. The capacity is read only on API 28+
     * when isWarmSwapAvailable is true. A capacity below 3 gives 1, and anything else, including a
     * device without warm swap, gives 2. If the reflective lookup or call fails, capacity stays
     * -1, so the result is 1 with a warning logged.
     */
    private fun getHotSwapTimeoutMin(): Int {
        var capacity = -1
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (isWarmSwapAvailable()) {
                try {
                    // Looked up by name at run time, so a platform build without this static
                    // method is logged and skipped instead of failing the activity.
                    val method = HardwareControl::class.java.getMethod("getHotSwapBatteryCapacity")
                    try {
                        capacity = method.invoke(null) as Int
                    } catch (e: IllegalArgumentException) {
                        Log.e(TAG, e.message.toString())
                    } catch (e: IllegalAccessException) {
                        Log.e(TAG, e.message.toString())
                    } catch (e: InvocationTargetException) {
                        Log.e(TAG, e.message.toString())
                    }
                } catch (e: NoSuchMethodException) {
                    Log.e(TAG, e.message.toString())
                }

                // For example, capacity 2 returns 1 without a warning. Capacity -1 returns 1 and
                // logs a warning. Capacity 3 falls through to return 2.
                if (capacity < 3) {
                    if (capacity < 2)
                        Log.w(TAG, "This is Odd.. Capacity=$capacity")
                    return 1
                }
            }
        }

        return 2
    }

    /**
     * Calls the static DeviceInfo.isWarmSwapDevice(Context) through reflection. Below API 28, or
     * when the lookup or the call throws one of the caught exceptions, it logs and returns false.
     */
    private fun isWarmSwapAvailable(): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                val method = DeviceInfo::class.java.getMethod(
                    "isWarmSwapDevice",
                    Context::class.java
                )
                try {
                    return method.invoke(null, applicationContext) as Boolean
                } catch (e: IllegalArgumentException) {
                    Log.e(TAG, e.message.toString())
                } catch (e: IllegalAccessException) {
                    Log.e(TAG, e.message.toString())
                } catch (e: InvocationTargetException) {
                    Log.e(TAG, e.message.toString())
                }

            } catch (e: NoSuchMethodException) {
                Log.e(TAG, e.message.toString())
            }
        }
        return false
    }

    /**
     * Returns whatever PowerManager.enableWarmSwap returns. It returns -1 below API 28 and -2 when
     * the method is missing or the call throws one of the caught exceptions.
     */
    private fun enableWarmSwap(enable: Boolean): Int {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                val powerManager = getSystemService(Context.POWER_SERVICE) as PowerManager
                // javaPrimitiveType is needed so the lookup matches a parameter of primitive
                // boolean type, not the boxed Boolean.
                val method = PowerManager::class.java.getMethod(
                    "enableWarmSwap",
                    Boolean::class.javaPrimitiveType
                )
                try {
                    return method.invoke(powerManager, enable) as Int
                } catch (e: IllegalArgumentException) {
                    Log.e(TAG, e.message.toString())
                } catch (e: IllegalAccessException) {
                    Log.e(TAG, e.message.toString())
                } catch (e: InvocationTargetException) {
                    Log.e(TAG, e.message.toString())
                }

            } catch (e: NoSuchMethodException) {
                Log.e(TAG, e.message.toString())
            }
        } else {
            Log.w(TAG, "enableWarmSwap: Invalid Android Version ${Build.VERSION.SDK_INT}")
            return -1
        }

        Log.w(TAG, "enableWarmSwap: failed")
        return -2
    }

    private fun initUI() {
        // Derived from the manifest's debuggable flag each time the UI is built.
        g_isDebugMode = (applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0

        binding.apply {
            // setup() must run before any addTab call on this TabHost.
            tabBattery.setup()
            tabBattery.addTab(
                tabBattery.newTabSpec(TAB_INFO).setIndicator("INFORMATION")
                    .setContent(R.id.contentInfo)
            )
            // Only mode 1 adds the swap tab. Any other value hides the tab strip and the swap
            // content.
            val hotSwapMode = HardwareControl.getHotSwapMode()
            if (hotSwapMode == HardwareControl.HOTSWAP_NORMAL_MODE) { //hot swap
                tabBattery.addTab(
                    tabBattery.newTabSpec(TAB_SWAP).setIndicator("SWAP")
                        .setContent(R.id.contentSwap)
                )
                // The number is 1 or 2, from getHotSwapTimeoutMin.
                txtReplace.text = getString(R.string.message_replace_battery, getHotSwapTimeoutMin())

                if (isWarmSwapAvailable()) {
                    txtReviewMsg.text = getString(R.string.message_warm_swap_review)
                    // The result of enableWarmSwap is only logged. The UI does not change on
                    // success or failure.
                    btnStartSwSwap.setOnClickListener {
                        Log.d(TAG, "enableWarmSwap : result=" + enableWarmSwap(true))
                    }
                } else {
                    txtReviewMsg.text = getString(R.string.message_hot_swap_review)
                    btnStartSwSwap.visibility = View.GONE
                }
            } else {
                tabs.visibility = View.GONE
                contentSwap.visibility = View.GONE
            }

            // Only a switch back to the information tab re-reads the battery.
            tabBattery.setOnTabChangedListener { tabId ->
                when (tabId) {
                    TAB_INFO -> {
                        updateStatus()
                    }
                }
            }

            // The callback is passed to MultipleClickListener together with HIDDEN_CLICK_TIMES.
            // The callback touches bsmItem, which is set in onCreateOptionsMenu.
            layoutPresent.setOnClickListener(MultipleClickListener(HIDDEN_CLICK_TIMES) {
                if (CommandHelper.isBsmpDevice()) {
                    Toast.makeText(applicationContext, "BSM Activate", Toast.LENGTH_SHORT).show()
                    bsmItem.isVisible = true
                } else {
                    val message = "${Build.MODEL} does not support BSMP"
                    Toast.makeText(applicationContext, message, Toast.LENGTH_SHORT).show()
                }
            })

            layoutAppVersion.setOnClickListener(
                MultipleClickListener(
                    HIDDEN_CLICK_TIMES
                ) {
                    // When batt_noti_flags is absent, the default is ActiveAll.bit. The preference
                    // screen opens only if the DisallowFactorySettings bit is clear in that value.
                    val flags = Settings.Global.getInt(
                        applicationContext.contentResolver,
                        ObserverService.BATTERY_NOTIFICATION_FLAGS,
                        ObserverService.BatteryNotificationFlag.ActiveAll.bit
                    )

                    if ((flags and ObserverService.BatteryNotificationFlag.DisallowFactorySettings.bit) == 0) {
                        val intent = Intent(
                            applicationContext,
                            BatteryPreferenceActivity::class.java
                        )
                        startActivity(intent)
                    }
                })
        }
    }

    /**
     * Reads fresh values and hands them to the overload that RefreshReceiver also uses.
     */
    private fun updateStatus() {
        updateStatus(BatteryInformation.readBatteryInformation())
    }

    /**
     * Smart batteries show serial, date, health, cumulative charge, rounded cycle count and time
     * since first use. Other batteries hide the serial rows, and show health data only when the
     * type starts with "cb". No code here sets a hidden row back to VISIBLE.
     */
    private fun updateStatus(batteryInformation: BatteryInformation) {
        binding.apply {
            if (BatteryInformation.isSmartBattery) {
                val bs = BatterySerial.smartBatterySerialNumber

                // When no serial can be read, the three serial fields keep their earlier text.
                if (bs != null) {
                    txtDate.text = bs.manufactureDate
                    txtSerial.text = BatterySerial.rawSerial
                    txtMaterialCode.text = bs.materialCode
                }

                txtHealthPercent.text = "${batteryInformation.healthPercent} %"
                baseCumulative.text = "${batteryInformation.cumulativeCharge} mAh"
                // Rounds to two decimals. For example, 12.345 becomes 1234.5, roundToLong gives
                // 1235, and dividing by 100.0 gives "12.35".
                cycleCount.text = (DECIMAL_MOD * batteryInformation.cycleCount).roundToLong()
                    .div(DECIMAL_MOD).toString()

                if (batteryInformation.timeFirstUse != null) {
                    // Splits the elapsed milliseconds. For example, 90,061,000 gives days 1. The
                    // remainder 3,661,000 gives hours 1, and 61,000 gives minutes 1. The most
                    // significant non-zero unit decides which units are shown.
                    val diff = Date().time - batteryInformation.timeFirstUse!!.time
                    val days = diff / ONE_DAY
                    val hours = (diff % ONE_DAY) / ONE_HOUR
                    val minutes = (diff % ONE_HOUR) / ONE_MINUTE

                    if (days > 0)
                        txtTimeSinceFirst.text = "$days ${getString(R.string.unit_day)} $hours ${getString(
                                R.string.unit_hour)} $minutes ${getString(R.string.unit_min)}"
                    else if (hours > 0)
                        txtTimeSinceFirst.text =
                            "$hours ${getString(R.string.unit_hour)} $minutes ${getString(R.string.unit_min)}"
                    else
                        txtTimeSinceFirst.text = "$minutes ${getString(R.string.unit_min)} "
                } else {
                    // A null first-use time on a later fill shows the cleared message. On the
                    // first fill the row is hidden instead, and it stays hidden.
                    if (wasInited) {
                        txtTimeSinceFirst.text = getString(R.string.first_used_was_cleared)
                    } else {
                        layoutTimeSinceFirst.visibility = View.GONE
                    }
                }

                textViewDecommission.text = "75%"
            } else {
                layoutDate.visibility = View.GONE
                layoutSerial.visibility = View.GONE
                layoutMaterialCode.visibility = View.GONE

                // Cycle count is shown here as is, without the rounding used for smart batteries.
                if (batteryInformation.type.startsWith("cb")) {
                    txtHealthPercent.text = "${batteryInformation.healthPercent} %"
                    baseCumulative.text = "${batteryInformation.cumulativeCharge} mAh"
                    cycleCount.text = batteryInformation.cycleCount.toString()
                } else {
                    layoutHealthPercent.visibility = View.GONE
                    layoutCumulative.visibility = View.GONE
                    layoutCycleCount.visibility = View.GONE
                }

                layoutTimeSinceFirst.visibility = View.GONE
                layoutDecommission.visibility = View.GONE
            }

            if (batteryInformation.isPresent)
                txtPresent.text = "Battery Present"
            else
                txtPresent.text = "Battery Absent"

            txtLevel.text = "${batteryInformation.level} %"
            txtVoltage.text = "${batteryInformation.voltage} mV"
            txtTemperature.text = "${batteryInformation.temperature} ℃"
            txtTech.text = batteryInformation.technology
            txtCapacity.text = "${batteryInformation.chemicalCapacity} mAh"
            txtHealth.text = batteryInformation.health
            txtStatus.text = batteryInformation.status

            val timeToEmpty = batteryInformation.timeToEmpty
            // Below API 23 the row is hidden. Otherwise timeToEmpty is split as a count of
            // seconds. For example, 3725 gives minutes 62 and seconds 5, then hours 1 and mins 2,
            // which shows "1 hour 2 min 5 sec".
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                layoutTimeToEmpty.visibility = View.GONE
            } else {
                val minutes = timeToEmpty / 60
                val seconds = timeToEmpty % 60
                val hours = minutes / 60
                if (hours > 0) {
                    val mins = minutes % 60
                    txtTime.text = "$hours hour $mins min $seconds sec"
                } else {
                    txtTime.text = "$minutes min $seconds sec"
                }
            }

            textViewAppVersion.text = BuildConfig.VERSION_NAME
            // Set at the end so that the first fill still counts as uninitialized when the
            // first-use branch runs.
            wasInited = true
        }
    }

    /**
     * Every message, whatever its content, starts MainActivity again.
     */
    private inner class MainHandler : Handler() {

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val intent = Intent(application, MainActivity::class.java)
            startActivity(intent)
        }
    }

    /**
     * Ignores null intents and other actions. The extra is read as a serialized BatteryInformation
     * and goes to the same updateStatus overload used on resume.
     */
    inner class RefreshReceiver : BroadcastReceiver() {

        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent != null && intent.action == INTENT_ACTION) {
                val batteryInformation = intent.getSerializableExtra(INTENT_EXTRA_NAME) as BatteryInformation

                updateStatus(batteryInformation)
            }
        }
    }

    companion object {
        private const val POWER_CAPACITY_FILE = "/dev/hotswap"
        private const val TAG = "MainActivity"
        private const val DECIMAL_MOD: Double = 100.0
        private const val MODEL_VF550 = 6

        /**
         * Millisecond spans used to split the time since first use.
         */
        private const val ONE_SECOND  = 1_000L
        private const val ONE_MINUTE  = 60_000L
        private const val ONE_HOUR    = 3_600_000L
        private const val ONE_DAY     = 86_400_000L

        /**
         * Public so that a sender can use the same action and extra name this receiver filters on.
         */
        const val INTENT_ACTION = "com.mivivik.intent.REFRESH_BATT_INFO"
        const val INTENT_EXTRA_NAME = "BATT_INFO"

        private const val HIDDEN_CLICK_TIMES = 5

        private const val MODEL_KEY = "ro.vendor.bluebird.hardware.model"
        private const val BOARD_KEY = "ro.vendor.bluebird.hardware.board"

        /**
         * Also serves as the tab tag matched in the tab change listener.
         */
        private const val TAB_INFO = "Smart Battery Information"

        private const val TAB_SWAP = "Battery Swap Guide"
    }
}
