/*
 * Maps a list index to its item's key through the given key function.
 */
package com.privetra.kool_deal

internal class DealHomeItemKey(
    private val key: (DealItem) -> Any,
    private val items: List<DealItem>
) : (Int) -> Any {
    override fun invoke(i: Int): Any = key(items[i])
}
