package com.privetra.kool_deal

/** Un producto vigilado: precio objetivo, ultimo precio leido y su historial. */
data class DealItem(
    val id: Long,
    val title: String,
    val url: String,
    val target: Double,
    val price: Double? = null,
    val history: List<PricePoint> = emptyList(),
) {
    /** Precio leido y ya en el objetivo o por debajo. */
    val reached: Boolean get() = price != null && price <= target

    /** El precio actual es el minimo de un historial de al menos dos puntos. */
    val lowest: Boolean get() = price != null && history.size > 1 && history.all { price <= it.p }

    /** Un precio leido o anotado: pasa a ser el actual y entra en el historial. */
    fun withPrice(p: Double) = copy(price = p, history = history + PricePoint(System.currentTimeMillis(), p))
}
