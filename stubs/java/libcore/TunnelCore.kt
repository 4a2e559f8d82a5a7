// Stand-in for the tunnel core (native outside code that can't be had here). It needs no TUN
// device: a server's delay is the time of a TCP connect to it, and a running tunnel is an open
// connection to the server.
package libcore

import java.io.IOException
import java.net.InetSocketAddress
import java.net.Socket

class TunnelCore {
    private var socket: Socket? = null
    val isRunning: Boolean @Synchronized get() = socket?.isClosed == false

    /** Connects to the server; throws when it can't. tunFd is the VPN interface, -1 for none. */
    @Synchronized
    fun start(host: String, port: Int, tunFd: Int) {
        stop()
        socket = Socket().apply { connect(InetSocketAddress(host, port), TIMEOUT) }
    }

    @Synchronized
    fun stop() {
        socket?.close()
        socket = null
    }

    companion object {
        private const val TIMEOUT = 5000

        /** Milliseconds of a TCP connect to the server, -1 when it fails. */
        fun measureDelay(host: String, port: Int): Long {
            val start = System.nanoTime()
            return try {
                Socket().use { it.connect(InetSocketAddress(host, port), TIMEOUT) }
                (System.nanoTime() - start) / 1_000_000
            } catch (e: IOException) {
                -1
            }
        }
    }
}
