/*
 * Counts clicks that each land within 700 ms of the previous one and calls onMultiClick when the
 * count reaches times, then starts counting again. A click after a longer gap begins a new run as
 * click 1.
 */
package com.mivivik.batterymanager

import android.util.Log
import android.view.View

class MultipleClickListener(val times: Int, val onMultiClick: () -> Unit) : View.OnClickListener {

    private var numberOfTimes = 0
    private var lastTimeClick: Long = 0
    private val intervalThreshold: Long = 700

    override fun onClick(v: View) {
        val currentTimeMillis = System.currentTimeMillis()
        // Example with times = 3: taps at 0, 500 and 1000 ms count 1, 2 and 3, which fires the
        // callback and resets the count to 0. A further tap within 700 ms then counts as 1.
        if (currentTimeMillis - lastTimeClick < intervalThreshold) {
            Log.d(MultipleClickListener::class.java.simpleName, "Multi Click detected! times=$numberOfTimes")
            numberOfTimes++
            lastTimeClick = System.currentTimeMillis()
        } else {
            Log.d(MultipleClickListener::class.java.simpleName, "Initial click!")
            numberOfTimes = 1
            lastTimeClick = currentTimeMillis
        }
        if (numberOfTimes == times) {
            onMultiClick()
            numberOfTimes = 0
        }
    }
}
