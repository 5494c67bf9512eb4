package com.privetra.kool_deal

/** Un punto del historial de precios. */
data class PricePoint(
    val t: Long,
    val p: Double,
)
