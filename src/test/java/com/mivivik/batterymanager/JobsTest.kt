/*
 * Drives the whole app through Host as a user and the system would: launching from the launcher,
 * clicking views or visible texts, typing into fields, choosing menu items, answering dialogs,
 * sending broadcasts and letting the service's polling thread run a round. Each test first sets
 * inputs such as system properties, the build model, the hot-swap mode or node files. It then
 * checks what the screen, toasts, notifications, global settings or node files hold. JUnit builds
 * a new instance per test, so Host's init reseeds the node files and resets the hot-swap mode
 * before every test.
 */
package com.mivivik.batterymanager

import android.content.Intent
import android.os.SystemProperties
import android.provider.Settings
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import com.mivivik.batterymanager.stubs.Host
import com.mivivik.batterymanager.stubs.Host.Companion.node
import com.mivivik.batterymanager.stubs.ShadowHardwareControl
import com.veldazo.system.hardware.DeviceInfo
import com.veldazo.system.hardware.DeviceInfoManager
import com.veldazo.system.hardware.HardwareControl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowToast

/** One test a job of ../shared/JOBS.md, reached as the app is: launcher, clicks, menu, intents. */
@RunWith(RobolectricTestRunner::class)
class JobsTest {
    /**
     * This is created anew for every test, and its init restores the seeded node files that the
     * expected texts below rest on.
     */
    private val host = Host()

    /**
     * The view is found by id name, and a camelCase name also matches its snake_case id. The cast
     * fails for anything but a TextView.
     */
    private fun text(id: String) = (host.view(id) as TextView).text.toString()

    /**
     * Launch alone stops at the splash screen. Advancing the main looper by 100 ms lets it move on
     * to MainActivity, as splashShowsVersionThenOpensMain checks.
     */
    private fun main(): Host = host.launch().also { it.advance(100) }

    @Test
    fun splashShowsVersionThenOpensMain() {
        host.launch()
        assertTrue(host.top is SplashActivity)
        assertEquals("Battery Manager 3.3.2", text("textSplash"))
        host.advance(100)
        assertTrue(host.top is MainActivity)
    }

    @Test
    fun informationRowsComeFromTheNodes() {
        // This is set before main(), so it is in place when the activity is created. The other
        // expected texts come from the seeded node files.
        SystemProperties.set("ro.boot.battery", "MX1")
        main()
        assertEquals("Battery Present", text("txt_present"))
        assertEquals("85 %", text("txt_level"))
        assertEquals("4012 mV", text("txt_voltage"))
        assertEquals("25.3 ℃", text("txt_temperature"))
        assertEquals("3000 mAh", text("txt_capacity"))
        assertEquals("80 %", text("txt_health_percent"))
        assertEquals("4410012ABYC500123", text("txt_serial"))
        assertEquals("2025-3-5", text("txt_date"))
        assertEquals("3.3.2", text("textViewAppVersion"))
    }

    @Test
    fun swapTabOnlyInHotSwapMode() {
        // This is set before main(), so the mode is in effect when MainActivity starts. Host's
        // init puts it back to 0 for the next test.
        ShadowHardwareControl.hotSwapMode = 1
        main()
        assertEquals("Replace the battery within 2 minutes.", text("txtReplace"))
        // The swap content stays hidden until the SWAP tab is clicked. click falls back to
        // matching visible text when no view id has that name.
        assertFalse(host.view("contentSwap").isShown)
        host.click("SWAP")
        assertTrue(host.view("txtReviewMsg").isShown)
    }

    @Test
    fun swapTabHiddenOtherwise() {
        // With the mode left at Host's reset value of 0, both the tab row and the swap content are
        // GONE, not merely invisible.
        main()
        assertEquals(View.GONE, host.view("tabs").visibility)
        assertEquals(View.GONE, host.view("contentSwap").visibility)
    }

    @Test
    fun serviceBroadcastRefreshesTheScreen() {
        main()
        // The new capacity is written after the screen is up, so only the service's round and what
        // it sends can bring 42 % onto the screen.
        node("battery/capacity", "42")
        // Without this round the screen keeps the seeded level, because the polling thread is
        // woken only here.
        host.serviceRound(ObserverService::class.java.name)
        assertEquals("42 %", text("txt_level"))
    }

