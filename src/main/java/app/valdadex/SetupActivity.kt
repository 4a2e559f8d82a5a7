/*
 * Decides where the app goes at launch. If no terms agreement is stored, it hands off to
 * TermOfServiceActivity. Otherwise it shows a welcome screen, counts the launch and waits on
 * MainModel.isRunning. One second after a false value it re-reads that value: still false
 * refreshes server details through Utils.updateDetails, while anything else clears the
 * servers-updated flag. Every path that leaves this screen goes through startActivity(), which
 * opens MainActivity and finishes this activity.
 */
package app.valdadex

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.elevation.SurfaceColors
import com.tencent.mmkv.MMKV
import net.melravik.g6.R
import net.melravik.g6.databinding.ActivitySetupBinding

class SetupActivity : AppCompatActivity() {
    private val mainModel by viewModels<MainModel>()
    private lateinit var binding: ActivitySetupBinding
    /**
     * Same store ID and mode as TermOfServiceActivity, so the agreement flag written there is the
     * one read here.
     */
    private val kv by lazy { MMKV.mmkvWithID("kalaneh_storage", MMKV.MULTI_PROCESS_MODE) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (!kv.decodeBool("is_terms_agree", false)) {
            startActivity(
                Intent(
                    this@SetupActivity, TermOfServiceActivity::class.java
                )
            )
            finish()
            // Returning is required because binding is never inflated on this path, and the later
            // setup would touch an uninitialized lateinit.
            return
        }
        binding = ActivitySetupBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Count app launches, capped at 5
        val runTimes = kv.decodeInt("app_run_times", 0)
        // The count saturates at 5: a stored 4 becomes 5, and a stored 5 stays 5.
        if (runTimes < 5) {
            kv.encode("app_run_times", runTimes + 1)
        }

        setupViewModel()
        makeFewUIChanges()

    }

    private fun setupViewModel() {
        // Only a false value schedules work; a true value leaves this screen waiting for a later
        // change.
        mainModel.isRunning.observe(this) { hasStarted: Boolean ->
            if (!hasStarted) {
                val h = Handler(Looper.getMainLooper())
                h.postDelayed({
                    // The value is read again because it may change during the delay; a null value
                    // falls to the else branch, since null == false is false.
                    if (mainModel.isRunning.value == false) {
                        getServers()
                    } else {
                        kv.encode("KEY_IS_SERVERS_UPDATED", false)
                        startActivity()
                    }
                }, 1000)
            }
        }
        // Listening starts only after the observer is attached.
        mainModel.startListenBroadcast()
    }

    private fun makeFewUIChanges() {
        binding.textviewWelcome.text =
            getString(R.string.welcome_to, getString(R.string.app_name))
        window.statusBarColor = SurfaceColors.SURFACE_0.getColor(this)
        window.navigationBarColor = SurfaceColors.SURFACE_0.getColor(this)
    }

    private fun getServers() {
        // The VIP flag is cleared before the refresh, whatever its outcome.
        kv.encode("KEY_IS_LAST_CONNECTION_WAS_VIP", false)
        Utils.updateDetails(object : Utils.OnUpdateStatus {
            // Success and error both continue to MainActivity, so a failed refresh never blocks
            // startup.
            override fun onStatusSuccess() {
                startActivity()
            }

            override fun onStatusError() {
                startActivity()
            }
        }, this)
    }

    private fun startActivity() {
        startActivity(
            Intent(
                this@SetupActivity, MainActivity::class.java
            )
        )
        finish()
    }
}
