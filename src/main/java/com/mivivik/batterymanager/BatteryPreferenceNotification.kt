/*
 * Provides a preference screen for turning battery notifications on or off and for editing the
 * health, cycle and temperature thresholds they use. Switch states are kept as bits in the global
 * setting batt_noti_flags. The health, cycle and warning thresholds are global settings, while the
 * critical temperature is a system property. Every change goes through onPreferenceChange, which
 * writes the setting and then redraws from stored values. Threshold input is clamped to limits
 * also read from global settings, and temperatures are stored as integer tenths of a degree.
 */
package com.mivivik.batterymanager

import android.os.Build
import android.os.Bundle
import android.os.SystemProperties
import android.provider.Settings
import android.text.InputType
import androidx.preference.EditTextPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreference
import java.util.Locale

class BatteryPreferenceNotification : PreferenceFragmentCompat(), Preference.OnPreferenceChangeListener {
    companion object {
        const val KEY_ALL_NOTI = "enable_all_notifications"
        const val KEY_CYCLE_NOTI = "enable_cycle_notification"
        const val KEY_CYCLE_THRESHOLD = "threshold_battery_cycle"
        const val KEY_HEALTH_NOTI = "enable_health_notification"
        const val KEY_HEALTH_THRESHOLD = "threshold_battery_health"
        const val KEY_TEMPS_NOTI = "enable_temperature_notification"
        const val KEY_TEMPS_WARNING = "threshold_battery_temperature"
        const val KEY_TEMPS_CRITICAL = "critical_battery_temperature"

        const val KEY_CYCLE_CAT = "cat_battery_cycle"
        const val KEY_HEALTH_CAT = "cat_battery_health"
        const val KEY_TEMPS_CAT = "cat_battery_temperature"
    }

