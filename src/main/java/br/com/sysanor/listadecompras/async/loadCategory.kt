/*
 * Loads the categories from daoCategory on a worker thread and hands them to the listener on the
 * UI thread, with a progress dialog open the whole time. AsyncTask fixes the order: onPreExecute
 * shows the dialog, doInBackground runs the query, and onPostExecute delivers the result and
 * dismisses the dialog.
 */
package br.com.sysanor.listadecompras.async

import android.app.Dialog
import android.content.Context
import android.os.AsyncTask

import br.com.sysanor.listadecompras.dao.daoCategory
import br.com.sysanor.listadecompras.models.category
import br.com.sysanor.listadecompras.utils.ProgressDialog

import java.util.ArrayList

class loadCategory(context: Context, listener: OnCompleteLoadCategory) : AsyncTask<Void, Void, ArrayList<category>>() {

	var context: Context = context
	var listener: OnCompleteLoadCategory = listener
	private val daocategory: daoCategory = daoCategory(this.context)
	private val pd: Dialog = ProgressDialog.progressDialog(this.context)

	override fun onPreExecute() {
		pd.show()
	}

	override fun doInBackground(vararg params: Void): ArrayList<category> {
		// Any failure is printed and becomes an empty list, so the listener cannot tell an error
		// from having no categories.
		try {
			return daocategory.getCategorys()
		} catch (e: Exception) {
			e.printStackTrace()
		}

		return ArrayList()
	}

	override fun onPostExecute(result: ArrayList<category>?) {
		try {
			listener.onCompleteLoadCategory(result!!)
		} catch (e: Exception) {
			e.printStackTrace()
		} finally {
			pd.dismiss()
		}
	}

	interface OnCompleteLoadCategory {
		fun onCompleteLoadCategory(list: ArrayList<category>)
	}
}
