package br.com.sysanor.listadecompras.models

import java.io.Serializable

/**
 * A row of lista: dt_create is "yyyy-MM-dd" and status one of the STS_ values.
 */
data class listBuy(var id: Int, var dt_create: String, var name: String, var status: Int) : Serializable {

    var itens: ArrayList<itensListBuy> = ArrayList()

    companion object {
        const val STS_INITIAL = 0
        const val STS_FINISH = 1
        const val STS_CANCEL = 2
    }
}
