/*
 * A preference row with two tap targets: the row body, handled as any preference click, and the
 * widget area (android:id/widget_frame), filled with the layout that a subclass names in
 * getSecondTargetResId().
 */
package com.mivivik.batterymanager

import android.content.Context
import android.util.AttributeSet
import androidx.preference.Preference

open class TwoTargetPreference : Preference {

    constructor(context: Context):
            super(context) { init() }
    constructor(context: Context, attrs: AttributeSet?):
            super(context, attrs) { init() }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int):
            super(context, attrs, defStyleAttr) { init() }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int):
            super(context, attrs, defStyleAttr, defStyleRes) { init() }

    private fun init() {
        val resId = getSecondTargetResId()
        if (resId != 0) {
            widgetLayoutResource = resId
        }
    }

    /**
     * Layout placed in the widget area, or 0 for none.
     */
    open fun getSecondTargetResId(): Int {
        return 0
    }
}
