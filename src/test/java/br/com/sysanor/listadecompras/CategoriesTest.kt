/*
 * Drives the categories screen through App: it launches the dashboard, picks the drawer's
 * categories item and reads the names in rcvListCategory. One test checks the seven seeded
 * categories, their alternating row colours and the stored colours. The other adds two categories
 * through actNewCategory, renames the first new one, and checks that a blank name is refused.
 */
package br.com.sysanor.listadecompras

import android.graphics.drawable.ColorDrawable
import android.support.design.widget.NavigationView
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.widget.EditText
import br.com.sysanor.listadecompras.activitys.actNewCategory
import br.com.sysanor.listadecompras.activitys.dashBoard
import br.com.sysanor.listadecompras.dao.daoCategory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class CategoriesTest {

    /**
     * The seeded categories, in the order the screen lists them after a fresh launch.
     */
    private val seeded = listOf("Alimentos", "Produtos de Limpeza", "Produtos de Higiene", "Bebidas",
            "Frutas e Legumes", "Padaria", "Outros")

    private fun openCategories(): dashBoard {
        val dash = App.launch()
        // The drawer item is triggered through its menu without opening the drawer; idling lets
        // the screen switch finish.
        dash.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_category, 0)
        App.idle()
        return dash
    }

    private fun names(dash: dashBoard) =
            App.rows(dash.findViewById(R.id.rcvListCategory)).map { App.text(it, R.id.txvRowNameCategory) }

    @Test
    fun theCategoriesScreenShowsTheSeededOnesInAlternatingColours() {
        val dash = openCategories()
        val rows = App.rows(dash.findViewById<RecyclerView>(R.id.rcvListCategory))

        assertEquals(seeded, rows.map { App.text(it, R.id.txvRowNameCategory) })
        assertEquals(ContextCompat.getColor(dash, R.color.colorGreenRow), (rows[0].background as ColorDrawable).color)
        assertEquals(ContextCompat.getColor(dash, R.color.colorWhite), (rows[1].background as ColorDrawable).color)
        // toSet collapses all stored colours, so a one-element set means no category holds a
        // colour other than the empty string.
        assertEquals(setOf(""), daoCategory(RuntimeEnvironment.getApplication()).getCategorys().map { it.color }.toSet())
    }

    @Test
    fun categoriesAreCreatedAndEditedAndNeedAName() {
        val dash = openCategories()
        for (name in listOf("Pet", "Bazar")) {
            App.tap(dash.findViewById(R.id.fabListNewCategory))
            val form = App.next() as actNewCategory
            form.findViewById<EditText>(R.id.txvNameCategory).setText(name)
            App.tap(form.findViewById(R.id.btnSaveCategory))
            assertTrue(form.isFinishing)
            App.back()
        }
        assertEquals(seeded + listOf("Pet", "Bazar"), names(dash))

        // Row 7 is Pet, the first category added after the seven seeded ones.
        App.tap(App.rows(dash.findViewById(R.id.rcvListCategory))[7].findViewById(R.id.imgAlterCategory))
        val form = App.next() as actNewCategory
        val name = form.findViewById<EditText>(R.id.txvNameCategory)
        assertEquals("Pet", name.text.toString())
        // A name of only spaces counts as empty: the save shows the toast and the form stays open.
        name.setText("  ")
        App.tap(form.findViewById(R.id.btnSaveCategory))
        assertEquals("O nome da categoria não pode ser nula!", ShadowToast.getTextOfLatestToast())
        assertFalse(form.isFinishing)
        name.setText("Animais")
        App.tap(form.findViewById(R.id.btnSaveCategory))
        App.back()
        assertEquals(seeded + listOf("Animais", "Bazar"), names(dash))
    }
}
