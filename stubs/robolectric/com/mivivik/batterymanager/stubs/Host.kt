/*
 * Stand-in for the Android host, on Robolectric: starts the app from its manifest (the launcher
 * activity, then each activity, service and manifest receiver that the app's intents resolve to),
 * does a user's steps and prints what the screen shows. stubs/run and the tests drive the app
 * through it; the power-supply nodes are the ones that stubs/device mounts.
 */
package com.mivivik.batterymanager.stubs

import android.app.Activity
import android.app.Application
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.os.Looper
import android.os.SystemProperties
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.ActionMenuView
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceGroup
import androidx.preference.PreferenceManager
import androidx.preference.TwoStatePreference
import androidx.recyclerview.widget.RecyclerView
import com.mivivik.batterymanager.BatteryPolicy
import com.mivivik.batterymanager.MasterSwitchPreference
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

class Host {
    val app: Application = RuntimeEnvironment.getApplication()
    private val stack = ArrayList<ActivityController<out Activity>>()
    private val forResult = HashMap<Activity, Pair<Intent, Int>>()
    private val services = HashMap<String, ServiceController<out Service>>()
    private var toasts = 0
    private var shown = ""

    val top: Activity get() = stack.last().get()

    init {
        seedNodes()
        // Robolectric runs no resetter for shadows that robolectric.properties registers.
        ShadowHardwareControl.hotSwapMode = 0
    }

