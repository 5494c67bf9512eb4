package com.privetra.kool_deal

/** Lo leido de una pagina; blocked si la tienda no la dejo leer. */
data class FetchResult(
    val title: String?,
    val price: Double?,
    val blocked: Boolean,
)
