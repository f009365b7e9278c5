package br.com.sysanor.listadecompras

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import br.com.sysanor.listadecompras.activitys.dashBoard
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPausedAsyncTask
import java.time.Duration

/**
 * Runs the app as a user does: from the launcher activity, one screen after the other.
 */
object App {

    /** Starts the launcher activity, lets the splash pass and returns the dashboard it opens. */
    fun launch(): dashBoard {
        // The loaders' background work runs at once, so that each step sees its results.
        ShadowPausedAsyncTask.overrideExecutor { it.run() }
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET)
        val splash = open(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        return next(splash) as dashBoard
    }

    /** Opens the screen that activity started last. */
    fun next(activity: Activity): Activity = open(shadowOf(activity).nextStartedActivity)

    private fun open(intent: Intent): Activity {
        val type = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        return Robolectric.buildActivity(type, intent).setup().visible().get().also { idle() }
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Lets a view's sliding (a drawer's) run to its end, frame by frame. */
    fun settle(view: View) = repeat(60) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
        view.computeScroll()
    }

    /** Taps a view and lets what it started finish. */
    fun tap(view: View) {
        view.performClick()
        idle()
    }

    /** The rows a list shows, laid out. */
    fun rows(recycler: RecyclerView): List<View> {
        recycler.measure(0, 0)
        recycler.layout(0, 0, 1080, 100000)
        return (0 until recycler.childCount).map { recycler.getChildAt(it) }
    }

    fun assertShown(expected: Boolean, view: View) = assertEquals(expected, view.visibility == View.VISIBLE)
}
