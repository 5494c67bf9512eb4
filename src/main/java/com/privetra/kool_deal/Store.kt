/*
 * Maps a URL to its store by case-insensitive substring checks, falling back to OTRA when none
 * match.
 */
package com.privetra.kool_deal

/** Tienda soportada: dominio detectado + label y color para las etiquetas. */
enum class Store(val label: String, val color: Long) {
    AMAZON("Amazon", 0xFFFF9900),
    ALIEXPRESS("AliExpress", 0xFFE62E04),
    PCCOMPONENTES("PcComponentes", 0xFFFF6000),
    OTRA("Web", 0xFF34D399);

    companion object {
        fun of(url: String): Store {
            val u = url.lowercase()
            // Order decides ties: a URL containing both "amazon." and "aliexpress." yields AMAZON.
            return when {
                u.contains("amazon.") || u.contains("amzn.") -> AMAZON
                u.contains("aliexpress.") -> ALIEXPRESS
                u.contains("pccomponentes.") -> PCCOMPONENTES
                else -> OTRA
            }
        }
    }
}
