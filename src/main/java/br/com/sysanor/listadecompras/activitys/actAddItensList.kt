/*
 * Lets the user search products and add them to a shopping list received in the "lista" extra.
 * onCreate reads that list, collects the ids of the products already in it, then wires up the
 * search screen. Products load in the background, and the text field filters them as the user
 * types. Leaving by Back, by the menu or by the new-product button starts another activity with
 * the same list and finishes this one.
 */
package br.com.sysanor.listadecompras.activitys

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuItem
import android.widget.Button
import android.widget.EditText

import br.com.sysanor.listadecompras.R
import br.com.sysanor.listadecompras.adapters.adpSearchProductsList
import br.com.sysanor.listadecompras.async.loadProductInList
import br.com.sysanor.listadecompras.models.listBuy
import br.com.sysanor.listadecompras.models.product
import br.com.sysanor.listadecompras.utils.adMobUtil
import br.com.sysanor.listadecompras.utils.utils

class actAddItensList : AppCompatActivity() {

    private lateinit var rcvListSearcbProduct: RecyclerView
    private lateinit var edtSearchProduct: EditText
    private lateinit var btnNewProdInSearch: Button
    private lateinit var adapter: adpSearchProductsList
    private lateinit var listBuy: listBuy
    /**
     * Holds one product id per item already in the list. It is filled before the adapter exists,
     * and the adapter gets this same object.
     */
    private var idsProductsList: ArrayList<Int> = ArrayList()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_act_add_itens_list)
        // This must come before populateArrayIds and initComponent, since both read listBuy.
        listBuy = intent.extras.getSerializable("lista") as listBuy

        populateArrayIds()

        initComponent()

        adMobUtil.addAdView(this)

    }

    /**
     * Back does not simply pop this screen. It starts the items screen with the current list
     * instead.
     */
    override fun onBackPressed() {

        CloseItensActivity()

    }

    /**
     * The list is passed on under the same "lista" key. finish() keeps this screen off the back
     * stack.
     */
    private fun CloseItensActivity() {
        val intent = Intent(this, actItensListBuy::class.java)
        val bundle = Bundle()
        bundle.putSerializable("lista", listBuy)
        intent.putExtras(bundle)
        startActivity(intent)
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left)
        finish()
    }

    /**
     * This follows the same hand-off as CloseItensActivity but uses a fade transition.
     */
    private fun openNewProductActivity() {
        val intent = Intent(this, actNewProduct::class.java)
        val bundle = Bundle()
        bundle.putSerializable("lista", listBuy)
        intent.putExtras(bundle)
        startActivity(intent)
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        finish()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.mnu_add_itens, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.mnu_add_product -> {

                // An interstitial is shown only when this check returns true. Navigation happens
                // either way.
                if (utils.verificaIntersticialAll(this)) {
                    adMobUtil.addAdInterstitial(this)
                }

                openNewProductActivity()

                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    private fun initComponent() {
        rcvListSearcbProduct = findViewById(R.id.rcvListSearcbProduct)
        edtSearchProduct = findViewById(R.id.edtSearchProduct)
        btnNewProdInSearch = findViewById(R.id.btnNewProdInSearch)

        btnNewProdInSearch.setOnClickListener() {
            openNewProductActivity()
        }

        edtSearchProduct.requestFocus()

        val context = this
        // Loads the products in the background and fills the list when done
        loadProductInList(context, object : loadProductInList.OnCompleteLoadProducts {
            override fun onCompleteLoadProducts(list: ArrayList<product>) {
                // The adapter is built only once loading completes. It receives the loaded
                // products, the ids of products already in the list and the list itself.
                adapter = adpSearchProductsList(list, this@actAddItensList, idsProductsList, listBuy)
                rcvListSearcbProduct.adapter = adapter

            }
        }).execute(listBuy)

        edtSearchProduct.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // Each edit passes the whole current text to the adapter's filter.
                adapter.filter.filter(s)
            }

            override fun beforeTextChanged(s: CharSequence,
                                           start: Int,
                                           count: Int,
                                           after: Int) {

            }

            override fun onTextChanged(s: CharSequence,
                                       start: Int,
                                       before: Int,
                                       count: Int) {

            }

        })

        rcvListSearcbProduct.layoutManager = LinearLayoutManager(context)

    }

    private fun populateArrayIds() {

        // This adds one id per list item in iteration order. A product appearing in two items adds
        // its id twice.
        listBuy.itens.forEach{value ->
            idsProductsList.add(value.product.id)
        }

    }

}
