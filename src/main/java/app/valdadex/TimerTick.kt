/*
 * A countdown that sends each remaining time in milliseconds as a local broadcast and stops the
 * service when time runs out.
 */
package app.valdadex

import android.content.Intent
import android.os.CountDownTimer
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.valdadex.app.App
import app.valdadex.util.Utils.stopVService

class TimerTick(millisInFuture: Long, countDownInterval: Long) :
    CountDownTimer(millisInFuture, countDownInterval) {

    /**
     * One Intent is reused for every tick, and each tick overwrites its "rem" extra.
     */
    var intent = Intent("BORIA_CONNECTION_ACTION")


    override fun onTick(millisUntilFinished: Long) {
        intent.putExtra("rem", millisUntilFinished)
        LocalBroadcastManager.getInstance(App.app).sendBroadcast(intent)
    }

    override fun onFinish() {
        stopVService(App.app)
        Utils.showNotificationAfterDisconnect()
    }
}
