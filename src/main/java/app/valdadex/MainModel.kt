/*
 * Holds the main screen's state: one subscription's cached servers, the tunnel's running flag and
 * the index picked by the delay test. Set subscriptionId before calling reloadServerList. The
 * indices that testAllRealPing posts point into serversCache as it was when the test began. The
 * receiver that startListenBroadcast registers is unregistered in onCleared.
 */
package app.valdadex

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.valdadex.app.App
import app.valdadex.services.V2SManager
import app.valdadex.util.MyConfigManager
import app.valdadex.util.ServersCache
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import libcore.TunnelCore

class MainModel : ViewModel() {
    /** False until the tunnel's state arrives through startListenBroadcast. */
    val isRunning = MutableLiveData(false)
    /** The index in serversCache of the server that was selected to connect to. */
    val selectServerAction = MutableLiveData<Int>()
    val serversCache = mutableListOf<ServersCache>()
    var subscriptionId = ""

    private val stateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            // Local broadcasts arrive on the main thread, so the value is set rather than posted.
            // A missing extra counts as not running.
            isRunning.value = intent.getBooleanExtra(V2SManager.EXTRA_RUNNING, false)
        }
    }

    fun reloadServerList() {
        serversCache.clear()
        serversCache.addAll(MyConfigManager.servers(subscriptionId))
    }

    /**
     * Measures every server's delay off the main thread and selects the fastest that answers.
     * When none answers, the tunnel is reported as not running.
     */
    fun testAllRealPing() {
        // The list is copied so that a reload during the test cannot shift the indices the results
        // refer to.
        val servers = serversCache.toList()
        viewModelScope.launch(Dispatchers.IO) {
            // Each server gets its own coroutine, and awaitAll returns the delays in server order.
            val delays = servers.map {
                async { TunnelCore.measureDelay(it.config.address, it.config.port) }
            }.awaitAll()
            // A negative delay means no answer. With delays 120, -1 and 80 the result is index 2.
            val fastest = servers.indices.filter { delays[it] >= 0 }.minByOrNull { delays[it] }
            if (fastest == null) {
                isRunning.postValue(false)
                return@launch
            }
            // V2SVpnService reads this guid back to choose the server it connects to.
            MMKV.mmkvWithID("MAIN", MMKV.MULTI_PROCESS_MODE).encode("SELECTED_SERVER", servers[fastest].guid)
            selectServerAction.postValue(fastest)
        }
    }

    /** Follows the tunnel's state broadcasts, starting with its state now, posted. */
    fun startListenBroadcast() {
        LocalBroadcastManager.getInstance(App.app)
            .registerReceiver(stateReceiver, IntentFilter(V2SManager.ACTION_STATE))
        isRunning.postValue(V2SManager.isRunning)
    }

    override fun onCleared() {
        LocalBroadcastManager.getInstance(App.app).unregisterReceiver(stateReceiver)
    }
}
