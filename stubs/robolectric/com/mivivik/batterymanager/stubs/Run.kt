/*
 * The start of the app here (stubs/run): runs Host's steps, given on the command line, inside a
 * Robolectric sandbox. It is not a test; the default test run leaves this package out.
 */
package com.mivivik.batterymanager.stubs

import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import kotlin.system.exitProcess

@RunWith(RobolectricTestRunner::class)
class Run {
    @Test
    fun steps() {
        Host().run(System.getProperty(STEPS).split(SEPARATOR).filter { it.isNotEmpty() })
    }

    companion object {
        private const val STEPS = "stubs.steps"
        private const val SEPARATOR = "\u0001"

        @JvmStatic
        fun main(args: Array<String>) {
            System.setProperty(STEPS, args.joinToString(SEPARATOR))
            val result = JUnitCore().run(Run::class.java)
            result.failures.forEach { println(it.trace) }
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
