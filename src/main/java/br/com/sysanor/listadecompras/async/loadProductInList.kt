/*
 * Loads the products that belong to a given shopping list through daoProduct on a worker thread
 * and hands them to the listener on the UI thread. A progress dialog is shown before the query and
 * dismissed after delivery, whatever the outcome.
 */
package br.com.sysanor.listadecompras.async

import android.app.Dialog
import android.content.Context
import android.os.AsyncTask

import br.com.sysanor.listadecompras.dao.daoProduct
import br.com.sysanor.listadecompras.models.listBuy
import br.com.sysanor.listadecompras.models.product
import br.com.sysanor.listadecompras.utils.ProgressDialog

import java.util.ArrayList

class loadProductInList(context: Context, listener: OnCompleteLoadProducts) : AsyncTask<listBuy, Void, ArrayList<product>>() {

	var context: Context = context
	var listener: OnCompleteLoadProducts = listener
	private val daoProducts: daoProduct = daoProduct(this.context)
	private val pd: Dialog = ProgressDialog.progressDialog(this.context)

	override fun onPreExecute() {
		pd.show()
	}

	override fun doInBackground(vararg params: listBuy): ArrayList<product> {
		try {

			// Takes the list from the first execute argument and ignores any extra arguments. A
			// missing argument ends in the empty-list fallback below.
			return daoProducts.getProductsInList(params[0])
		} catch (e: Exception) {
			e.printStackTrace()
		}

		return ArrayList()
	}

	override fun onPostExecute(result: ArrayList<product>?) {
		try {
			listener.onCompleteLoadProducts(result!!)
		} catch (e: Exception) {
			e.printStackTrace()
		} finally {
			pd.dismiss()
		}
	}

	interface OnCompleteLoadProducts {
		fun onCompleteLoadProducts(list: ArrayList<product>)
	}
}
