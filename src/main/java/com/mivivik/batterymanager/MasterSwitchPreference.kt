/*
 * A preference row whose second tap target holds a Switch. The checked and enabled states live in
 * fields, so they survive rebinding and are pushed onto whichever Switch the row is bound to. A
 * click on the widget frame flips the state and offers it to the change listener. If the listener
 * accepts, the value is saved as a boolean; otherwise the flip is undone.
 */
package com.mivivik.batterymanager

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Switch
import androidx.preference.PreferenceViewHolder

class MasterSwitchPreference : TwoTargetPreference, View.OnClickListener {

    private var mChecked: Boolean = true
    private var mSwitch: Switch? = null
    private var mEnableSwitch = true

    constructor(context: Context):
            super(context)
    constructor(context: Context, attrs: AttributeSet?):
            super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int):
            super(context, attrs, defStyleAttr)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int):
            super(context, attrs, defStyleAttr, defStyleRes)

    /**
     * This layout must contain a Switch with id switchWidget, because onBindViewHolder looks it up
     * by that id.
     */
    override fun getSecondTargetResId(): Int {
        return R.layout.preference_widget_master_switch
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)

        val widgetFrame = holder.findViewById(android.R.id.widget_frame)
        widgetFrame?.setOnClickListener(this)

        // The switch is fetched again on every bind because a row can be bound to a new view. The
        // cast throws if the layout has no Switch with that id.
        mSwitch = holder.findViewById(R.id.switchWidget) as Switch
        mSwitch?.run {
            contentDescription = title
        }

        mSwitch?.run {
            isEnabled = mEnableSwitch
        }

        // Assigning the stored value runs the setter below, which pushes mChecked onto the newly
        // bound switch.
        isChecked = mChecked
    }

    var isChecked: Boolean
        get() {
            // Before any view is bound this reads as false, even though mChecked starts as true.
            return if (mSwitch == null) {
                false
            }
            else {
                mChecked
            }
        }

        set(value) {
            if (mChecked != value) {
                mChecked = value
                mSwitch?.run {
                    isChecked = value
                }
            }
            else {
                // The value is unchanged, but a newly bound switch may still show the opposite
                // state, so it is synced here.
                if (mSwitch != null && mSwitch!!.isChecked != value) {
                    mSwitch?.run {
                        isChecked = value
                    }
                }
            }
        }

    fun setSwitchEnabled(enabled: Boolean) {
        mEnableSwitch = enabled
        mSwitch?.run {
            isEnabled = enabled
        }
    }

    fun getSwitch(): Switch? {
         return mSwitch
    }

    companion object {
        private val TAG = MasterSwitchPreference::class.java.simpleName
    }

    override fun onClick(v: View?) {
        mSwitch?.run {
            if (!isEnabled) {
                return
            }
        }

        // The state is flipped before the listener is asked. If callChangeListener returns false,
        // it is flipped back, so the saved value changes only when the listener accepts.
        isChecked = !mChecked

        val checked = callChangeListener(mChecked)

        if (checked) {
            persistBoolean(mChecked)
        }
        else {
            isChecked = !mChecked
        }
    }
}
