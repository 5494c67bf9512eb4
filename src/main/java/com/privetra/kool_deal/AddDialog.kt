package com.privetra.kool_deal

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.text.input.KeyboardType
import kotlinx.coroutines.launch

@Composable
private fun PriceField(value: String, label: String, onChange: (String) -> Unit) = OutlinedTextField(
    value, onChange, label = { Text(label) }, singleLine = true,
    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
)

/** Añadir un producto: enlace (o el compartido), nombre opcional y precio objetivo. */
@Composable
fun AddDialog(
    sharedUrl: String?,
    onClose: () -> Unit,
    onSubmit: (String, String, Double, FetchResult) -> Unit,
) {
    val url = remember(sharedUrl) { mutableStateOf(sharedUrl.orEmpty()) }
    val title = remember { mutableStateOf("") }
    var target by remember { mutableStateOf("") }
    val busy = remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    val t = PriceFetcher.parsePrice(target)
    AlertDialog(
        onDismissRequest = { if (!busy.value) onClose() },
        title = { Text("Seguir producto") },
        text = {
            Column {
                OutlinedTextField(
                    url.value, { url.value = it }, singleLine = true,
                    label = { Text("Enlace del producto") },
                    trailingIcon = { AddDialogPasteButton(LocalClipboardManager.current, url) },
                )
                OutlinedTextField(title.value, { title.value = it }, label = { Text("Nombre (opcional)") }, singleLine = true)
                PriceField(target, "Precio objetivo (€)") { target = it }
            }
        },
        confirmButton = {
            // Sin enlace o sin un precio objetivo valido no se puede pulsar, asi t nunca es null.
            Button(
                onClick = {
                    busy.value = true
                    scope.launch { addDialogSubmit(url.value.trim(), onSubmit, t, busy, title) }
                },
                enabled = url.value.isNotBlank() && t != null && !busy.value,
            ) { AddDialogButtonLabel(busy) }
        },
        dismissButton = { TextButton(onClose) { Text("Cancelar") } },
    )
}

/** Precio a mano (entra en el historial) y nuevo objetivo. */
@Composable
fun EditDialog(d: DealItem, onClose: () -> Unit, onSave: (DealItem) -> Unit) {
    var price by remember { mutableStateOf("") }
    var target by remember { mutableStateOf(eur(d.target).removeSuffix(" €")) }
    val p = PriceFetcher.parsePrice(price)
    val t = PriceFetcher.parsePrice(target)
    AlertDialog(
        onDismissRequest = onClose,
        title = { Text(d.title) },
        text = {
            Column {
                PriceField(price, "Precio actual (€)") { price = it }
                PriceField(target, "Precio objetivo (€)") { target = it }
            }
        },
        confirmButton = {
            TextButton(
                onClick = {
                    val e = d.copy(target = t!!)
                    onSave(if (p == null) e else e.withPrice(p))
                },
                enabled = t != null && (price.isBlank() || p != null),
            ) { Text("Guardar") }
        },
        dismissButton = { TextButton(onClose) { Text("Cancelar") } },
    )
}

/** Pregunta antes de borrar para siempre. */
@Composable
fun DeleteDialog(d: DealItem, onClose: () -> Unit, onDelete: () -> Unit) = AlertDialog(
    onDismissRequest = onClose,
    title = { Text("¿Dejar de seguir?") },
    text = { Text("«${d.title}» se borrará de la lista.") },
    confirmButton = { TextButton(onDelete) { Text("Borrar") } },
    dismissButton = { TextButton(onClose) { Text("Cancelar") } },
)
