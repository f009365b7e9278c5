/*
 * Loads products from daoProduct off the UI thread and passes them to the listener on the UI
 * thread, with a progress dialog covering the wait.
 */
package br.com.sysanor.listadecompras.async

import android.app.Dialog
import android.content.Context
import android.os.AsyncTask

import br.com.sysanor.listadecompras.dao.daoProduct
import br.com.sysanor.listadecompras.models.product
import br.com.sysanor.listadecompras.utils.ProgressDialog

import java.util.ArrayList

class loadProducts(context: Context, listener: OnCompleteLoadProducts) : AsyncTask<Void, Void, ArrayList<product>>() {

	var context: Context = context
	var listener: OnCompleteLoadProducts = listener
	private val daoProducts: daoProduct = daoProduct(this.context)
	private val pd: Dialog = ProgressDialog.progressDialog(this.context)

	override fun onPreExecute() {
		pd.show()
	}

	override fun doInBackground(vararg params: Void): ArrayList<product> {
		try {

			return daoProducts.getProducts()
		} catch (e: Exception) {
			e.printStackTrace()
		}

		return ArrayList()
	}

	override fun onPostExecute(result: ArrayList<product>?) {
		try {
			// doInBackground never returns null, so the !! does not throw. An exception from the
			// listener is only printed, and the finally block still dismisses the dialog.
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
