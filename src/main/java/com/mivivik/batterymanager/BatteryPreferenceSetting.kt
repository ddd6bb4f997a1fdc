/*
 * Builds the battery settings screen and keeps its switches in step with bits of the global
 * setting "batt_noti_flags", and offers battery first-use maintenance. onCreatePreferences looks
 * up each preference by key and registers this fragment as listener, so changes arrive in
 * onPreferenceChange and clicks in onPreferenceClick. Each flag update reads the flags with
 * ActiveAll.bit as default, changes one bit and writes the whole value back. The notification
 * switch is re-read from the stored flags on resume and when BatteryNotificationActivity returns.
 */
package com.mivivik.batterymanager

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreference
import java.io.File
import java.util.Calendar

/**
 * Fields stay null until onCreatePreferences runs, and also if a key is missing or holds another
 * type, so every use goes through a safe call.
 */
class BatteryPreferenceSetting : PreferenceFragmentCompat(), Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {

    private var switchNotification: MasterSwitchPreference? = null
    private var switchDisallowFactorySettings: SwitchPreference? = null

    private var switchIsTestTerminal: SwitchPreference? = null
    private var resetFirstUse: Preference? = null
    private var writeFirstUse: Preference? = null

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(R.xml.preference_setting)

        // Control notifications
        switchNotification = findPreference(KEY_DISABLE_SETTINGS) as? MasterSwitchPreference
        // Toggling this switch changes the DisableNotifications bit, while clicking its body opens
        // BatteryNotificationActivity.
        switchNotification?.onPreferenceChangeListener = this
        switchNotification?.onPreferenceClickListener = this
        switchNotification?.summary = String.format(
                resources.getString(R.string.enable_notification_control_summary),
                ObserverService.TEMPERATURE_THRESHOLD
        )

        // First Use Control
        switchIsTestTerminal = findPreference(KEY_IS_TEST_TERMINAL) as? SwitchPreference
        resetFirstUse = findPreference(KEY_RESET_FIRST_USE)
        writeFirstUse = findPreference(KEY_WRITE_FIRST_USE)
        // Non-smart batteries get all three first-use entries hidden; on smart ones the write
        // entry still stays hidden unless g_isDebugMode is true.
        if (BatteryInformation.isSmartBattery) {
            switchIsTestTerminal?.onPreferenceChangeListener = this
            switchIsTestTerminal?.summary = resources.getString(R.string.is_battery_test_terminal_desc)
            resetFirstUse?.onPreferenceClickListener = this
            writeFirstUse?.onPreferenceClickListener = this
            if (!g_isDebugMode) writeFirstUse?.isVisible = false
        } else {
            switchIsTestTerminal?.isVisible = false
            resetFirstUse?.isVisible = false
            writeFirstUse?.isVisible = false
        }
        updateDisableSettingsSwitch(null)

