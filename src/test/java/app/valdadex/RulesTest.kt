/*
 * Robolectric tests of rules below the screens: ChCrypto's AES round trip, the servers sheet
 * binding, MyConfigManager's import and legacy migration, Utils' decoding and formats, the details
 * fetch, and MainModel's ping and service report. Most tests call the code directly. Host is used
 * only to run the main looper for the asynchronous ones, and the kv and MAIN stores are seeded
 * where a test needs them.
 */
package app.valdadex

import android.preference.PreferenceManager
import android.view.LayoutInflater
import app.valdadex.Host.Companion.closedPort
import app.valdadex.Host.Companion.kv
import app.valdadex.Host.Companion.serveDetails
import app.valdadex.app.App
import app.valdadex.services.V2SManager
import app.valdadex.services.V2SVpnService
import app.valdadex.util.MyConfigManager
import com.tencent.mmkv.MMKV
import net.melravik.g6.databinding.ServersSheetBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RulesTest {
    private val host = Host()

    @Test
    fun aesRoundTripsWithA32CharacterKeyAndRefusesOtherLengths() {
        // A 32-character key; the last assertion shows that a 31-character key is refused with a
        // RuntimeException.
        val key = "0123456789abcdef0123456789abcdef"
        val secret = ChCrypto.aesEncrypt("vless://id@host:443#Home", key)
        // The cipher text is lowercase hex.
        assertTrue(secret.matches(Regex("[0-9a-f]+")))
        assertEquals("vless://id@host:443#Home", ChCrypto.aesDecrypt(secret, key))
        assertThrows(RuntimeException::class.java) { ChCrypto.aesEncrypt("text", key.substring(1)) }
    }

    @Test
    fun serversSheetBindingBindsItsViews() {
        val binding = ServersSheetBinding.inflate(LayoutInflater.from(App.app))
        assertEquals(net.melravik.g6.R.id.drag_handle, binding.dragHandle.id)
        assertEquals(net.melravik.g6.R.id.recycler_view_servers, binding.recyclerViewServers.id)
        // The root's first child is the sheet itself.
        assertEquals(binding.standardBottomSheet, binding.root.getChildAt(0))
    }

    @Test
    fun importKeepsOneEntryPerServerSkipsOtherLinesAndReplacesWithoutAppend() {
        // Six lines: two links with the same address and port, a vmess link, a trojan link with
        // port 70000, a trojan link on IPv6 and plain text. The result of 3 counts the pair and
        // the V6 line. The stored list keeps one entry for the pair, under the later,
        // percent-decoded name. The vmess link, the out-of-range port and the plain text are
        // skipped.
        val text = "vless://a@10.0.0.1:443?security=tls#Old\nvless://a@10.0.0.1:443?security=tls#New%20name\n" +
            "vmess://x@h:1#Other\ntrojan://b@[::1]:70000#Bad port\ntrojan://b@[::1]:8443#V6\nnot a link"
        assertEquals(3, MyConfigManager.importBatchConfig(text, "", true))
        assertEquals(listOf("New name" to "10.0.0.1", "V6" to "::1"),
            MyConfigManager.servers("").map { it.config.remarks to it.config.address })
        // Null text imports nothing and gives 0; an import with false then leaves only its own
        // entry and replaces the two stored before.
        assertEquals(0, MyConfigManager.importBatchConfig(null, "", false))
        assertEquals(1, MyConfigManager.importBatchConfig("trojan://c@h:1#Only", "", false))
        assertEquals(listOf("Only"), MyConfigManager.servers("").map { it.config.remarks })
    }

    @Test
    fun legacyMigrationIsNullWithoutServersAndFalseWhenNoneImport() {
        // With no legacy servers the result is null. Junk that imports nothing gives false, and
        // the key is removed even then, because the next call is null again.
        assertNull(MyConfigManager.migrateLegacyConfig(App.app))
        PreferenceManager.getDefaultSharedPreferences(App.app).edit().putString("save_servers", "junk").commit()
        assertEquals(false, MyConfigManager.migrateLegacyConfig(App.app))
        assertNull(MyConfigManager.migrateLegacyConfig(App.app))
    }

    @Test
    fun decodeTakesUrlSafeUnpaddedBase64AndGivesNothingForOtherText() {
        val link = "trojan://p@h:1?sni=a.b#Ü>?"
        // Encoded URL-safe and without padding; decode must give back the same text, non-ASCII
        // characters included.
        val urlSafe = java.util.Base64.getUrlEncoder().withoutPadding().encodeToString(link.toByteArray())
        assertEquals(link, app.valdadex.util.Utils.decode(urlSafe))
        // Text that is not Base64 gives an empty string, not an exception.
        assertEquals("", app.valdadex.util.Utils.decode("not base64!"))
    }

    @Test
    fun timeAndProgressFormats() {
        // 3,723,999 ms is 1 h 2 min 3.999 s, and the fraction is dropped rather than rounded.
        // 360,000,000 ms is 100 h, so the hours are not limited to two digits.
        assertEquals("01:02:03", Utils.formatMilliseconds(3_723_999))
        assertEquals("100:00:00", Utils.formatMilliseconds(360_000_000))
        // The three cases fit (b − a) × 100 / b: equal values give 0, (20,000 − 15,000) × 100 /
        // 20,000 gives 25, and a = 0 gives 100.
        assertEquals(0, Utils.getProgress(60_000, 60_000))
        assertEquals(25, Utils.getProgress(15_000, 20_000))
        assertEquals(100, Utils.getProgress(0, 20_000))
    }

    @Test
    fun aDetailsDocumentThatIsNotJsonIsAnErrorAndStoresNothing() {
        val server = serveDetails("<html>down</html>")
        var result = ""
        try {
            // updateDetails answers through the callback, and the run lets the fetch complete
            // before result is read.
            Utils.updateDetails(object : Utils.OnUpdateStatus {
                override fun onStatusSuccess() { result = "success" }
                override fun onStatusError() { result = "error" }
            }, App.app)
            host.run(1000)
        } finally {
            server.stop(0)
        }
        assertEquals("error", result)
        // No timestamp is written; decodeLong gives 0 for a missing key.
        assertEquals(0L, kv.decodeLong("last_server_update"))
    }

    @Test
    fun whenNoServerAnswersThePingReportsTheTunnelStopped() {
        // The only server sits on a closed port, so no ping can succeed.
        MyConfigManager.importBatchConfig("vless://a@127.0.0.1:${closedPort()}#Down", "", true)
        val model = MainModel()
        model.reloadServerList()
        // Set to true by hand so the test can see the failed ping turn it false.
        model.isRunning.value = true
        model.testAllRealPing()
        host.run(1000)
        assertEquals(false, model.isRunning.value)
        // No server is selected when none answers.
        assertNull(model.selectServerAction.value)
    }

    @Test
    fun theServiceReportsStoppedWhenTheSelectedServerCannotBeReached() {
        var running: Boolean? = null
        val model = MainModel()
        // Listening starts before the service is started, so the service's report is caught.
        model.startListenBroadcast()
        // observeForever needs no lifecycle owner, and running keeps the last value posted.
        model.isRunning.observeForever { running = it }
        MMKV.mmkvWithID("MAIN", MMKV.MULTI_PROCESS_MODE).encode("SELECTED_SERVER", "trojan://b@127.0.0.1:${closedPort()}")
        // The service is built directly with Robolectric rather than through Host, so it is
        // destroyed by hand at the end.
        val service = Robolectric.buildService(V2SVpnService::class.java).create().startCommand(0, 1)
        host.run(1000)
        assertEquals(false, running)
        assertFalse(V2SManager.isRunning)
        service.destroy()
    }
}
