package br.com.sysanor.listadecompras.utils

import android.content.Context

/**
 * The app's stored values, kept in SharedPreferences.
 */
class prefAplication(context: Context) {

    private val preferences = context.getSharedPreferences("prefAplication", Context.MODE_PRIVATE)

    companion object {
        /** When the last interstitial was shown, as "dd/MM/yyyy HH:mm:ss". */
        const val LAST_VIEW_INTERSTICIAL = "LAST_VIEW_INTERSTICIAL"
    }

    /** The value stored under key, or "" when there is none. */
    fun GetVariable(key: String): String {
        return preferences.getString(key, "") ?: ""
    }

    fun SetarVariable(key: String, value: String) {
        preferences.edit().putString(key, value).apply()
    }
}
