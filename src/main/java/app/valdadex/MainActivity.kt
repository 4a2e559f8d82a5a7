/*
 * Main screen of a VPN client. It loads stored server lists into MainModel, starts and stops the
 * tunnel service, and reflects MainModel's running state in the connect button, status texts and
 * timer. A connect press asks the system for VPN consent, may refresh the server list, and then
 * asks MainModel to ping every server. MainModel's selected position then triggers startV2Ray, and
 * its isRunning value switches between the connected and disconnected UI. When
 * Utils.isAdsOn("main") is true, connecting and disconnecting both pass through a bottom sheet
 * that cannot be cancelled and counts down while an interstitial ad loads. The ad callbacks use
 * the countdown timer and the sheet binding, so setupHandler and showAdSheet must have run before
 * a load finishes.
 */
package app.valdadex

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.PorterDuff
import android.net.VpnService
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.Window
import android.view.WindowInsets
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.valdadex.app.App
import app.valdadex.services.V2SManager
import app.valdadex.util.MyConfigManager
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.elevation.SurfaceColors
import com.google.android.material.progressindicator.CircularProgressIndicatorSpec
import com.google.android.material.progressindicator.IndeterminateDrawable
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.ktx.Firebase
import com.tencent.mmkv.MMKV
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.melravik.g6.R
import net.melravik.g6.databinding.ActivityMainBinding
import net.melravik.g6.databinding.AdSheetBinding

class MainActivity : AppCompatActivity() {
    private lateinit var binding: ActivityMainBinding
    /**
     * Holds the interstitial once it has loaded. It goes back to null after it is dismissed or
     * fails to show, and showAdIfLoaded treats null as no ad and finishes the action directly.
     */
    private var mInterstitialAd: InterstitialAd? = null
    /**
     * True from connectToVPN until updateUIConnected or disconnectVPN runs. While it is true, the
     * remaining-time broadcast is ignored, the privacy and share buttons do nothing, and onStop
     * stops the service.
     */
    private var isVPNConnecting = false
    /**
     * Stays false until the user presses connect, so a tunnel that is already running when the
     * screen opens gets the connected UI without an ad.
     */
    private var isUserStartedNow = false
    private var longClickCount = 0
    private var isWaitingForAd = false

    private var handlerCount = 0


