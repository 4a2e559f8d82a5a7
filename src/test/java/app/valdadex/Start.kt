/*
 * Seeds details_url from the details.url system property before any screen exists, then launches
 * the setup screen. Host.run drives the looper for the chosen time, and the decor view of whatever
 * screen Host holds at the end is rendered with native graphics.
 */
package app.valdadex

import android.graphics.Bitmap
import android.graphics.Canvas
import com.tencent.mmkv.MMKV
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * The start (README): runs the app from its launcher activity as a phone would for a few seconds,
 * prints the screen that shows and its texts, and draws it to target/screen.png.
 * -Ddetails.url=http://127.0.0.1:PORT/ points the details setting at a local details server.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {
    @Test
    fun start() {
        // Written before the launch so that the very first screen already sees the setting.
        System.getProperty("details.url")?.let {
            MMKV.mmkvWithID("kalaneh_storage", MMKV.MULTI_PROCESS_MODE).encode("details_url", it)
        }
        val host = Host()
        host.launch(SetupActivity::class.java)
        // start.seconds defaults to 4; a value that is not a number makes toLong throw.
        host.run(System.getProperty("start.seconds", "4").toLong() * 1000)
        println("Screen: " + host.screen())
        val view = host.activity!!.get().window.decorView
        // coerceAtLeast(1) keeps createBitmap from throwing when the view was never laid out and
        // has zero width or height.
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // FileOutputStream does not create the folder, so target must already exist.
        File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Drawn: target/screen.png (${bitmap.width}x${bitmap.height})")
    }
}
