/*
 * Pins down the rules under the user-facing jobs, calling app classes directly where it can. It
 * covers policy encoding and range checks in CommandHelper, serial parsing, battery readings and
 * their fallbacks, and clamping and parsing on the notification screen. It also covers which
 * notification the service picks, the polling thread's end on destroy, first-use time at boot and
 * the multiple-click window. Node files and global settings serve as inputs and outputs. putGlobal
 * also notifies observers, and a following settle runs what that notification queued.
 */
package com.mivivik.batterymanager

import android.content.Intent
import android.os.SystemProperties
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.preference.PreferenceManager
import com.mivivik.batterymanager.stubs.Host
import com.mivivik.batterymanager.stubs.Host.Companion.node
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.util.Calendar
import java.util.Date
import java.util.Locale

/** The rules that the jobs rest on. */
@RunWith(RobolectricTestRunner::class)
class RulesTest {
    private val host = Host()
    /**
     * It uses the same application, so its writes land in the same node files that node() reads.
     */
    private val helper = CommandHelper(host.app)

    /**
     * getInt throws when the setting was never written, so tests that expect no value use
     * getString instead.
     */
    private fun global(name: String) = Settings.Global.getInt(host.app.contentResolver, name)

    /** Changes a global setting and tells its observers, as the settings provider does. */
    private fun putGlobal(name: String, value: Int) {
        Settings.Global.putInt(host.app.contentResolver, name, value)
        // Without this call a ContentObserver registered on the setting is not told of the change.
        host.app.contentResolver.notifyChange(Settings.Global.getUriFor(name), null)
    }

    @Test
    fun policyCommandEncodingAndSavedRoundTrip() {
        // A policy that is not applied is still written as a command, so turning a policy off is
        // itself a write.
        helper.setBsmPolicy(BatteryPolicy(false, true, 4200, 100, null))
        assertEquals(0x02000000.toString(), node("battery/bsmp"))
        helper.setBsmPolicy(BatteryPolicy(true, false, 4200, 50, null))
        assertEquals(0x11106832.toString(), node("battery/bsmp"))
        // The saved copy has the battery type filled in, cb3000, although null was passed in.
        val saved = helper.savedBsmPolicy
        assertTrue(saved.isApply)
        assertFalse(saved.isSled)
        assertEquals(4200, saved.voltage)
        assertEquals(50, saved.level)
        assertEquals("cb3000", saved.batteryType)
    }

    @Test
    fun policyOutOfRangeIsRefusedAndNotWritten() {
        // Each case breaks one bound: a voltage of 0x10000, a level above 100 or below 0, or a
        // negative voltage.
        for (policy in listOf(BatteryPolicy(true, true, 0x10000, 50, null),
                BatteryPolicy(true, true, 4200, 101, null), BatteryPolicy(true, true, 4200, -1, null),
                BatteryPolicy(true, true, -1, 50, null))) {
            try {
                helper.setBsmPolicy(policy)
                // This is reached only if setBsmPolicy returned. The AssertionError is not caught
                // by the IllegalArgumentException handler, so the test fails.
                throw AssertionError("accepted ${policy.voltage} ${policy.level}")
            } catch (expected: IllegalArgumentException) {
            }
        }
        // The node still reads 0, so no refused policy wrote anything before throwing.
        assertEquals("0", node("battery/bsmp"))
    }

    @Test
    fun serialParsing() {
        // Writes the raw text to the node and reads it back parsed; null means the text was
        // rejected.
        fun parse(raw: String): BatterySerial? {
            node("bms/serial_number", raw)
            return BatterySerial.smartBatterySerialNumber
        }
        val good = parse("4410012ABYC500123")!!
        assertEquals("4410012", good.materialCode)
        assertEquals("2025-3-5", good.manufactureDate)
        assertEquals("00123", good.serialNumber)
        assertEquals("2017-12-31", parse("1ABQLX00001")!!.manufactureDate)
        assertEquals("2017-1-19", parse("1ABQAK00001")!!.manufactureDate)
        // Each rejected text must give null rather than throw.
        assertNull(parse("ABYC50012"))
        assertNull(parse("ABYC500123"))
        assertNull(parse("44X0012ABYC500123"))
        assertNull(parse("1ABNC500123"))
        assertNull(parse("1ABYM500123"))
        assertNull(parse("1ABYC:00123"))
    }

