/*
 * A screen with two buttons that ask CommandHelper to save or write battery information and show a
 * success or failure toast for the Boolean it returns. When the screen is created, it reads the
 * battery type once through BatteryInformation and turns off both buttons for unsupported types,
 * so CommandHelper is only reached on batteries whose type starts with "cb".
 */
package com.mivivik.batterymanager

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.mivivik.batterymanager.databinding.ActivityBatteryInfoSaveBinding

class BatteryInfoSaveActivity : AppCompatActivity(), View.OnClickListener {

    companion object {
        private val TAG = BatteryInfoSaveActivity::class.java.simpleName
    }

    private lateinit var binding: ActivityBatteryInfoSaveBinding
    /**
     * Built from the application context in onCreate, so it is ready before any button click can
     * reach onClick.
     */
    private lateinit var commandHelper: CommandHelper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityBatteryInfoSaveBinding.inflate(layoutInflater)
        setContentView(binding.root)
        commandHelper = CommandHelper(applicationContext)

        binding.buttonSave.setOnClickListener(this)
        binding.buttonWrite.setOnClickListener(this)

        // Saving and writing are only available for batteries whose type starts with "cb"
        if (!BatteryInformation.readBatteryInformation().type.startsWith("cb")) {
            Toast.makeText(
                applicationContext,
                resources.getString(R.string.battery_info_not_able_message), Toast.LENGTH_SHORT
            ).show()
            // A disabled button sends no clicks, so onClick never calls CommandHelper for these
            // batteries.
            binding.buttonSave.isEnabled = false
            binding.buttonWrite.isEnabled = false
        }
    }

    /**
     * Both buttons share this listener and are told apart by view id. Each branch runs its
     * CommandHelper call first, then picks the success or failure string from the Boolean result.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.buttonSave -> {
                Toast.makeText(
                    applicationContext, resources.getString(
                        if (commandHelper.saveBatteryInformation()) R.string.message_save_success
                        else R.string.message_save_fail
                    ), Toast.LENGTH_SHORT
                ).show()
            }
            R.id.buttonWrite -> {
                Toast.makeText(
                    applicationContext, resources.getString(
                        if (commandHelper.writeBatteryInformation()) R.string.message_write_success
                        else R.string.message_write_fail
                    ), Toast.LENGTH_SHORT
                ).show()
            }
        }
    }
}
