package com.privetra.kool_deal

import androidx.compose.foundation.layout.*
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch

@Composable
fun DealHome(
    modifier: Modifier,
    showAdd: Boolean,
    sharedUrl: String?,
    onCloseAdd: () -> Unit,
    snackbarHostState: SnackbarHostState,
    resumeTick: Int,
    showInterstitial: () -> Unit,
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    var items by remember { mutableStateOf(emptyList<DealItem>()) }
    val editing = remember { mutableStateOf<DealItem?>(null) }
    val deleting = remember { mutableStateOf<DealItem?>(null) }
    // Se relee en cada vuelta a primer plano, para ver lo que guardo DealWorker.
    LaunchedEffect(resumeTick) { items = DealStore.load(context) }
    val save = { l: List<DealItem> -> items = l; DealStore.save(context, l) }

    CompositionLocalProvider(LocalContentColor provides Color.White) {
        Column(modifier.fillMaxSize().padding(horizontal = 16.dp)) {
            Text(
                "${items.size} vigilados · ${items.count { it.reached }} en objetivo · " +
                    "${items.count { it.lowest }} en mínimo",
                color = MINT, modifier = Modifier.padding(vertical = 8.dp),
            )
            LazyColumn(
                verticalArrangement = Arrangement.spacedBy(10.dp),
                contentPadding = PaddingValues(bottom = 96.dp),
            ) {
                items(
                    items.size,
                    DealHomeItemKey({ it.id }, items),
                    DealHomeItemContentType(DealHomeItemsDefaultContentType, items),
                ) { DealHomeItemContent(it, items, showInterstitial, context, editing, deleting) }
            }
        }
    }

    if (showAdd) AddDialog(sharedUrl, onCloseAdd) { title, url, target, r ->
        val now = System.currentTimeMillis()
        val first = listOfNotNull(r.price?.let { PricePoint(now, it) })
        save(items + DealItem(now, title.ifEmpty { r.title ?: url }, url, target, r.price, first))
        onCloseAdd()
        scope.launch { dealHomeSnackbar(snackbarHostState, r) }
    }
    editing.value?.let { d ->
        EditDialog(d, { editing.value = null }) { e ->
            save(items.map { if (it.id == e.id) e else it })
            editing.value = null
        }
    }
    deleting.value?.let { d ->
        DeleteDialog(d, { deleting.value = null }) {
            save(items.filter { it.id != d.id })
            deleting.value = null
        }
    }
}