    @Test
    fun fiveClicksOnPresentUnlockBsm() {
        // The model decides whether five clicks unlock BSM; bsmRefusedOnOtherModels uses XX100 for
        // the refusal.
        ShadowBuild.setModel("EF501")
        main()
        // menu returns false while the item is hidden, so this checks that BSM starts locked.
        assertFalse(host.menu("actionBsm"))
        // The second argument repeats the click five times in a row.
        host.click("layoutPresent", 5)
        assertEquals("BSM Activate", ShadowToast.getTextOfLatestToast())
        // menu returns true only for a visible item, and selecting it opens BsmActivity, which the
        // next line checks.
        assertTrue(host.menu("actionBsm"))
        assertTrue(host.top is BsmActivity)
    }

    @Test
    fun bsmRefusedOnOtherModels() {
        ShadowBuild.setModel("XX100")
        // main() returns the Host, so the click chains straight onto it.
        main().click("layoutPresent", 5)
        assertEquals("XX100 does not support BSMP", ShadowToast.getTextOfLatestToast())
        assertFalse(host.menu("actionBsm"))
    }

    @Test
    fun bsmPolicyIsWrittenAndChecked() {
        ShadowBuild.setModel("EF501")
        main().click("layoutPresent", 5)
        host.menu("actionBsm")
        assertEquals("cb3000", text("textViewBatteryType"))
        // Choosing the option writes the node at once. The node holds a decimal string, hence
        // toString on the expected number.
        host.click("radioLife")
        assertEquals(0x12106864.toString(), node("battery/bsmp"))
        // Level 150 is outside 0 to 100, so enforcing is refused with a toast and the selection
        // falls back to the cancel option.
        host.type("editVoltage", "4100")
        host.type("editLevel", "150")
        host.click("radioEnforce")
        assertEquals("Level is percentage. should be in range 0~100", ShadowToast.getTextOfLatestToast())
        assertTrue((host.view("radioCancel") as RadioButton).isSelected)
    }

    @Test
    fun notificationSettingsStoreFlagsAndThresholds() {
        SystemProperties.set("ro.boot.battery", "MX1")
        main().menu("actionSettings")
        assertTrue(host.top is BatteryNotificationActivity)
        // Rows are clicked by their visible titles, which include the current value, so changing a
        // default threshold breaks these lookups.
        host.click("Temperature notification")
        assertEquals(6, Settings.Global.getInt(host.app.contentResolver, "batt_noti_flags"))
        host.click("Health threshold: 75 %")
        // "edit" is the dialog's text field. The typed 150 is stored as 100, so the value is
        // clamped to its upper bound rather than refused.
        host.type("edit", "150")
        host.dialog(true)
        assertEquals(100, Settings.Global.getInt(host.app.contentResolver, "batt_health_percent_threshold"))
        // The value is typed in degrees but stored in tenths; in a debug build 30 becomes 300,
        // while here 55 ends up as 590.
        host.click("Shutdown temperature: 60.0 ℃")
        host.type("edit", "55")
        host.dialog(true)
        assertEquals("590", SystemProperties.get("persist.vendor.bluebird.batterytemper"))
    }

    @Test
    fun factorySettingsCanBeDisallowed() {
        SystemProperties.set("ro.boot.battery", "MX1")
        // Five clicks on the app version row open the factory settings.
        main().click("layoutAppVersion", 5)
        assertTrue(host.top is BatteryPreferenceActivity)
        // Only the switch part of the row changes the flags; tapping the row's title instead opens
        // the notification screen, as the next click shows.
        host.click("switchWidget")
        assertEquals(0x20007, Settings.Global.getInt(host.app.contentResolver, "batt_noti_flags"))
        host.click("Disable notifications")
        assertTrue(host.top is BatteryNotificationActivity)
        // back finishes the top activity when that activity does not handle back itself, which
        // returns to the factory settings.
        host.back()
        // A non-zero year is planted so the reset can be seen to write 0.
        node("bms/firstusedYear", "2712")
        host.click("Reset first use time")
        assertEquals("0", node("bms/firstusedYear"))
        // Once this is confirmed, the same five clicks no longer open the factory settings and
        // MainActivity stays on top.
        host.click("Disallow factory settings")
        host.dialog(true)
        host.back()
        host.click("layoutAppVersion", 5)
        assertTrue(host.top is MainActivity)
    }

