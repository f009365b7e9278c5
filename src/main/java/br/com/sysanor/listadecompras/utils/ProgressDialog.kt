package br.com.sysanor.listadecompras.utils

import android.app.Dialog
import android.content.Context
import android.widget.ProgressBar

/**
 * The dialog the loaders show while they read the database.
 */
class ProgressDialog {

    companion object {

        fun progressDialog(context: Context): Dialog {
            val dialog = Dialog(context)
            dialog.setContentView(ProgressBar(context))
            dialog.setCancelable(false)
            return dialog
        }
    }
}
