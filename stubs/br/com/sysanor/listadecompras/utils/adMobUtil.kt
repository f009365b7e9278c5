/*
 * Stand-in for the ad service (banner and interstitial ads). It fetches and shows no ads: it only
 * takes the calls the app makes, so that the screens run where no ad service can be reached.
 */
package br.com.sysanor.listadecompras.utils

import android.app.Activity
import android.content.Context

object adMobUtil {

    /** The banner of a screen. */
    fun addAdView(activity: Activity) {
    }

    /** Loads the interstitial that displayInterstitial shows. */
    fun addAdInterstitial(context: Context) {
    }

    fun displayInterstitial() {
    }
}
