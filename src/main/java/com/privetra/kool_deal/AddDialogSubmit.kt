/*
 * Fetches the price for a URL, clears the busy flag, then hands the trimmed title, URL, target and
 * fetch result to the caller.
 */
package com.privetra.kool_deal

import androidx.compose.runtime.MutableState

suspend fun addDialogSubmit(
    u: String,
    onSubmit: (String, String, Double, FetchResult) -> Unit,
    t: Double?,
    busy: MutableState<Boolean>,
    title: MutableState<String>
) {
    val r = PriceFetcher.fetch(u)
    busy.value = false
    // The caller must pass a non-null t, or this line throws.
    onSubmit(title.value.trim(), u, t!!, r)
}
