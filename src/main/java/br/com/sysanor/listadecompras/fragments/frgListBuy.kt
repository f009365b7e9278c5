/*
 * Shows the shopping lists in a vertical RecyclerView, with three radio buttons that filter them
 * by status and a floating button that opens the screen for a new list. onCreateView only binds
 * views and listeners. The data and adapter arrive in reloadList, which runs on every onResume
 * through loadListBuy's completion callback. Each callback swaps in a new adapter and reapplies
 * the checked radio button's filter, while ShowEmpty switches between the list and an empty-state
 * text.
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
import android.widget.FrameLayout
import android.widget.RadioButton
import android.widget.TextView

import br.com.sysanor.listadecompras.R
import br.com.sysanor.listadecompras.activitys.actNewList
import br.com.sysanor.listadecompras.adapters.adpRowListBuy
import br.com.sysanor.listadecompras.async.loadListBuy
import br.com.sysanor.listadecompras.models.listBuy
import br.com.sysanor.listadecompras.utils.adMobUtil

import java.util.ArrayList

class frgListBuy : Fragment() {

    private lateinit var rcvListBuy: RecyclerView
    private lateinit var fabListBuy: FloatingActionButton
    private lateinit var rdOpen: RadioButton
    private lateinit var rdClose: RadioButton
    private lateinit var rdAll: RadioButton
    private lateinit var emptViewListBuy: TextView
    private lateinit var frmLayoutListBuy: FrameLayout

    private lateinit var adapter: adpRowListBuy
    /**
     * Each completed load replaces this list, and the new adapter is built over the same instance.
     */
    private lateinit var list: ArrayList<listBuy>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view:View = inflater.inflate(R.layout.fragment_frg_list_buy, container, false)

        rcvListBuy = view.findViewById(R.id.rcvListBuy) as RecyclerView
        fabListBuy = view.findViewById(R.id.fabListBuy) as FloatingActionButton
        rdAll      = view.findViewById(R.id.rdAll)      as RadioButton
        rdOpen     = view.findViewById(R.id.rdOpen)     as RadioButton
        rdClose    = view.findViewById(R.id.rdClose)    as RadioButton

        rdAll.setOnClickListener { onRadioButtonClicked(rdAll) }
        rdOpen.setOnClickListener { onRadioButtonClicked(rdOpen) }
        rdClose.setOnClickListener { onRadioButtonClicked(rdClose) }

        frmLayoutListBuy = view.findViewById(R.id.frmLayoutListBuy) as FrameLayout
        emptViewListBuy = view.findViewById(R.id.emptViewListBuy) as TextView
        // The fragment starts in the empty state, and only a completed load with at least one item
        // switches it to the list.
        ShowEmpty(true)

        fabListBuy.setOnClickListener{openNewList()}

        val manager = LinearLayoutManager(activity)
        rcvListBuy.layoutManager = manager

        // Adds an ad view through adMobUtil, using the host activity.
        adMobUtil.addAdView(activity)

        return view
    }

    /**
     * The adapter must already be set by reloadList. A button applies its filter only while it is
     * checked, so calling this for all three applies only the checked ones. "-1" selects every
     * list, and the other two pass a status code as text, e.g. listBuy.STS_FINISH.toString().
     */
    fun onRadioButtonClicked(view: View) {
        if (view is RadioButton) {
            // Is the button now checked?
            val checked = view.isChecked

            // Check which radio button was clicked
            when (view?.id) {
                R.id.rdAll -> {
                    if (checked)
                       adapter.getFilter().filter("-1")
                }
                R.id.rdOpen -> {
                    if (checked)
                        adapter.getFilter().filter(listBuy.STS_INITIAL.toString())
                }
                R.id.rdClose -> {
                    if (checked)
                        adapter.getFilter().filter(listBuy.STS_FINISH.toString())
                }
            }
        }
    }

    /**
     * true hides the RecyclerView and shows the empty text, and false does the reverse. View.GONE
     * also frees the hidden view's space.
     */
    fun ShowEmpty(view:Boolean){
        if(view){
            rcvListBuy.visibility     = View.GONE
            emptViewListBuy.visibility = View.VISIBLE
        }else{
            rcvListBuy.visibility      = View.VISIBLE
            emptViewListBuy.visibility = View.GONE
        }
    }

    /**
     * Reloading on every resume refreshes the list after returning from actNewList or any other
     * screen.
     */
    override fun onResume(){
        super.onResume()
        reloadList()
    }

    private fun reloadList(){
        val loadListBuy = loadListBuy(activity,object: loadListBuy.OnCompleteLoadList{
            override fun onCompleteLoadList(listOk: ArrayList<listBuy>) {
                // Each load replaces the list and builds a new adapter, which then gets the filter
                // of the checked radio button.
                list = listOk
                // An empty result never calls ShowEmpty(true), so the visibility stays as it was
                // before this load.
                if(list.size > 0) ShowEmpty(false)

                adapter = adpRowListBuy(activity, list)
                rcvListBuy.adapter = adapter
                listOf(rdAll, rdOpen, rdClose).forEach { onRadioButtonClicked(it) }
            }
        })

        // The callback above runs when loadListBuy completes, not during this call.
        loadListBuy.execute()
    }

    fun openNewList(){
        val intent = Intent(activity, actNewList::class.java)
        startActivity(intent)
        // Replaces the default transition with a fade for the activity just started.
        activity.overridePendingTransition(R.anim.fade_in,R.anim.fade_out)
    }
}
