/*
 * Exercises a list's items from the screens down to the DAOs. Lists are seeded with App.saveList,
 * opened from the dashboard, changed through actAddItensList and the row controls of
 * actItensListBuy, or ended from the menu and its dialog. The results are then read back through
 * the daoList and daoItensListBuy instances built on the application context. The last test calls
 * the DAOs directly to check the totals split, last prices and in-list flags.
 */
package br.com.sysanor.listadecompras

import android.content.DialogInterface
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import br.com.sysanor.listadecompras.activitys.actAddItensList
import br.com.sysanor.listadecompras.activitys.actItensListBuy
import br.com.sysanor.listadecompras.dao.daoItensListBuy
import br.com.sysanor.listadecompras.dao.daoList
import br.com.sysanor.listadecompras.dao.daoProduct
import br.com.sysanor.listadecompras.models.itensListBuy
import br.com.sysanor.listadecompras.models.listBuy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ItemsTest {

    private val context = RuntimeEnvironment.getApplication()
    private val lists = daoList(context)
    private val items = daoItensListBuy(context)

    /**
     * Finds the first laid-out row whose text in id equals name; first throws if no row matches.
     */
    private fun row(recycler: RecyclerView, name: String, id: Int = R.id.txvRowItensBuy) =
            App.rows(recycler).first { App.text(it, id) == name }

    /**
     * Formats with String.format in the default locale to two decimals, the text the totals are
     * compared against.
     */
    private fun money(value: Float) = "R$ ${String.format("%.2f", value)}"

    /** Opens the list at that position of the lists screen. */
    private fun openList(position: Int = 0): actItensListBuy {
        // App.launch clears the screen stack, so each call starts from a fresh dashboard.
        val dash = App.launch()
        App.tap(App.rows(dash.findViewById(R.id.rcvListBuy))[position])
        return App.next() as actItensListBuy
    }

    /** The list's rows as saved: product name to (in cart, bought). */
    private fun saved(list: listBuy) =
            items.getItensList(list).associate { it.product.name to Pair(it.add_to_car, it.buy) }

    @Test
    fun productsPutInOrTakenOutOnTheAddScreenShowOnTheList() {
        App.saveList("Feira", "Arroz")
        val list = openList()
        App.tap(list.findViewById(R.id.btnAddItensList))
        val add = App.next() as actAddItensList
        val products = add.findViewById<RecyclerView>(R.id.rcvListSearcbProduct)

        val rows = App.rows(products)
        // All 26 seeded products are listed; Arroz is already ticked because it is in the list.
        assertEquals(26, rows.size)
        val rice = row(products, "Arroz", R.id.txvRowSearchNameProduct)
        assertEquals("Alimentos", App.text(rice, R.id.txvRowSearchNameCategory))
        assertTrue(rice.findViewById<CheckBox>(R.id.chkRowProdConfirm).isChecked)
        App.tap(rice)
        assertFalse(rice.findViewById<CheckBox>(R.id.chkRowProdConfirm).isChecked)

        // The lower-case search still finds "Pão de Forma" and "Pão Francês"; idling lets the
        // filter's threads finish.
        add.findViewById<EditText>(R.id.edtSearchProduct).setText("pão")
        App.idle()
        assertEquals(listOf("Pão de Forma", "Pão Francês"),
                App.rows(products).map { App.text(it, R.id.txvRowSearchNameProduct) })
        App.tap(row(products, "Pão de Forma", R.id.txvRowSearchNameProduct))
        val bread = row(products, "Pão Francês", R.id.txvRowSearchNameProduct).findViewById<CheckBox>(R.id.chkRowProdConfirm)
        App.tap(bread)
        assertTrue(bread.isChecked)

        add.onBackPressed()
        val back = App.next() as actItensListBuy
        // Back on the list, Arroz, unticked above, is gone and both breads show in this order.
        assertEquals(listOf("Pão Francês", "Pão de Forma"),
                App.rows(back.findViewById(R.id.rcvItensListBuy)).map { App.text(it, R.id.txvRowItensBuy) })
    }

    @Test
    fun shoppingMovesItemsInAndOutOfTheCartAndSavesQuantityAndPrice() {
        // An earlier finished list where Arroz was bought at 5.5 gives Arroz its last price on the
        // new list.
        val earlier = App.saveList("Mês passado", "Arroz")
        earlier.itens[0].apply { vl_unit = 5.5f; buy = itensListBuy.BUY; dtBuy = "2026-01-10" }
        items.updateItens(earlier.itens[0])
        lists.endList(earlier)
        val feira = App.saveList("Feira", "Arroz", "Feijão", "Uva")
        val list = openList()
        val recycler = list.findViewById<RecyclerView>(R.id.rcvItensListBuy)
        val inCart = list.findViewById<TextView>(R.id.txvVlTotSel)
        val notInCart = list.findViewById<TextView>(R.id.txvVlTotNotSel)
        // This field uses a no-break space and a comma decimal, unlike the totals checked through
        // money.
        assertEquals("R$\u00a05,50", App.text(row(recycler, "Arroz"), R.id.txvRowLastPriceItensBuy))
        // Quantity stays disabled until the item is put in the cart.
        assertFalse(row(recycler, "Feijão").findViewById<EditText>(R.id.txvRowQtBuy).isEnabled)

        App.tap(row(recycler, "Feijão").findViewById(R.id.chkRowItemList))
        // Ticking moves Feijão below the items still out of the cart.
        assertEquals(listOf("Arroz", "Uva", "Feijão"), App.rows(recycler).map { App.text(it, R.id.txvRowItensBuy) })
        var beans = row(recycler, "Feijão")
        val quantity = beans.findViewById<EditText>(R.id.txvRowQtBuy)
        val price = beans.findViewById<EditText>(R.id.txvRowVlUnitBuy)
        assertTrue(quantity.isEnabled)
        quantity.requestFocus()
        // A lone "." is not kept as a quantity: once focus leaves the field it reads "0".
        quantity.setText(".")
        price.requestFocus()
        assertEquals("0", quantity.text.toString())
        quantity.requestFocus()
        quantity.setText("2")
        price.requestFocus()
        price.setText("3.5")
        // After saving, the in-cart total is 2 × 3.5 = 7, and the out-of-cart total is 0 because
        // Arroz and Uva have no price.
        App.tap(beans.findViewById(R.id.imgRowSaveAlterItemList))
        assertEquals(money(7f), inCart.text.toString())
        assertEquals(money(0f), notInCart.text.toString())

        // Tapping the name takes the item out of the cart, so the 7 moves to the other total.
        App.tap(row(recycler, "Feijão").findViewById(R.id.llRowNameProdItens))
        assertEquals(money(0f), inCart.text.toString())
        assertEquals(money(7f), notInCart.text.toString())
        // The row is looked up again because rebinding may have moved Feijão to another view.
        beans = row(recycler, "Feijão")
        App.tap(beans.findViewById(R.id.imgRowSelectItemBuy))
        assertEquals(money(7f), inCart.text.toString())

        val stored = items.getItensList(feira).first { it.product.name == "Feijão" }
        // The stored quantity, price and cart flag are compared as floats in one list.
        assertEquals(listOf(2f, 3.5f, itensListBuy.OK_CAR.toFloat()), listOf(stored.qt, stored.vl_unit, stored.add_to_car.toFloat()))
    }

    @Test
    fun theRowTickedIntoTheCartTakesTheFocusOnceAndNotFromTheSearch() {
        App.saveList("Feira", "Arroz", "Feijão")
        val list = openList()
        val recycler = list.findViewById<RecyclerView>(R.id.rcvItensListBuy)
        App.tap(row(recycler, "Feijão").findViewById(R.id.chkRowItemList))
        // The quantity field of the row just ticked takes the focus.
        assertTrue(row(recycler, "Feijão").findViewById<EditText>(R.id.txvRowQtBuy).hasFocus())

        val search = list.findViewById<EditText>(R.id.edtNameSearchListItens)
        search.requestFocus()
        search.setText("e")
        App.idle()
        // Laying out the rows after the filter must not pull the focus back from the search box.
        App.rows(recycler)
        assertTrue(search.hasFocus())
    }

    @Test
    fun aFinishedListCannotBeChanged() {
        val ended = App.saveList("Mês passado", "Arroz")
        lists.endList(ended)
        val dash = App.launch()
        // rdClose switches the dashboard to finished lists, so row 0 is the ended list.
        App.tap(dash.findViewById(R.id.rdClose))
        App.tap(App.rows(dash.findViewById(R.id.rcvListBuy))[0])
        val list = App.next() as actItensListBuy
        val rice = App.rows(list.findViewById(R.id.rcvItensListBuy))[0]

        assertFalse(rice.findViewById<EditText>(R.id.txvRowQtBuy).isEnabled)
        assertEquals(View.GONE, rice.findViewById<View>(R.id.imgRowSelectItemBuy).visibility)
        App.tap(rice.findViewById(R.id.chkRowItemList))
        // Ticking on a finished list changes nothing stored: Arroz stays out of the cart and not
        // bought.
        assertEquals(mapOf("Arroz" to Pair(itensListBuy.NO_CAR, itensListBuy.NO_BUY)), saved(ended))
    }

    /**
     * Ends the list from the menu, answers the dialog with the given button (null when no dialog
     * is expected) and checks that the screen finished.
     */
    private fun endList(list: actItensListBuy, answer: Int?) {
        shadowOf(list).clickMenuItem(R.id.mnu_act_end_list)
        App.idle()
        if (answer != null) (ShadowDialog.getLatestDialog() as AlertDialog).getButton(answer).performClick()
        App.idle()
        assertTrue(list.isFinishing)
    }

    @Test
    fun endingWithYesCarriesWhatWasNotBoughtToANewList() {
        // Detergente gets quantity 3 at 2.5 and is taken out of the cart on screen before ending,
        // so it counts as not bought.
        val feira = App.saveList("Feira", "Arroz", "Detergente", "Feijão", "Uva", "Pera",
                inCart = setOf("Arroz", "Detergente", "Uva"))
        items.updateItens(feira.itens.first { it.product.name == "Detergente" }.apply { qt = 3f; vl_unit = 2.5f })
        val list = openList()
        App.tap(row(list.findViewById(R.id.rcvItensListBuy), "Detergente").findViewById(R.id.llRowNameProdItens))
        endList(list, DialogInterface.BUTTON_POSITIVE)

        // getList("") returns the ended list first and the new one after it.
        val (ended, next) = lists.getList("")
        assertEquals(listOf(listBuy.STS_FINISH, listBuy.STS_INITIAL), listOf(ended.status, next.status))
        assertEquals("Feira", next.name)
        assertEquals(itensListBuy.BUY, saved(feira)["Arroz"]!!.second)
        assertEquals(itensListBuy.BUY, saved(feira)["Uva"]!!.second)
        assertEquals(itensListBuy.NO_BUY, saved(feira)["Feijão"]!!.second)
        // The new list holds only what was not bought, all out of the cart and not bought.
        assertEquals(mapOf("Detergente" to Pair(itensListBuy.NO_CAR, itensListBuy.NO_BUY),
                "Feijão" to Pair(itensListBuy.NO_CAR, itensListBuy.NO_BUY),
                "Pera" to Pair(itensListBuy.NO_CAR, itensListBuy.NO_BUY)), saved(next))
        val carried = openList()
        // The carried list's out-of-cart total is 7.5 = 3 × 2.5 from Detergente, so quantity and
        // price are carried over.
        assertEquals(listOf(money(0f), money(7.5f)), listOf(R.id.txvVlTotSel, R.id.txvVlTotNotSel)
                .map { carried.findViewById<TextView>(it).text.toString() })
    }

    @Test
    fun endingWithNoOnlyEndsTheList() {
        val feira = App.saveList("Feira", "Arroz", "Feijão", inCart = setOf("Arroz"))
        endList(openList(), DialogInterface.BUTTON_NEGATIVE)

        // With No, no second list is made; items in the cart become bought and the rest stay as
        // they were.
        assertEquals(listOf(listBuy.STS_FINISH), lists.getList("").map { it.status })
        assertEquals(mapOf("Arroz" to Pair(itensListBuy.OK_CAR, itensListBuy.BUY),
                "Feijão" to Pair(itensListBuy.NO_CAR, itensListBuy.NO_BUY)), saved(feira))
    }

    @Test
    fun aListWithEverythingInTheCartEndsWithoutAsking() {
        val feira = App.saveList("Feira", "Arroz", "Uva", inCart = setOf("Arroz", "Uva"))
        endList(openList(), null)

        // When every item is in the cart no AlertDialog is shown, and all items are marked bought.
        assertNull(ShadowDialog.getLatestDialog() as? AlertDialog)
        assertEquals(listOf(listBuy.STS_FINISH), lists.getList("").map { it.status })
        assertEquals(setOf(itensListBuy.BUY), saved(feira).values.map { it.second }.toSet())
    }

    @Test
    fun theItemDaosSplitTotalsByCartDateAndFindLastPricesAndInListFlags() {
        val earlier = App.saveList("Antes", "Arroz")
        earlier.itens[0].apply { vl_unit = 4f; qt = 2f; buy = itensListBuy.BUY; dtBuy = "2026-01-10" }
        items.updateItens(earlier.itens[0])
        val feira = App.saveList("Feira", "Arroz", "Uva")
        feira.itens[1].apply { vl_unit = 10f; qt = 1f }
        items.updateItens(feira.itens[1])

        // earlier's Arroz has a purchase date but was never put in the cart, yet its 4 × 2 = 8
        // lands in the first slot; feira's Uva, with no date, puts 10 in the second.
        assertEquals(listOf(8f, 0f), items.getValuesList(earlier))
        assertEquals(listOf(0f, 10f), items.getValuesList(feira))
        // feira's Arroz takes 4 from the earlier list, while earlier's own Arroz has no other
        // purchase and stays 0.
        assertEquals(4f, items.getItensList(feira)[0].last_price)
        assertEquals(0f, items.getItensList(earlier)[0].last_price)

        val flags = daoProduct(context).getProductsInList(earlier).associate { it.name to it.exists_in_list }
        assertEquals(itensListBuy.BUY, flags["Arroz"])
        // The flag holds the item's bought value for a product in earlier and -1 for one outside
        // it.
        assertEquals(-1, flags["Uva"])
    }
}