    /** Starts the launcher activity, as the home screen does. */
    fun launch(): Host {
        start(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName))
        return this
    }

    /** Starts the activity that the intent resolves to in the manifest. */
    fun start(intent: Intent) {
        open(intent, -1)
        settle()
    }

    private fun open(intent: Intent, requestCode: Int) {
        val info = app.packageManager.resolveActivity(intent, 0) ?: error("No activity for $intent")
        stack.lastOrNull()?.pause()?.stop()
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(info.activityInfo.name) as Class<Activity>
        val controller = Robolectric.buildActivity(type, intent).setup()
        stack.add(controller)
        if (requestCode >= 0 && stack.size > 1) forResult[controller.get()] = Pair(intent, requestCode)
    }

    /** Runs what is due on the main thread and follows the activities and services it starts. */
    fun settle() {
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            val finished = stack.lastOrNull()?.takeIf { it.get().isFinishing }
            if (finished != null) {
                close()
                continue
            }
            val service = shadowOf(app).nextStartedService
            if (service != null) {
                startService(service)
                continue
            }
            val next = shadowOf(app).nextStartedActivity ?: return
            // Robolectric keeps each start in a second list too, with its request code.
            val forResult = stack.lastOrNull()?.let { shadowOf(it.get()).nextStartedActivityForResult }
            open(next, forResult?.requestCode ?: -1)
        }
    }

    private fun close() {
        val controller = stack.removeAt(stack.size - 1)
        val activity = controller.get()
        val shadow = shadowOf(activity)
        controller.pause().stop().destroy()
        val below = stack.lastOrNull() ?: return
        forResult.remove(activity)?.let { shadowOf(below.get()).receiveResult(it.first, shadow.resultCode, shadow.resultIntent) }
        below.restart().resume()
    }

    /** Back: an activity that does not take it is finished, as one above the task's root is. */
    fun back() {
        top.onBackPressed()
        if (!top.isFinishing && stack.size > 1) top.finish()
        settle()
    }

    private fun startService(intent: Intent) {
        val info = app.packageManager.resolveService(intent, 0) ?: return
        val name = info.serviceInfo.name
        @Suppress("UNCHECKED_CAST")
        val controller = services.getOrPut(name) {
            Robolectric.buildService(Class.forName(name) as Class<Service>, intent).create()
        }
        controller.withIntent(intent).startCommand(0, 1)
        // As in serviceRound, the polling thread's round ends when it sleeps; settle delivers what it sent.
        sleepingThread(controller.get())
    }

    fun isServiceStarted(name: String) = services.containsKey(name)

    /**
     * Lets the polling thread of a started service run one more round: it is woken from its sleep
     * and waited for until it sleeps again. Then the broadcast that it sent is delivered.
     */
    fun serviceRound(name: String) {
        val thread = sleepingThread(services[name]?.get() ?: error("$name was not started"))
        thread.interrupt()
        // The sleep clears the interrupt as it wakes; the round ends at the next sleep.
        waitFor { thread.takeIf { !it.isInterrupted && it.isSleeping() } }
        settle()
    }

    private fun sleepingThread(service: Service) =
        waitFor { Thread.getAllStackTraces().keys.firstOrNull { outer(it) === service && it.isSleeping() } }

    private fun outer(thread: Thread): Any? = try {
        thread.javaClass.getDeclaredField("this$0").apply { isAccessible = true }.get(thread)
    } catch (e: NoSuchFieldException) {
        null
    }

    private fun Thread.isSleeping() =
        state == Thread.State.TIMED_WAITING && stackTrace.any { it.methodName == "sleep" }

    private fun <T> waitFor(get: () -> T?): T {
        repeat(1000) {
            get()?.let { return it }
            Thread.sleep(5)
        }
        error("Timed out")
    }

    /** Sends a broadcast to the app's manifest receivers. */
    fun broadcast(intent: Intent) {
        app.sendBroadcast(intent)
        settle()
    }

    fun advance(millis: Long) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
        settle()
    }

    fun view(name: String): View {
        val dialog = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
        for (root in listOfNotNull(dialog?.window?.decorView, top.window.decorView)) {
            layout(root)
            // A binding's field name works too: layoutAppVersion is layout_app_version.
            for (pkg in listOf(app.packageName, "android")) for (n in listOf(name, name.replace(Regex("([A-Z])")) { "_" + it.value.lowercase() })) {
                val id = app.resources.getIdentifier(n, "id", pkg)
                if (id != 0) root.findViewById<View>(id)?.let { return it }
            }
        }
        error("No view $name on ${top.javaClass.simpleName}")
    }

    /**
     * Clicks the view, or a text on the screen, as a touch would: the nearest clickable view takes
     * it, and does nothing when it or the view is disabled.
     */
    fun click(target: String, times: Int = 1) {
        val found = try {
            view(target)
        } catch (e: IllegalStateException) {
            find(laidOut(top.window.decorView)) { it is TextView && it.isShown && it.text.toString() == target } ?: error("No \"$target\" on ${top.javaClass.simpleName}")
        }
        var v: View = found
        while (!v.isClickable && v.parent is View) v = v.parent as View
        repeat(times) { if (found.isEnabled && v.isEnabled) v.performClick() }
        settle()
    }

    fun type(name: String, text: String) {
        (view(name) as TextView).text = text
        settle()
    }

    /** Selects an options menu item, if the activity shows it. */
    fun menu(name: String): Boolean {
        val id = app.resources.getIdentifier(name, "id", app.packageName)
        val item = menuItems().firstOrNull { it.itemId == id }?.takeIf { it.isVisible } ?: return false
        top.onOptionsItemSelected(item)
        settle()
        return true
    }

    /** The items of the action bar's menu, shown or not. */
    fun menuItems(): List<android.view.MenuItem> {
        advance(50)
        val bar = find(laidOut(top.window.decorView)) { it is ActionMenuView } as ActionMenuView? ?: return emptyList()
        return (0 until bar.menu.size()).map { bar.menu.getItem(it) }
    }

    /** Searches a laid-out tree. */
    private fun find(v: View, test: (View) -> Boolean): View? {
        // Lists change at once, as with animations turned off.
        if (v is RecyclerView && v.itemAnimator != null) {
            v.itemAnimator = null
            layout(v)
        }
        if (test(v)) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i), test)?.let { return it }
        return null
    }

    fun dialog(yes: Boolean) {
        val dialog = ShadowDialog.getLatestDialog() ?: error("No dialog")
        // Platform and AppCompat alert dialogs both keep their buttons under these ids.
        dialog.findViewById<View>(if (yes) android.R.id.button1 else android.R.id.button2).performClick()
        settle()
    }

    fun preferences(): List<Preference> {
        val fragments = (top as? AppCompatActivity)?.supportFragmentManager?.fragments.orEmpty()
        val result = ArrayList<Preference>()
        fun walk(group: PreferenceGroup) {
            for (i in 0 until group.preferenceCount) {
                val p = group.getPreference(i)
                if (!p.isVisible) continue
                result.add(p)
                if (p is PreferenceGroup) walk(p)
            }
        }
        fragments.filterIsInstance<PreferenceFragmentCompat>().forEach { f -> f.preferenceScreen?.let { walk(it) } }
        return result
    }

    fun notifications(): List<String> {
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        return shadowOf(manager).allNotifications.map {
            "${it.extras.getCharSequence("android.title")}: ${it.extras.getCharSequence("android.text")}"
        }
    }

    /** What the screen shows: the top activity's views, preference rows, toast, dialog and notifications. */
    fun screen(): String {
        val out = StringBuilder("== ${top.javaClass.simpleName}\n")
        dump(laidOut(top.window.decorView), out)
        for (p in preferences()) {
            val checked = when (p) {
                is TwoStatePreference -> if (p.isChecked) " [on]" else " [off]"
                is MasterSwitchPreference -> if (p.isChecked) " [on]" else " [off]"
                else -> ""
            }
            out.append("  pref ${p.key}: ${p.title}${p.summary?.let { " | $it" } ?: ""}$checked${if (p.isEnabled || p is PreferenceCategory) "" else " (disabled)"}\n")
        }
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount()
            out.append("  toast: ${ShadowToast.getTextOfLatestToast()}\n")
        }
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let {
            out.append("  dialog:\n")
            dump(laidOut(it.window!!.decorView), out)
        }
        notifications().forEach { out.append("  notification: $it\n") }
        return out.toString()
    }

    /** Writes a laid-out tree's shown text views. */
    private fun dump(v: View, out: StringBuilder) {
        if (!v.isShown || v is RecyclerView) return
        val name = if (v.id > 0) try { app.resources.getResourceEntryName(v.id) } catch (e: Exception) { null } else null
        if (v is TextView && (name != null || v.text.isNotEmpty())) {
            val state = if (v is CompoundButton) if (v.isChecked) " [x]" else " [ ]" else ""
            out.append("  ${name ?: "-"}: ${v.text}$state${if (v.isEnabled) "" else " (disabled)"}\n")
        }
        if (v is ViewGroup) for (i in 0 until v.childCount) dump(v.getChildAt(i), out)
    }

    private fun laidOut(root: View): View {
        layout(root)
        return root
    }

    private fun layout(v: View) {
        val root = v.rootView
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 720, 4000)
    }

    /** Does one step of stubs/run; returns the number of words it used. */
    fun step(words: List<String>): Int {
        val arg = words.getOrNull(1) ?: ""
        val (key, value) = arg.split("=", limit = 2).let { it[0] to it.getOrElse(1) { "" } }
        when (words[0]) {
            "prop" -> SystemProperties.set(key, value)
            "model" -> ShadowBuild.setModel(arg)
            "node" -> File(NODES, key).writeText(value)
            "hotswap" -> ShadowHardwareControl.hotSwapMode = arg.toInt()
            "debuggable" -> { app.applicationInfo.flags = app.applicationInfo.flags or ApplicationInfo.FLAG_DEBUGGABLE; return 1 }
            "launch" -> { launch(); advance(100); return 1 }
            "start" -> start(Intent().setClassName(app, if (arg.contains('.')) arg else "${app.packageName}.$arg"))
            "click" -> {
                val times = words.getOrNull(2)?.toIntOrNull()
                click(arg, times ?: 1)
                return if (times != null) 3 else 2
            }
            "type" -> { type(arg, words[2]); return 3 }
            "menu" -> if (!menu(arg)) shown = "  (menu item $arg is not shown)\n"
            "dialog" -> dialog(arg == "yes")
            "back" -> { back(); return 1 }
            "service" -> { serviceRound("com.mivivik.batterymanager.ObserverService"); return 1 }
            "broadcast" -> {
                val intent = Intent(arg)
                var used = 2
                val policies = ArrayList<BatteryPolicy>()
                while (words.getOrNull(used) == "policy") {
                    val f = words[used + 1].split(",")
                    policies.add(BatteryPolicy(f[0].toBoolean(), f[1].toBoolean(), f[2].toInt(), f[3].toInt(), f.getOrNull(4)))
                    used += 2
                }
                if (policies.isNotEmpty()) intent.putParcelableArrayListExtra("BSMP", policies)
                broadcast(intent)
                return used
            }
            "show" -> {
                val name = words[2]
                shown = ("  $arg $name = " + when (arg) {
                    "node" -> File(NODES, name).readText().trim()
                    "global" -> Settings.Global.getString(app.contentResolver, name)
                    "prop" -> SystemProperties.get(name)
                    else -> PreferenceManager.getDefaultSharedPreferences(app).all[name]
                }) + "\n"
                return 3
            }
            else -> error("Unknown step ${words[0]}")
        }
        return 2
    }

    /** The steps of stubs/run: those that set up the device come before the launch. */
    fun run(words: List<String>) {
        val setup = setOf("prop", "model", "node", "hotswap", "debuggable")
        var i = 0
        while (i < words.size && words[i] in setup) i += step(words.subList(i, words.size))
        i += if (words.getOrNull(i) == "start") step(words.subList(i, words.size)) else step(listOf("launch")) - 1
        print(screen())
        while (i < words.size) {
            val used = step(words.subList(i, words.size))
            println("> " + words.subList(i, i + used).joinToString(" "))
            i += used
            print(shown + screen())
            shown = ""
        }
    }

    companion object {
        const val NODES = "/sys/class/power_supply"
        private val SEED = File("stubs/power_supply")

        /** Puts back the node files that stubs/device seeded. */
        fun seedNodes() {
            SEED.walk().filter { it.isFile }.forEach { it.copyTo(File(NODES, it.relativeTo(SEED).path), true) }
        }

        fun node(path: String) = File(NODES, path).readText().trim()

        fun node(path: String, value: String) = File(NODES, path).writeText(value)
    }
}
