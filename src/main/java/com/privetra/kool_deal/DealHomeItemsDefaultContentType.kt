package com.privetra.kool_deal

/** Returns null for every item. */
object DealHomeItemsDefaultContentType : (Any?) -> Any? {
    /**
     * A null content type gives all items one type, so any row can be reused for any item.
     */
    override fun invoke(o: Any?): Any? = null
}
