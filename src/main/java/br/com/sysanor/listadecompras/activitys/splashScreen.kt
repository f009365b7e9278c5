/*
 * Shows a splash layout, optionally an interstitial ad, checks the INTERNET permission and then
 * opens dashBoard after a two-second delay. On API levels up to Lollipop the check is skipped;
 * otherwise the dashboard opens directly when nothing is missing, or after the permission dialog
 * returns.
 */
package br.com.sysanor.listadecompras.activitys

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat

import br.com.sysanor.listadecompras.R
import br.com.sysanor.listadecompras.utils.adMobUtil
import br.com.sysanor.listadecompras.utils.utils

class splashScreen : Activity() {

    private var permissoes = 0
    internal var mPermission = arrayOf(Manifest.permission.INTERNET)


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash_screen)

        if (utils.verificaIntersticialAll(this))
        {
            adMobUtil.addAdInterstitial(this)
        }

        // Runtime permission requests only exist from Marshmallow on, so older versions go
        // straight on.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
            OpenActivity()
        } else {
            permissoes = validate(this, 0, *mPermission)
            if (permissoes == 0) {
                OpenActivity()
            } else {
                ActivityCompat.requestPermissions(this, mPermission, 1)
            }
        }

    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Opens the dashboard whatever the grant results are.
        OpenActivity()
    }

    // returns the number of permissions not yet granted
    fun validate(activity: Activity, requestCode: Int, vararg permissions: String): Int {
        val list = ArrayList<String>()
        for (permission in permissions) {
            val permissionCheck = ContextCompat.checkSelfPermission(activity, permission)
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                list.add(permission)
            }
        }
        // With one permission denied, list holds it and 1 is returned.
        return if (list.isEmpty()) {
            0
        } else list.size

    }

    private fun OpenActivity() {

        // postDelayed runs the block on this thread's looper after 2000 ms; the splash then
        // finishes, so back does not return to it.
        Handler().postDelayed({
            val inSplash = Intent(this, dashBoard::class.java)
            startActivity(inSplash)
            this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
            finish()
        }, 2000)
    }
}