        // Disable factory settings
        switchDisallowFactorySettings = findPreference(KEY_DISALLOW_FACTORY_SETTINGS) as? SwitchPreference
        switchDisallowFactorySettings?.onPreferenceChangeListener = this
        val flags = Settings.Global.getInt(requireContext()
                .contentResolver, ObserverService.BATTERY_NOTIFICATION_FLAGS, ObserverService.BatteryNotificationFlag.ActiveAll.bit)
        // With no stored setting, the switch shows whether ActiveAll.bit itself includes
        // DisallowFactorySettings.
        switchDisallowFactorySettings?.isChecked = flags and ObserverService.BatteryNotificationFlag.DisallowFactorySettings.bit != 0
    }


    override fun onResume() {
        super.onResume()

        // Refresh the switch of Disable Notifications from the stored flags
        updateDisableSettingsSwitch(null)
    }


    /**
     * Returning true lets the preference keep its new value; the test-terminal switch needs
     * nothing more, since it is persisted and read by BootReceiver under the same key. The
     * disallow switch returns false so it keeps its old state until updateDisallowFactorySettings
     * sets it, which leaves it unchanged if the dialog is declined.
     */
    override fun onPreferenceChange(preference: Preference?, newValue: Any): Boolean {
        when (preference?.key) {
            KEY_DISABLE_SETTINGS -> updateDisableSettingsSwitch(newValue.toString().toBoolean())
            KEY_IS_TEST_TERMINAL -> {
            }
            KEY_DISALLOW_FACTORY_SETTINGS -> {
                setDisallowFactorySettings(newValue.toString().toBoolean())
                return false
            }
        }
        return true
    }

    /**
     * Does nothing when the year file is missing or already reads "0"; otherwise the date is
     * zeroed first and the year, after a 100 ms pause, last, so the year value "0" that
     * BootReceiver tests is written only after the date.
     */
    private fun resetBatteryFirstUsed() {
        if (!File(BatteryInformation.PATH_FIRST_USE_YEAR).exists()){
            Log.w(TAG, "There is no '/sys/class/power_supply/bms/firstusedYear' file")
            return
        }

        val current = MUtils.readFile(BatteryInformation.PATH_FIRST_USE_YEAR)
        if (current == "0") return

        MUtils.writeFile("0", BatteryInformation.PATH_FIRST_USE_DATE)
        Thread.sleep(100)
        MUtils.writeFile("0", BatteryInformation.PATH_FIRST_USE_YEAR)
    }

    /**
     * Each click returns true to mark it handled.
     */
    override fun onPreferenceClick(preference: Preference?): Boolean {
        when (preference?.key) {
            KEY_DISABLE_SETTINGS -> {
                startActivityForResult(Intent(requireContext().applicationContext, BatteryNotificationActivity::class.java), 0)
            }
            KEY_RESET_FIRST_USE -> {
                resetBatteryFirstUsed()
            }
            KEY_WRITE_FIRST_USE -> {
                val today = Calendar.getInstance() // Jan is 0
                writeFirstUsedTime(today)
            }
        }
        return true
    }

    /**
     * @param enableNotifications
     * If it is null, just update switch status.
     */
    private fun updateDisableSettingsSwitch(enableNotifications: Boolean?) {
        // True sets and false clears only the DisableNotifications bit without touching the
        // switch, which updates itself because onPreferenceChange returns true; null only syncs
        // the switch.
        var flags = Settings.Global.getInt(requireContext()
                .contentResolver, ObserverService.BATTERY_NOTIFICATION_FLAGS, ObserverService.BatteryNotificationFlag.ActiveAll.bit)
        if (enableNotifications == true) {
            flags = flags or ObserverService.BatteryNotificationFlag.DisableNotifications.bit
        }
        else if (enableNotifications == false) {
            flags = flags and ObserverService.BatteryNotificationFlag.DisableNotifications.bit.inv()
        } else {
            // If it is null, just update switch status.
            switchNotification?.isChecked = flags and ObserverService.BatteryNotificationFlag.DisableNotifications.bit != 0
        }

        // Every branch writes back, so with null the unchanged value is stored, and a missing
        // setting becomes ActiveAll.bit.
        Settings.Global.putInt(requireContext().contentResolver,
                ObserverService.BATTERY_NOTIFICATION_FLAGS, flags
        )
    }

    /**
     * Enabling asks in a non-cancelable dialog and writes the bit only on Yes; No does nothing,
     * and disabling is applied at once.
     */
    private fun setDisallowFactorySettings(enableDisallow: Boolean) {
        if (enableDisallow) {
            AlertDialog.Builder(requireContext())
                    .setTitle(R.string.disallow_factory_settings)
                    .setMessage(R.string.disallow_factory_settings_warning)
                    .setPositiveButton(R.string.btn_yes) { _, _ ->
                        updateDisallowFactorySettings(enableDisallow)
                    }
                    .setNegativeButton(R.string.btn_no) { _, _ ->

                    }
                    .setCancelable(false)
                    .show()
        } else {
            updateDisallowFactorySettings(enableDisallow)
        }
    }

    private fun updateDisallowFactorySettings(enableDisallow: Boolean) {
        var flags = Settings.Global.getInt(requireContext()
                .contentResolver, ObserverService.BATTERY_NOTIFICATION_FLAGS, ObserverService.BatteryNotificationFlag.ActiveAll.bit)
        if (enableDisallow) {
            flags = flags or ObserverService.BatteryNotificationFlag.DisallowFactorySettings.bit
        } else {
            flags = flags and ObserverService.BatteryNotificationFlag.DisallowFactorySettings.bit.inv()
        }

        Settings.Global.putInt(requireContext().contentResolver,
                ObserverService.BATTERY_NOTIFICATION_FLAGS, flags
        )

        // Set here from the stored value because onPreferenceChange returned false for this
        // switch.
        switchDisallowFactorySettings?.isChecked = flags and ObserverService.BatteryNotificationFlag.DisallowFactorySettings.bit != 0
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Update switch after returning from BatteryNotificationActivity
        when(requestCode){
            // Matches the request code 0 used when the notification switch is clicked.
            0 -> {
                updateDisableSettingsSwitch(null)
            }
        }
    }

    companion object {
        const val TAG = "BatteryPreferenceSetting"

        /**
         * These strings must match the keys in the preference XML.
         */
        const val KEY_DISABLE_SETTINGS = "switch_notification"
        const val KEY_DISALLOW_FACTORY_SETTINGS = "switch_disallow_factory_settings"

        const val KEY_IS_TEST_TERMINAL = "switch_is_battery_test_terminal"
        const val KEY_RESET_FIRST_USE = "reset_battery_first_use"
        const val KEY_WRITE_FIRST_USE = "write_battery_first_use"

        const val SYSTEM_PROPERTY_KEY_MAX_TEMPERATURE_LEGACY = "persist.bluebird.batterytemper"
        const val SYSTEM_PROPERTY_KEY_MAX_TEMPERATURE = "persist.vendor.bluebird.batterytemper"
    }
}
