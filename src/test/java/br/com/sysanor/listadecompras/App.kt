package br.com.sysanor.listadecompras

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import br.com.sysanor.listadecompras.activitys.dashBoard
import br.com.sysanor.listadecompras.dao.daoItensListBuy
import br.com.sysanor.listadecompras.dao.daoList
import br.com.sysanor.listadecompras.dao.daoProduct
import br.com.sysanor.listadecompras.models.itensListBuy
import br.com.sysanor.listadecompras.models.listBuy
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowPausedAsyncTask
import java.time.Duration

/**
 * Runs the app as a user does: from the launcher activity, one screen over the other.
 */
object App {

    private val screens = ArrayList<ActivityController<out Activity>>()

    /** Starts the launcher activity, lets the splash pass and returns the dashboard it opens. */
    fun launch(): dashBoard {
        screens.clear()
        // The loaders' background work runs at once, so that each step sees its results.
        ShadowPausedAsyncTask.overrideExecutor { it.run() }
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET)
        open(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        return next() as dashBoard
    }

    /** Opens the screen that the one on top started last; the one on top leaves if it finished. */
    fun next(): Activity {
        val top = screens.last()
        val intent = shadowOf(top.get()).nextStartedActivity
        top.pause().stop()
        if (top.get().isFinishing) screens.remove(top.destroy())
        return open(intent)
    }

    /** After the screen on top finished, shows the one under it again. */
    fun back(): Activity {
        screens.removeAt(screens.lastIndex).pause().stop().destroy()
        return screens.last().restart().resume().get().also { idle() }
    }

    private fun open(intent: Intent): Activity {
        val type = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        val screen = Robolectric.buildActivity(type, intent).setup().visible()
        screens.add(screen)
        idle()
        return screen.get()
    }

    /** Lets the main thread and the background ones (a search's filter) finish what they have. */
    fun idle() = repeat(3) { ShadowLooper.getAllLoopers().forEach { shadowOf(it).idle() } }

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
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY))
        recycler.layout(0, 0, 1080, 100000)
        return (0 until recycler.childCount).map { recycler.getChildAt(it) }
    }

    fun text(row: View, id: Int) = row.findViewById<TextView>(id).text.toString()

    /** Saves an open list with the seeded products named put in it, through the app's DAOs. */
    fun saveList(name: String, vararg products: String, inCart: Set<String> = emptySet()): listBuy {
        val context = RuntimeEnvironment.getApplication()
        val lists = daoList(context)
        lists.insertNewList(listBuy(0, "", name, listBuy.STS_INITIAL))
        val list = lists.getList("").last()
        val all = daoProduct(context).getProducts()
        for (productName in products) {
            val item = itensListBuy(all.first { it.name == productName }, list, 0f, 0f, itensListBuy.NO_BUY, null)
            if (productName in inCart) item.add_to_car = itensListBuy.OK_CAR
            daoItensListBuy(context).insertItens(item)
        }
        return lists.getList("").last()
    }

    fun assertShown(expected: Boolean, view: View) = assertEquals(expected, view.visibility == View.VISIBLE)
}
