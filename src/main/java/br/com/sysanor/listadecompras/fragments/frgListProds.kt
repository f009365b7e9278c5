/*
 * Lists products in a vertical RecyclerView and opens actNewProduct from a floating button.
 * onCreateView sets the layout manager once. reloadListProducts then attaches a new adapter on
 * every onResume, so a product saved on the other screen shows up on return. The list comes from
 * loadProducts through its completion callback.
 */
package br.com.sysanor.listadecompras.fragments

import android.content.Intent
import android.os.Bundle
import android.support.design.widget.FloatingActionButton
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import br.com.sysanor.listadecompras.R
import br.com.sysanor.listadecompras.activitys.actNewProduct
import br.com.sysanor.listadecompras.adapters.adpRowListProducts
import br.com.sysanor.listadecompras.async.loadProducts
import br.com.sysanor.listadecompras.models.product

import java.util.ArrayList

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class frgListProds : Fragment() {

    private lateinit var rcvListProds: RecyclerView
    private lateinit var fabListNewProd: FloatingActionButton

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view:View = inflater.inflate(R.layout.fragment_frg_list_prods, container, false)

        rcvListProds      = view.findViewById(R.id.rcvListProds)      as RecyclerView
        fabListNewProd    = view.findViewById(R.id.fabListNewProd)    as FloatingActionButton

        // Opens the product form with a fade transition in place of the default one.
        fabListNewProd.setOnClickListener{
            val intent = Intent(activity, actNewProduct::class.java)
            startActivity(intent)
            activity.overridePendingTransition(R.anim.fade_in,R.anim.fade_out)
        }

        val manager = LinearLayoutManager(activity)
        rcvListProds.layoutManager = manager

        return view
    }

    override fun onResume(){
        super.onResume()
        reloadListProducts()
    }

    /**
     * Each completed load replaces the whole adapter with an adpRowListProducts over the new list.
     * Until then, the RecyclerView keeps its previous adapter or none.
     */
    private fun reloadListProducts(){
        val loadProducts = loadProducts(activity, object : loadProducts.OnCompleteLoadProducts {
            override fun onCompleteLoadProducts(list: ArrayList<product>) {
                rcvListProds.adapter = adpRowListProducts(activity,list)
            }
        })
        // Starts the load, and the adapter is set only once the callback runs.
        loadProducts.execute()
    }
}
