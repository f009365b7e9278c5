/*
 * Shows the items of one shopping list in a RecyclerView and lets the user edit each item's
 * quantity and unit price and mark it as in the cart. Each edit or toggle changes the bound
 * itensListBuy object in place, saves it with dao.updateItens unless its list is cancelled or
 * finished, and then calls actItensListBuy.refreshValues. Rows are kept sorted by add_to_car:
 * alterOrder re-sorts them and records which row to refocus after the rebind. getFilter searches a
 * snapshot taken at construction, so a search can always restore every item.
 */
package br.com.sysanor.listadecompras.adapters

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.ImageView

import br.com.sysanor.listadecompras.R
import br.com.sysanor.listadecompras.activitys.actItensListBuy
import br.com.sysanor.listadecompras.dao.daoItensListBuy
import br.com.sysanor.listadecompras.models.itensListBuy
import br.com.sysanor.listadecompras.models.listBuy
import br.com.sysanor.listadecompras.utils.utils
import kotlinx.android.synthetic.main.row_list_itens.view.*

class adpRowListItens(var itens:  ArrayList<itensListBuy>,
                      var context: Context): RecyclerView.Adapter<adpRowListItens.ItensHolder>(){

    // Writes each changed item back; every save in this adapter goes through updateItens.
    var dao = daoItensListBuy(context)
    // Holds the same item objects as the constructor's list, so edits made in rows also appear in
    // later search results.
    private var filterList = ArrayList<itensListBuy>()
    // Product id of the row last reordered; onBindViewHolder moves focus to that row's quantity
    // field at its next bind only, and clears it.
    private var idItemsSelected: Int = 0

    init {
        // The snapshot is copied before sorting, so an empty search returns the items in the order
        // they were given, not sorted.
        filterList.addAll(itens)
        // sortBy is stable and ascending, so rows are grouped by add_to_car value and keep their
        // given order inside each group.
        itens.sortBy { it.add_to_car }
        notifyDataSetChanged()
    }

    // Sorts whatever itens currently holds, which may be a search result, then rebinds every row
    // so the one matching idItemsSelected can take focus.
    fun alterOrder(buy: itensListBuy){
        this.idItemsSelected = buy.product.id
        itens.sortBy { it.add_to_car }
        notifyDataSetChanged()
    }

    // Filter runs performFiltering on a worker thread and publishResults on the UI thread, so only
    // publishResults touches itens.
    fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(constraint: CharSequence?): Filter.FilterResults {
                val results = Filter.FilterResults()
                val filter = ArrayList<itensListBuy>()

                if (TextUtils.isEmpty(constraint.toString())) {
                    filter.addAll(filterList)
                } else {
                    for (buy in filterList) {
                        // Case-insensitive substring match. Only the constraint is trimmed: " arr
                        // " becomes "arr" and matches "Arroz".
                        if (buy.product.name.toLowerCase().contains(constraint.toString().toLowerCase().trim())) {
                            filter.add(buy)
                        }
                    }
                }

                results.count = filter.size
                results.values = filter
                return results
            }

            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                // Replaces itens with the result list. It is not re-sorted, so it keeps the
                // snapshot's order until alterOrder runs.
                itens = results!!.values as ArrayList<itensListBuy>
                notifyDataSetChanged()
            }
        }
    }

    // Caches the row's child views once per holder, so binding does not look them up again.
    class ItensHolder(view: View): RecyclerView.ViewHolder(view){
        val title = view.txvRowItensBuy
        val imgRowSelectItemBuy = view.imgRowSelectItemBuy
        val llRowItensBuy = view.llRowItensBuy
        val txvRowVlUnitBuy = view.txvRowVlUnitBuy
        val txvRowQtBuy = view.txvRowQtBuy
        val txvRowUnityItensBuy = view.txvRowUnityItensBuy
        val txvRowLastPriceItensBuy = view.txvRowLastPriceItensBuy
        val imgRowSaveAlterItemList = view.imgRowSaveAlterItemList
        val chkRowItemList = view.chkRowItemList
        val llRowNameProdItens = view.llRowNameProdItens
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ItensHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.row_list_itens, parent, false)

        return ItensHolder(view)
    }

    override fun getItemCount(): Int {
       return itens.size
    }

    // Holders are recycled, so every listener and enabled state is set again on each bind. Each
    // listener captures this position's buy object.
    override fun onBindViewHolder(holder: ItensHolder?, position: Int) {
        val buy = itens[position]
        // Set per bind and captured by the listeners below, so a read-only row never saves even
        // though its listeners stay attached.
        var habiliteSave = true
        holder?.let {
            val txvRowQtBuy = it.txvRowQtBuy
            val txvRowVlUnitBuy = it.txvRowVlUnitBuy
            val imgRowSaveAlterItemList = it.imgRowSaveAlterItemList
            val imgRowSelectItemBuy = it.imgRowSelectItemBuy
            val chkRowItemList = it.chkRowItemList

            // Clears a confirm icon left over from a recycled row. It only reappears when the unit
            // price field gains focus on an in-cart item whose price is zero.
            it.imgRowSaveAlterItemList.setImageDrawable(null)
            // Cancelled or finished lists are shown read-only and never saved
            if (buy.listBuy.status == listBuy.STS_CANCEL || buy.listBuy.status == listBuy.STS_FINISH) {
                habiliteSave = false
                it.llRowItensBuy.setEnabled(false)
            }

            // Confirms the typed unit price, moves focus off the price field, refreshes the
            // totals, and re-sorts so this row is refocused after the rebind.
            it.imgRowSaveAlterItemList?.setOnClickListener {
                // Text that is empty or not a number leaves vl_unit unchanged and shows "0".
                if(txvRowVlUnitBuy.text.toString().toFloatOrNull() != null) {
                    buy.vl_unit = txvRowVlUnitBuy.text.toString().toFloat()
                    if (habiliteSave)
                        dao.updateItens(buy)
                }else {
                    txvRowVlUnitBuy.setText("0")
                }
                imgRowSaveAlterItemList.setImageDrawable(null)
                imgRowSelectItemBuy.requestFocus()
                actItensListBuy.refreshValues(context, buy.listBuy)
                alterOrder(buy)
            }

            it.title.text = buy.product.name
            it.txvRowUnityItensBuy.text = buy.product.unit

            // Shows zero as "0" rather than Float's "0.0". A value such as 2.5f shows as "2.5".
            if (buy.vl_unit == 0f) {
                it.txvRowVlUnitBuy?.setText("0")
            } else {
                it.txvRowVlUnitBuy?.setText(buy.vl_unit.toString())
            }

            // The colour is derived from the position, so it is recomputed whenever alterOrder or
            // a search moves a row.
            it.llRowItensBuy.setBackgroundColor(utils.getColorRow(context, position))

            if (buy.qt == 0f) {
                it.txvRowQtBuy?.setText("0")
            } else {
                it.txvRowQtBuy?.setText(buy.qt.toString())
            }

            it.txvRowQtBuy.setOnFocusChangeListener( { v, hasFocus ->
                if(!hasFocus) {
                    // On losing focus, the typed quantity is stored and saved. Text that is empty
                    // or not a number keeps the old value and displays "0".
                    if (it.txvRowQtBuy.text.toString().toFloatOrNull() != null) {
                        buy.qt = it.txvRowQtBuy.text.toString().toFloat()
                        if (habiliteSave){
                            dao.updateItens(buy)
                        }
                    } else {
                        it.txvRowQtBuy?.setText("0")
                    }
                    actItensListBuy.refreshValues(context, buy.listBuy)
                }else{
                    // On gaining focus, an in-cart item with quantity 0 shows an empty field, so
                    // the user types over nothing instead of after "0".
                    if(buy.qt == 0f && buy.add_to_car == itensListBuy.OK_CAR){
                        it.txvRowQtBuy.setText("")
                    }
                }
            })

            // Same store-on-blur rule as quantity. When an in-cart item with a zero price gains
            // focus, the field is cleared and the confirm icon used by the click handler above is
            // shown.
            it.txvRowVlUnitBuy.setOnFocusChangeListener({ v, hasFocus ->
                if(!hasFocus) {
                    if (it.txvRowVlUnitBuy.text.toString().toFloatOrNull() != null) {
                        buy.vl_unit = it.txvRowVlUnitBuy.text.toString().toFloat()
                        if (habiliteSave){
                            dao.updateItens(buy)
                        }
                    } else {
                        it.txvRowVlUnitBuy?.setText("0")
                    }
                    actItensListBuy.refreshValues(context, buy.listBuy)
                }else{
                    if(buy.vl_unit == 0f && buy.add_to_car == itensListBuy.OK_CAR){
                        it.txvRowVlUnitBuy.setText("")
                        imgRowSaveAlterItemList.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.confirm))
                    }
                }
            })

            // Items not in the cart get their inputs disabled and dimmed text. Items in the cart
            // get the opposite.
            if (buy.add_to_car == itensListBuy.NO_CAR) {
                imgRowSelectItemBuy?.setBackgroundResource(R.drawable.checkbox)
                chkRowItemList.setChecked(false)
                it.txvRowQtBuy?.setEnabled(false)
                it.txvRowVlUnitBuy?.setEnabled(false)
                alterColor(false, holder)
            }else {
                chkRowItemList.setChecked(true)
                it.imgRowSelectItemBuy?.setBackgroundResource(R.drawable.checkboxok)
                it.txvRowQtBuy?.setEnabled(true)
                it.txvRowVlUnitBuy?.setEnabled(true)
                alterColor(true, holder)

            }
            // Toggles cart membership. Adding stamps dtBuy with the current time and removing
            // clears it, so dtBuy is set only while the item is in the cart. The row is then
            // re-sorted, saved, and the totals refreshed.
            chkRowItemList.setOnClickListener {
                if (buy.add_to_car == itensListBuy.OK_CAR) {
                    buy.add_to_car = itensListBuy.NO_CAR
                    chkRowItemList.setChecked(false)
                    imgRowSelectItemBuy?.setBackgroundResource(R.drawable.checkbox)
                    buy.dtBuy = ""
                    txvRowQtBuy?.setEnabled(false)
                    txvRowVlUnitBuy?.setEnabled(false)
                    alterColor(false, holder)
                } else {
                    buy.add_to_car = itensListBuy.OK_CAR
                    chkRowItemList.setChecked(true)
                    imgRowSelectItemBuy?.setBackgroundResource(R.drawable.checkboxok)
                    txvRowQtBuy?.setEnabled(true)
                    buy.dtBuy = utils.getHourActual()
                    txvRowVlUnitBuy?.setEnabled(true)
                    // Sends the cursor to the quantity field right away, so the amount can be
                    // typed after ticking.
                    txvRowQtBuy?.requestFocus()
                    alterColor(true, holder)
                }
                // Runs after add_to_car changes, because the sort key is that field.
                alterOrder(buy)
                if (habiliteSave)
                    dao.updateItens(buy)
                actItensListBuy.refreshValues(context, buy.listBuy)
            }
            // Tapping the name area does the same toggle as the checkbox but does not call
            // alterOrder or set chkRowItemList, so the row stays where it is until something
            // rebinds it.
            it.llRowNameProdItens.setOnClickListener { view ->
                if (buy.add_to_car == itensListBuy.OK_CAR) {
                    buy.add_to_car = itensListBuy.NO_CAR
                    view.findViewById<ImageView>(R.id.imgRowSelectItemBuy)?.setBackgroundResource(R.drawable.checkbox)
                    buy.dtBuy = ""
                    txvRowQtBuy?.setEnabled(false)
                    txvRowVlUnitBuy?.setEnabled(false)
                    alterColor(false, holder)
                } else {
                    buy.add_to_car = itensListBuy.OK_CAR
                    view.findViewById<ImageView>(R.id.imgRowSelectItemBuy)?.setBackgroundResource(R.drawable.checkboxok)
                    txvRowQtBuy?.setEnabled(true)
                    buy.dtBuy = utils.getHourActual()
                    txvRowVlUnitBuy?.setEnabled(true)
                    txvRowQtBuy?.requestFocus()
                    alterColor(true, holder)
                }
                if (habiliteSave)
                    dao.updateItens(buy)
                actItensListBuy.refreshValues(context, buy.listBuy)
            }
            // Same toggle as the name area, started from the selection image.
            it.imgRowSelectItemBuy.setOnClickListener { view ->
                if (buy.add_to_car == itensListBuy.OK_CAR) {
                    buy.add_to_car = itensListBuy.NO_CAR
                    view.findViewById<ImageView>(R.id.imgRowSelectItemBuy)?.setBackgroundResource(R.drawable.checkbox)
                    buy.dtBuy = ""
                    txvRowQtBuy?.setEnabled(false)
                    txvRowVlUnitBuy?.setEnabled(false)
                    alterColor(false, holder)
                } else {
                    buy.add_to_car = itensListBuy.OK_CAR
                    view.findViewById<ImageView>(R.id.imgRowSelectItemBuy)?.setBackgroundResource(R.drawable.checkboxok)
                    txvRowQtBuy?.setEnabled(true)
                    buy.dtBuy = utils.getHourActual()
                    txvRowVlUnitBuy?.setEnabled(true)
                    txvRowQtBuy?.requestFocus()
                    alterColor(true, holder)
                }
                if (habiliteSave)
                    dao.updateItens(buy)
                actItensListBuy.refreshValues(context, buy.listBuy)
            }
            // Runs after the cart-state block, so it overrides the enabling done there and also
            // hides the selection image for read-only lists.
            if (!habiliteSave) {
                it.txvRowQtBuy.isEnabled = false
                it.txvRowVlUnitBuy.isEnabled = false
                it.imgRowSelectItemBuy.isEnabled = false
                it.imgRowSelectItemBuy.visibility = View.GONE
            }
            // The last price is passed as Float text, for example "3.5", to utils.returnMoneyMask
            // for display.
            it.txvRowLastPriceItensBuy.text = utils.returnMoneyMask(buy.last_price.toString())
            // Returns focus to the quantity of the row just reordered, since notifyDataSetChanged
            // rebinds it at a new position; later rebinds (a search, a scroll) leave focus alone.
            if(verifyItemSelected(buy)){
                idItemsSelected = 0
                it.txvRowQtBuy.requestFocus()
            }
        }

    }

    // Zero is the cleared value of idItemsSelected, so this matches only the row recorded by
    // alterOrder until its bind resets it.
    fun verifyItemSelected(buy: itensListBuy): Boolean {
        return buy.product.id == idItemsSelected
    }

    // Passes light as true for in-cart rows. A null holder is ignored, matching the nullable
    // holder that onBindViewHolder receives.
    fun alterColor(light: Boolean, holder: ItensHolder?) {
        if (holder != null) {
            holder.title.setTextColor(utils.retColorTextLight(context, light))
            holder.txvRowLastPriceItensBuy.setTextColor(utils.retColorTextLight(context, light))
        }
    }
}
