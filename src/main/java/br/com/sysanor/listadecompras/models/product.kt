package br.com.sysanor.listadecompras.models

import java.io.Serializable

/**
 * A row of produtos with its category. An id of 0 marks a product not saved yet.
 */
data class product(var id: Int, var name: String, var unit: String, var category: category) : Serializable {
    /**
     * -1 when the product is not in the list being edited, otherwise that item's comprado value.
     */
    var exists_in_list: Int = -1
}
