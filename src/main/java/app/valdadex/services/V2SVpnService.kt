/*
 * Each start command parses the stored server, builds the tun interface and starts the core on a
 * worker thread. The result comes back on the main thread, where the timer starts, or where
 * stopTunnel tears everything down and broadcasts not running. A local ACTION_STOP broadcast, as
 * sent by util.Utils.stopVService, also ends the tunnel.
 */
package app.valdadex.services

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.VpnService
import android.os.Handler
import android.os.Looper
import android.os.ParcelFileDescriptor
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.valdadex.util.MyConfigManager
import com.tencent.mmkv.MMKV
import java.io.IOException
import java.net.InetAddress
import kotlin.concurrent.thread

/** Runs the tunnel to the selected server ("SELECTED_SERVER" in the "MAIN" store). */
class V2SVpnService : VpnService() {
    private var tun: ParcelFileDescriptor? = null
    private val stopReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) = stopTunnel()
    }

    override fun onCreate() {
        super.onCreate()
        LocalBroadcastManager.getInstance(this).registerReceiver(stopReceiver, IntentFilter(V2SManager.ACTION_STOP))
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val guid = MMKV.mmkvWithID("MAIN", MMKV.MULTI_PROCESS_MODE).decodeString("SELECTED_SERVER")
        // The stored guid is a share link without its name, and parse accepts it. A missing or
        // unparsable value stops the service.
        val config = guid?.let { MyConfigManager.parse(it) }
        if (config == null) {
            stopTunnel()
            return START_NOT_STICKY
        }
        // A repeated start replaces the old interface.
        tun?.close()
        // All IPv4 traffic is routed into the interface, which gets a /30 address.
        tun = Builder().setSession(config.remarks)
            .addAddress(InetAddress.getByName("10.10.14.1"), 30)
            .addRoute(InetAddress.getByName("0.0.0.0"), 0)
            .establish()
        val main = Handler(Looper.getMainLooper())
        thread {
            try {
                // The fd is -1 when establish returned no interface.
                V2SManager.core.start(config.address, config.port, tun?.fd ?: -1)
                // Posted to the main thread so that the timer and the teardown run there, not on
                // the worker.
                main.post {
                    V2SManager.startTimer()
                    sendState(true)
                }
            } catch (e: IOException) {
                main.post { stopTunnel() }
            }
        }
        // After a kill the system may restart the service with a null intent. The intent is never
        // read, so that case takes the same path.
        return START_STICKY
    }

    private fun stopTunnel() {
        V2SManager.core.stop()
        V2SManager.cancelTimer()
        tun?.close()
        tun = null
        sendState(false)
        stopSelf()
    }

    private fun sendState(running: Boolean) {
        LocalBroadcastManager.getInstance(this)
            .sendBroadcast(Intent(V2SManager.ACTION_STATE).putExtra(V2SManager.EXTRA_RUNNING, running))
    }

    override fun onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(stopReceiver)
        if (V2SManager.isRunning) stopTunnel()
        super.onDestroy()
    }
}
