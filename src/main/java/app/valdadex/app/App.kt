/*
 * Publishes the application as App.app and initializes MMKV when the process starts.
 */
package app.valdadex.app

import android.app.Application
import com.tencent.mmkv.MMKV

class App : Application() {
    override fun onCreate() {
        super.onCreate()
        app = this
        MMKV.initialize(this)
    }

    companion object {
        lateinit var app: App
    }
}
