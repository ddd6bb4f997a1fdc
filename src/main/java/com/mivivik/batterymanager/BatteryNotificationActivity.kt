/*
 * Hosts BatteryPreferenceNotification, the notification settings screen.
 */
package com.mivivik.batterymanager

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.mivivik.batterymanager.databinding.ActivityBatteryNotificationBinding

/**
 * Its whole content is one container, and the container's fragment is the only thing shown.
 */
class BatteryNotificationActivity : AppCompatActivity() {
    private lateinit var binding: ActivityBatteryNotificationBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding is inflated and set as content first, so battNotiContainer exists when the
        // transaction below names its id.
        binding = ActivityBatteryNotificationBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // After recreation the fragment manager restores the fragment itself. Replacing only when
        // there is no saved state keeps a second copy from being added.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(binding.battNotiContainer.id, BatteryPreferenceNotification())
                .commit()
        }
    }
}
