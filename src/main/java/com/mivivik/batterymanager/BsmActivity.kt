/*
 * Lets the user choose a SLED policy and a battery policy through two radio groups. Each change
 * builds a BatteryPolicy, hands it to CommandHelper.setBsmPolicy, then shows the policy number
 * read back from the sysfs command file. onResume reloads the battery type and checks the buttons
 * that match the current policy.
 */
package com.mivivik.batterymanager

import android.os.Bundle
import android.widget.RadioGroup
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.mivivik.batterymanager.databinding.ActivityBsmBinding

/**
 * Activity to edit settings of SLED policy.
 *
 */
class BsmActivity : AppCompatActivity(), RadioGroup.OnCheckedChangeListener {
    private lateinit var binding: ActivityBsmBinding
    private lateinit var bsmHelper: CommandHelper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityBsmBinding.inflate(layoutInflater)
        setContentView(binding.root)

        bsmHelper = CommandHelper(applicationContext)
        binding.groupSled.setOnCheckedChangeListener(this)
        binding.groupBsm.setOnCheckedChangeListener(this)
    }


    /**
     * Both groups share this listener. RadioGroup.check also calls it, so the selections made in
     * updateUI pass through here too and send their policy again.
     */
    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        when (group.id) {
            R.id.groupSled -> {

                val policy: BatteryPolicy
                if (checkedId == R.id.radioLife) {
                    // Arguments follow the order convertToPolicy uses: apply flag, SLED flag,
                    // voltage, level, type name. This choice encodes to 0x12106864: the apply bit,
                    // the SLED bit, 4200 as 0x1068 in bits 8-23 and 100 as 0x64 in the low byte.
                    policy = BatteryPolicy(
                        true, true,
                        4200,
                        100, "Unknown"
                    )
                } else {
                    policy = BatteryPolicy(false, true, 0, 0, "Unknown")
                }

                // No catch is needed here, since the fixed values 4200 and 100 are within the
                // limits setBsmPolicy checks.
                bsmHelper.setBsmPolicy(policy)
                binding.textViewCurrentPolicy.text = getPolicyText(bsmHelper.currentPolicy)
            }

            R.id.groupBsm -> {
                var errorMsg = ""
                val policy: BatteryPolicy
                if (checkedId == R.id.radioEnforce) {
                    // A field that does not parse stays -1. A voltage or level of -1 makes
                    // setBsmPolicy throw, which is caught below and shown as a toast.
                    var voltage = -1
                    var level = -1
                    try {
                        voltage = binding.editVoltage.text.toString().toInt()
                    } catch (e: NumberFormatException) {
                        e.printStackTrace()
                    }

                    try {
                        level = binding.editLevel.text.toString().toInt()
                    } catch (e: NumberFormatException) {
                        e.printStackTrace()
                    }

                    policy = BatteryPolicy(true, false, voltage, level, "Unknown")
                } else {
                    policy = BatteryPolicy(false, false, 0, 0, "Unknown")
                }

                try {
                    bsmHelper.setBsmPolicy(policy)
                } catch (e: IllegalArgumentException) {
                    errorMsg += e.message
                    e.printStackTrace()
                }

                if (errorMsg.isNotEmpty()) {
                    Toast.makeText(applicationContext, errorMsg, Toast.LENGTH_SHORT).show()
                    binding.radioCancel.isSelected = true
                }

                // The text is refreshed even after a failed set, so it reflects whatever the
                // command file now holds.
                binding.textViewCurrentPolicy.text = getPolicyText(bsmHelper.currentPolicy)
            }
        }


    }

    override fun onResume() {
        super.onResume()
        updateUI()
    }

    private fun updateUI() {
        binding.textViewBatteryType.text = bsmHelper.batteryType

        val policy = bsmHelper.currentPolicy
        binding.textViewCurrentPolicy.text = getPolicyText(policy)

        // The value is the raw number from the command file, and anything other than 0 to 3 leaves
        // both groups as they were.
        when (policy) {
            CommandHelper.POLICY_NONE -> {
                binding.groupSled.check(R.id.radioPerformance)
                binding.groupBsm.check(R.id.radioCancel)
            }

            CommandHelper.POLICY_BATTERY -> {
                binding.groupSled.check(R.id.radioPerformance)
                binding.groupBsm.check(R.id.radioEnforce)
            }

            CommandHelper.POLICY_SLED -> {
                binding.groupSled.check(R.id.radioLife)
                binding.groupBsm.check(R.id.radioCancel)
            }

            CommandHelper.POLICY_SLED_AND_BATTERY -> {
                binding.groupSled.check(R.id.radioLife)
                binding.groupBsm.check(R.id.radioEnforce)
            }
        }
    }


    /**
     * Any number outside 0 to 3, including -1 from an unreadable file, shows as Unknown.
     */
    private fun getPolicyText(policy: Int): String {
        return when (policy) {
            CommandHelper.POLICY_NONE -> "None"
            CommandHelper.POLICY_BATTERY -> "Battery"
            CommandHelper.POLICY_SLED -> "SLED"
            CommandHelper.POLICY_SLED_AND_BATTERY -> "Battery|SLED"
            else -> "Unknown"
        }
    }
}
