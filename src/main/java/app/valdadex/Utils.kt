/*
 * Gathers app-wide helpers: hex and time formatting, the details fetch and the readers of its
 * results, link spans, a disconnect notification and the store page. updateDetails runs fetch on a
 * thread of its own and writes each JSON field into the kalaneh_storage store with a save_ prefix.
 * isAdsOn and unit read those fields back, so they give false or their default until a fetch has
 * succeeded.
 */
package app.valdadex

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import app.valdadex.app.App
import com.tencent.mmkv.MMKV
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale
import kotlin.concurrent.thread
import lanledor.OnSync
import net.melravik.g6.R
import org.json.JSONException
import org.json.JSONObject

object Utils {
    // Read on each use: the store belongs to the running application.
    private val kv get() = MMKV.mmkvWithID("kalaneh_storage", MMKV.MULTI_PROCESS_MODE)

    interface OnUpdateStatus {
        fun onStatusSuccess()
        fun onStatusError()
    }

    /**
     * Each byte prints as two lowercase digits, and a negative byte prints as its unsigned value:
     * 10 and -1 give 0aff.
     */
    fun byteToHex(bytes: ByteArray): String = bytes.joinToString("") { "%02x".format(it) }

    /**
     * Reverses byteToHex: 0aff gives 10 and -1. With an odd length the last digit becomes a byte
     * of its own, and a non-hex pair throws NumberFormatException.
     */
    fun hexToByte(hex: String): ByteArray =
        hex.chunked(2).map { it.toInt(16).toByte() }.toByteArray()

    fun formatMilliseconds(millis: Long): String {
        // Hours do not wrap at 24: 3,725,000 ms gives 01:02:05, and 360,000,000 ms gives
        // 100:00:00.
        val seconds = millis / 1000
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
    }

    /**
     * Fetches the details document from the "details_url" setting (default: the details_url
     * string) and stores each field f as "save_f". The listener is called on the main thread.
     */
    fun updateDetails(listener: OnUpdateStatus, context: Context) {
        val main = Handler(Looper.getMainLooper())
        // A stored setting takes precedence. Otherwise the string resource named details_url is
        // looked up by name; if it is absent, getIdentifier gives 0 and getString throws.
        val url = kv.decodeString("details_url") ?: context.getString(
            context.resources.getIdentifier("details_url", "string", context.packageName)
        )
        fetch(url, object : OnSync {
            override fun onSuccess(result: String) {
                val stored = try {
                    val details = JSONObject(result)
                    // Keys are written one at a time, so a failure partway through leaves the keys
                    // already written. The timestamp is stored only after every key has been
                    // written.
                    details.keys().forEach { kv.encode("save_$it", details.getString(it)) }
                    kv.encode("last_server_update", System.currentTimeMillis())
                    true
                } catch (e: JSONException) {
                    Log("details: $e")
                    false
                }
                main.post { if (stored) listener.onStatusSuccess() else listener.onStatusError() }
            }

            override fun onFailure(error: String) {
                Log("details: $error")
                main.post { listener.onStatusError() }
            }
        })
    }

    /**
     * Runs on a new thread and reports through onSuccess or onFailure. A malformed address throws
     * MalformedURLException, which is an IOException, so it also ends in onFailure.
     */
    private fun fetch(address: String, sync: OnSync) = thread {
        try {
            val connection = URL(address).openConnection() as HttpURLConnection
            connection.connectTimeout = 10_000
            connection.readTimeout = 10_000
            // Any status other than 200, including the other 2xx codes, is reported as a failure.
            if (connection.responseCode == HttpURLConnection.HTTP_OK) {
                sync.onSuccess(connection.inputStream.bufferedReader().use { it.readText() })
            } else sync.onFailure("HTTP ${connection.responseCode}")
        } catch (e: IOException) {
            sync.onFailure(e.toString())
        }
    }

    /**
     * True only when updateDetails has stored a field named ads_<place> whose value is on.
     */
    fun isAdsOn(place: String): Boolean = kv.decodeString("save_ads_$place") == "on"

    /**
     * Gives the unit field from the details, or the default given here until one is stored.
     */
    val unit: String get() = kv.decodeString("save_unit", "")!!

    fun Log(message: String) {
        android.util.Log.d("valdadex", message)
    }

    /**
     * Names are matched case-insensitively in this order, so a name containing both words gets the
     * germany flag. Any other name gets the speed drawable.
     */
    fun getFlagByServerName(name: String): Int = when {
        name.contains("germany", true) -> R.drawable.flag_for_germany
        name.contains("usa", true) -> R.drawable.flag_for_usa
        else -> R.drawable.speed
    }

    fun gotoAppPage(context: Context) {
        context.startActivity(
            Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=${context.packageName}"))
        )
    }

    /** The elapsed share of the wait, 0 to 100. */
    fun getProgress(millisUntilFinished: Long, time: Long): Int =
        ((time - millisUntilFinished) * 100 / time).toInt().coerceIn(0, 100)

    /** Turns each phrase found in the text view's text into a link to its listener. */
    fun makeLinks(textView: TextView, vararg links: Pair<String, View.OnClickListener>) {
        val text = SpannableString(textView.text)
        for ((phrase, listener) in links) {
            // Only the first case-insensitive match of each phrase becomes a link, and a phrase
            // that is not found is skipped.
            val start = text.indexOf(phrase, ignoreCase = true)
            if (start < 0) continue
            text.setSpan(object : ClickableSpan() {
                override fun onClick(view: View) = listener.onClick(view)
            }, start, start + phrase.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        // Without this movement method the spans are drawn, but taps never reach them.
        textView.movementMethod = LinkMovementMethod.getInstance()
        textView.setText(text, TextView.BufferType.SPANNABLE)
    }

    /** Id 20240926: MainActivity cancels it on the next connect. Tapping it opens the app. */
    fun showNotificationAfterDisconnect() {
        val context = App.app
        val manager = NotificationManagerCompat.from(context)
        // The channel is created on every call. An existing channel keeps its settings, and only
        // its name is updated.
        manager.createNotificationChannel(
            NotificationChannelCompat.Builder("disconnect", NotificationManagerCompat.IMPORTANCE_DEFAULT)
                .setName(context.getString(R.string.app_name)).build()
        )
        val open = PendingIntent.getActivity(
            context, 0, Intent(context, SetupActivity::class.java), PendingIntent.FLAG_IMMUTABLE
        )
        val notification = NotificationCompat.Builder(context, "disconnect")
            .setSmallIcon(R.drawable.notification)
            .setContentTitle(context.getString(R.string.not_connected))
            .setContentText(context.getString(R.string.connect_again))
            .setContentIntent(open)
            .setAutoCancel(true)
            .build()
        // The id is fixed, so each call replaces the previous notification instead of adding
        // another.
        manager.notify(20240926, notification)
    }
}
