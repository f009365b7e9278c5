/*
 * Shows shopping lists in a RecyclerView, keeping every list in filterList and the rows on screen
 * in list, which the filter replaces with the entries matching a status. Construction copies the
 * given lists and then filters them to STS_INITIAL. Each bound row shows the name, item count,
 * creation date and a background color picked by position. Tapping the row opens actItensListBuy
 * with the list serialized under "lista". Tapping the share icon asks for confirmation and then
 * sends the not-yet-carted items through utils.sendWhatsApp.
 */
package br.com.sysanor.listadecompras.adapters

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import br.com.sysanor.listadecompras.R
import br.com.sysanor.listadecompras.activitys.actItensListBuy
import br.com.sysanor.listadecompras.models.itensListBuy
import br.com.sysanor.listadecompras.models.listBuy
import br.com.sysanor.listadecompras.utils.adMobUtil
import br.com.sysanor.listadecompras.utils.utils

class adpRowListBuy(var context: Context, private var list:ArrayList<listBuy>) : RecyclerView.Adapter<adpRowListBuy.ViewHolderListBuy>() {


    /**
     * Filled once in init and never changed afterwards, so every filter pass starts from the full
     * set while list holds only the current subset.
     */
    private var filterList = ArrayList<listBuy>()

    init {
        filterList.addAll(list)
        // Filter.filter runs asynchronously and publishes on the main thread, so right after
        // construction list still holds all entries until the result replaces it.
        getFilter().filter(listBuy.STS_INITIAL.toString())
    }

    class ViewHolderListBuy(view: View) : RecyclerView.ViewHolder(view) {

        val title = view.findViewById<TextView>(R.id.txvRowListBuy)
        val totItens = view.findViewById<TextView>(R.id.txvQtItensRowListBuy)
        val llRowListBuy = view.findViewById<LinearLayout>(R.id.llRowListBuy)
        val txvRowDtCreated  = view.findViewById<TextView>(R.id.txvRowDtCreated)
        val imgRowWhats  = view.findViewById<ImageView> (R.id.imgRowWhats)

    }

    override fun onBindViewHolder(viewHolderListBuy: ViewHolderListBuy, position: Int) {
        // This local shadows the field, so inside the listeners below list refers to this row's
        // listBuy captured at bind time.
        val list = list[position]
        viewHolderListBuy.title?.text = list.name
        // The color depends only on position, so after filtering the same list can be drawn with a
        // different color.
        viewHolderListBuy.llRowListBuy.setBackgroundColor(utils.getColorRow(context,position))

        viewHolderListBuy.imgRowWhats.setOnClickListener(object:View.OnClickListener{
            override fun onClick(p0: View?) {
                val builder= AlertDialog.Builder(context)
                builder.setTitle("Deseja Compartilhar sua lista?")
                builder.setMessage("Só serão enviado os itens não ticados na lista.\nDeseja continuar?" )
                builder.setPositiveButton("Sim", object :DialogInterface.OnClickListener{
                    override fun onClick(p0: DialogInterface?, p1: Int) {

                        //i numera os itens a partir de 1 e só conta os que não foram para o carrinho
                        var i = 1
                        var msgTitle  = "Lista de Compras - APP\n" +
                                "Nome: ${list.name}\n\n"
                        msgTitle += "Itens Não Comprados:\n"
                        for(item in list.itens){
                            // Only items whose add_to_car equals NO_CAR go into the message; the
                            // others are skipped without taking a number.
                            if(item.add_to_car ==  itensListBuy.NO_CAR){
                                msgTitle += "${i}-${item.product.name}\n"
                                i++
                            }
                        }
                        // After the loop i is one past the last number used, so decrementing turns
                        // it into the count: three listed items leave i at 4 and report 3, and
                        // none leave it at 0.
                        i--
                        msgTitle +="\ntotal de itens ${i}"
                        utils.sendWhatsApp(context,msgTitle)
                    }
                })
                builder.setNegativeButton("Não",object :DialogInterface.OnClickListener{
                    override fun onClick(p0: DialogInterface?, p1: Int) {
                        Toast.makeText(context,"Cancelado!!", Toast.LENGTH_SHORT).show()
                    }
                })
                builder.show()

            }
        })


        // This counts every item in the list, including carted ones, unlike the shared message.
        viewHolderListBuy.totItens?.text="Total de ${list.itens.size} itens "
        viewHolderListBuy.llRowListBuy.setOnClickListener(object :View.OnClickListener {
            override fun onClick(p0: View?) {
                openItensBuy(list)

            }


        })
        viewHolderListBuy.txvRowDtCreated.text = "Lista criada em ${utils.getFormatHour(list.dt_create)}"
    }

    fun openItensBuy(listBuy:listBuy){

        var intent:Intent? = null
        // Both branches start the same activity with the same bundle; the true branch also shows
        // the interstitial afterwards and calls setValuesPrefenrences. Both cast context to
        // Activity, so the adapter must be built with an Activity context.
        if(utils.verificaIntersticialAll(context)){
            intent = Intent(context, actItensListBuy::class.java)
            var b = Bundle()
            b.putSerializable("lista", listBuy)
            intent?.putExtras(b)
            context.startActivity(intent)
            adMobUtil.displayInterstitial()
            utils.setValuesPrefenrences(context)
            (context as Activity).overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        }else{
            intent = Intent(context, actItensListBuy::class.java)
            var b = Bundle()
            b.putSerializable("lista", listBuy)
            intent?.putExtras(b)
            context.startActivity(intent)
            (context as Activity).overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        }

    }


    override fun getItemCount(): Int {
        // Counts the filtered list, not filterList.
        return list.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderListBuy {
        val v = LayoutInflater.from(context).inflate(R.layout.row_list_buy, parent, false)
        return ViewHolderListBuy(v)
    }

    fun getFilter(): Filter {
        return object : Filter(){
            override fun performFiltering(constraint: CharSequence?): Filter.FilterResults {
                val results = Filter.FilterResults()

                val listResultFilter = ArrayList<listBuy>()
                // The constraint must parse as an Int or toInt throws NumberFormatException; -1
                // keeps every list, and any other value keeps only lists whose status equals it
                // exactly.
                if(constraint.toString().toInt() == -1){
                    listResultFilter.addAll(filterList)
                }else {
                    for (items in filterList) {
                        if (items.status == constraint.toString().toInt()) {
                            listResultFilter.add(items)
                        }
                    }
                }
                results.count = listResultFilter.size
                results.values = listResultFilter
                return  results
            }

            override fun publishResults(constraint: CharSequence?, results: Filter.FilterResults?) {
                // Replaces the displayed list with the new result and redraws every row, since no
                // per-item change is computed.
                list = results!!.values as ArrayList<listBuy>
                notifyDataSetChanged()
            }

        }

    }


}
