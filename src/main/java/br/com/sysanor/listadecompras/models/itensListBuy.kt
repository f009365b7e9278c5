package br.com.sysanor.listadecompras.models

import java.io.Serializable

/**
 * A row of itens_lista: a product in a list. buy is comprado (NO_BUY or BUY); dtBuy is dt_compra,
 * null or "" while the item is not in the cart.
 */
data class itensListBuy(var product: product, var listBuy: listBuy, var qt: Float, var vl_unit: Float,
                        var buy: Int, var dtBuy: String?) : Serializable {

    /** adicionado_carrinho: NO_CAR or OK_CAR. */
    var add_to_car: Int = NO_CAR
    /** The unit price paid for the product in another list, 0 when there is none. */
    var last_price: Float = 0f

    companion object {
        const val NO_CAR = 0
        const val OK_CAR = 1
        const val NO_BUY = 0
        const val BUY = 1
    }
}