    /**
     * The system property holding the critical temperature has a different name from Android O
     * onward. Both the UI loader and updateThreshold read and write through this key.
     */
    private val tempKey = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        BatteryPreferenceSetting.SYSTEM_PROPERTY_KEY_MAX_TEMPERATURE
    }
    else {
        BatteryPreferenceSetting.SYSTEM_PROPERTY_KEY_MAX_TEMPERATURE_LEGACY
    }

    /**
     * The limits are read once, on first use, for each fragment instance. Later changes to these
     * settings are not seen until the fragment is recreated.
     */
    private val maxBatteryHealth by lazy {
        Settings.Global.getInt(requireContext().contentResolver, ObserverService.MAX_BATTERY_HEALTH_NAME, ObserverService.DEFAULT_MAX_BATTERY_HEALTH)
    }
    private val minBatteryHealth by lazy {
        Settings.Global.getInt(requireContext().contentResolver, ObserverService.MIN_BATTERY_HEALTH_NAME, ObserverService.DEFAULT_MIN_BATTERY_HEALTH)
    }

    private val maxBatteryCycle by lazy {
        Settings.Global.getInt(requireContext().contentResolver, ObserverService.MAX_BATTERY_CYCLE_NAME, ObserverService.DEFAULT_MAX_BATTERY_CYCLE)
    }
    private val minBatteryCycle by lazy {
        Settings.Global.getInt(requireContext().contentResolver, ObserverService.MIN_BATTERY_CYCLE_NAME, ObserverService.DEFAULT_MIN_BATTERY_CYCLE)
    }

    /**
     * Temperature limits are in tenths of a degree, so the defaults 400 and 600 mean 40.0 and
     * 60.0.
     */
    private val maxBatteryTemperature by lazy {
        Settings.Global.getInt(requireContext().contentResolver, ObserverService.MAX_BATTERY_TEMPS_NAME, ObserverService.DEFAULT_MAX_BATTERY_TEMPS)
    }
    private val minBatteryTemperature by lazy {
        Settings.Global.getInt(requireContext().contentResolver, ObserverService.MIN_BATTERY_TEMPS_NAME, ObserverService.DEFAULT_MIN_BATTERY_TEMPS)
    }

    /**
     * These are scratch holders reused for each lookup, not references to one particular
     * preference.
     */
    private var switchPreference: SwitchPreference? = null
    private var editPreference: EditTextPreference? = null

    /**
     * initUI must run before the first load so that listeners and input types are attached to the
     * inflated preferences.
     */
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(R.xml.preference_notification)
        initUI()
        loadSettingsGlobal(true)
    }

    /**
     * For thresholds, returning false stops the framework from storing the raw typed text. The
     * text has already been set to the stored value by updateThreshold. For example, a health
     * entry of 150 with a max of 100 stores 100, then "100" differs from "150", so the result is
     * false. A temperature entry of "45" comes back as "45.0" and is also rejected, keeping the
     * formatted text.
     */
    override fun onPreferenceChange(preference: Preference?, newValue: Any?): Boolean {
        when (val key = preference?.key) {
            null, "" -> {}
            KEY_ALL_NOTI, KEY_HEALTH_NOTI, KEY_CYCLE_NOTI, KEY_TEMPS_NOTI -> {
                updateNotification(key, newValue?.toString()?.toBoolean() ?: false)
            }
            else -> {
                val value = updateThreshold(key, newValue.toString())
                return value?.compareTo(newValue.toString()) == 0
            }
        }

        return true
    }

    /**
     * Settings.Global and system properties can change while this screen is hidden, so every value
     * is read again on resume.
     */
    override fun onResume() {
        super.onResume()
        loadSettingsGlobal(true)
    }

    private fun updateNotification(key: String, newValue: Boolean) {
        loadChangedFlags(key, newValue)
        loadSettingsGlobal(true)
    }

    /**
     * Sets or clears one notification bit while keeping the other bits. If the setting is absent,
     * the ActiveAll bit is taken as the starting value. An unknown key gives bit 0, so the stored
     * flags stay the same.
     */
    private fun loadChangedFlags(key: String, newValue: Boolean): Int {
        var flags = Settings.Global.getInt(requireContext().contentResolver,
            ObserverService.BATTERY_NOTIFICATION_FLAGS,
            ObserverService.BatteryNotificationFlag.ActiveAll.bit)

        val bitValue = when (key) {
            KEY_ALL_NOTI -> ObserverService.BatteryNotificationFlag.ActiveAll.bit
            KEY_HEALTH_NOTI -> ObserverService.BatteryNotificationFlag.ActiveLowHealth.bit
            KEY_CYCLE_NOTI -> ObserverService.BatteryNotificationFlag.ActiveHighCycle.bit
            KEY_TEMPS_NOTI -> ObserverService.BatteryNotificationFlag.ActiveTemperatureWarning.bit
            else -> 0
        }

        flags = if (newValue) {
            flags or bitValue
        }
        else {
            flags and bitValue.inv()
        }

        Settings.Global.putInt(requireContext().contentResolver,
            ObserverService.BATTERY_NOTIFICATION_FLAGS,
            flags)

        return flags
    }

    /**
     * Returns the stored flags, or the ActiveAll default when the fragment is detached. When
     * updateUI is true, it syncs the switches and threshold texts to stored values. Category
     * enablement and visibility are refreshed on every call.
     */
    private fun loadSettingsGlobal(updateUI: Boolean): Int {
        // This guard lets the method be called after detach without touching requireContext, which
        // would throw.
        if (context == null) {
            return ObserverService.BatteryNotificationFlag.ActiveAll.bit
        }

        val flags = Settings.Global.getInt(requireContext().contentResolver,
            ObserverService.BATTERY_NOTIFICATION_FLAGS,
            ObserverService.BatteryNotificationFlag.ActiveAll.bit)

        if (updateUI) {
            switchPreference = findPreference(KEY_ALL_NOTI)
            switchPreference?.isChecked = (ObserverService.BatteryNotificationFlag.ActiveAll.bit and flags) != 0

            switchPreference = findPreference(KEY_HEALTH_NOTI)
            switchPreference?.isChecked = (ObserverService.BatteryNotificationFlag.ActiveLowHealth.bit and flags ) != 0

            switchPreference = findPreference(KEY_CYCLE_NOTI)
            switchPreference?.isChecked = (ObserverService.BatteryNotificationFlag.ActiveHighCycle.bit and flags ) != 0

            switchPreference = findPreference(KEY_TEMPS_NOTI)
            switchPreference?.isChecked = (ObserverService.BatteryNotificationFlag.ActiveTemperatureWarning.bit and flags ) != 0

            var threshold = Settings.Global.getInt(requireContext().contentResolver,
                ObserverService.THRESHOLD_BATTERY_HEALTH_NAME,
                ObserverService.HEALTH_THRESHOLD)

            editPreference = updateEditTextPreferenceTitleAndText(KEY_HEALTH_THRESHOLD, threshold.toString())
            editPreference?.summary = String.format(getString(R.string.desc_health_threshold), minBatteryHealth, maxBatteryHealth)

            threshold = Settings.Global.getInt(requireContext().contentResolver,
                ObserverService.THRESHOLD_BATTERY_CYCLE_NAME,
                ObserverService.CYCLE_COUNT_THRESHOLD)

            editPreference = updateEditTextPreferenceTitleAndText(KEY_CYCLE_THRESHOLD, threshold.toString())
            editPreference?.summary = String.format(getString(R.string.desc_cycle_threshold), minBatteryCycle, maxBatteryCycle)

            threshold = Settings.Global.getInt(requireContext().contentResolver,
                ObserverService.THRESHOLD_BATTERY_TEMPS_NAME,
                ObserverService.TEMPERATURE_THRESHOLD)

            // A stored 580 is shown as "58.0".
            editPreference = updateEditTextPreferenceTitleAndText(
                KEY_TEMPS_WARNING, String.format(Locale.ROOT, "%.1f", threshold / 10.0))
            // The warning range tops out 1.0 degree below the maximum, so there is always room for
            // the critical value above it.
            editPreference?.summary = String.format(getString(R.string.desc_temps_threshold),
                minBatteryTemperature / 10.0, (maxBatteryTemperature - 10) / 10.0)

            threshold = SystemProperties.getInt(tempKey, ObserverService.TEMPERATURE_SHUTDOWN)

            editPreference = updateEditTextPreferenceTitleAndText(
                KEY_TEMPS_CRITICAL, String.format(Locale.ROOT, "%.1f", threshold / 10.0))
            // The critical range starts 1.0 degree above the minimum, which mirrors the gap kept
            // for the warning range.
            editPreference?.summary = String.format(
                getString(R.string.desc_temps_shutdown),
                (minBatteryTemperature + 10) / 10.0, maxBatteryTemperature / 10.0)
        }

        arrayOf(
            KEY_ALL_NOTI,
            KEY_HEALTH_CAT,
            KEY_CYCLE_CAT,
            KEY_TEMPS_CAT
        ).forEach {
            val preference = findPreference<Preference>(it)
            // Whole categories are greyed out while the DisableNotifications bit is set in the
            // flags.
            preference?.isEnabled = (ObserverService.BatteryNotificationFlag.DisableNotifications.bit and flags) == 0
            when (it) {
                // The temperature category is always shown. Health, cycle and the master switch
                // appear only when BatteryInformation.isSmartBattery returns true.
                KEY_TEMPS_CAT ->  preference?.isVisible = true
                else -> preference?.isVisible = BatteryInformation.isSmartBattery
            }
        }

        return flags
    }

    /**
     * Only preferences that get a listener here reach onPreferenceChange.
     */
    private fun initUI() {
        arrayOf(
            KEY_ALL_NOTI,
            KEY_HEALTH_NOTI,
            KEY_CYCLE_NOTI,
            KEY_TEMPS_NOTI
        ).forEach {
            switchPreference = findPreference(it)
            switchPreference?.onPreferenceChangeListener = this
        }

        arrayOf(
            KEY_HEALTH_THRESHOLD,
            KEY_CYCLE_THRESHOLD,
            KEY_TEMPS_WARNING,
            KEY_TEMPS_CRITICAL
        ).forEach {
            editPreference = findPreference(it)
            editPreference?.setOnBindEditTextListener { editText ->
                when (it) {
                    // Health and cycle accept whole numbers only. The temperature fields also
                    // allow a decimal point, because they are entered in degrees.
                    KEY_HEALTH_THRESHOLD, KEY_CYCLE_THRESHOLD ->
                        editText.inputType = InputType.TYPE_CLASS_NUMBER
                    else ->
                        editText.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
                }
            }
            editPreference?.onPreferenceChangeListener = this
        }
    }

    /**
     * Keys other than the four threshold keys return null and change nothing. Otherwise the title
     * is formatted with the same text the field holds.
     */
    private fun updateEditTextPreferenceTitleAndText(key: String, text: String): EditTextPreference? {
        val resId: Int

        when (key) {
            KEY_HEALTH_THRESHOLD -> resId = R.string.title_health_threshold
            KEY_CYCLE_THRESHOLD -> resId = R.string.title_cycle_threshold
            KEY_TEMPS_WARNING -> resId = R.string.title_temps_threshold
            KEY_TEMPS_CRITICAL -> resId = R.string.title_temps_shutdown
            else -> return null
        }

        val preference: EditTextPreference? = findPreference(key)
        preference?.text = text
        preference?.title = String.format(getString(resId), text)

        return preference
    }

    /**
     * Clamps the value to the range minVal..maxVal unless g_isDebugMode is set. For example, a
     * cycle value of 1200 with a max of 1000 gives 1000. The minimum is checked first, so if
     * minVal is greater than maxVal the result is minVal.
     */
    private fun getValidValue(value: Int, maxVal: Int, minVal: Int): Int {
        if (g_isDebugMode) {
            return value
        }

        return when {
            value < minVal -> minVal
            value > maxVal -> maxVal
            else -> value
        }
    }

    /**
     * Returns the value actually stored, formatted as the field shows it, or null for an unknown
     * key or text that is not a number. The caller compares this text with the typed input.
     */
    private fun updateThreshold(key: String, textValue: String): String? {
        var text: String? = null
        when (key) {
            KEY_HEALTH_THRESHOLD -> {
                val threshold = getValidValue(textValue.toIntOrNull() ?: return null, maxBatteryHealth, minBatteryHealth)
                Settings.Global.putInt(requireContext().contentResolver,
                    ObserverService.THRESHOLD_BATTERY_HEALTH_NAME, threshold)
                text = threshold.toString()
            }

            KEY_CYCLE_THRESHOLD -> {
                val threshold = getValidValue(textValue.toIntOrNull() ?: return null, maxBatteryCycle, minBatteryCycle)
                Settings.Global.putInt(requireContext().contentResolver,
                    ObserverService.THRESHOLD_BATTERY_CYCLE_NAME, threshold)
                text = threshold.toString()
            }

            KEY_TEMPS_WARNING -> {
                // The warning threshold must stay below the critical temperature
                val currentThreshold = SystemProperties.getInt(tempKey, ObserverService.TEMPERATURE_SHUTDOWN) - 10
                // Multiplying by 10 and converting to Int truncates, so 58.25 becomes 582.
                val threshold = getValidValue(((textValue.toDoubleOrNull() ?: return null) * 10).toInt(), currentThreshold, minBatteryTemperature)
                Settings.Global.putInt(requireContext().contentResolver,
                ObserverService.THRESHOLD_BATTERY_TEMPS_NAME, threshold)
                text = String.format(Locale.ROOT, "%.1f",(threshold / 10.0))
            }

            KEY_TEMPS_CRITICAL -> {
                val currentThreshold = Settings.Global.getInt(
                    requireContext().contentResolver,
                    ObserverService.THRESHOLD_BATTERY_TEMPS_NAME, ObserverService.TEMPERATURE_THRESHOLD)
                // The critical value must be at least 1.0 degree above the stored warning
                // threshold. A warning of 580 forces a critical value of 590 or more.
                val validTempMin = currentThreshold + 10

                var threshold = getValidValue(((textValue.toDoubleOrNull() ?: return null) * 10).toInt(), maxBatteryTemperature, validTempMin)
                // This extra floor still applies in debug mode, when getValidValue returns the
                // input unchanged.
                if (threshold < minBatteryTemperature) {
                    threshold = minBatteryTemperature
                }
                // Unlike the other thresholds, the critical temperature is written to a system
                // property and not to Settings.Global.
                SystemProperties.set(tempKey, threshold.toString())
                text = String.format(Locale.ROOT, "%.1f", (threshold / 10.0))
            }
        }

        // This refreshes the field text and title to the stored value before onPreferenceChange
        // decides whether to accept the edit.
        if (text != null) {
            updateEditTextPreferenceTitleAndText(key, text)
        }

        return text
    }
}
