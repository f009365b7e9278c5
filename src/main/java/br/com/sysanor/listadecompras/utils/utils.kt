/*
 * Stateless helpers for date strings, Brazilian money formatting, row and text colours, sharing
 * text through WhatsApp, and a timer that limits how often an interstitial may be shown. The timer
 * has two halves that share one preference entry: setValuesPrefenrences writes the current time
 * under LAST_VIEW_INTERSTICIAL, and verificaIntersticialAll reads it back and passes it to
 * comparaDataHoraAll. Both halves use the pattern dd/MM/yyyy HH:mm:ss, so the stored text can be
 * parsed again. Most helpers catch their own exceptions and return an empty string, false or a
 * fallback colour instead of throwing.
 */
package br.com.sysanor.listadecompras.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.support.v4.content.ContextCompat
import android.widget.Toast
import br.com.sysanor.listadecompras.R
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class utils {

    /**
     * Members live in the companion, so callers use utils.name without creating an instance.
     */
    companion object {


        //Formata Data Atual
        fun getHourActual():String{
            var strData: String = ""
            try {

                // Only the date is kept, with no time of day; on failure the result is an empty
                // string.
                val formato = SimpleDateFormat("yyyy-MM-dd")
                val data = Date()
                val cal = Calendar.getInstance()
                cal.time = data
                strData = formato.format(cal.time)

            } catch (ex: Exception) {
                ex.printStackTrace()
            }

            return strData
        }




        fun returnMoneyMask(number: String): String {

            var valorRS = ""

            try {

                val numberformat = NumberFormat.getInstance(Locale("pt", "BR"))
                val nf : NumberFormat = NumberFormat.getCurrencyInstance(Locale("pt", "BR"))
                // Dots become commas because the pt-BR parser reads a comma as the decimal
                // separator, so "12.5" is parsed as 12.5 and is then formatted as a real amount
                // with two decimals.
                val numero = numberformat.parse(number.trim().replace ('.',','))
                valorRS = nf.format(numero)

            } catch (e: Exception) {
                e.printStackTrace()
            }

            // An empty string means the input could not be parsed.
            return valorRS;
        }


        // SETAR VALORES DA PREFERENCIA NO CARREGAMENTO DE OUTRA VIEW
        fun setValuesPrefenrences(context: Context){
            val preferences = prefAplication(context)

            // This pattern must match the one comparaDataHoraAll parses, or the stored value makes
            // the check return false.
            val formato = SimpleDateFormat("dd/MM/yyyy HH:mm:ss")
            val data = Date()
            val cal = Calendar.getInstance()
            cal.time = data
            val strData = formato.format(cal.time)

            preferences.SetarVariable(prefAplication.LAST_VIEW_INTERSTICIAL, strData)
        }

        //VERIFICA SE O INTERSTICIAL ESTA LIBERADO
        fun verificaIntersticialAll(context: Context): Boolean{

            var ret = false

            val preferences = prefAplication(context)

            var lastView = preferences.GetVariable(prefAplication.LAST_VIEW_INTERSTICIAL)

            // An empty stored value counts as released, so the interstitial is allowed.
            if(lastView.equals("")){
                ret = true
            }else{
                ret = comparaDataHoraAll(lastView)
            }

            return ret

        }

        fun getDataHoraAtualAll(): String {
            val formato = SimpleDateFormat("dd/MM/yyyy HH:mm:ss")
            val data = Date()
            val cal = Calendar.getInstance()
            cal.time = data
            val strData = formato.format(cal.time)

            return strData
        }

        @SuppressLint("SimpleDateFormat")
        fun comparaDataHoraAll(dataHoraAnterior:String): Boolean {

            val dataAtual = getDataHoraAtualAll()

            var result = false

            //Datas para comparar
            val formato = SimpleDateFormat("dd/MM/yyyy HH:mm:ss")
            var d1: Date? = null
            var d2: Date? = null
            try {
                d1 = formato.parse(dataHoraAnterior)
                d2 = formato.parse(dataAtual)

                //Comparar as datas
                var diff = d2!!.getTime() - d1!!.getTime()

                // Integer division drops partial hours, so 4 h 59 min gives 4 (false) and 5 h
                // gives 5 (true); at least five whole hours must pass.
                var diffHora = diff / (1000 * 60 * 60)


                if (diffHora > 4) {
                    result = true
                } else {
                    result = false
                }

            } catch (e: Exception) {
                // A bad stored value ends here and leaves the result false, so the interstitial
                // stays blocked.
                e.printStackTrace()
            }

            return result
        }



       // ENVIA MENSAGEM WHATSAPP
        fun sendWhatsApp(context: Context, mensagem: String) {
            val pm = context.packageManager
            try {
                val waIntent = Intent(Intent.ACTION_SEND)
                waIntent.type = "text/plain"

                // A fixed footer is added after two line breaks to every shared message.
                val text = mensagem + "\n\n Confira mais apps do desenvolvedor em \n https://play.google.com/store/apps/developer?id=Example%20Developer&hl=pt_BR"

                val info = pm.getPackageInfo("com.whatsapp", PackageManager.GET_META_DATA)

                //Check if package exists or not. If not then code
                //in catch block will be called
                waIntent.setPackage("com.whatsapp")
                waIntent.putExtra(Intent.EXTRA_TEXT, text)
                // Only a missing package is caught, so other failures from startActivity reach the
                // caller.
                context.startActivity(waIntent)

            } catch (e: PackageManager.NameNotFoundException) {
                Toast.makeText(context, "WhatsApp não instalado", Toast.LENGTH_SHORT)
                        .show()

            }
        }

        ///RETORNA COR DO TEXTO CLARO
        fun retColorTextLight(context: Context, view: Boolean): Int {
            var cor_Text = 0

            try {
                // True gives colorPrimary and false gives colorNotLight; colorNotLight is also the
                // fallback after an error.
                if (view) {
                    cor_Text = ContextCompat.getColor(context, R.color.colorPrimary)
                } else {
                    cor_Text = ContextCompat.getColor(context, R.color.colorNotLight)
                }

            } catch (e: Exception) {
                e.printStackTrace()
                cor_Text   = ContextCompat.getColor(context, R.color.colorNotLight)
            }
            return cor_Text
        }


        //RETORNA A COR DA ROW LISTVIEWS
        fun getColorRow(context: Context, position: Int): Int {
            var colorRow = 0

            try {
                // Even positions are green and odd positions are white, so row 0 is green and row
                // 1 is white.
                colorRow = if (position % 2 == 0) {
                    ContextCompat.getColor(context, R.color.colorGreenRow)
                } else {
                    ContextCompat.getColor(context, R.color.colorWhite)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                colorRow = ContextCompat.getColor(context, R.color.colorWhite)
            }

            return colorRow
        }


        fun getFormatHour(dt:String): String{
            var strData: String = ""
            try {

                val format = SimpleDateFormat("yyyy-MM-dd")
                val newDate = format.parse(dt)
                // The same formatter is reused: it first parses yyyy-MM-dd, then formats as
                // dd/MM/yyyy. Input that cannot be parsed returns an empty string.
                format.applyPattern("dd/MM/yyyy")
                val date = format.format(newDate)

                strData = date

            } catch (ex: Exception) {
                ex.printStackTrace()
            }

            return strData
        }



    }
}