    @Test
    fun batteryReading() {
        node("battery/charge_full", "3300000")
        assertEquals(100, BatteryInformation.readBatteryInformation().healthPercent)
        // Once the bms design capacity is deleted, the reader falls back to the battery node's
        // design value, 4000 here, as chemicalCapacity shows.
        File(Host.NODES, "bms/charge_full_design").delete()
        node("battery/charge_full_design", "4000")
        node("battery/charge_full", "3000000")
        node("bms/battery_type", "li4000")
        node("battery/cycle_count", "250")
        node("bms/firstusedYear", "2")
        node("bms/firstusedDate", "345")
        val info = BatteryInformation.readBatteryInformation()
        assertEquals(4000, info.chemicalCapacity)
        // 3000000 against a design of 4000 gives 75, so charge_full is read in a unit a thousand
        // times smaller than the design's.
        assertEquals(75, info.healthPercent)
        // The node value 250 becomes 2.5, which is the node value divided by 100.
        assertEquals(2.5, info.cycleCount, 0.0)
        // 10000 is 2.5 cycles times 4000. It is unchanged when charge_full is emptied below, so it
        // does not rest on that node.
        assertEquals(10000, info.cumulativeCharge)
        // Year node 2 and date node 345 combine as 2 * 10000 + 345 = 20345 minutes since the
        // epoch.
        assertEquals(Date(20345L * 60 * 1000), info.timeFirstUse)
        node("bms/firstusedYear", "0")
        // A year of 0 means no first use is recorded.
        assertNull(BatteryInformation.readBatteryInformation().timeFirstUse)
        node("battery/charge_full", "")
        assertEquals(10000, BatteryInformation.readBatteryInformation().cumulativeCharge)
    }

    @Test
    fun rowsOfBatteriesThatAreNotSmart() {
        // Without the ro.boot.battery property the serial row is gone, while health still shows.
        host.launch().advance(100)
        assertEquals("80 %", (host.view("txt_health_percent") as TextView).text.toString())
        assertEquals(View.GONE, host.view("layout_serial").visibility)
        node("bms/battery_type", "li3000")
        // A second launch puts a new screen on top that reads the changed type, and on that screen
        // the health row is gone.
        host.launch().advance(100)
        assertEquals(View.GONE, host.view("layout_health_percent").visibility)
    }

    @Test
    fun notificationScreenClampsAndSetsFlags() {
        SystemProperties.set("ro.boot.battery", "MX1")
        host.launch().advance(100)
        host.menu("actionSettings")
        host.click("Cycle threshold: 500")
        // -5 is stored as 0, so out-of-range input is clamped, not refused.
        host.type("edit", "-5")
        host.dialog(true)
        assertEquals(0, global("batt_cycle_threshold"))
        host.click("Warning temperature: 58.0 ℃")
        // 70 degrees is clamped down, and the setting ends at 590 tenths.
        host.type("edit", "70")
        host.dialog(true)
        assertEquals(590, global("batt_temperature_threshold"))
        // Turning the master row off clears the flags to 0; turning one row back on then leaves
        // just its own flag, 4.
        host.click("Battery notifications")
        assertEquals(0, global("batt_noti_flags"))
        host.click("Low health notification")
        assertEquals(4, global("batt_noti_flags"))
    }

    @Test
    fun notificationScreenTakesOnlyNumbersWrittenWithAPoint() {
        // In a German locale the comma is the decimal separator, yet the screen must still accept
        // only a point.
        Locale.setDefault(Locale.GERMANY)
        SystemProperties.set("ro.boot.battery", "MX1")
        host.launch().advance(100)
        host.menu("actionSettings")
        host.click("Warning temperature: 58.0 ℃")
        // Confirming unchanged, and then with a lone point, must both leave the stored value at
        // 580.
        host.dialog(true)
        host.click("Warning temperature: 58.0 ℃")
        host.type("edit", ".")
        host.dialog(true)
        host.click("Health threshold: 75 %")
        // A number too large for an Int is dropped rather than clamped, so the setting is never
        // written.
        host.type("edit", "99999999999")
        host.dialog(true)
        assertEquals(580, global("batt_temperature_threshold"))
        assertNull(Settings.Global.getString(host.app.contentResolver, "batt_health_percent_threshold"))
    }

