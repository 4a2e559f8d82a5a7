/*
 * Shares the tunnel core, its running flag and the single connection timer between the screens and
 * V2SVpnService, and starts that service.
 */
package app.valdadex.services

import android.content.Context
import android.content.Intent
import app.valdadex.TimerTick
import libcore.TunnelCore

object V2SManager {
    /** Broadcast by the VPN service with EXTRA_RUNNING when its tunnel starts or stops. */
    const val ACTION_STATE = "V2S_STATE"
    const val EXTRA_RUNNING = "running"
    /** Asks the VPN service to stop its tunnel. */
    const val ACTION_STOP = "V2S_STOP"
    /** How long one connection lasts. */
    const val CONNECTION_TIME = 60 * 60 * 1000L

    val core = TunnelCore()
    /**
     * Read from the core on every access, not cached.
     */
    val isRunning get() = core.isRunning
    private var timer: TimerTick? = null

    /** Starts the VPN service, which connects to the selected server. */
    fun startV2Ray(context: Context) {
        context.startService(Intent(context, V2SVpnService::class.java))
    }

    fun startTimer() {
        // Cancelling first keeps at most one timer, so a restart begins the full period again.
        cancelTimer()
        timer = TimerTick(CONNECTION_TIME, 1000).also { it.start() }
    }

    fun cancelTimer() {
        timer?.cancel()
        timer = null
    }
}
