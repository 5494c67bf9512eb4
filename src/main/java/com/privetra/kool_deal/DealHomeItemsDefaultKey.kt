package com.privetra.kool_deal

/** Returns null for every item. */
object DealHomeItemsDefaultKey : (Any?) -> Any? {
    /**
     * A null key lets a lazy list fall back to position-based keys.
     */
    override fun invoke(o: Any?): Any? = null
}
