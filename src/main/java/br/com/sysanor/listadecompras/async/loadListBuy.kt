/*
 * Reads the shopping lists through daoList off the UI thread and returns them to the listener,
 * showing a progress dialog until delivery.
 */
package br.com.sysanor.listadecompras.async

import android.app.Dialog
import android.content.Context
import android.os.AsyncTask

import br.com.sysanor.listadecompras.dao.daoList
import br.com.sysanor.listadecompras.models.listBuy
import br.com.sysanor.listadecompras.utils.ProgressDialog

import java.util.ArrayList

class loadListBuy(context: Context, listener: OnCompleteLoadList) : AsyncTask<Void, Void, ArrayList<listBuy>>() {

	var context: Context = context
	var listener: OnCompleteLoadList = listener
	private val daoListBuy: daoList = daoList(this.context)
	private val pd: Dialog = ProgressDialog.progressDialog(this.context)

	override fun onPreExecute() {
		pd.show()
	}

	override fun doInBackground(vararg params: Void): ArrayList<listBuy> {
		try {

			return daoListBuy.getList("")
		} catch (e: Exception) {
			e.printStackTrace()
		}

		// Reached only after an exception, so errors reach the listener as an empty list rather
		// than as a failure.
		return ArrayList()
	}

	override fun onPostExecute(result: ArrayList<listBuy>?) {
		try {
			listener.onCompleteLoadList(result!!)
		} catch (e: Exception) {
			e.printStackTrace()
		} finally {
			// Placed in finally so the dialog closes even when the listener's callback throws.
			pd.dismiss()
		}
	}

	interface OnCompleteLoadList {
		fun onCompleteLoadList(list: ArrayList<listBuy>)
	}
}
