/*
 * Shows a snackbar after a fetch: the formatted current price if one was read, otherwise a message
 * asking for manual entry.
 */
package com.privetra.kool_deal

import androidx.compose.material3.SnackbarHostState

suspend fun dealHomeSnackbar(snack: SnackbarHostState, r: FetchResult) {
    val s = r.price?.let { "Vigilando · ahora ${eur(it)}" }
        ?: "No pude leer el precio (la tienda lo bloquea). Pulsa ✎ y anótalo a mano."
    snack.showSnackbar(s)
}