    /**
     * Receives the result of the system VPN consent screen. Only an approved result goes on to
     * connectToVPN; any other result leaves the screen unchanged.
     */
    private val requestVpnPermission: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                connectToVPN()
            }
        }

    val mainModel: MainModel by viewModels()

    /**
     * Registered in onResume for the connection action. It formats the "rem" long extra with
     * Utils.formatMilliseconds into the timer text.
     */
    val broadCastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            if (intent.hasExtra("rem")) {
                val rem = intent.extras!!.getLong("rem")
                if (!isVPNConnecting) binding.textViewTimer.text =
                    Utils.formatMilliseconds(rem)
            }
        }
    }

    /**
     * Both stores are opened in multi-process mode so other processes of the app can share them.
     * kv holds server lists, update times and flags, and mainStorage holds the selected server.
     */
    private val kv: MMKV by lazy {
        MMKV.mmkvWithID("kalaneh_storage", MMKV.MULTI_PROCESS_MODE)
    }

    private val mainStorage by lazy {
        MMKV.mmkvWithID("MAIN", MMKV.MULTI_PROCESS_MODE)
    }



    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)


        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        checkNotificationPermission()

        // The servers saved by the last update are imported before MainModel's observers are
        // attached.
        importBatchConfig(kv.decodeString("save_servers"))
        initMainModel()

        copyAssets()
        migrateLegacy()
        makeSmallChangesOnUI()
        listenClicks()
    }

    private fun checkNotificationPermission() {
        // Only Android 13 and later need notifications granted at runtime.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,arrayOf(Manifest.permission.POST_NOTIFICATIONS), 1378)
            }
        }
    }

    // Copies the geo data files from the assets into the user asset folder if they are missing there
    private fun copyAssets() {
        val extFolder = app.valdadex.util.Utils.userAssetPath(this)
        // Runs on the IO dispatcher. Any exception is printed and the rest is skipped, so files
        // already copied stay in place.
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val geoFiles = arrayOf("geosite.dat", "geoip.dat")
                assets.list("")
                    ?.filter { it in geoFiles }
                    ?.filter { !File(extFolder, it).exists() }
                    ?.forEach {
                        assets.open(it).use { input ->
                            File(extFolder, it).outputStream().use { fileOut ->
                                input.copyTo(fileOut)
                            }
                        }
                    }

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun migrateLegacy() {
        // A null or false result leaves the list as it is. Only true reloads it, and the reload is
        // switched to the main dispatcher because it runs on MainModel.
        lifecycleScope.launch(Dispatchers.IO) {
            val result = MyConfigManager.migrateLegacyConfig(this@MainActivity)
            if (result != null) {
                launch(Dispatchers.Main) {
                    if (result) {
                        mainModel.reloadServerList()
                    }
                }
            }
        }
    }

    private fun makeSmallChangesOnUI() {
        // Both system bars take the base surface colour, and the world map is tinted with the
        // Material surface colour for an elevation of 220.
        window.statusBarColor = SurfaceColors.SURFACE_0.getColor(this)
        window.navigationBarColor = SurfaceColors.SURFACE_0.getColor(this)
        binding.imageMapOfWorld.setColorFilter(
            SurfaceColors.getColorForElevation(
                this, 220f
            )
        )
    }

    private fun listenClicks() {
        // The fourth long press on the share button turns on toast messages
        binding.buttonShareApp.setOnLongClickListener {
            // The counter keeps rising past four, so the flag is written only once per activity
            // instance. Returning true consumes the long press so the share click does not fire as
            // well.
            if (++longClickCount == 4) {
                kv.encode("message_enabled", true)
                showMessage("enabled.")
            }
            true
        }

        binding.buttonPrivacy.setOnClickListener {
            // Opening another screen calls onStop, which stops the service while a connection is
            // in progress, so navigation is blocked until then.
            if (isVPNConnecting) return@setOnClickListener
            startActivity(Intent(this@MainActivity, WebActivity::class.java))
        }

        binding.buttonShareApp.setOnClickListener {
            if (isVPNConnecting) return@setOnClickListener
            val sharingIntent = Intent()
            sharingIntent.action = Intent.ACTION_SEND
            sharingIntent.type = "text/plain"
            sharingIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=$packageName")
            startActivity(Intent.createChooser(sharingIntent, "Send to"))
        }

        binding.buttonDoubleTime.setOnClickListener {
            isWaitingForVideo = true
        }

        binding.buttonConnect.setOnClickListener {
            // A running tunnel is stopped. Otherwise VpnService.prepare returns null when consent
            // was already given, or an intent for the consent screen when it is still needed.
            if (mainModel.isRunning.value == true) {
                disconnectVPN()
            } else {
                isUserStartedNow = true
                val intent = VpnService.prepare(this)
                if (intent == null) {
                    connectToVPN()
                } else requestVpnPermission.launch(intent)
            }


        }

    }

    private fun updateServers() {
        Utils.updateDetails(object : Utils.OnUpdateStatus {
            override fun onStatusSuccess() {
                importBatchConfig(kv.decodeString("save_servers"))
                binding.buttonConnect.callOnClick()
            }

            override fun onStatusError() {
            }

        }, this)
    }


    private fun setButtonDoubleTimeInvisible() {
        binding.buttonDoubleTime.icon = ContextCompat.getDrawable(
            this, R.drawable.round_speed_24
        )
        binding.buttonDoubleTime.isEnabled = true
        binding.buttonDoubleTime.isClickable = true
        binding.cardTimer.visibility = View.GONE
        binding.cardDoubleTime.visibility = View.INVISIBLE
    }

    /**
     * With ads on, the service is not stopped here. The sheet shows a 20 000 ms countdown while an
     * ad loads, and stopVService runs only after the ad closes, fails, or is skipped from the
     * sheet. Without ads, the service and V2SManager's timer stop at once and the timer text is
     * reset.
     */
    private fun disconnectVPN() {
        isVPNConnecting = false
        if (Utils.isAdsOn("main")) {
            // No second ad request is made while one is still loading.
            if (!isAdLoading) {
                loadInterAd("dis")
            }
            showAdSheet(false)
            setupHandler("dis")
        } else {
            app.valdadex.util.Utils.stopVService(this)
            V2SManager.cancelTimer()
            binding.textViewTimer.text = "00:00:00"
        }

    }


    private fun updateProgress(progress: Int) {
        binding.progress.progress = progress
    }


    private fun cancelNotification() {
        // Clears the app's notification with this id before a new connection starts.
        NotificationManagerCompat.from(App.app).cancel(20240926)
    }

    private fun connectToVPN() {
        // With last_server_update written 90 000 ms ago, the stored list is used at once; at 150
        // 000 ms ago the server details are fetched first. A missing key decodes as 0, so the
        // first connection refreshes the list.
        isVPNConnecting = true
        cancelNotification()
        if (Utils.isAdsOn("main")) {
            showAdSheet(true)
            setupHandler("con")
        } else {
            updateUIConnecting()
        }

        // Refresh the server list first when the last update is older than two minutes
        if (System.currentTimeMillis() - kv.decodeLong("last_server_update") > 120000L
        ) {
            shouldUpdateServers()
        } else connectToServer()


    }

    private fun shouldUpdateServers() {
        Utils.Log("shouldUpdateServers")
        Utils.updateDetails(object : Utils.OnUpdateStatus {
            // The newly saved list is imported on the UI thread, and the ping test starts one
            // second later.
            override fun onStatusSuccess() {
                runOnUiThread {
                    importBatchConfig(kv.decodeString("save_servers"))
                    Handler(Looper.getMainLooper()).postDelayed({
                        connectToServer()
                    }, 1_000)
                }
            }

            override fun onStatusError() {
                // The refresh failed: connect with the servers already stored.
                connectToServer()
            }
        }, this)
    }


    /**
     * Pings the stored servers through MainModel. Choosing the server and starting the tunnel
     * continue in the selectServerAction observer set up in initMainModel.
     */
    private fun connectToServer() {
        mainModel.testAllRealPing()
    }


    /**
     * An empty subid means the servers are appended under MainModel's current subscription id. If
     * the text as given yields a count of 0 or less, it is passed through util Utils.decode and
     * imported again, with null read as an empty string. Only a positive count reloads the list.
     */
    fun importBatchConfig(server: String?, subid: String = "") {
        var subid = subid
        val append = subid.isEmpty()
        if (append) {
            subid = mainModel.subscriptionId
        }
        var count = MyConfigManager.importBatchConfig(server, subid, append)
        if (count <= 0) {
            count = MyConfigManager.importBatchConfig(app.valdadex.util.Utils.decode(server.orEmpty()), subid, append)
        }
        if (count > 0) {
            mainModel.reloadServerList()
        }
    }

    /**
     * Shows the connecting look: connecting texts and colours, and a small indeterminate spinner
     * as the button icon, multiplied with color_btn.
     */
    private fun updateUIConnecting() {
        binding.textviewVpnStatus.text = getString(R.string.connecting)
        binding.buttonConnect.text = getString(R.string.connecting)
        binding.buttonConnect.strokeColor = ContextCompat.getColorStateList(
            this, R.color.color_connecting
        )
        binding.buttonConnect.backgroundTintList = ContextCompat.getColorStateList(
            this, R.color.color_connecting_2
        )
        val progressIndicatorSpec = CircularProgressIndicatorSpec(
            this,
            null,
            0,
            com.google.android.material.R.style.Widget_Material3_CircularProgressIndicator_ExtraSmall
        )
        progressIndicatorSpec.trackCornerRadius = 10
        val foregroundDrawable = IndeterminateDrawable.createCircularDrawable(
            this, progressIndicatorSpec
        )
        foregroundDrawable.setColorFilter(
            ContextCompat.getColor(
                this, R.color.color_btn
            ), PorterDuff.Mode.MULTIPLY
        )
        binding.buttonConnect.icon = foregroundDrawable
    }

    /**
     * Returns the screen to the idle look and shows the smart-location entry instead of a specific
     * server.
     */
    private fun updateUIDisconnected() {
        binding.cardTimer.visibility = View.GONE
        binding.textviewVpnStatus.text = getString(R.string.not_connected)
        binding.buttonConnect.text = getString(R.string.start_vpn)
        binding.imageVip.visibility = View.GONE
        binding.imageSignal.visibility = View.GONE
        binding.buttonConnect.strokeColor = ContextCompat.getColorStateList(
            this, R.color.color_not_connected
        )
        binding.buttonConnect.backgroundTintList = ContextCompat.getColorStateList(
            this, R.color.color_not_connected_2
        )
        binding.buttonConnect.icon = ContextCompat.getDrawable(this, R.drawable.off_)

        updateGUIForSelectedServer(-1)
    }

    private fun updateUIConnected(serverType: String) {
        // Ends the connecting phase. If save_update_status is "on1", the update dialog is shown
        // first.
        isVPNConnecting = false
        if (kv.decodeString(
                "save_update_status",
                "off"
            ) == "on1"
        ) showUpdate()

        val normal = serverType == "normal"
        binding.imageVip.visibility = if (normal) View.GONE else View.VISIBLE
        binding.imageSignal.visibility = View.VISIBLE
        binding.imageSignal.setImageResource(if (normal) R.drawable.signal_good else R.drawable.signal_good)
        binding.textviewVpnStatus.text = if (normal) getString(
            R.string.you_are_connected_to_a_fastest_server
        )
        else getString(R.string.you_are_connected_to_a_fastest_server)
        // The VIP flag is stored so that a later launch which finds the tunnel running restores
        // the same look through the isRunning observer.
        kv.encode(
            "KEY_IS_LAST_CONNECTION_WAS_VIP", (serverType == "vip")
        )
        if (serverType == "vip") {
            binding.textViewServerName.text = "${binding.textViewServerName.text} VIP"

        }
        binding.buttonConnect.text = getString(R.string.connected)
        binding.buttonConnect.strokeColor = ContextCompat.getColorStateList(
            this, R.color.color_connected
        )
        binding.buttonConnect.backgroundTintList = ContextCompat.getColorStateList(
            this, R.color.color_connected_2
        )
        binding.buttonConnect.icon = ContextCompat.getDrawable(
            this, R.drawable.round_done_24
        )
    }

    /**
     * Because the dialog cannot be cancelled, the update button is its only action. The button
     * opens the app page through Utils.gotoAppPage.
     */
    private fun showUpdate() {
        val builder = MaterialAlertDialogBuilder(this)
        builder.setTitle(getString(R.string.update))
        builder.setCancelable(false)
        builder.setMessage(
            getString(
                R.string.please_update, kv.decodeString("save_ad_info_time")?.toInt()
            )
        )
        builder.setPositiveButton(
            getString(R.string.update)
        ) { _, _ ->
            Utils.gotoAppPage(this)
        }
        builder.show()
    }


    private fun updateUIDisconnecting() {
        binding.textviewVpnStatus.text = getString(R.string.disconnecting)
        binding.buttonConnect.text = getString(R.string.disconnecting)
        binding.buttonConnect.strokeColor = ContextCompat.getColorStateList(
            this, R.color.color_connecting
        )
        binding.buttonConnect.backgroundTintList = ContextCompat.getColorStateList(
            this, R.color.color_connecting_2
        )
        val progressIndicatorSpec = CircularProgressIndicatorSpec(
            this,
            null,
            0,
            com.google.android.material.R.style.Widget_Material3_CircularProgressIndicator_ExtraSmall
        )
        progressIndicatorSpec.trackCornerRadius = 10
        val foregroundDrawable = IndeterminateDrawable.createCircularDrawable(
            this, progressIndicatorSpec
        )
        foregroundDrawable.setColorFilter(
            ContextCompat.getColor(this, R.color.color_btn), PorterDuff.Mode.MULTIPLY
        )
        binding.buttonConnect.icon = foregroundDrawable
    }

    override fun onStop() {
        // isUserGoToOnStop is set when the user clicks the ad. Leaving for the ad's target
        // therefore does not stop the service, while any other departure during connecting stops
        // it and closes the sheet.
        if (!isUserGoToOnStop && isVPNConnecting) {
            app.valdadex.util.Utils.stopVService(this)
            if (::adSheetDialog.isInitialized && adSheetDialog.isShowing) adSheetDialog.dismiss()
        }
        super.onStop()
    }

    private var isUserGoToOnStop = false
    private var isWaitingForVideo = false
    override fun onResume() {
        isUserGoToOnStop = false

        // The receiver is registered here and removed only in onDestroy.
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(broadCastReceiver, IntentFilter("BORIA_CONNECTION_ACTION"))
        super.onResume()
    }

    /**
     * -1 selects the smart-location entry. Any other value indexes MainModel.serversCache, whose
     * remarks supply both the name and the flag.
     */
    private fun updateGUIForSelectedServer(position: Int) {
        if (position == -1) {
            binding.textViewServerName.text = getString(R.string.smart_location)
            binding.imageServer.setImageResource(R.drawable.speed)
        } else {
            binding.textViewServerName.text = mainModel.serversCache[position].config.remarks
            binding.imageServer.setImageResource(
                Utils.getFlagByServerName(
                    mainModel.serversCache[position].config.remarks
                )
            )
        }
    }

    private var isFirstRun = true

    private fun initMainModel() {
        // Each selection coming from the model updates the server card and then tries to start the
        // tunnel.
        mainModel.selectServerAction.observe(this) {
            updateGUIForSelectedServer(it)
            startV2Ray()
        }
        mainModel.isRunning.observe(this) { isRunning ->
            if (isRunning) {
                // After a connect started by the user, with ads on and no ad loading, the connect
                // ad is requested 1 500 ms later and the connected UI waits for the ad flow.
                // Otherwise the connected UI appears at once, using the last stored VIP flag.
                if (isUserStartedNow && Utils.isAdsOn("main") && !isAdLoading) {
                    Handler(Looper.getMainLooper()).postDelayed(
                        { loadInterAd("con") }, 1500L
                    )
                } else updateUIConnected(
                    if (kv.decodeBool(
                            "KEY_IS_LAST_CONNECTION_WAS_VIP", false
                        )
                    ) "vip"
                    else "normal"
                )
            } else {
                updateUIDisconnected()

            }
        }


        mainModel.startListenBroadcast()
    }


    private var isAdLoading = false

    private val handler = Handler(Looper.myLooper()!!)
    /**
     * A new countdown is created by each setupHandler call. cancelTimer and the ad load callbacks
     * act on the current one.
     */
    private lateinit var timer: CountDownTimer
    private var checkPingCount = 0

    private lateinit var adSheetDialog: BottomSheetDialog
    internal lateinit var adSheetBinding: AdSheetBinding

    /**
     * The binding and the dialog are built once and reused for every later connect or disconnect.
     * Each call only resets the texts, hides the action button and shows the progress bar until
     * presentUIForShowAd reveals the button. isConnected set to true selects the connecting texts.
     */
    private fun showAdSheet(isConnected: Boolean) {
        if (!this::adSheetBinding.isInitialized) adSheetBinding =
            AdSheetBinding.inflate(layoutInflater)

        if (!::adSheetDialog.isInitialized) {
            adSheetDialog = BottomSheetDialog(this)
            adSheetDialog.setCancelable(false)
            adSheetDialog.setContentView(adSheetBinding.root)
        }

        if (isConnected) {
            adSheetBinding.buttonConnect.text = getString(R.string.click_to_connect_a)
            adSheetBinding.textConnection.text = getString(R.string.establishing_connection)
            adSheetBinding.textMessage.text = getString(R.string.please_don_t_close)
        } else {
            adSheetBinding.buttonConnect.text = getString(R.string.click_to_disconnect)
            adSheetBinding.textConnection.text = getString(R.string.disconnecting)
            adSheetBinding.textMessage.text = getString(R.string.please_don_t_close_2)
        }

        adSheetBinding.buttonConnect.visibility = View.INVISIBLE

        adSheetBinding.textMessage.visibility = View.VISIBLE
        adSheetBinding.adProgress.visibility = View.VISIBLE

        // nowAdType is read when the button is tapped, so the tap follows the ad type requested
        // last.
        adSheetBinding.buttonConnect.setOnClickListener {
            showAdIfLoaded(nowAdType)
        }

        adSheetDialog.window?.navigationBarColor = SurfaceColors.SURFACE_1.getColor(this)
        hideStatusBar(adSheetDialog.window!!)
        adSheetDialog.show()
        // The bar icons are drawn light-themed when the app is not in dark mode.
        WindowCompat.getInsetsController(adSheetDialog.window!!, adSheetDialog.window!!.decorView)
            .also {
                it.isAppearanceLightStatusBars = !app.valdadex.util.Utils.getDarkModeStatus(
                    this
                )
                it.isAppearanceLightNavigationBars = !app.valdadex.util.Utils.getDarkModeStatus(
                    this
                )
            }

        adSheetDialog.window?.navigationBarColor = SurfaceColors.SURFACE_1.getColor(this)
        hideStatusBar(adSheetDialog.window!!)

    }


    /**
     * On API 30 and later the insets controller hides the status bar. Older versions set the
     * fullscreen flag on the decor view and hide the activity's action bar.
     */
    private fun hideStatusBar(window: Window) {
        if (Build.VERSION.SDK_INT >= 30) {
            window.insetsController?.hide(WindowInsets.Type.statusBars())
        } else {
            window.decorView.apply {
                systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN
            }
            actionBar?.hide()
        }
    }

    private var nowAdType = ""

    /**
     * Records the ad type for the sheet's button and clears isUserGoToOnStop before the request.
     * isAdLoading stays true until one of the load callbacks clears it.
     */
    private fun loadInterAd(adType: String) {
        Utils.Log("loadInterAd $adType")
        nowAdType = adType
        isUserGoToOnStop = false
        isWaitingForAd = true
        isAdLoading = true
        gotoInitSDK(adType)
    }

    /**
     * Requests an interstitial for Utils.unit. Either result stops the countdown and shows the
     * ready state. A failure is recorded in Crashlytics as a non-fatal with the error fields and
     * the type, and mInterstitialAd stays null, so the sheet button finishes without an ad.
     */
    private fun gotoInitSDK(type: String) {
        val adRequest = AdRequest.Builder().build()
        InterstitialAd.load(
            this, Utils.unit, adRequest, object : InterstitialAdLoadCallback() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    isAdLoading = false
                    Firebase.crashlytics.apply {
                        setCustomKey("message", adError.message)
                        setCustomKey("code", adError.code)
                        setCustomKey("which", type)
                        setCustomKey("domain", adError.domain)
                        recordException(Throwable("onAdFailedToLoad"))
                    }
                    mInterstitialAd = null
                    cancelTimer()
                    presentUIForShowAd(type)

                }

                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    isAdLoading = false
                    cancelTimer()
                    mInterstitialAd = interstitialAd
                    presentAdForShow(type)
                }
            })
    }

    private fun cancelTimer() {
        timer.cancel()
    }

    private fun setupHandler(type: String) {
        // For "con" the countdown runs 60 000 ms with 1 000 ms ticks; with 45 000 ms left, the bar
        // gets Utils.getProgress(45000, 60000). Any other type gets 20 000 ms. If no ad result
        // arrives before the end, onFinish shows the ready state so the user can still continue.
        val time: Long = if (type == "con") 60_000 else 20_000
        timer = object : CountDownTimer(time, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                val progress = Utils.getProgress(millisUntilFinished, time)
                adSheetBinding.adProgress.setProgressCompat(progress, true)
            }

            override fun onFinish() {
                presentUIForShowAd(type)
            }
        }
        timer.start()
    }


    /**
     * Shows the ready state and attaches callbacks that finish the action when the ad closes or
     * cannot be shown. A click on the ad sets isUserGoToOnStop so that onStop lets the connection
     * go on.
     */
    private fun presentAdForShow(adType: String) {
        presentUIForShowAd(adType)
        mInterstitialAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdClicked() {
                isUserGoToOnStop = true
            }

            override fun onAdDismissedFullScreenContent() {
                mInterstitialAd = null
                isAdLoading = false
                // A connect ad ends in the normal connected look, and any other type stops the
                // service here.
                if (adType == "con") updateUIConnected("normal") else {
                    app.valdadex.util.Utils.stopVService(this@MainActivity)
                }
                if (adSheetDialog.isShowing) adSheetDialog.dismiss()
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                mInterstitialAd = null
                isAdLoading = false
                Firebase.crashlytics.apply {
                    setCustomKey("message", adError.message)
                    setCustomKey("which", adType)
                    setCustomKey("code", adError.code)
                    setCustomKey("domain", adError.domain)
                    recordException(Throwable("onAdFailedToShowFullScreenContent"))
                }
                if (adType == "con") updateUIConnected("normal") else {
                    app.valdadex.util.Utils.stopVService(this@MainActivity)
                }
                if (adSheetDialog.isShowing) adSheetDialog.dismiss()
            }

            override fun onAdImpression() {
            }

            override fun onAdShowedFullScreenContent() {
            }
        }

    }

    /**
     * Fills the bar, replaces the waiting text with a ready message and reveals the button. From
     * this point the user can continue.
     */
    internal fun presentUIForShowAd(type: String) {
        adSheetBinding.adProgress.setProgressCompat(100, true)
        adSheetBinding.apply {
            textConnection.text =
                if (type == "con") getString(R.string.ready_connect) else getString(
                    R.string.ready_disconnect
                )
            textMessage.text = ""
            buttonConnect.visibility = View.VISIBLE
            textMessage.visibility = View.INVISIBLE
            adProgress.hide()
        }
    }

    /**
     * Without a loaded ad, the tap finishes the action directly, the same way a closed ad does.
     */
    private fun showAdIfLoaded(type: String) {
        Utils.Log(type)
        if (mInterstitialAd != null) {
            mInterstitialAd?.show(this)
        } else {
            if (type == "con") updateUIConnected("normal") else {
                app.valdadex.util.Utils.stopVService(this@MainActivity)
            }
            if (adSheetDialog.isShowing) adSheetDialog.dismiss()
        }
    }

    override fun onDestroy() {
        // Releases the receiver, the ad and the countdown, and closes the sheet so the dialog does
        // not outlive the activity's window.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadCastReceiver)
        mInterstitialAd = null
        if (::timer.isInitialized) timer.cancel()
        if (::adSheetDialog.isInitialized) adSheetDialog.dismiss()
        super.onDestroy()
    }

    private fun startV2Ray() {
        // Nothing starts until a server has been saved as SELECTED_SERVER in the MAIN store.
        if (mainStorage.decodeString("SELECTED_SERVER").isNullOrEmpty()) {
            return
        }
        V2SManager.startV2Ray(this)
    }


    private fun showMessage(message: String) {
        // Toasts appear only after the hidden long-press switch has set message_enabled.
        if (kv.decodeBool("message_enabled", false)) {
            showToast(this, message)
        }
    }

    private fun showToast(context: Context, message: String) {
        // Uses the application context so the toast does not hold a reference to this activity.
        Toast.makeText(
            context.applicationContext, message, Toast.LENGTH_SHORT
        ).show()
    }
}
