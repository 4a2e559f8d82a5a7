/*
 * Robolectric tests for the terms, setup and web screens, each driven through Host. Host launches
 * a screen, then runs the main looper in real time and builds whatever activity the app starts
 * next. Screens pass state through the shared kv store, so a test seeds keys such as
 * is_terms_agree before launching and reads them back afterwards. tearDown closes the current
 * screen and any started services, and stops V2SManager.core, so no tunnel or pending work reaches
 * the next test.
 */
package app.valdadex

import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.webkit.WebView
import android.widget.ImageButton
import app.valdadex.Host.Companion.closedPort
import app.valdadex.Host.Companion.kv
import app.valdadex.Host.Companion.listening
import app.valdadex.Host.Companion.serveDetails
import app.valdadex.services.V2SManager
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class EntryScreensTest {
    /**
     * JUnit builds a new instance for each test, so every test gets its own Host and no activity
     * or service controller carries over.
     */
    private val host = Host()

    @After
    fun tearDown() {
        host.close()
        // Stopped even in tests that never start the core, so a tunnel from the running-tunnel
        // test is ended even when one of its assertions fails.
        V2SManager.core.stop()
    }

    @Test
    fun termsLinkOpensTheWebScreenAcceptStoresTheAgreementAndExitDoesNot() {
        val terms = host.launch(TermOfServiceActivity::class.java)
        // The terms text is read as a Spanned so its ClickableSpan can be found; single() fails
        // the test if the text has no link or more than one.
        val text = terms.findViewById<android.widget.TextView>(net.melravik.g6.R.id.textview_terms).text as Spanned
        val link = text.getSpans(0, text.length, ClickableSpan::class.java).single()
        assertEquals("terms and conditions", text.substring(text.getSpanStart(link), text.getSpanEnd(link)))
        // Clicking the span only queues a started intent under Robolectric. The run that follows
        // lets Host build that activity, so host.activity then holds the web screen.
        link.onClick(terms.window.decorView)
        host.run(50)
        assertTrue(host.activity!!.get() is WebActivity)

        // Accept is tapped on the terms screen kept in terms, not on host.activity, which now
        // points at the web screen.
        terms.findViewById<View>(net.melravik.g6.R.id.button_accept).performClick()
        assertTrue(terms.isFinishing)
        assertTrue(kv.decodeBool("is_terms_agree", false))
        host.run(50)
        assertTrue(host.activity!!.get() is SetupActivity)

        // Clearing the flag makes the second launch start from disagreement, so the last assertion
        // shows that Exit leaves it false and is not reading the earlier true.
        kv.encode("is_terms_agree", false)
        val again = host.launch(TermOfServiceActivity::class.java)
        again.findViewById<View>(net.melravik.g6.R.id.button_exit).performClick()
        assertTrue(again.isFinishing)
        assertFalse(kv.decodeBool("is_terms_agree", false))
    }

    @Test
    fun setupWithoutAgreementOpensTheTerms() {
        val setup = host.launch(SetupActivity::class.java)
        // With no agreement stored, setup finishes itself and starts the terms screen; 50 ms of
        // looper time is enough for Host to build that screen.
        host.run(50)
        assertTrue(setup.isFinishing)
        assertTrue(host.activity!!.get() is TermOfServiceActivity)
    }

    @Test
    fun setupFetchesTheDetailsThenOpensTheMainScreenWithItsServers() {
        kv.encode("is_terms_agree", true)
        // Two newline-separated links; the text after each # becomes the remarks that the main
        // screen's serversCache must list, in the same order.
        val servers = "vless://a@127.0.0.1:1#Germany 1\ntrojan://b@127.0.0.1:2#USA 2"
        // serveDetails starts a local HTTP server for this JSON and points details_url at it.
        val server = serveDetails(JSONObject().put("servers", servers).put("update_status", "off").toString())
        // The try/finally stops the server even when an assertion inside fails, so its port is
        // released before later tests run.
        try {
            host.launch(SetupActivity::class.java)
            assertTrue(host.screen().contains("Welcome to G6 VPN"))
            // The first launch counts one run; the fetch-failure test below seeds five and shows
            // that the counter stays there.
            assertEquals(1, kv.decodeInt("app_run_times", 0))
            // 2.5 s of real time lets the fetch finish and the details be stored, and lets Host
            // build the main screen that setup starts.
            host.run(2500)
        } finally {
            server.stop(0)
        }
        assertEquals(servers, kv.decodeString("save_servers"))
        assertTrue(kv.decodeLong("last_server_update") > 0)
        val main = host.activity!!.get() as MainActivity
        assertEquals(listOf("Germany 1", "USA 2"), main.mainModel.serversCache.map { it.config.remarks })
    }

    @Test
    fun setupOpensTheMainScreenWhenTheDetailsFetchFailsAndStopsCountingAtFive() {
        kv.encode("is_terms_agree", true)
        // Seeded at five so the assertion after the run shows that the counter does not pass it.
        kv.encode("app_run_times", 5)
        // closedPort binds a free port and closes it at once, so the fetch meets a refused
        // connection and fails quickly.
        kv.encode("details_url", "http://127.0.0.1:${closedPort()}/")
        host.launch(SetupActivity::class.java)
        host.run(2000)
        assertTrue(host.activity!!.get() is MainActivity)
        assertEquals(5, kv.decodeInt("app_run_times", 0))
        // decodeLong gives 0 for a missing key, so 0 here means that no fetch wrote a timestamp.
        assertEquals(0L, kv.decodeLong("last_server_update"))
    }

    @Test
    fun setupWithATunnelRunningOpensTheMainScreenWithoutFetching() {
        kv.encode("is_terms_agree", true)
        // The listening socket gives the core a loopback port that accepts connections; use closes
        // it after the run and before the assertions.
        listening().use {
            V2SManager.core.start("127.0.0.1", it.localPort, -1)
            host.launch(SetupActivity::class.java)
            host.run(1500)
        }
        assertTrue(host.activity!!.get() is MainActivity)
        // The default of true makes this check fail if the key is missing, so the flag must have
        // been written as false.
        assertFalse(kv.decodeBool("KEY_IS_SERVERS_UPDATED", true))
        assertEquals(0L, kv.decodeLong("last_server_update"))
    }

    @Test
    fun webScreenLoadsTheTermsShowsProgressAndBackCloses() {
        val web = host.launch(WebActivity::class.java)
        val view = web.findViewById<WebView>(net.melravik.g6.R.id.web_view)
        val bar = web.findViewById<View>(net.melravik.g6.R.id.linearProgressIndicator2)
        // Under Robolectric the WebView renders nothing; the shadow only records the URL passed to
        // it.
        assertEquals("https://terms.example/home", shadowOf(view).lastLoadedUrl)
        assertEquals("Terms of service", web.title)
        // The chrome client that the screen installed is called by hand to simulate page progress:
        // first 40, then 100.
        val chrome = shadowOf(view).webChromeClient
        chrome.onProgressChanged(view, 40)
        assertEquals("Loading…", web.title)
        chrome.onProgressChanged(view, 100)
        // Waits 600 ms before checking, so any delayed work queued after 100% progress has run by
        // the time the title and bar are read.
        host.run(600)
        assertEquals("Terms of service", web.title)
        assertFalse(bar.isShown)
        // The toolbar's navigation icon is its only ImageButton child, and clicking it must finish
        // the screen.
        val toolbar = web.findViewById<android.view.ViewGroup>(net.melravik.g6.R.id.materialToolbar)
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.filterIsInstance<ImageButton>().single().performClick()
        assertTrue(web.isFinishing)
    }
}
