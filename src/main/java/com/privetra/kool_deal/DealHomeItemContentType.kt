/*
 * Adapts a per-item content type function to the index-based form a lazy list expects.
 */
package com.privetra.kool_deal

internal class DealHomeItemContentType(
    private val contentType: (DealItem) -> Any?,
    private val items: List<DealItem>
) : (Int) -> Any? {
    override fun invoke(i: Int): Any? = contentType(items[i])
}
