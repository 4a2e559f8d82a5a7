/*
 * Test harness that plays the device's part under Robolectric. launch builds and shows one
 * activity. run advances the main looper by the real time that passes, and turns any activity or
 * service the app started meanwhile into a live controller. activity always holds the newest
 * screen built, so after a run it is the screen the app moved to; services collects every started
 * service so that close can destroy them. The companion's helpers give the tests the kv store,
 * loopback ports and a local details server.
 */
package app.valdadex

import android.app.Activity
import android.app.Service
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import app.valdadex.app.App
import backend.DetailsServer
import com.sun.net.httpserver.HttpServer
import com.tencent.mmkv.MMKV
import java.io.File
import java.net.InetAddress
import java.net.ServerSocket
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController

/**
 * The host's part, as a phone does it: the main looper runs in real time, and the activities and
 * services that the app starts are created and started.
 */
class Host {
    /**
     * Controller of the newest screen; launch and run replace it without destroying the previous
     * one.
     */
    var activity: ActivityController<out Activity>? = null
    private val services = mutableListOf<ServiceController<out Service>>()

    fun <T : AppCompatActivity> launch(cls: Class<T>): T {
        // setup() runs create, start, post-create, resume and visible, so the screen is fully
        // shown before the test touches it.
        activity = Robolectric.buildActivity(cls).setup()
        return cls.cast(activity!!.get())
    }

    /** Runs the main looper for about the given time, doing the system's part on the way. */
    fun run(millis: Long) {
        var now = System.currentTimeMillis()
        val end = now + millis
        // do/while, so even a very short run sleeps, idles and checks for started components at
        // least once.
        do {
            Thread.sleep(20)
            val last = now
            now = System.currentTimeMillis()
            // Idles by the real time measured since the last step, not a fixed 20 ms. For example,
            // run(50) with steps that take 22, 21 and 23 ms advances the looper by 66 ms in all,
            // however slow each step is.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last))
            val app = shadowOf(App.app)
            // nextStartedActivity removes the intent from the queue, so an intent for another
            // package, such as a chooser or a store link, is taken and dropped here. Tests that
            // check such intents must read them before calling run.
            app.nextStartedActivity?.takeIf { it.component?.packageName == App.app.packageName }?.let {
                @Suppress("UNCHECKED_CAST")
                val cls = Class.forName(it.component!!.className) as Class<Activity>
                // The started intent is passed in, so the new screen sees its extras and data.
                activity = Robolectric.buildActivity(cls, it).setup()
            }
            // Each step takes at most one activity and one service; any further ones wait for
            // later steps.
            app.nextStartedService?.let { intent ->
                @Suppress("UNCHECKED_CAST")
                val cls = Class.forName(intent.component!!.className) as Class<Service>
                // The service is created, then started with flags 0 and start id 1.
                services += Robolectric.buildService(cls, intent).create().startCommand(0, 1)
            }
        } while (System.currentTimeMillis() < end)
    }

    /** Closes the screen and the services, so that no work of this test goes on into the next. */
    fun close() {
        // A screen that is already destroyed is skipped, so its lifecycle is not driven again;
        // earlier screens that were replaced are not touched.
        activity?.takeUnless { it.get().isDestroyed }?.pause()?.stop()?.destroy()
        services.forEach { it.destroy() }
    }

    /** The screen's class name and its texts, in layout order. */
    fun screen(): String {
        val current = activity!!.get()
        val texts = mutableListOf<String>()
        fun walk(view: android.view.View) {
            // Only shown, non-empty TextViews count, so hidden or blank views add no empty entries
            // between the separators.
            if (view is android.widget.TextView && view.isShown && view.text.isNotEmpty()) texts += view.text.toString()
            if (view is android.view.ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        walk(current.window.decorView)
        // For example, a finishing setup screen with the texts A and B gives "SetupActivity
        // (finished): A | B".
        return current.javaClass.simpleName + (if (current.isFinishing) " (finished)" else "") + ": " + texts.joinToString(" | ")
    }

    companion object {
        /**
         * A getter rather than a stored value, so every use opens the store again and sees what
         * the app has written.
         */
        val kv: MMKV get() = MMKV.mmkvWithID("kalaneh_storage", MMKV.MULTI_PROCESS_MODE)

        /** A server on 127.0.0.1 that takes connections. */
        fun listening() = ServerSocket(0, 50, InetAddress.getLoopbackAddress())

        /** A port on 127.0.0.1 where nothing listens. */
        fun closedPort() = listening().use { it.localPort }

        /** Serves the details JSON on 127.0.0.1 and points the details setting at it. */
        fun serveDetails(json: String): HttpServer {
            // The JSON is written to a temporary file that is handed to DetailsServer.start;
            // deleteOnExit removes it when the JVM ends.
            val file = File.createTempFile("details", ".json").apply { writeText(json); deleteOnExit() }
            return DetailsServer.start(0, file.toPath()).also {
                // The port is read back from the running server; the caller must stop the returned
                // server.
                kv.encode("details_url", "http://127.0.0.1:${it.address.port}/")
            }
        }
    }
}
