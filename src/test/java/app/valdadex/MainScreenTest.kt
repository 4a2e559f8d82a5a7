/*
 * Robolectric tests of the main screen: importing stored servers, connecting through the VPN
 * consent, the timer, the ad sheet, the update dialog, sharing, privacy and the notification
 * permission. Each test seeds the kv store, opens the screen with open() and taps Connect with
 * connect(). It then lets Host.run advance real and looper time before reading texts and
 * V2SManager state. The fields give one server that can be reached and one that cannot, so the
 * fastest server asserted is the reachable one. tearDown stops the core, cancels V2SManager's
 * timer and closes up.
 */
package app.valdadex

import android.Manifest
import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.VpnService
import android.os.Looper
import android.preference.PreferenceManager
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.valdadex.Host.Companion.kv
import app.valdadex.Host.Companion.listening
import app.valdadex.Host.Companion.closedPort
import app.valdadex.Host.Companion.serveDetails
import app.valdadex.app.App
import app.valdadex.services.V2SManager
import com.tencent.mmkv.MMKV
import java.time.Duration
import java.util.Base64
import net.melravik.g6.R
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    private val host = Host()
    /**
     * Opened when the instance is built and closed in tearDown, so Germany 1 answers pings for the
     * whole test.
     */
    private val up = listening()
    /**
     * USA 2 uses a port that has just been closed, so it never answers.
     */
    private val servers = "vless://a@127.0.0.1:${up.localPort}#Germany 1\ntrojan://b@127.0.0.1:${closedPort()}#USA 2"
    private val storeLink = "https://play.google.com/store/apps/details?id=net.melravik.g6"
    private lateinit var main: MainActivity

    @After
    fun tearDown() {
        host.close()
        V2SManager.core.stop()
        V2SManager.cancelTimer()
        up.close()
    }

    /** Opens the main screen with the two servers stored and fetched just now. */
    private fun open(): MainActivity {
        kv.encode("save_servers", servers)
        // A fetch time of now marks the stored details as fresh; tests that want a refresh reset
        // it to 0 after opening.
        kv.encode("last_server_update", System.currentTimeMillis())
        main = host.launch(MainActivity::class.java)
        return main
    }

    /** Taps Connect and grants the VPN consent as the system would. */
    private fun connect() {
        main.findViewById<View>(R.id.button_connect).performClick()
        // VpnService.prepare returns the consent intent while no VPN permission is held, and the
        // !! fails the test if none is needed. receiveResult matches that intent to the screen's
        // request for a result and delivers RESULT_OK to it.
        shadowOf(main).receiveResult(VpnService.prepare(main)!!, Activity.RESULT_OK, null)
    }

    private fun text(id: Int) = main.findViewById<TextView>(id).text.toString()

    @Test
    fun mainScreenImportsTheSavedAndLegacyServersAndShowsDisconnected() {
        // The new store gets its value Base64 encoded and the legacy preferences get theirs in
        // plain text, and both must end up imported.
        kv.encode("save_servers", Base64.getEncoder().encodeToString("vless://a@127.0.0.1:1#Germany 1".toByteArray()))
        val legacy = PreferenceManager.getDefaultSharedPreferences(App.app)
        // commit writes synchronously, so the legacy value is in place before the screen reads it.
        legacy.edit().putString("save_servers", "trojan://b@127.0.0.1:2#USA 2").commit()
        main = host.launch(MainActivity::class.java)
        host.run(500)
        assertEquals(listOf("Germany 1", "USA 2"), main.mainModel.serversCache.map { it.config.remarks })
        // The migrated legacy key is removed.
        assertNull(legacy.getString("save_servers", null))
        assertEquals("Not connected", text(R.id.textview_vpn_status))
        assertEquals("Smart location", text(R.id.text_view_server_name))
        assertEquals("Start VPN", text(R.id.button_connect))
    }

    @Test
    fun connectRefreshesOldDetailsSelectsTheFastestServerAndStartsTheTunnel() {
        val details = serveDetails(JSONObject().put("servers", servers).toString())
        try {
            open()
            // Reset after open, so the screen starts with fresh details but Connect finds them
            // stale and fetches them again.
            kv.encode("last_server_update", 0L)
            connect()
            // Checked before any run, when only the consent result has been handled.
            assertEquals("Connecting…", text(R.id.textview_vpn_status))
            // 3 s lets the refetch, the pings and the tunnel start finish.
            host.run(3000)
        } finally {
            details.stop(0)
        }
        assertTrue(kv.decodeLong("last_server_update") > 0)
        assertTrue(V2SManager.isRunning)
        // The selected server is kept in the separate MAIN store, as the link without its #remark.
        assertEquals("vless://a@127.0.0.1:${up.localPort}",
            MMKV.mmkvWithID("MAIN", MMKV.MULTI_PROCESS_MODE).decodeString("SELECTED_SERVER"))
        assertEquals("Germany 1", text(R.id.text_view_server_name))
        assertEquals("Connected", text(R.id.button_connect))
        assertEquals("You are connected to the fastest server", text(R.id.textview_vpn_status))
    }

    @Test
    fun connectWithOldDetailsStillConnectsWhenTheRefreshFails() {
        open()
        kv.encode("last_server_update", 0L)
        // The refresh fails quickly on a closed port, and the connect must still go ahead with the
        // stored servers.
        kv.encode("details_url", "http://127.0.0.1:${closedPort()}/")
        connect()
        host.run(3000)
        assertTrue(V2SManager.isRunning)
        assertEquals("Connected", text(R.id.button_connect))
    }

    @Test
    fun timerTicksShowTheRemainingTimeAndDisconnectStopsTheTunnel() {
        open()
        connect()
        host.run(2600)
        // The failure message is the timer text. After about 2.6 s the display must show 00:59 and
        // some seconds, for example 00:59:57.
        assertTrue(text(R.id.text_view_timer), text(R.id.text_view_timer).matches(Regex("00:59:[0-5]\\d")))
        // Tapping Connect while connected disconnects.
        main.findViewById<View>(R.id.button_connect).performClick()
        host.run(200)
        assertFalse(V2SManager.isRunning)
        assertEquals("00:00:00", text(R.id.text_view_timer))
        assertEquals("Start VPN", text(R.id.button_connect))
        assertEquals("Not connected", text(R.id.textview_vpn_status))
    }

    @Test
    fun theTimersEndStopsTheTunnelAndNotifiesUntilTheNextConnect() {
        open()
        connect()
        host.run(1500)
        // Moves the looper clock by the whole CONNECTION_TIME at once instead of waiting in real
        // time, so the timer's end fires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(V2SManager.CONNECTION_TIME))
        host.run(100)
        assertFalse(V2SManager.isRunning)
        val notifications = shadowOf(main.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        // The notification with this id must be present after the timer ends and must be gone once
        // connect runs again.
        assertNotNull(notifications.getNotification(20240926))
        connect()
        assertNull(notifications.getNotification(20240926))
    }

    @Test
    fun withAdsOnTheSheetWaitsForTheAdAndAFailedLoadStillCompletes() {
        // With ads on and a non-empty unit, the stub interstitial loads an ad after its 1 s delay.
        kv.encode("save_ads_main", "on")
        kv.encode("save_unit", "unit-1")
        open()
        connect()
        val sheet = main.adSheetBinding
        assertEquals("Establishing connection", sheet.textConnection.text)
        host.run(1500)
        assertTrue(sheet.adProgress.progress > 0)
        host.run(2500)
        // After about 4 s in total, the sheet offers its own connect button.
        assertEquals("Ready to connect", sheet.textConnection.text)
        assertEquals(View.VISIBLE, sheet.buttonConnect.visibility)
        sheet.buttonConnect.performClick()
        // The stub's show posts the shown event and then the dismissed event 1 s later, so 1.2 s
        // covers the dismissal that completes the connect and closes the sheet.
        host.run(1200)
        assertEquals("Connected", text(R.id.button_connect))
        assertFalse(ShadowDialog.getLatestDialog().isShowing)

        // An empty unit makes the stub's load fail. The sheet must still reach Ready to
        // disconnect, and the tunnel must stay up until the sheet's button is pressed.
        kv.encode("save_unit", "")
        main.findViewById<View>(R.id.button_connect).performClick()
        host.run(1200)
        assertEquals("Ready to disconnect", sheet.textConnection.text)
        assertTrue(V2SManager.isRunning)
        sheet.buttonConnect.performClick()
        host.run(200)
        assertFalse(V2SManager.isRunning)
        assertEquals("Start VPN", text(R.id.button_connect))
    }

    @Test
    fun updateStatusOn1OpensAnUncancelableUpdateDialogOnConnect() {
        // on1 and save_ad_info_time are used as they stand; the dialog's message must contain the
        // 7.
        kv.encode("save_update_status", "on1")
        kv.encode("save_ad_info_time", "7")
        open()
        connect()
        host.run(1500)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.findViewById<TextView>(android.R.id.message)!!.text.contains("7"))
        // Back is sent to the dialog and it stays open, which shows that it cannot be cancelled.
        @Suppress("DEPRECATION") dialog.onBackPressed()
        assertTrue(dialog.isShowing)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // idle runs the click's queued work so that the store intent is recorded. Host.run is
        // avoided here because it would take that intent from another package off the queue and
        // drop it.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(storeLink, shadowOf(App.app).nextStartedActivity.dataString)
    }

    @Test
    fun shareOpensAChooserWithTheStoreLinkAndTheFourthLongPressEnablesToasts() {
        val share = open().findViewById<View>(R.id.button_share_app)
        share.performClick()
        // Read straight from the shadow, with no run in between, because Host.run would take this
        // intent off the queue and drop it.
        val chooser = shadowOf(App.app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION") val sent = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(storeLink, sent.getStringExtra(Intent.EXTRA_TEXT))
        // Three long presses show no toast at all; the fourth shows one.
        repeat(3) { share.performLongClick() }
        assertNull(ShadowToast.getLatestToast())
        share.performLongClick()
        assertEquals("enabled.", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun privacyOpensTheWebScreenExceptWhileConnecting() {
        val privacy = open().findViewById<View>(R.id.button_privacy)
        privacy.performClick()
        // Still queued because no run has happened since the click.
        assertEquals(WebActivity::class.java.name, shadowOf(App.app).nextStartedActivity.component!!.className)
        connect()
        privacy.performClick()
        // generateSequence takes queued intents until none is left, so none() checks everything
        // that was started after the first click was read.
        val started = generateSequence { shadowOf(App.app).nextStartedActivity }
        assertTrue(started.none { it.component?.className == WebActivity::class.java.name })
    }

    @Test
    fun leavingWhileConnectingStopsTheTunnelAndClosesTheAdSheet() {
        kv.encode("save_ads_main", "on")
        open()
        connect()
        host.run(1500)
        assertTrue(V2SManager.isRunning)
        // Pausing and stopping the screen partway through connecting must stop the tunnel and
        // dismiss the ad sheet.
        host.activity!!.pause().stop()
        host.run(100)
        assertFalse(V2SManager.isRunning)
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun theMainScreenAsksForTheNotificationPermission() {
        // Robolectric records the last permission request; open() runs the full setup, so the
        // request must be made during launch.
        val request = shadowOf(open()).lastRequestedPermission
        assertTrue(request.requestedPermissions.contains(Manifest.permission.POST_NOTIFICATIONS))
    }
}
