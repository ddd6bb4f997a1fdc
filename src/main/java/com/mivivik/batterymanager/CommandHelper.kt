/*
 * Encodes battery and SLED policies into a single bit-packed integer, writes it as decimal text to
 * a power-supply sysfs file, and keeps a copy with the battery type in default shared preferences.
 * convertToPolicy reverses the encoding for the saved copy, while currentPolicy returns the raw
 * number from the sysfs file. It also copies charge-full and cycle-count readings into preferences
 * and writes them back, with cycle counts written as one indexed value per write.
 */
package com.mivivik.batterymanager

import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.util.Log
import androidx.preference.PreferenceManager
import java.util.StringTokenizer

/**
 * Battery 및 SLED 관리 정책 관련 커맨드를 실행하는 역할.
 *
 * @property context Android Context
 */
class CommandHelper (private val context: Context) {
    /**
     * Battery and SLED management policy.
     * Bit1과 Bit0으로 표시
     */
    companion object {
        /**
         * 해당 단말이 BSM 대상 단말인지 조회
         *
         * @return true: BSM 대상 단말
         */
        fun isBsmpDevice(): Boolean {
            // Model names are compared with Build.MODEL ignoring case.
            for (model in BSMP_MODEL) {
                if (model.equals(Build.MODEL, true)) return true
            }
            return false
        }

        //Policy dosen't apply
        const val APPLY_OFF = 0x00000000
        //Policy applies
        const val APPLY_ON = 0x10000000
        //Battery is Target
        const val TYPE_BATTERY = 0x00000001 shl 24
        //SLED is Target
        const val TYPE_SLED = 0x00000001 shl 25
        //No policy
        const val POLICY_NONE = 0
        //Battery Policy
        const val POLICY_BATTERY = 1
        //SLED Policy
        const val POLICY_SLED = 2
        //SLED & Battery Policy
        const val POLICY_SLED_AND_BATTERY = 3
        private val TAG = CommandHelper::class.java.simpleName
        private val BSMP_MODEL = arrayOf("EF501", "EF501R", "VF550", "HF550", "HF450", "EF401")
        private const val BATTERY_COMMAND_FILE = "/sys/class/power_supply/battery/bsmp"
        private const val BATTERY_TYPE_FILE = "/sys/class/power_supply/bms/battery_type"

        private const val PREF_KEY_COMMAND = "cmd"
        private const val PREF_KEY_BATTERY_TYPE = "battery_type"

        private const val PREF_KEY_CHARGE_FULL = "info.chargeFull"
        private const val PREF_KEY_CYCLE_COUNT = "info.cycleCount"

        private const val FILE_CHARGE_FULL = "/sys/class/power_supply/bms/charge_full"
        private const val FILE_CYCLE_COUNT = "/sys/class/power_supply/bms/cycle_counts"
        private const val FILE_CYCLE_STORE = "/sys/class/power_supply/bms/cycle_store"
    }

    /**
     * Set SLED and Battery policy.
     *
     * @param batteryPolicy Policy to be set
     * @throws IllegalArgumentException If policy's values are invalid, IllegalArgumentException is thrown.
     */
    @Throws(IllegalArgumentException::class)
    fun setBsmPolicy(batteryPolicy: BatteryPolicy) {
        // Voltage must fit the 16-bit field in bits 8-23, and level must be 0 to 100 for the 8-bit
        // low field.
        if (batteryPolicy.voltage > 0xFFFF || batteryPolicy.voltage < 0) throw IllegalArgumentException("Voltage should be in range 0~0xFFFF")
        if (batteryPolicy.level > 100 || batteryPolicy.level < 0) throw IllegalArgumentException("Level is percentage. should be in range 0~100")

        val policyCommand = makeCommand(batteryPolicy)
        // MUtils.writeFile logs and swallows I/O errors, so the preference copy below is saved
        // even when this write fails.
        MUtils.writeFile(policyCommand.toString(), BATTERY_COMMAND_FILE)

        savePolicy(policyCommand, batteryType)
        Log.d(TAG, String.format("Policy is Set! command=0x%X", policyCommand))
    }

    private fun savePolicy(command: Int, batteryName: String) {
        val pref = PreferenceManager.getDefaultSharedPreferences(context)
        val editor = pref.edit()
        editor.putInt(PREF_KEY_COMMAND, command)
        editor.putString(PREF_KEY_BATTERY_TYPE, batteryName)
        // commit writes synchronously, so the saved command is in place when this method returns.
        editor.commit()
    }

