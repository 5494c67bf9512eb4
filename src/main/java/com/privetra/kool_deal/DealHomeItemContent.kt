/*
 * Renders one deal row in a lazy list: it looks up the item by index, builds its open, edit and
 * delete handlers, and passes them to DealCard.
 */
package com.privetra.kool_deal

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

@Composable
fun LazyItemScope.DealHomeItemContent(
    index: Int,
    items: List<DealItem>,
    onTriggerAd: () -> Unit,
    context: Context,
    editing: MutableState<DealItem?>,
    deleting: MutableState<DealItem?>
) {
    val item = items[index]
    // Each handler is remembered with its keys, so recomposition reuses the same instance until
    // the item or other keyed inputs change.
    val open = remember(onTriggerAd, context, item) { DealHomeOpenStore(onTriggerAd, context, item) }
    val edit = remember(item) { DealHomeEdit(item, editing) }
    val delete = remember(item) { DealHomeDelete(item, deleting) }
    DealCard(item, open, edit, delete)
}
