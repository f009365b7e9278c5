package br.com.sysanor.listadecompras.models

import java.io.Serializable

/**
 * A row of categoria. An id of 0 marks a category not saved yet.
 */
data class category(var id: Int, var desc: String, var color: String) : Serializable
