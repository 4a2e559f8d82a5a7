// Stand-in for Firebase's Kotlin entry point (crash reporting is not rebuilt here).
package com.google.firebase.ktx

object Firebase