    private fun convertToPolicy(command: Int, type: String): BatteryPolicy {
        // Infix and binds tighter than comparison, so each mask is applied before testing. The
        // second flag comes from the SLED bit. Example: 0x12106864 gives apply true, SLED true,
        // voltage 0x1068 = 4200 and level 0x64 = 100.
        val applyOn = command and APPLY_ON != 0
        val sledOn = command and TYPE_SLED == TYPE_SLED
        val voltage = command and 0x00FFFF00 shr 8
        val level = command and 0x000000FF
        return BatteryPolicy(applyOn, sledOn, voltage, level, type)
    }

    val savedBsmPolicy: BatteryPolicy
        /**
         * Get BatteryPolicy which saved in shared preferences.
         *
         * @return saved BatteryPolicy
         */
        get() {
            val pref = PreferenceManager.getDefaultSharedPreferences(context)
            // With nothing saved, the default 0 decodes to a policy with both flags false and zero
            // voltage and level.
            val savedCommand = pref.getInt(PREF_KEY_COMMAND, POLICY_NONE)
            val batteryType = pref.getString(PREF_KEY_BATTERY_TYPE, "Unknown")!!
            return convertToPolicy(savedCommand, batteryType)
        }

    /**
     * Make SLED policy's generic bitwise command
     *
     * @param batteryPolicy Battery Policy to make command
     * @return bitwise command
     */
    private fun makeCommand(batteryPolicy: BatteryPolicy): Int {
        // Exactly one target bit is set. Voltage and level are packed only when applying, so a
        // policy that is not applied encodes as just its target bit, for example 0x02000000 for
        // SLED.
        val target = if (batteryPolicy.isSled) TYPE_SLED else TYPE_BATTERY
        val apply = if (batteryPolicy.isApply) APPLY_ON else APPLY_OFF
        var command = target or apply
        if (batteryPolicy.isApply) {
            val voltageBits = batteryPolicy.voltage shl 8 and 0x00FFFF00
            val levelBits = batteryPolicy.level and 0x000000FF
            command = command or voltageBits
            command = command or levelBits
        }
        return command
    }

    val currentPolicy: Int
        /**
         * Get current policy.
         */
        get() {
            // An empty or missing file reads as an empty string, whose parse fails and leaves -1.
            val savedCmd = MUtils.readFile(BATTERY_COMMAND_FILE)
            var cmd = -1
            try {
                cmd = savedCmd.toInt()
            } catch (e: NumberFormatException) {
                e.printStackTrace()
            }
            return cmd
        }

    val batteryType: String
        get() = MUtils.readFile(BATTERY_TYPE_FILE)

    fun saveBatteryInformation(): Boolean {
        val pref = PreferenceManager.getDefaultSharedPreferences(context)
        val editor = pref.edit()
        try {
            // Both values are read before anything is put, so a failed read or parse returns false
            // without changing preferences.
            val chargeFull = MUtils.readFile(FILE_CHARGE_FULL).toInt()
            // Cycle counts are kept as raw text: the space-separated values that writeCycleCount
            // splits.
            val cycleCount = MUtils.readFile(FILE_CYCLE_COUNT)
            editor.putInt(PREF_KEY_CHARGE_FULL, chargeFull)
            editor.putString(PREF_KEY_CYCLE_COUNT, cycleCount)
            editor.commit()
            return true
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    fun writeBatteryInformation(): Boolean {
        val pref = PreferenceManager.getDefaultSharedPreferences(context)
        val chargeFull = pref.getInt(PREF_KEY_CHARGE_FULL, -1)
        val cycleCount = pref.getString(PREF_KEY_CYCLE_COUNT, null)
        Log.d(TAG, String.format("Saved chargeFull=%d, cycleCount=%s", chargeFull, cycleCount))
        // Returns false when either value was never saved, since -1 and null are the defaults.
        if (chargeFull == -1 || TextUtils.isEmpty(cycleCount)) {
            return false
        }
        // Cycle counts are written before charge full. A non-numeric token throws
        // NumberFormatException from here, because nothing in this path catches it.
        writeCycleCount(cycleCount!!)
        MUtils.writeFile(chargeFull, FILE_CHARGE_FULL)
        return true
    }

    fun writeCycleCount(cycleCount: String) {
        // StringTokenizer skips repeated spaces, so the index counts only non-empty tokens.
        val tokenizer = StringTokenizer(cycleCount, " ")
        var index = 0
        while (tokenizer.hasMoreTokens()) {
            val value = tokenizer.nextToken()
            MUtils.writeFile(makeCycleCommand(value, index), FILE_CYCLE_STORE)
            index++
        }
    }

    private fun makeCycleCommand(value: String, index: Int): Int {
        val valueBits = value.toInt()
        // The token index goes in the upper 16 bits and the value in the lower ones. For "12 7",
        // the writes are 0x0000000C and then 0x00010007.
        val indexBits = index shl 16
        val command = indexBits or valueBits
        Log.d(TAG, String.format("command=0x%08X", command))
        return command
    }
}
