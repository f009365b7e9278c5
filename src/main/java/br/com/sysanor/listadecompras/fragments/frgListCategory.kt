/*
 * Lists categories in a vertical RecyclerView and opens actNewCategory from a floating button. The
 * layout manager is set once in onCreateView. The adapter is created anew by reloadListCategories
 * on every onResume, so categories added on the other screen appear on return. Loading goes
 * through loadCategory, whose completion callback hands over the list.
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
import br.com.sysanor.listadecompras.activitys.actNewCategory
import br.com.sysanor.listadecompras.adapters.adpRowListCategory
import br.com.sysanor.listadecompras.async.loadCategory
import br.com.sysanor.listadecompras.models.category

import java.util.ArrayList

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * A simple [Fragment] subclass.
 */
class frgListCategory : Fragment() {

    private lateinit var rcvListCategory: RecyclerView
    private lateinit var fabListNewCategory: FloatingActionButton

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view:View = inflater.inflate(R.layout.fragment_frg_list_category, container, false)

        rcvListCategory      = view.findViewById(R.id.rcvListCategory)      as RecyclerView
        fabListNewCategory   = view.findViewById(R.id.fabListNewCategory)   as FloatingActionButton

        // Starts the category form with a fade in and fade out instead of the default transition.
        fabListNewCategory.setOnClickListener{
            val intent = Intent(activity,actNewCategory::class.java)
            startActivity(intent)
            activity.overridePendingTransition(R.anim.fade_in,R.anim.fade_out)
        }

        val manager = LinearLayoutManager(activity)
        rcvListCategory.layoutManager = manager

        return view
    }

    override fun onResume(){
        super.onResume()
        reloadListCategories()
    }

    /**
     * Each call builds a fresh adpRowListCategory over the loaded list. Nothing is shown until the
     * callback fires, and no separate empty state exists.
     */
    private fun reloadListCategories(){
        val loadCategory = loadCategory(activity, object : loadCategory.OnCompleteLoadCategory{
            override fun onCompleteLoadCategory(list: ArrayList<category>) {
                rcvListCategory.adapter = adpRowListCategory(activity,list)
            }
        })
        // Starts the load, and the adapter is assigned later in the callback.
        loadCategory.execute()
    }


}
