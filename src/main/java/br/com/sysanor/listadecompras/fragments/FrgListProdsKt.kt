package br.com.sysanor.listadecompras.fragments

/**
 * File-private, so the same names declared in another file of this package do not clash.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
