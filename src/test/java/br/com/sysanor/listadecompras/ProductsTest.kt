/*
 * Checks the products screen and the product form it shares with a list's add screen. Products are
 * opened from the drawer or from a list's add screen, created or edited in actNewProduct with
 * name, unit and category, and read back from the rows and from daoProduct. A new product made
 * from the add screen returns there, and backing out of it returns to the list.
 */
package br.com.sysanor.listadecompras

import android.graphics.drawable.ColorDrawable
import android.support.design.widget.NavigationView
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.widget.EditText
import android.widget.Spinner
import br.com.sysanor.listadecompras.activitys.actAddItensList
import br.com.sysanor.listadecompras.activitys.actItensListBuy
import br.com.sysanor.listadecompras.activitys.actNewProduct
import br.com.sysanor.listadecompras.activitys.dashBoard
import br.com.sysanor.listadecompras.dao.daoProduct
import br.com.sysanor.listadecompras.models.category
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ProductsTest {

    private fun openProducts(): dashBoard {
        val dash = App.launch()
        dash.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_products, 0)
        App.idle()
        return dash
    }

    private fun names(recycler: RecyclerView, id: Int) = App.rows(recycler).map { App.text(it, id) }

    /**
     * The description of the category selected in the form's spinner.
     */
    private fun category(form: actNewProduct) = (form.findViewById<Spinner>(R.id.spnCategoryProduct).selectedItem as category).desc

    /** Fills the product form and saves it. */
    private fun save(form: actNewProduct, name: String, unit: String, categoryPosition: Int) {
        form.findViewById<EditText>(R.id.edtNameProduct).setText(name)
        form.findViewById<EditText>(R.id.edtUnitProduct).setText(unit)
        form.findViewById<Spinner>(R.id.spnCategoryProduct).setSelection(categoryPosition)
        App.idle()
        App.tap(form.findViewById(R.id.btnSaveProduct))
        assertTrue(form.isFinishing)
    }

    @Test
    fun theProductsScreenShowsTheSeededOnesAndARowOpensItsProduct() {
        val dash = openProducts()
        val rows = App.rows(dash.findViewById(R.id.rcvListProds))
        // All 26 seeded products are listed, in rows of alternating green and white.
        assertEquals(26, rows.size)
        assertEquals("Arroz", App.text(rows[0], R.id.txvRowNameProduct))
        assertEquals(ContextCompat.getColor(dash, R.color.colorGreenRow), (rows[0].background as ColorDrawable).color)
        assertEquals(ContextCompat.getColor(dash, R.color.colorWhite), (rows[1].background as ColorDrawable).color)

        // Row 2's product opens in the form with its name, unit and category filled in.
        App.tap(rows[2])
        val form = App.next() as actNewProduct
        assertEquals("Búfalo (limpeza pesada)", form.findViewById<EditText>(R.id.edtNameProduct).text.toString())
        assertEquals("Un", form.findViewById<EditText>(R.id.edtUnitProduct).text.toString())
        assertEquals("Produtos de Limpeza", category(form))
    }

    @Test
    fun productsAreCreatedAndEditedWithTheirCategoryAndNeedANameAndAUnit() {
        val dash = openProducts()
        val products = dash.findViewById<RecyclerView>(R.id.rcvListProds)
        App.tap(dash.findViewById(R.id.fabListNewProd))
        var form = App.next() as actNewProduct
        // An empty form is refused for the name first; with only a name it is refused for the
        // unit.
        App.tap(form.findViewById(R.id.btnSaveProduct))
        assertEquals("O Campo Nome é Obrigatório", ShadowToast.getTextOfLatestToast())
        form.findViewById<EditText>(R.id.edtNameProduct).setText("Ração")
        App.tap(form.findViewById(R.id.btnSaveProduct))
        assertEquals("O Campo Unidade é Obrigatório!!\n Pode ser Kg, Un, Lt entre outros!!", ShadowToast.getTextOfLatestToast())
        assertFalse(form.isFinishing)
        // Spinner positions follow the seeded category order: 0 is Alimentos, 1 Produtos de
        // Limpeza and 6 Outros.
        save(form, "Ração", "Kg", 6)
        App.back()
        App.tap(dash.findViewById(R.id.fabListNewProd))
        save(App.next() as actNewProduct, "Sabão", "Un", 1)
        App.back()
        // New products follow the 26 seeded ones in the order they were created.
        assertEquals(listOf("Ração", "Sabão"), names(products, R.id.txvRowNameProduct).drop(26))

        // Row 26 is Ração; editing it renames it in place and moves it from Outros to Alimentos.
        App.tap(App.rows(products)[26])
        form = App.next() as actNewProduct
        assertEquals("Outros", category(form))
        save(form, "Ração de gato", "Kg", 0)
        App.back()
        assertEquals(listOf("Ração de gato", "Sabão"), names(products, R.id.txvRowNameProduct).drop(26))
        // drop(26) skips the seeded products, leaving the two made here.
        val saved = daoProduct(RuntimeEnvironment.getApplication()).getProducts().drop(26)
        assertEquals(listOf("Alimentos", "Produtos de Limpeza"), saved.map { it.category.desc })
    }

    @Test
    fun aProductMadeFromAListsAddScreenReturnsThereWithTheList() {
        App.saveList("Feira")
        val dash = App.launch()
        App.tap(App.rows(dash.findViewById(R.id.rcvListBuy))[0])
        App.tap((App.next() as actItensListBuy).findViewById(R.id.fabAddItensProd))
        var add = App.next() as actAddItensList

        // The add screen's menu item and its button both open the product form, and saving returns
        // to the add screen.
        shadowOf(add).clickMenuItem(R.id.mnu_add_product)
        save(App.next() as actNewProduct, "Ração", "Kg", 6)
        add = App.next() as actAddItensList
        App.tap(add.findViewById(R.id.btnNewProdInSearch))
        save(App.next() as actNewProduct, "Sabão", "Un", 1)
        add = App.next() as actAddItensList

        val products = names(add.findViewById(R.id.rcvListSearcbProduct), R.id.txvRowSearchNameProduct)
        // Both new products appear after the seeded ones on the add screen's search list.
        assertEquals(listOf("Ração", "Sabão"), products.drop(26))
        add.onBackPressed()
        // Backing out of the add screen returns to the list it was opened from.
        assertEquals("Feira", (App.next() as actItensListBuy).title)
    }
}
