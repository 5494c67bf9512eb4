/*
 * Click handler that first calls the ad callback and then opens the deal's URL through an
 * ACTION_VIEW intent.
 */
package com.privetra.kool_deal

import android.content.Context
import android.content.Intent
import android.net.Uri

internal class DealHomeOpenStore(
    private val onTriggerAd: () -> Unit,
    private val context: Context,
    private val d: DealItem
) : () -> Unit {
    override fun invoke() {
        onTriggerAd()
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(d.url)))
    }
}