    @Test
    fun batteryInformationSaveAndWrite() {
        // The screen is started by class name rather than reached from the main screen.
        host.start(Intent().setClassName(host.app, BatteryInfoSaveActivity::class.java.name))
        host.click("buttonSave")
        assertEquals("Battery information saved", ShadowToast.getTextOfLatestToast())
        // The value is planted after Save, so only Write can have produced the expected one.
        node("bms/charge_full", "1000")
        host.click("buttonWrite")
        assertEquals("2400000", node("bms/charge_full"))
        assertEquals(((2 shl 16) or 3).toString(), node("bms/cycle_store"))
    }

    @Test
    fun batteryInformationSaveNeedsCbBattery() {
        // A different battery type is planted before the screen opens, so Save is refused and its
        // button is then disabled.
        node("bms/battery_type", "li3000")
        host.start(Intent().setClassName(host.app, BatteryInfoSaveActivity::class.java.name))
        host.click("buttonSave")
        assertEquals("This battery does not support saving its information", ShadowToast.getTextOfLatestToast())
        assertFalse(host.view("buttonSave").isEnabled)
    }

    @Test
    fun serviceWarnsOfTemperature() {
        // Host waits for the service's first round when it starts the service, so no serviceRound
        // call is needed here.
        node("battery/temp", "600")
        main()
        assertEquals(listOf("Battery temperature: The battery is at 60.0 ℃."), host.notifications())
    }

    @Test
    fun bootStartsServiceReappliesPolicyAndWritesFirstUse() {
        host.broadcast(Intent("mivivik.intent.SET_POLICY").putParcelableArrayListExtra("BSMP",
            arrayListOf(BatteryPolicy(true, false, 4200, 80, "cb3000"))))
        // Zeroing the node shows that the value read after boot was written at boot, not left over
        // from the broadcast above.
        node("battery/bsmp", "0")
        host.broadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        assertTrue(host.isServiceStarted(ObserverService::class.java.name))
        assertEquals(0x11106850.toString(), node("battery/bsmp"))
        assertTrue(node("bms/firstusedYear").toInt() > 0)
    }

    @Test
    fun packageReplacedStartsService() {
        host.broadcast(Intent(Intent.ACTION_MY_PACKAGE_REPLACED))
        assertTrue(host.isServiceStarted(ObserverService::class.java.name))
    }

    @Test
    fun policyBroadcastAppliesSledAndMatchingBattery() {
        // Both policies travel in one list under the BSMP extra and are rebuilt through
        // BatteryPolicy's Parcelable creator.
        host.broadcast(Intent("mivivik.intent.SET_POLICY").putParcelableArrayListExtra("BSMP",
            arrayListOf(BatteryPolicy(true, true, 4000, 90, null), BatteryPolicy(true, false, 4100, 70, "li"))))
        assertEquals(0x120FA05A.toString(), node("battery/bsmp"))
    }

    @Test
    fun deviceLibraryRunsOnTheStandIn() {
        ShadowHardwareControl.hotSwapMode = 2
        assertEquals(HardwareControl.HOTSWAP_DEVCHECK_MODE, HardwareControl.getHotSwapMode())
        SystemProperties.set("ro.bluebird.hardware.model", "1")
        SystemProperties.set("ro.bluebird.hardware.type", "A")
        assertTrue(DeviceInfo.isSKT())
        SystemProperties.set("ro.bluebird.nfc", "1")
        assertTrue(DeviceInfo.isSupportNfc())
        HardwareControl.setTouchMode(HardwareControl.TYPE_PEN)
        assertEquals(0x01f6, ShadowHardwareControl.touchConfig)
        // Asking for device info copies the model and type properties into global settings, as the
        // last two assertions check.
        DeviceInfoManager.getDeviceInfo(host.app)
        assertEquals(1, Settings.Global.getInt(host.app.contentResolver, "hardware_model_id"))
        assertEquals("A", Settings.Global.getString(host.app.contentResolver, "hardware_type_id"))
    }
}
