/*
 * Returns the simple class name of the receiver's static type, for use as a log tag.
 */
package com.mivivik.batterymanager

internal inline fun <reified T : Any> T.TAG(): String {
    return T::class.java.simpleName
}
