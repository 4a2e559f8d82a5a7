/*
 * Parses vless and trojan share links and keeps them in one MMKV store per subscription.
 * importBatchConfig stores only the lines that parse. servers parses every stored link again into
 * ServersCache entries sorted by name. migrateLegacyConfig moves the old preference data through
 * importBatchConfig.
 */
package app.valdadex.util

import android.content.Context
import android.preference.PreferenceManager
import com.tencent.mmkv.MMKV
import java.net.URLDecoder

/** A server read from its share link: vless://id@host:port?params#name or trojan://... */
data class ServerConfig(val protocol: String, val remarks: String, val address: String, val port: Int)

/** guid is the server's link without its name, so importing a link again keeps one entry. */
data class ServersCache(val guid: String, val config: ServerConfig)

object MyConfigManager {
    // Each subscription's servers: guid -> link.
    private fun store(subid: String) = MMKV.mmkvWithID("SERVERS_$subid", MMKV.MULTI_PROCESS_MODE)

    fun parse(link: String): ServerConfig? {
        // The scheme is matched case-insensitively. A link without :// gives an empty protocol and
        // is rejected.
        val protocol = link.substringBefore("://", "").lowercase()
        if (protocol != "vless" && protocol != "trojan") return null
        val rest = link.substringAfter("://")
        val user = rest.substringBefore('@', "")
        // The host part ends at #, ? or a trailing slash: u@host:443/?x=1#A%20B gives host:443.
        val hostPort = rest.substringAfter('@').substringBefore('#').substringBefore('?').trimEnd('/')
        // Splitting at the last colon lets a bracketed IPv6 host keep its colons, and the brackets
        // are then dropped.
        val host = hostPort.substringBeforeLast(':', "").removePrefix("[").removeSuffix("]")
        val port = hostPort.substringAfterLast(':').toIntOrNull()
        if (user.isEmpty() || host.isEmpty() || port == null || port !in 1..65535) return null
        // The name after # is URL-decoded, so A%20B becomes A B.
        val remarks = URLDecoder.decode(link.substringAfter('#', ""), "UTF-8")
        return ServerConfig(protocol, remarks, host, port)
    }

    /**
     * Imports the share links of the text, one a line; returns how many. Without append the
     * subscription's other servers are removed first.
     */
    fun importBatchConfig(server: String?, subid: String, append: Boolean): Int {
        val links = server.orEmpty().lines().map { it.trim() }.filter { parse(it) != null }
        // Returning before clearAll means text with no valid link never wipes the subscription.
        if (links.isEmpty()) return 0
        val store = store(subid)
        if (!append) store.clearAll()
        // The same link gives the same key, so a repeated link overwrites the earlier one, yet the
        // count still includes every valid line.
        links.forEach { store.encode(it.substringBefore('#'), it) }
        return links.size
    }

    fun servers(subid: String): List<ServersCache> {
        val store = store(subid)
        // Both !! operators depend on importBatchConfig writing only links that parse.
        return store.allKeys().map { ServersCache(it, parse(store.decodeString(it)!!)!!) }.sortedBy { it.config.remarks }
    }

    /**
     * Imports the servers that an earlier version kept under "save_servers" in the default
     * preferences, and removes them there. Null when there are none, else whether any imported.
     */
    fun migrateLegacyConfig(context: Context): Boolean? {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        val legacy = prefs.getString("save_servers", null) ?: return null
        val count = importBatchConfig(legacy, "", true)
        // The key is removed even when nothing parsed, so the migration runs only once.
        prefs.edit().remove("save_servers").apply()
        return count > 0
    }
}
