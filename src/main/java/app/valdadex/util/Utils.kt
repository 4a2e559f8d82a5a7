/*
 * Holds helpers for the core's data folder, stopping the VPN service, lenient base64 decoding and
 * the night-mode check.
 */
package app.valdadex.util

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.valdadex.services.V2SManager
import java.io.File
import java.util.Base64

object Utils {
    /** The folder of the core's data files (geosite.dat, geoip.dat). */
    fun userAssetPath(context: Context): String =
        File(context.filesDir, "assets").apply { mkdirs() }.absolutePath

    /** Asks the running VPN service to stop its tunnel. */
    fun stopVService(context: Context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent(V2SManager.ACTION_STOP))
    }

    /** Base64, standard or URL-safe, padded or not; "" when the text is not base64. */
    fun decode(text: String): String {
        // Whitespace and padding are dropped and the URL-safe letters are mapped to the standard
        // ones. Padding is then added back to a multiple of four, so a length of 6 becomes 8.
        val normalized = text.filterNot { it.isWhitespace() }.trimEnd('=').replace('-', '+').replace('_', '/')
        return try {
            String(Base64.getDecoder().decode(normalized.padEnd((normalized.length + 3) / 4 * 4, '=')))
        } catch (e: IllegalArgumentException) {
            ""
        }
    }

    fun getDarkModeStatus(context: Context): Boolean =
        context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
}
