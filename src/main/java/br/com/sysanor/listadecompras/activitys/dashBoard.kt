/*
 * Hosts a navigation drawer whose items swap the fragment shown in the main container. onCreate
 * installs the toolbar as the action bar, links it to the drawer through an ActionBarDrawerToggle,
 * registers this activity for drawer clicks and opens the list screen first. Each drawer click
 * goes through displayView, which replaces the container contents and sets the toolbar title, and
 * then the drawer closes.
 */
package br.com.sysanor.listadecompras.activitys

import android.os.Bundle
import android.support.design.widget.NavigationView
import android.support.v4.app.Fragment
import android.support.v4.view.GravityCompat
import android.support.v4.widget.DrawerLayout
import android.support.v7.app.ActionBarDrawerToggle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.Menu
import android.view.MenuItem

import br.com.sysanor.listadecompras.R
import br.com.sysanor.listadecompras.fragments.frgListBuy
import br.com.sysanor.listadecompras.fragments.frgListCategory
import br.com.sysanor.listadecompras.fragments.frgListProds

class dashBoard : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dash_board)


        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        val toggle = ActionBarDrawerToggle(
                this, findViewById<DrawerLayout>(R.id.drawer_layout), findViewById<Toolbar>(R.id.toolbar), R.string.navigation_drawer_open, R.string.navigation_drawer_close)
        findViewById<DrawerLayout>(R.id.drawer_layout).addDrawerListener(toggle)
        // Syncs the hamburger icon with the drawer's current open or closed state.
        toggle.syncState()

        findViewById<NavigationView>(R.id.nav_view).setNavigationItemSelectedListener(this)

        // Must follow setSupportActionBar, since displayView sets the title through
        // supportActionBar with a non-null assertion.
        displayView(R.id.nav_list)
    }

    override fun onBackPressed() {

        // Back first closes an open drawer; only when the drawer is closed does it fall through to
        // the default behavior.
        if (findViewById<DrawerLayout>(R.id.drawer_layout).isDrawerOpen(GravityCompat.START)) {
            findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.START)
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {

        menuInflater.inflate(R.menu.dash_board, menu)
        // Returning false tells the framework not to show the options menu, even though it was
        // inflated.
        return false
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        val id = item.itemId

        //noinspection SimplifiableIfStatement
        return if (id == R.id.action_settings) {
            // The settings item is consumed with no action.
            true
        } else super.onOptionsItemSelected(item)

    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {


        when (item.itemId) {
            R.id.nav_list -> {

                displayView(R.id.nav_list)
            }
            R.id.nav_category -> {

                displayView(R.id.nav_category)
            }

            R.id.nav_products -> {

                displayView(R.id.nav_products)

            }


            else -> {
                // Any unknown item falls back to the shopping-lists screen.
                displayView(R.id.nav_list)
            }
        }

        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        drawer.closeDrawer(GravityCompat.START)
        // Returning true marks the tapped item as selected in the drawer.
        return true
    }

    /**
     * An item id with no case leaves fragment null, and neither the screen nor the toolbar title
     * changes.
     */
    private fun displayView(itemId: Int) {

        var fragment: Fragment? = null
        var title = getString(R.string.app_name)

        when (itemId) {
            R.id.nav_list -> {
                fragment = frgListBuy()
                title = "Listas de Compras"
            }
            R.id.nav_category -> {
                fragment = frgListCategory()
                title = "Cadastro de Categorias"
            }
            R.id.nav_products -> {
                fragment = frgListProds()
                title = "Cadastro de Produtos"
            }
        }

        if (fragment != null) {
            val fragmentManager = supportFragmentManager
            val fragmentTransaction = fragmentManager.beginTransaction()
            // replace removes the current fragment from container_body, so only one screen is
            // shown at a time.
            fragmentTransaction.replace(R.id.container_body, fragment)
            fragmentTransaction.commit()

            // set the toolbar title
            supportActionBar!!.title = title
        }
    }
}
