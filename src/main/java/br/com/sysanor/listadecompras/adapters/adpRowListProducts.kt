/*
 * Shows each product of list as a row inflated from row_list_products. onCreateViewHolder inflates
 * the row, HolderProduct keeps its name text and outer layout, and onBindViewHolder fills in the
 * name and paints the background through utils.getColorRow by position. It also sets a click that
 * starts actNewProduct with the product as a serialized extra. The click casts context to Activity
 * for the fade transition, so the adapter must be given an activity as its context.
 */
package br.com.sysanor.listadecompras.adapters

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import br.com.sysanor.listadecompras.R
import br.com.sysanor.listadecompras.activitys.actNewProduct
import br.com.sysanor.listadecompras.models.product
import br.com.sysanor.listadecompras.utils.utils

/**
 * The products screen's rows; a tap opens the product in actNewProduct to be changed.
 */
class adpRowListProducts(var context: Context, var list: ArrayList<product>) : RecyclerView.Adapter<adpRowListProducts.HolderProduct>() {
    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holderProduct: HolderProduct?, position: Int) {
        val prod = list[position]
        // The holder is nullable in this override's signature; a null one leaves the row unbound.
        if (holderProduct != null) {
            holderProduct.txvRowNameProduct.text = prod.name
            holderProduct.llRowProduct.setBackgroundColor(utils.getColorRow(context, position))

            // The listener is set again on every bind, so a recycled row opens the product bound
            // to it last.
            holderProduct.llRowProduct.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    // The product travels serialized under key "produto", which actNewProduct reads.
                    val intent = Intent(context, actNewProduct::class.java)
                    val b = Bundle()
                    b.putSerializable("produto", prod)
                    intent.putExtras(b)
                    context.startActivity(intent)
                    (context as Activity).overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
                }
            })
        }
    }

    class HolderProduct(view: View) : RecyclerView.ViewHolder(view) {
        val txvRowNameProduct = view.findViewById<TextView>(R.id.txvRowNameProduct)
        val llRowProduct = view.findViewById<LinearLayout>(R.id.llRowProduct)
    }

    override fun onCreateViewHolder(viewgroup: ViewGroup?, viewType: Int): HolderProduct {
        val v = LayoutInflater.from(context).inflate(R.layout.row_list_products, viewgroup, false)
        return HolderProduct(v)
    }
}
