/*
 * Shows the items of one shopping list passed in the "lista" extra, with totals for selected and
 * unselected items, a search field and a menu action that ends the list. onCreate binds views,
 * shows the empty state, then loads the items asynchronously; the callback stores them on listBuy
 * and builds the adapter that the search field filters. Totals are written into views held in the
 * companion, so refreshValues can run without an instance. Ending the list goes through daoList
 * and daoItensListBuy, either only closing it or also copying the items not in the cart into a new
 * list. Leaving by back, by ending the list or by opening the add-items screen always finishes
 * this activity.
 */
package br.com.sysanor.listadecompras.activitys

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.FloatingActionButton
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import br.com.sysanor.listadecompras.R
import br.com.sysanor.listadecompras.adapters.adpRowListItens
import br.com.sysanor.listadecompras.async.loadItensListBuy
import br.com.sysanor.listadecompras.dao.daoItensListBuy
import br.com.sysanor.listadecompras.dao.daoList
import br.com.sysanor.listadecompras.models.itensListBuy
import br.com.sysanor.listadecompras.models.listBuy
import br.com.sysanor.listadecompras.utils.adMobUtil
import br.com.sysanor.listadecompras.utils.utils

class actItensListBuy : AppCompatActivity() {

    private lateinit var rcvItensListBuy: RecyclerView
    private lateinit var txvNameList: TextView
    private lateinit var fabAddItensProd: FloatingActionButton
    private lateinit var adapter: adpRowListItens
    private lateinit var emptViewListItens: TextView
    private lateinit var edtNameSearchListItens: EditText
    private lateinit var btnAddItensList: Button
    private lateinit var listBuy: listBuy

