// Stand-in for Firebase Crashlytics (crash reporting is not rebuilt here): records to the log.
package com.google.firebase.crashlytics.ktx

import android.util.Log
import com.google.firebase.ktx.Firebase

object FirebaseCrashlytics {
    private val keys = linkedMapOf<String, Any>()

    fun setCustomKey(key: String, value: String) {
        keys[key] = value
    }

    fun setCustomKey(key: String, value: Int) {
        keys[key] = value
    }

    fun recordException(throwable: Throwable) {
        Log.e("crashlytics", "$keys", throwable)
    }
}

val Firebase.crashlytics: FirebaseCrashlytics get() = FirebaseCrashlytics
