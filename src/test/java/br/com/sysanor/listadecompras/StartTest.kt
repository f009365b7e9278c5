/*
 * Robolectric tests that launch the main screen through App and check its title, the fragment in
 * container_body and the empty-list view, then walk the drawer and the back button. The remaining
 * tests call utils directly: the interstitial gate, which reads a time kept in preferences, the
 * whole-hours comparison on date strings, and money and date formatting.
 */
package br.com.sysanor.listadecompras

import android.support.design.widget.NavigationView
import android.support.v4.view.GravityCompat
import android.support.v4.widget.DrawerLayout
import android.widget.TextView
import br.com.sysanor.listadecompras.fragments.frgListBuy
import br.com.sysanor.listadecompras.fragments.frgListCategory
import br.com.sysanor.listadecompras.fragments.frgListProds
import br.com.sysanor.listadecompras.utils.prefAplication
import br.com.sysanor.listadecompras.utils.utils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.text.SimpleDateFormat
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class StartTest {

    /**
     * Formats the time that many minutes before now as dd/MM/yyyy HH:mm:ss; a negative count gives
     * a future time, so -10 * 60 is ten hours ahead.
     */
    private fun minutesAgo(minutes: Long) =
            SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(Date(System.currentTimeMillis() - minutes * 60_000))

    @Test
    fun theSplashOpensTheListsScreen() {
        val dash = App.launch()

        assertEquals("Listas de Compras", dash.supportActionBar!!.title)
        assertTrue(dash.supportFragmentManager.findFragmentById(R.id.container_body) is frgListBuy)
        val empty = dash.findViewById<TextView>(R.id.emptViewListBuy)
        App.assertShown(true, empty)
        println("Screen: ${dash.supportActionBar!!.title} | ${empty.text}")
    }

    @Test
    fun theDrawerMovesBetweenScreensAndBackClosesItFirst() {
        val dash = App.launch()
        val drawer = dash.findViewById<DrawerLayout>(R.id.drawer_layout)
        val menu = dash.findViewById<NavigationView>(R.id.nav_view).menu
        for ((item, title, screen) in listOf(
                Triple(R.id.nav_category, "Cadastro de Categorias", frgListCategory::class.java),
                Triple(R.id.nav_products, "Cadastro de Produtos", frgListProds::class.java),
                Triple(R.id.nav_list, "Listas de Compras", frgListBuy::class.java))) {
            // Passing false opens the drawer without animation, so each menu action starts with
            // the drawer already open.
            drawer.openDrawer(GravityCompat.START, false)
            menu.performIdentifierAction(item, 0)
            App.settle(drawer)
            assertEquals(title, dash.supportActionBar!!.title)
            assertTrue(screen.isInstance(dash.supportFragmentManager.findFragmentById(R.id.container_body)))
            assertFalse(drawer.isDrawerOpen(GravityCompat.START))
        }

        // The first back press must only close the open drawer and leave the activity running;
        // only the second one, with the drawer shut, finishes it.
        drawer.openDrawer(GravityCompat.START, false)
        dash.onBackPressed()
        App.settle(drawer)
        assertFalse(drawer.isDrawerOpen(GravityCompat.START))
        assertFalse(dash.isFinishing)
        dash.onBackPressed()
        assertTrue(dash.isFinishing)
    }

    @Test
    fun anInterstitialIsAllowedAtMostOnceInFiveHours() {
        val context = RuntimeEnvironment.getApplication()
        assertTrue(utils.verificaIntersticialAll(context))

        utils.setValuesPrefenrences(context)
        assertFalse(utils.verificaIntersticialAll(context))

        // setValuesPrefenrences made the check fail, so backdating LAST_VIEW_INTERSTICIAL by five
        // hours shows the gate depends on that stored time.
        prefAplication(context).SetarVariable(prefAplication.LAST_VIEW_INTERSTICIAL, minutesAgo(5 * 60))
        assertTrue(utils.verificaIntersticialAll(context))
    }

    @Test
    fun theIntervalCountsWholeHoursAndRefusesWhatItCannotRead() {
        // The five-hour boundary: one minute past passes, one minute short fails, a time ten hours
        // ahead fails, and a string in another pattern fails instead of throwing.
        assertTrue(utils.comparaDataHoraAll(minutesAgo(5 * 60 + 1)))
        assertFalse(utils.comparaDataHoraAll(minutesAgo(5 * 60 - 1)))
        assertFalse(utils.comparaDataHoraAll(minutesAgo(-10 * 60)))
        assertFalse(utils.comparaDataHoraAll("2026-12-17 10:00"))
    }

    @Test
    fun moneyAndDatesAreShownTheBrazilianWay() {
        // Expected text has a no-break space after R$: " 12.5 " becomes 12,50, 1234 gains a
        // thousands dot, and input that is not a number gives an empty string.
        assertEquals("R$\u00a012,50", utils.returnMoneyMask(" 12.5 "))
        assertEquals("R$\u00a01.234,00", utils.returnMoneyMask("1234"))
        assertEquals("", utils.returnMoneyMask("abc"))
        // A yyyy-MM-dd date comes back as dd/MM/yyyy, while a date already in dd/MM/yyyy gives an
        // empty string.
        assertEquals("07/03/2025", utils.getFormatHour("2025-03-07"))
        assertEquals("", utils.getFormatHour("07/03/2025"))
    }
}
