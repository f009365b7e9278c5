/*
 * Lists products in a RecyclerView, lets the user narrow them by name, and toggles each product in
 * or out of the shopping list given as listBuy. prods is what is shown and is replaced by each
 * filter result. filterList keeps the full starting set, so every query searches all products.
 * idsProds is shared with the caller and decides which rows are drawn as selected. A tap on the
 * row or its checkbox reads prod.exists_in_list to choose between removing and inserting through
 * daoItensListBuy, then updates idsProds, the flag and the row's look in place.
 */
package br.com.sysanor.listadecompras.adapters

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.Filter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import br.com.sysanor.listadecompras.R
import br.com.sysanor.listadecompras.dao.daoItensListBuy
import br.com.sysanor.listadecompras.models.itensListBuy
import br.com.sysanor.listadecompras.models.listBuy
import br.com.sysanor.listadecompras.models.product
import br.com.sysanor.listadecompras.utils.utils

/*
 Classe responsável por popular (e pesquisar) todos os produtos existentes no APP
*/
class adpSearchProductsList(
                                var prods: ArrayList<product>,
                                var context: Context,
                                var idsProds: ArrayList<Int>,
                                var listBuy: listBuy
) : RecyclerView.Adapter<adpSearchProductsList.HolderProdList>() {

    private var daoItensList = daoItensListBuy(context)
    /**
     * Copied once at construction, so filtering never narrows a previous result: typing "ar" then
     * "arr" matches "arr" against every product, not just the "ar" hits.
     */
    private var filterList: ArrayList<product> = ArrayList(prods)

    /**
     * Looks up the row's views once per inflated row, so each later bind reuses them without
     * searching again.
     */
    class HolderProdList(view: View) : RecyclerView.ViewHolder(view) {
        val txvRowSearchNameProduct = view.findViewById<TextView>(R.id.txvRowSearchNameProduct)
        val txvRowSearchNameCategory = view.findViewById<TextView>(R.id.txvRowSearchNameCategory)
        var imgRowSelectIten = view.findViewById<ImageView>(R.id.imgRowSelectIten)
        val chkRowProdConfirm = view.findViewById<CheckBox>(R.id.chkRowProdConfirm)
        val llRowProdSearch = view.findViewById<LinearLayout>(R.id.llRowProdSearch)
    }

    /**
     * A new Filter object is built on every read of this property; it keeps no state of its own
     * and works only on filterList and prods.
     */
    val filter: Filter
        get() = object : Filter() {
            override fun performFiltering(charSequence: CharSequence?): Filter.FilterResults {

                val filterResults = FilterResults()

                val filteredList = ArrayList<product>()

                // An empty query returns every product in filterList, restoring the full list
                // after a search is cleared.
                if (TextUtils.isEmpty(charSequence.toString()))
                {
                    filteredList.addAll(this@adpSearchProductsList.filterList)

                } else
                {
                    for (prod in this@adpSearchProductsList.filterList)
                    {
                        // The query is lowercased and trimmed; the name is only lowercased. So "
                        // arr " matches "Arroz".
                        if (!prod.name.toLowerCase().contains(charSequence.toString().toLowerCase().trim()))
                            continue

                        filteredList.add(prod)
                    }
                }

                filterResults.count = filteredList.size
                filterResults.values = filteredList

                return filterResults
            }

            override fun publishResults(charSequence: CharSequence?, filterResults: FilterResults?) {
                // The cast relies on values always being the ArrayList built in performFiltering.
                // Replacing prods changes what getItemCount and onBindViewHolder see, and
                // notifyDataSetChanged redraws all rows.
                prods = filterResults!!.values as ArrayList<product>
                notifyDataSetChanged()
            }
        }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): adpSearchProductsList.HolderProdList {
        // Passing parent with attachToRoot false applies the parent's layout params while leaving
        // it to RecyclerView to add the view.
        val view = LayoutInflater.from(context).inflate(R.layout.row_search_products,parent, false)
        return HolderProdList(view)
    }

    override fun getItemCount(): Int {
        return prods.size
    }

    /**
     * Holders are recycled, so both branches set the selected and unselected look explicitly;
     * otherwise a reused row would keep the previous product's state.
     */
    override fun onBindViewHolder(holder: HolderProdList?, position: Int) {
        val prod = prods[position]

        holder?.txvRowSearchNameProduct?.text = prod.name
        holder?.txvRowSearchNameCategory?.text = prod.category.desc

        val chkRowProdConfirm = holder?.chkRowProdConfirm
        val imgRowSelectIten = holder?.imgRowSelectIten

        // The drawn state comes from idsProds, while the click handlers below decide from
        // prod.exists_in_list.
        if (idsProds.contains(prod.id))
        {
            imgRowSelectIten?.setBackgroundResource(R.drawable.checkboxok)
            chkRowProdConfirm?.isChecked = true

            holder?.txvRowSearchNameCategory!!.setTextColor(utils.retColorTextLight(context,true))
            holder?.txvRowSearchNameProduct!!.setTextColor(utils.retColorTextLight(context,true))
        }
        else
        {
            imgRowSelectIten?.setBackgroundResource(R.drawable.checkbox)
            chkRowProdConfirm?.isChecked = false

            holder?.txvRowSearchNameCategory!!.setTextColor(utils.retColorTextLight(context,false))
            holder?.txvRowSearchNameProduct!!.setTextColor(utils.retColorTextLight(context,false))
        }

        // This listener captures this bind's prod and holder; binding the holder again replaces
        // it.
        holder?.llRowProdSearch?.setOnClickListener {

            // Any value other than -1 counts as already in the list; the insert branch sets it to
            // NO_BUY.
            if (prod.exists_in_list != -1) // Produto já está na lista de compra
            {
                // Only the first matching id is removed. The break stops the loop right after the
                // removal, since going on iterating a list changed mid-loop would throw
                // ConcurrentModificationException.
                for (id in idsProds)
                {
                    if (id == prod.id)
                    {
                        idsProds.remove(id)
                        break
                    }
                }

                // Builds the item from this product and listBuy, with 0.0f values, NO_BUY and an
                // empty string, and hands it to the DAO for removal.
                val buy = itensListBuy(prod,listBuy,0.0f,0.0f,itensListBuy.NO_BUY,"")
                daoItensList.removeItens(buy)

                // Resetting to -1 makes the next tap take the insert branch.
                prod.exists_in_list = -1

                imgRowSelectIten?.setBackgroundResource(R.drawable.checkbox)
                chkRowProdConfirm!!.isChecked = false

                holder?.txvRowSearchNameCategory!!.setTextColor(utils.retColorTextLight(context,false))
                holder?.txvRowSearchNameProduct!!.setTextColor(utils.retColorTextLight(context,false))
            }
            else // Não está na lista. Colocar na lista através do ID
            {
                val buy = itensListBuy(prod,listBuy,0.0f,0.0f,itensListBuy.NO_BUY,"")
                daoItensList.insertItens(buy)

                prod.exists_in_list = itensListBuy.NO_BUY

                // Adding the id makes a later rebind of this row draw it as selected.
                idsProds.add(prod.id)

                imgRowSelectIten?.setBackgroundResource(R.drawable.checkboxok)

                chkRowProdConfirm!!.isChecked = true

                holder?.txvRowSearchNameCategory!!.setTextColor(utils.retColorTextLight(context,true))
                holder?.txvRowSearchNameProduct!!.setTextColor(utils.retColorTextLight(context,true))
            }
        }

        // Repeats the row handler step for step, so a tap on either toggles the same way; a change
        // to one branch has to be made in both handlers.
        chkRowProdConfirm?.setOnClickListener {
            if (prod.exists_in_list != -1) // Produto já está na lista de compra
            {
                for (id in idsProds)
                {
                    if (id == prod.id)
                    {
                        idsProds.remove(id)
                        break
                    }
                }

                val buy = itensListBuy(prod,listBuy,0.0f,0.0f,itensListBuy.NO_BUY,"")
                daoItensList.removeItens(buy)

                prod.exists_in_list = -1

                imgRowSelectIten?.setBackgroundResource(R.drawable.checkbox)
                // The CheckBox has already toggled itself before this listener runs; setting
                // isChecked here forces it to match the new list state.
                chkRowProdConfirm.isChecked = false

                holder?.txvRowSearchNameCategory!!.setTextColor(utils.retColorTextLight(context,false))
                holder?.txvRowSearchNameProduct!!.setTextColor(utils.retColorTextLight(context,false))
            }
            else // Não está na lista. Colocar na lista através do ID
            {
                val buy = itensListBuy(prod,listBuy,0.0f,0.0f,itensListBuy.NO_BUY,"")
                daoItensList.insertItens(buy)

                prod.exists_in_list = itensListBuy.NO_BUY

                idsProds.add(prod.id)

                imgRowSelectIten?.setBackgroundResource(R.drawable.checkboxok)

                chkRowProdConfirm.isChecked = true

                holder?.txvRowSearchNameCategory!!.setTextColor(utils.retColorTextLight(context,true))
                holder?.txvRowSearchNameProduct!!.setTextColor(utils.retColorTextLight(context,true))
            }
        }
    }
}