    companion object {
        /**
         * Bound in initComponents, so each new instance repoints these at its own views, and
         * refreshValues writes to whichever instance bound them last.
         */
        lateinit var txvVlTotNotSel: TextView
        lateinit var txvVlTotSel: TextView

        /**
         * Totals come from the DAO rather than from the loaded item list, so this can run before
         * the asynchronous load finishes.
         */
        fun refreshValues(context: Context, listbuy: listBuy) {
            try {
                val daoItens = daoItensListBuy(context)
                // index 0: total of selected items, index 1: total of items not selected
                val vals = daoItens.getValuesList(listbuy)
                // Two decimals in the default locale, so a total of 12.5 shows as "R$ 12.50" or
                // "R$ 12,50" depending on the separator.
                txvVlTotNotSel.text = "R$ ${String.format("%.2f", vals[1])}"
                txvVlTotSel.text = "R$ ${String.format("%.2f", vals[0])}"
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_act_itens_list_buy)
        this.initComponents()
        // The empty view stays up until the load callback reports at least one item; an empty
        // result never switches it off.
        ShowEmpty(true)
        if (intent.extras != null) {
            // The key "lista" matches the one openAddItens writes, so both screens pass the same
            // serialized list back and forth.
            listBuy = intent.extras!!.getSerializable("lista") as listBuy
            title = listBuy.name
            loadItensListBuy(this, object : loadItensListBuy.OnCompleteLoadItensList {
                override fun onCompleteLoadItensList(list: ArrayList<itensListBuy>) {
                    // The loaded items replace the list's own items, which endList later iterates.
                    listBuy.itens = list
                    if (listBuy.itens.size > 0) {
                        ShowEmpty(false)
                    }
                    adapter = adpRowListItens(listBuy.itens, this@actItensListBuy)
                    rcvItensListBuy.adapter = adapter
                }
            }).execute(listBuy)
        } else {
            CloseActivity()
        }
        adMobUtil.addAdView(this)
        refreshValues(this, listBuy)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.mnu_actions_list, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.mnu_act_end_list -> {
                endList()
                // This returns from the function directly, so the when branch's value is never
                // used.
                return true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * The dialog appears only when some item is not in the cart; when every item is in the cart,
     * the list is ended at once, as with "Não".
     */
    private fun endList() {
        // The number of items whose add_to_car is NO_CAR decides whether the dialog is shown.
        var itenNoCar = 0
        try {
            val itensDao = daoItensListBuy(this)
            val listDao = daoList(this)

            for (t in listBuy.itens) {
                if (t.add_to_car == itensListBuy.NO_CAR) {
                    itenNoCar++
                }
            }
            // Ends the list and marks its cart items bought.
            val endOnly = {
                listDao.endList(listBuy)
                for (t in listBuy.itens) {
                    // Only OK_CAR items are marked BUY; items with any other add_to_car value are
                    // left as they are.
                    if (t.add_to_car == itensListBuy.OK_CAR) {
                        t.buy = itensListBuy.BUY
                        itensDao.updateItens(t)
                    }
                }
                Toast.makeText(this, "Lista Criada com Sucesso!!", Toast.LENGTH_SHORT).show()
                CloseActivity()
            }
            if (itenNoCar > 0) {
                val builder = AlertDialog.Builder(this)
                builder.setTitle("Deseja Encerrar a lista?")
                builder.setMessage("Ainda há itens não comprados!!\n Deseja Criar uma lista nova somente com esses produtos?!\n\n Caso contrário essa lista será apenas encerrada!")
                // "Sim": items not in the cart are copied into a new list, under its id; cart
                // items are marked bought in the ended one.
                builder.setPositiveButton("Sim") { di, _ ->
                    val id = listDao.insertListBaseOtherList(listBuy)
                    listDao.endList(listBuy)
                    for (t in listBuy.itens) {
                        if (t.add_to_car == itensListBuy.NO_CAR) {
                            // Both the item and its nested listBuy are copied, so the in-memory
                            // item keeps pointing at the ended list.
                            itensDao.insertItens(t.copy(listBuy = t.listBuy.copy(id = id)))
                        } else {
                            t.buy = itensListBuy.BUY
                            itensDao.updateItens(t)
                        }
                    }
                    Toast.makeText(this, "Lista Criada com Sucesso!!", Toast.LENGTH_SHORT).show()
                    di.dismiss()
                    CloseActivity()
                }
                builder.setNegativeButton("Não") { di, _ ->
                    di.dismiss()
                    endOnly()
                }
                builder.show()
            } else {
                endOnly()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Exactly one of the list and the empty view is visible after each call.
     */
    fun ShowEmpty(view: Boolean) {
        if (view) {
            rcvItensListBuy.visibility = View.GONE
            emptViewListItens.visibility = View.VISIBLE
        } else {
            rcvItensListBuy.visibility = View.VISIBLE
            emptViewListItens.visibility = View.GONE
        }
    }

    private fun initComponents() {
        rcvItensListBuy = findViewById(R.id.rcvItensListBuy)
        txvNameList = findViewById(R.id.txvNameList)
        fabAddItensProd = findViewById(R.id.fabAddItensProd)
        emptViewListItens = findViewById(R.id.emptViewListItens)
        edtNameSearchListItens = findViewById(R.id.edtNameSearchListItens)
        btnAddItensList = findViewById(R.id.btnAddItensList)
        edtNameSearchListItens.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // The search text is filtered on each change through the adapter's filter, which
                // is set only by the load callback.
                adapter.getFilter().filter(s)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        // This overwrites the companion's views with this instance's views.
        txvVlTotNotSel = findViewById(R.id.txvVlTotNotSel)
        txvVlTotSel = findViewById(R.id.txvVlTotSel)
        btnAddItensList.setOnClickListener { openAddItens() }
        fabAddItensProd.setOnClickListener { openAddItens() }
        val manager = LinearLayoutManager(this)
        rcvItensListBuy.layoutManager = manager
    }

    /**
     * Both branches start actAddItensList with the same bundle and finish this activity; when
     * verificaIntersticialAll is true, they also show an interstitial and call
     * setValuesPrefenrences.
     */
    private fun openAddItens() {
        if (utils.verificaIntersticialAll(this)) {
            val intent = Intent(this, actAddItensList::class.java)
            val bundle = Bundle()
            bundle.putSerializable("lista", listBuy)
            intent.putExtras(bundle)
            startActivity(intent)
            adMobUtil.displayInterstitial()
            utils.setValuesPrefenrences(this)
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
            this@actItensListBuy.finish()
        } else {
            val intent = Intent(this, actAddItensList::class.java)
            val bundle = Bundle()
            bundle.putSerializable("lista", listBuy)
            intent.putExtras(bundle)
            startActivity(intent)
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
            this@actItensListBuy.finish()
        }

    }

    private fun CloseActivity() {
        finish()
        // The slide animation is set after finish, so it applies to this exit.
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left)
    }

    override fun onBackPressed() {
        // Back uses the same exit and animation as ending the list.
        this.CloseActivity()
    }

}
