/*
 * Fetches the items of one shopping list on a worker thread and passes them to the listener on the
 * UI thread, with a progress dialog visible meanwhile. The list arrives as the first argument to
 * execute. onPreExecute shows the dialog, doInBackground queries daoItensListBuy, and
 * onPostExecute delivers the items and dismisses the dialog.
 */
package br.com.sysanor.listadecompras.async

import android.app.Dialog
import android.content.Context
import android.os.AsyncTask

import br.com.sysanor.listadecompras.dao.daoItensListBuy
import br.com.sysanor.listadecompras.dao.daoList
import br.com.sysanor.listadecompras.models.itensListBuy
import br.com.sysanor.listadecompras.models.listBuy
import br.com.sysanor.listadecompras.utils.ProgressDialog

import java.util.ArrayList

class loadItensListBuy(context: Context, listener: OnCompleteLoadItensList) : AsyncTask<listBuy, Void, ArrayList<itensListBuy>>() {

	var context: Context = context
	var listener: OnCompleteLoadItensList = listener
	private val daoListBuy: daoList = daoList(this.context)
	private val pd: Dialog = ProgressDialog.progressDialog(this.context)

	override fun onPreExecute() {
		pd.show()
	}

	override fun doInBackground(vararg params: listBuy): ArrayList<itensListBuy> {
		try {

			val daoItens = daoItensListBuy(context)
			// Only the first listBuy is used. If execute gets no argument, this line throws, and
			// the catch turns that into an empty list.
			return daoItens.getItensList(params[0])
		} catch (e: Exception) {
			e.printStackTrace()
		}

		return ArrayList()
	}

	override fun onPostExecute(result: ArrayList<itensListBuy>?) {
		try {
			listener.onCompleteLoadItensList(result!!)
		} catch (e: Exception) {
			e.printStackTrace()
		} finally {
			pd.dismiss()
		}
	}

	interface OnCompleteLoadItensList {
		fun onCompleteLoadItensList(list: ArrayList<itensListBuy>)
	}
}
