/*
 * Checks the dashboard's lists and what opening a list shows. Rows carry the name, item count and
 * creation date, and the Open, Closed and All radio buttons filter them. A new list needs a name.
 * An opened list shows items out of the cart first and filters by search. Sharing asks first, then
 * sends the items not in the cart to WhatsApp only when that package is installed.
 */
package br.com.sysanor.listadecompras

import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.support.v7.widget.RecyclerView
import android.widget.EditText
import android.widget.ImageView
import br.com.sysanor.listadecompras.activitys.actItensListBuy
import br.com.sysanor.listadecompras.activitys.actNewList
import br.com.sysanor.listadecompras.dao.daoList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class ListsTest {

    /**
     * The date in the format the rows show it, built the same way the app dates a new list.
     */
    private val today = SimpleDateFormat("dd/MM/yyyy").format(Date())

    private fun names(recycler: RecyclerView, id: Int) = App.rows(recycler).map { App.text(it, id) }

    @Test
    fun theListsScreenShowsEachListWithItsItemsAndFiltersByStatus() {
        App.saveList("Feira", "Arroz", "Feijão")
        // Ending Mês passado hides it under the default open filter.
        daoList(RuntimeEnvironment.getApplication()).endList(App.saveList("Mês passado", "Uva"))
        App.saveList("Festa")
        val dash = App.launch()
        val lists = dash.findViewById<RecyclerView>(R.id.rcvListBuy)

        val rows = App.rows(lists)
        assertEquals(listOf("Feira", "Festa"), rows.map { App.text(it, R.id.txvRowListBuy) })
        // The trailing space is part of the text the row shows.
        assertEquals("Total de 2 itens ", App.text(rows[0], R.id.txvQtItensRowListBuy))
        assertEquals("Total de 0 itens ", App.text(rows[1], R.id.txvQtItensRowListBuy))
        assertEquals("Lista criada em $today", App.text(rows[0], R.id.txvRowDtCreated))

        App.tap(dash.findViewById(R.id.rdClose))
        assertEquals(listOf("Mês passado"), names(lists, R.id.txvRowListBuy))
        assertEquals("Total de 1 itens ", App.text(App.rows(lists)[0], R.id.txvQtItensRowListBuy))
        App.tap(dash.findViewById(R.id.rdAll))
        // All shows every list in the order they were saved.
        assertEquals(listOf("Feira", "Mês passado", "Festa"), names(lists, R.id.txvRowListBuy))
        App.tap(dash.findViewById(R.id.rdOpen))
        assertEquals(listOf("Feira", "Festa"), names(lists, R.id.txvRowListBuy))
    }

    @Test
    fun aNewListIsSavedOpenAndDatedTodayAndNeedsAName() {
        val dash = App.launch()
        App.tap(dash.findViewById(R.id.fabListBuy))
        val form = App.next() as actNewList

        // Saving with no name only shows the toast, and the form stays open.
        App.tap(form.findViewById(R.id.btnSaveNewList))
        assertEquals("Por favor informe um nome para a sua lista", ShadowToast.getTextOfLatestToast())
        assertFalse(form.isFinishing)

        form.findViewById<EditText>(R.id.edtNameList).setText("Churrasco")
        App.tap(form.findViewById(R.id.btnSaveNewList))
        assertTrue(form.isFinishing)
        App.back()
        // Once a list exists, the empty view is hidden.
        App.assertShown(false, dash.findViewById(R.id.emptViewListBuy))
        val row = App.rows(dash.findViewById(R.id.rcvListBuy)).single()
        assertEquals("Churrasco", App.text(row, R.id.txvRowListBuy))
        assertEquals("Lista criada em $today", App.text(row, R.id.txvRowDtCreated))
    }

    @Test
    fun aListOpensWithItsItemsNotInTheCartFirstAndItsSearchFilters() {
        App.saveList("Feira", "Arroz", "Feijão", "Uva", inCart = setOf("Arroz"))
        App.saveList("Vazia")
        val dash = App.launch()

        App.tap(App.rows(dash.findViewById(R.id.rcvListBuy))[0])
        val list = App.next() as actItensListBuy
        assertEquals("Feira", list.title)
        val items = list.findViewById<RecyclerView>(R.id.rcvItensListBuy)
        assertEquals(listOf("Feijão", "Uva", "Arroz"), names(items, R.id.txvRowItensBuy))
        // The upper-case "IJ" matches Feijão, so the search ignores case.
        list.findViewById<EditText>(R.id.edtNameSearchListItens).setText("IJ")
        App.idle()
        assertEquals(listOf("Feijão"), names(items, R.id.txvRowItensBuy))

        // onBackPressed finishes the list screen, and App.back brings the dashboard back.
        list.onBackPressed()
        App.back()
        App.tap(App.rows(dash.findViewById(R.id.rcvListBuy))[1])
        val empty = App.next() as actItensListBuy
        assertEquals("Vazia", empty.title)
        // A list with no items shows the empty view in place of the recycler.
        App.assertShown(true, empty.findViewById(R.id.emptViewListItens))
        App.assertShown(false, empty.findViewById(R.id.rcvItensListBuy))
    }

    @Test
    fun sharingAsksThenSendsTheItemsNotInTheCartToWhatsApp() {
        App.saveList("Feira", "Arroz", "Feijão", "Uva", inCart = setOf("Feijão"))
        val dash = App.launch()
        val share = App.rows(dash.findViewById(R.id.rcvListBuy))[0].findViewById<ImageView>(R.id.imgRowWhats)
        // Taps the share icon, answers the dialog with the given button and lets the result run.
        fun answer(button: Int) {
            App.tap(share)
            ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick()
            App.idle()
        }

        answer(DialogInterface.BUTTON_NEGATIVE)
        assertEquals("Cancelado!!", ShadowToast.getTextOfLatestToast())
        answer(DialogInterface.BUTTON_POSITIVE)
        assertEquals("WhatsApp não instalado", ShadowToast.getTextOfLatestToast())

        // Registering a package named com.whatsapp with the shadow package manager lets the app
        // find it.
        shadowOf(dash.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.whatsapp"
            applicationInfo = ApplicationInfo().apply { packageName = "com.whatsapp" }
        })
        answer(DialogInterface.BUTTON_POSITIVE)
        val sent = shadowOf(dash).nextStartedActivity
        assertEquals("com.whatsapp", sent.`package`)
        // The text numbers only Arroz and Uva, which are out of the cart, from 1 and ends with
        // their count.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT)!!.startsWith(
                "Lista de Compras - APP\nNome: Feira\n\nItens Não Comprados:\n1-Arroz\n2-Uva\n\ntotal de itens 2\n"))
    }
}
