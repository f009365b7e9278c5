/*
 * Feeds category items to a spinner and shows each one's desc in black text, both in the closed
 * view and in the drop-down. Rows come from the base ArrayAdapter inflating textViewResourceId, so
 * that layout must be a TextView for the casts to hold.
 */
package br.com.sysanor.listadecompras.adapters

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import br.com.sysanor.listadecompras.models.category

class adpSpnCategory( context: Context,
                      textViewResourceId: Int,
                      var list : ArrayList<category>
): ArrayAdapter<category>(context,textViewResourceId,list)
{
    override fun getCount(): Int {
        return list.size;
    }

    override fun getItem(position: Int): category? {
        return list[position]
    }

    /**
     * The position doubles as the id, so an item's id changes if the list is reordered.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View
    {
        val view = super.getView(position, convertView, parent)

        (view as TextView).setTextColor(Color.BLACK)
        // Overwrites the text the base adapter took from the item's toString with the category's
        // desc.
        view.text = list[position].desc

        return view
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View
    {
        val view = super.getDropDownView(position, convertView, parent)

        (view as TextView).setTextColor(Color.BLACK)
        view.text = list[position].desc

        return view;
    }
}
