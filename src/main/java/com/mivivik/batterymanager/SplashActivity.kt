/*
 * Shows a splash screen with the app version filled into the splash_name format string. After
 * about 100 ms it starts MainActivity and finishes itself, so Back does not return to the splash.
 */
package com.mivivik.batterymanager

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

class SplashActivity: AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        val appVersion = BuildConfig.VERSION_NAME
        val textSplash: TextView = findViewById(R.id.textSplash)
        val splashText = String.format(getString(R.string.splash_name), appVersion)
        textSplash.text = splashText

        supportActionBar?.hide()
        // Handler() binds to the looper of the thread running onCreate, which is the main thread,
        // so handleMessage runs on the UI thread; the message content is ignored.
        SplashHandler().sendEmptyMessageDelayed(0, 100)
    }

    private inner class SplashHandler : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            startActivity(Intent(application, MainActivity::class.java))
            finish()
        }
    }
}