    @Test
    fun serviceStopsPollingWhenDestroyed() {
        // These are the threads alive before the service starts, so the new polling thread can be
        // picked out by difference.
        val before = Thread.getAllStackTraces().keys
        val service = Robolectric.buildService(ObserverService::class.java).create().startCommand(0, 1)
        // single throws unless exactly one new thread has that class name.
        val thread = (Thread.getAllStackTraces().keys - before).single { it.javaClass.simpleName == "ObserverThread" }
        service.destroy()
        // This waits at most 5 s; a thread still polling after destroy fails the next assertion.
        thread.join(5000)
        assertFalse(thread.isAlive)
    }

    @Test
    fun debugBuildsDoNotClamp() {
        // In a debuggable app the clamp is off, so 30 is stored as 300.
        host.app.applicationInfo.flags = host.app.applicationInfo.flags or android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE
        host.launch().advance(100)
        host.menu("actionSettings")
        host.click("Warning temperature: 58.0 ℃")
        host.type("edit", "30")
        host.dialog(true)
        assertEquals(300, global("batt_temperature_threshold"))
    }

    @Test
    fun serviceChoosesNotifications() {
        host.launch().advance(100)
        val service = ObserverService::class.java.name
        // With the seeded values the first round posts nothing.
        host.serviceRound(service)
        assertEquals(emptyList<String>(), host.notifications())
        node("battery/cycle_count", "600")
        // Health now falls below this threshold of 90 and becomes the reason given. The cycle
        // count of 600 also exceeds its threshold of 500, yet it is not reported.
        putGlobal("batt_health_percent_threshold", 90)
        host.settle()
        host.serviceRound(service)
        assertEquals(listOf("Replace the battery: Battery health is 80% (threshold 90%)."), host.notifications())
        // Flags of 0 turn every notification off, so even a temperature of 650 posts nothing and
        // the list comes back empty.
        putGlobal("batt_noti_flags", 0)
        node("battery/temp", "650")
        host.settle()
        host.serviceRound(service)
        assertEquals(emptyList<String>(), host.notifications())
    }

    @Test
    fun serviceReportsHighCycles() {
        // This is set before launch with the default health threshold, so the cycle count is the
        // only reason given.
        node("battery/cycle_count", "600")
        host.launch().advance(100)
        host.serviceRound(ObserverService::class.java.name)
        assertEquals(listOf("Replace the battery: The battery has 600 charge cycles (threshold 500)."), host.notifications())
    }

    @Test
    fun policyReceiverMatchesBatteryType() {
        // A battery policy with a null type is not applied. One with type cb, which the seeded
        // cb3000 starts with, is applied.
        host.broadcast(Intent("mivivik.intent.SET_POLICY").putParcelableArrayListExtra("BSMP",
            arrayListOf(BatteryPolicy(true, false, 4000, 60, null))))
        assertEquals("0", node("battery/bsmp"))
        host.broadcast(Intent("mivivik.intent.SET_POLICY").putParcelableArrayListExtra("BSMP",
            arrayListOf(BatteryPolicy(true, false, 4000, 60, "cb"))))
        assertEquals(0x110FA03C.toString(), node("battery/bsmp"))
    }

    @Test
    fun firstUseTimeIsSplitAndKeptByBoot() {
        // 27,123,456 minutes since the epoch splits into year node 2712 and date node 3456.
        val time = Calendar.getInstance().apply { timeInMillis = 27_123_456L * 60 * 1000 }
        writeFirstUsedTime(time)
        assertEquals("2712", node("bms/firstusedYear"))
        assertEquals("3456", node("bms/firstusedDate"))
        // A boot with a time already recorded keeps it.
        host.broadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        assertEquals("2712", node("bms/firstusedYear"))
        node("bms/firstusedYear", "0")
        // With this switch on, boot leaves a zero year alone instead of writing a time.
        PreferenceManager.getDefaultSharedPreferences(host.app).edit().putBoolean("switch_is_battery_test_terminal", true).commit()
        host.broadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        assertEquals("0", node("bms/firstusedYear"))
    }

    @Test
    fun multipleClicksCountWithinTheWindow() {
        var fired = 0
        // The listener fires after 3 clicks that fall within its time window.
        val listener = MultipleClickListener(3) { fired++ }
        val view = View(host.app)
        repeat(2) { listener.onClick(view) }
        // The 800 ms pause breaks the run, so counting starts over: two clicks after it are not
        // enough, and the third fires.
        Thread.sleep(800)
        repeat(2) { listener.onClick(view) }
        assertEquals(0, fired)
        listener.onClick(view)
        assertEquals(1, fired)
    }
}
