/*
 * Stand-in for the views that the Kotlin Android Extensions plugin (gone since Kotlin 1.8) made
 * from layout row_list_itens: each one is looked up by its id in the row.
 */
package kotlinx.android.synthetic.main.row_list_itens.view

import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import br.com.sysanor.listadecompras.R

val View.llRowItensBuy: LinearLayout get() = findViewById(R.id.llRowItensBuy)
val View.llRowNameProdItens: LinearLayout get() = findViewById(R.id.llRowNameProdItens)
val View.chkRowItemList: CheckBox get() = findViewById(R.id.chkRowItemList)
val View.imgRowSelectItemBuy: ImageView get() = findViewById(R.id.imgRowSelectItemBuy)
val View.imgRowSaveAlterItemList: ImageView get() = findViewById(R.id.imgRowSaveAlterItemList)
val View.txvRowItensBuy: TextView get() = findViewById(R.id.txvRowItensBuy)
val View.txvRowUnityItensBuy: TextView get() = findViewById(R.id.txvRowUnityItensBuy)
val View.txvRowLastPriceItensBuy: TextView get() = findViewById(R.id.txvRowLastPriceItensBuy)
val View.txvRowQtBuy: EditText get() = findViewById(R.id.txvRowQtBuy)
val View.txvRowVlUnitBuy: EditText get() = findViewById(R.id.txvRowVlUnitBuy)
