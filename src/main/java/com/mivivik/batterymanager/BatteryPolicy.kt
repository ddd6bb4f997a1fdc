/*
 * One SLED or battery policy: whether it applies, which target it has, and the voltage and level
 * that CommandHelper packs into the command. Parcelable so that PolicyReceiver can read a list of
 * them from a broadcast.
 */
package com.mivivik.batterymanager

import android.os.Parcel
import android.os.Parcelable

class BatteryPolicy(
    val isApply: Boolean,
    val isSled: Boolean,
    val voltage: Int,
    val level: Int,
    val batteryType: String?
) : Parcelable {

    private constructor(parcel: Parcel) : this(
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (isApply) 1 else 0)
        parcel.writeInt(if (isSled) 1 else 0)
        parcel.writeInt(voltage)
        parcel.writeInt(level)
        parcel.writeString(batteryType)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<BatteryPolicy> {
        override fun createFromParcel(parcel: Parcel): BatteryPolicy = BatteryPolicy(parcel)

        override fun newArray(size: Int): Array<BatteryPolicy?> = arrayOfNulls(size)
    }
}
