/*
 * Hosts BatteryPreferenceSetting, the factory settings screen.
 */
package com.mivivik.batterymanager

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.mivivik.batterymanager.databinding.ActivitySettingBinding

class BatteryPreferenceActivity : AppCompatActivity() {
    private lateinit var binding: ActivitySettingBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Setting the binding's root as content first provides the container view that the
        // transaction below targets.
        binding = ActivitySettingBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // A null bundle means a fresh start. After recreation the restored fragment is kept rather
        // than replaced by a new instance.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(binding.container.id, BatteryPreferenceSetting())
                .commit()
        }
    }
}
