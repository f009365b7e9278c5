package br.com.sysanor.listadecompras.adapters

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import br.com.sysanor.listadecompras.R
import br.com.sysanor.listadecompras.activitys.actNewCategory
import br.com.sysanor.listadecompras.models.category
import br.com.sysanor.listadecompras.utils.utils

/**
 * list is held by reference, so outside changes to it only appear after a notify call.
 */
class adpRowListCategory(var context: Context, var  list:ArrayList<category>): RecyclerView.Adapter<adpRowListCategory.HolderCategory>() {
    override fun getItemCount(): Int = list.size
/*
* esse método eu configoro toda view
* */
    override fun onBindViewHolder(holderCategory: HolderCategory?, position: Int) {
        val cat = list[position]
        // A null holder binds nothing, which leaves the row without text, colour or click
        // handling.
        if (holderCategory != null) {
            holderCategory.txvRowNameCategory.text = cat.desc
            //aqui altero a cor de cada linha
            holderCategory.llRowCategory.setBackgroundColor(utils.getColorRow(context,position))

            //evento para abrir a categoria para ser modificada!!
            holderCategory.imgAlterCategory.setOnClickListener(object :View.OnClickListener{
                override fun onClick(p0: View?) {
                    // The category travels serialized under key "categoria". The cast below
                    // requires context to be an Activity.
                    val intent = Intent(context,actNewCategory::class.java)
                    val b = Bundle()
                    b.putSerializable("categoria", cat)
                    intent.putExtras(b)
                    context.startActivity(intent)
                    (context as Activity).overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
                }
            })
        }
    }
    /*
    * Essa classe é o (ViewHolder),onde defiro minhas variaveis para poder manipular e assim economimar code
    * para não ficar dando chamada em callbacks cada vez que rodo uma view.
    * */
    class HolderCategory(view: View): RecyclerView.ViewHolder(view) {
        public val txvRowNameCategory = view.findViewById<TextView>(R.id.txvRowNameCategory)
        val imgAlterCategory = view.findViewById<ImageView>(R.id.imgAlterCategory)
        val llRowCategory = view.findViewById<LinearLayout>(R.id.llRowCategory)
    }

    /*
    * Esse método diz a ViewGroup do sistema que esta no controle simularia como LayoutInflate
    * os parametros: viewgroup,e o tipo de view que seria no caso viewType
    * */
    override fun onCreateViewHolder(viewgroup: ViewGroup?, viewType: Int): HolderCategory {
        // attachToRoot must be false, because RecyclerView attaches the row itself. The parent is
        // passed only for layout params.
        val v = LayoutInflater.from(context).inflate(R.layout.row_list_category,viewgroup,false)
        return HolderCategory(v)
    }
}
