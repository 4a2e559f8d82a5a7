package app.valdadex

import android.app.Activity
import android.app.Service
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import app.valdadex.app.App
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * The host's part, as a phone does it: the main looper runs in real time, and the activities and
 * services that the app starts are created and started.
 */
class Host {
    var activity: ActivityController<out Activity>? = null
    val services = mutableListOf<Service>()

    fun <T : AppCompatActivity> launch(cls: Class<T>): T {
        activity = Robolectric.buildActivity(cls).setup()
        return cls.cast(activity!!.get())
    }

    /** Runs the main looper for about the given time, doing the system's part on the way. */
    fun run(millis: Long) {
        val end = System.currentTimeMillis() + millis
        do {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            val app = shadowOf(App.app)
            app.nextStartedActivity?.let { intent ->
                @Suppress("UNCHECKED_CAST")
                val cls = Class.forName(intent.component!!.className) as Class<Activity>
                if (cls.name.startsWith("app.valdadex")) activity = Robolectric.buildActivity(cls, intent).setup()
            }
            app.nextStartedService?.let { intent ->
                @Suppress("UNCHECKED_CAST")
                val cls = Class.forName(intent.component!!.className) as Class<Service>
                services += Robolectric.buildService(cls, intent).create().startCommand(0, 1).get()
            }
        } while (System.currentTimeMillis() < end)
    }

    /** The screen's class name and its texts, in layout order. */
    fun screen(): String {
        val current = activity!!.get()
        val texts = mutableListOf<String>()
        fun walk(view: android.view.View) {
            if (view is android.widget.TextView && view.isShown && view.text.isNotEmpty()) texts += view.text.toString()
            if (view is android.view.ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        walk(current.window.decorView)
        return current.javaClass.simpleName + (if (current.isFinishing) " (finished)" else "") + ": " + texts.joinToString(" | ")
    }
}
